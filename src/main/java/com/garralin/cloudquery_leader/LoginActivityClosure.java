package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven body of LoginActivity.offlineLogin: state[0] is the activity, state[1] the join point.
 */
public class LoginActivityClosure extends AroundClosure {
    public LoginActivityClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginActivity.offlineLoginWithPermission((LoginActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
