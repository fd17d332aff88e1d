package com.garralin.cloudquery_leader.gallery.quicksnap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure: runs the body of SnapDetailMgr.checkAudioRecordPermission once the
 * permission aspect lets it proceed (state[0] the panel, state[1] the join point).
 */
public class SnapDetailMgr$AjcClosure1 extends AroundClosure {
    public SnapDetailMgr$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SnapDetailMgr.checkAudioRecordPermission_aroundBody0((SnapDetailMgr) state[0], (JoinPoint) state[1]);
        return null;
    }
}
