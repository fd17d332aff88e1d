package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of MainActivity.hideMapShowCloudAndSnap once its permission is granted.
 */
public class HideMapShowCloudAndSnapClosure extends AroundClosure {
    public HideMapShowCloudAndSnapClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.showHome((MainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
