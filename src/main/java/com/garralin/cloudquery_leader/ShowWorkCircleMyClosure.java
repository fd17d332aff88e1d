package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of MainActivity.showWorkCircle_My once its permission is granted.
 */
public class ShowWorkCircleMyClosure extends AroundClosure {
    public ShowWorkCircleMyClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.openContacts((MainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
