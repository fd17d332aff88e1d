/*
 * Around closure for the getAudioPermission variant with no argument. run passes stored state
 * entries 0 and 1, the fragment and the JoinPoint, to getAudioPermission_aroundBody6 and returns
 * null.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigTaskAutoUiPhotoFragment$AjcClosure7 extends AroundClosure {

    public ConfigTaskAutoUiPhotoFragment$AjcClosure7(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        ConfigTaskAutoUiPhotoFragment.getAudioPermission_aroundBody6((ConfigTaskAutoUiPhotoFragment) state2[0], (JoinPoint) state2[1]);
        return null;
    }
}
