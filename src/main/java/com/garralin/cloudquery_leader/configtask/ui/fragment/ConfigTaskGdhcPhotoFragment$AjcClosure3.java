/*
 * Around closure for takeConfigMedias. run takes the fragment, a String and the JoinPoint from
 * stored state indexes 0 to 2, hands them to takeConfigMedias_aroundBody2 and returns null.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigTaskGdhcPhotoFragment$AjcClosure3 extends AroundClosure {

    public ConfigTaskGdhcPhotoFragment$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) throws IllegalAccessException, NoSuchMethodException {
        Object[] state2 = this.state;
        ConfigTaskGdhcPhotoFragment.takeConfigMedias_aroundBody2((ConfigTaskGdhcPhotoFragment) state2[0], (String) state2[1], (JoinPoint) state2[2]);
        return null;
    }
}
