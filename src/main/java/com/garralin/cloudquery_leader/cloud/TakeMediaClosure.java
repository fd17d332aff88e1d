package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure. The state array holds the manager, the Gallery and the JoinPoint
 * in slots 0, 1 and 2, matching the casts below.
 */
public class TakeMediaClosure extends AroundClosure
{
    public TakeMediaClosure(final Object[] state) {
        super(state);
    }
    
    @Override
    public Object run(final Object[] args) {
        // The woven call reads the arguments captured at construction, not the ones passed here
        final Object[] state = this.state;
        CloudServiceDetailMgr.takeMedia_aroundBody0((CloudServiceDetailMgr)state[0], (Gallery)state[1], (JoinPoint)state[2]);
        return null;
    }
}
