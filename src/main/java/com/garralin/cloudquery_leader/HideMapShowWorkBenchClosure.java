package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of MainActivity.hideMapShowWorkBench once its permission is granted.
 */
public class HideMapShowWorkBenchClosure extends AroundClosure {
    public HideMapShowWorkBenchClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.showWorkbenchPanel((MainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
