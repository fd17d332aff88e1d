/*
 * Provides a lazily created singleton of SurveyLogic, bound to the application context, that adds
 * no methods of its own.
 */
package com.garralin.cloudquery_leader.app.net.interf;

import android.content.Context;

import com.garralin.cloudquery_leader.app.net.SurveyLogic;

public class SysConfInterface extends SurveyLogic {
    private static SysConfInterface instance = null;

    private SysConfInterface(Context context) {
        super(context.getApplicationContext());
    }

    /**
     * The instance is created on the first call under the class lock, and later context arguments
     * are ignored.
     */
    public static SysConfInterface getInstance(Context context) {
        if (null == instance) {
            synchronized (SysConfInterface.class) {
                if (null == instance) {
                    instance = new SysConfInterface(context.getApplicationContext());
                }
            }
        }

        return instance;
    }
}
