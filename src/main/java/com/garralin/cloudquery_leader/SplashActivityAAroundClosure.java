/*
 * Around-advice closure whose run ignores its args, calls
 * SplashActivity.grantLoginSuccessPermission with state[0] and JoinPoint state[1], then returns
 * null.
 */
package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SplashActivityAAroundClosure extends AroundClosure { @Override public Object run(Object[] args) { Object[] state = this.state; SplashActivity.grantLoginSuccessPermission((SplashActivity)state[0],(JoinPoint)state[1]); return null; }  public SplashActivityAAroundClosure(Object[] args) { super(args); }}
