/*
 * Forwards the around call for checkAudioRecordPermission: run passes state[0] as the
 * DailyTaskPrjTbDetailMgr and state[1] as the JoinPoint to aroundBody0, then returns null.
 */
package com.garralin.cloudquery_leader.dailytask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DailyTaskPrjTbDetailMgr$AjcClosure1 extends AroundClosure {
    public DailyTaskPrjTbDetailMgr$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DailyTaskPrjTbDetailMgr.checkAudioRecordPermission_aroundBody0((DailyTaskPrjTbDetailMgr)state[0], (JoinPoint)state[1]);
        return null;
    }
}
