package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of MainActivity.hideMapShowNews once its permission is granted.
 */
public class HideMapShowNewsClosure extends AroundClosure {
    public HideMapShowNewsClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.showNewsPanel((MainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
