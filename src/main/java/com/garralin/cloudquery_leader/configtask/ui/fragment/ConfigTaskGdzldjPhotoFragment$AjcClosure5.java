/*
 * Around closure for the getAudioPermission variant that takes a String. run casts stored state
 * entries 0, 1 and 2 to the fragment, String and JoinPoint, calls getAudioPermission_aroundBody4
 * and returns null.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfigTaskGdzldjPhotoFragment$AjcClosure5 extends AroundClosure {

    public ConfigTaskGdzldjPhotoFragment$AjcClosure5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] state2 = this.state;
        ConfigTaskGdzldjPhotoFragment.getAudioPermission_aroundBody4((ConfigTaskGdzldjPhotoFragment) state2[0], (String) state2[1], (JoinPoint) state2[2]);
        return null;
    }
}
