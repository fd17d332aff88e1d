package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the body of MainActivity.showWorkCircle_Msg once its permission is granted.
 */
public class ShowWorkCircleMsgClosure extends AroundClosure {
    public ShowWorkCircleMsgClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MainActivity.openGroupContacts((MainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
