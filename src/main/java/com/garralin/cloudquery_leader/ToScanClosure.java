package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of MainActivity.toScan once its permission is granted.
 */
public class ToScanClosure extends AroundClosure {
    public ToScanClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.openScanner((MainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
