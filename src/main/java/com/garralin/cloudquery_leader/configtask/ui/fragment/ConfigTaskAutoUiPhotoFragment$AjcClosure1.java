/*
 * Around closure for takeMedias. run ignores its own argument and takes the fragment and JoinPoint
 * from indexes 0 and 1 of the state array stored by the constructor. It then calls
 * takeMedias_aroundBody0 and returns null.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigTaskAutoUiPhotoFragment$AjcClosure1 extends AroundClosure {

    public ConfigTaskAutoUiPhotoFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws IllegalAccessException, NoSuchMethodException {
        Object[] state2 = this.state;
        ConfigTaskAutoUiPhotoFragment.takeMedias_aroundBody0((ConfigTaskAutoUiPhotoFragment) state2[0], (JoinPoint)state2[1]);
        return null;
    }
}
