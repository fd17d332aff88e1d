/*
 * Around closure for getAudioPermission. run passes stored state entries 0 and 1, the fragment and
 * JoinPoint, to getAudioPermission_aroundBody2 and returns null.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigTaskPhotoFragment$AjcClosure3 extends AroundClosure {

    public ConfigTaskPhotoFragment$AjcClosure3(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        ConfigTaskPhotoFragment.getAudioPermission_aroundBody2((ConfigTaskPhotoFragment) state2[0], (JoinPoint)state2[1]);
        return null;
    }
}
