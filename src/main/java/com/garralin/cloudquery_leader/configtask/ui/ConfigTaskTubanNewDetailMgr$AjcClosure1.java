/*
 * AspectJ around-closure for getGps: when the advice proceeds, run takes the manager and join
 * point from the captured state array and calls the real getGps body, returning null.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigTaskTubanNewDetailMgr$AjcClosure1 extends AroundClosure {
    public ConfigTaskTubanNewDetailMgr$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // state[0] must be the manager and state[1] the join point, or the casts fail.
        ConfigTaskTubanNewDetailMgr.getGps_aroundBody0((ConfigTaskTubanNewDetailMgr) state[0], (JoinPoint) state[1]);
        return null;
    }
}
