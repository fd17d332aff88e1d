package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of MainActivity.initLocation once its permission is granted.
 */
public class InitLocationClosure extends AroundClosure {
    public InitLocationClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.refreshLogin((MainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
