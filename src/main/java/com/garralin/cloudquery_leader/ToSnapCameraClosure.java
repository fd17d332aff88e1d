package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of MainActivity.toSnapCamera once its permissions are granted.
 */
public class ToSnapCameraClosure extends AroundClosure {
    public ToSnapCameraClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.openSnapCamera((MainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
