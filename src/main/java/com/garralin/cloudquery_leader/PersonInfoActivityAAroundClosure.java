/*
 * Around-advice closure whose run ignores its args, calls PersonInfoActivity.choseHeadBody with
 * state[0] and JoinPoint state[1], then returns null.
 */
package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PersonInfoActivityAAroundClosure extends AroundClosure { @Override public Object run(Object[] args) { Object[] state = this.state; PersonInfoActivity.choseHeadBody((PersonInfoActivity)state[0],(JoinPoint)state[1]); return null; }  public PersonInfoActivityAAroundClosure(Object[] args) { super(args); }}
