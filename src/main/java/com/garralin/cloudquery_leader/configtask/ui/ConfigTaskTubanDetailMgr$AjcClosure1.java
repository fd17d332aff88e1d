/*
 * AspectJ around-advice closure that runs the getGps body of ConfigTaskTubanDetailMgr when the
 * advice proceeds.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigTaskTubanDetailMgr$AjcClosure1 extends AroundClosure {
	public ConfigTaskTubanDetailMgr$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Index 0 of state holds the target manager and index 1 the join point; run always returns
		// null.
		final Object[] state = this.state;
		ConfigTaskTubanDetailMgr.getGps_aroundBody0((ConfigTaskTubanDetailMgr) state[0],
				(JoinPoint) state[1]);
		return null;
	}
}
