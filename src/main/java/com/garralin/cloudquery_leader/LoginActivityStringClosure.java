package com.garralin.cloudquery_leader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The woven body of LoginActivity.loginSuccess(StringBuffer): state[0] is the activity, state[1]
 * the error text, state[2] the join point.
 */
public class LoginActivityStringClosure extends AroundClosure {
    public LoginActivityStringClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginActivity.loginSuccessWithPermission((LoginActivity) state[0], (StringBuffer) state[1], (JoinPoint) state[2]);
        return null;
    }
}
