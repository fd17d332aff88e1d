/*
 * AspectJ around-closure for checkAudioRecordPermission: when the advice proceeds, run takes the
 * manager and join point from the captured state and calls the real method body, returning null.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigTaskTubanNewDetailMgr$AjcClosure3 extends AroundClosure {
    public ConfigTaskTubanNewDetailMgr$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order, manager then join point, must match these casts.
        ConfigTaskTubanNewDetailMgr.checkAudioRecordPermission_aroundBody2((ConfigTaskTubanNewDetailMgr) state[0], (JoinPoint) state[1]);
        return null;
    }
}
