package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Calls showPrimaryPage with state[0] as activity and state[1] as JoinPoint. It ignores args
 * and always returns null.
 */
public class MainActivityCAroundClosure extends AroundClosure { @Override public Object run(Object[] args) { Object[] state = this.state; MainActivity.showPrimaryPage((MainActivity)state[0],(JoinPoint)state[1]); return null; }  public MainActivityCAroundClosure(Object[] args) { super(args); }}
