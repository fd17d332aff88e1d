package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of MainActivity.hideMapShowIntelligentSurvey once its permission is granted.
 */
public class HideMapShowIntelligentSurveyClosure extends AroundClosure {
    public HideMapShowIntelligentSurveyClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.showSecondaryPage((MainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
