package com.garralin.base.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, newest last. Activities are followed through the application's
 * lifecycle callbacks, registered on first use; an activity created earlier is added by its own
 * register call.
 */
public class ActivityStack {

    private static final List<Activity> STACK = new ArrayList<>();
    private static boolean tracking;

    private static synchronized void track() {
        if (tracking) {
            return;
        }
        Application app = Utils.getApp();
        if (app == null) {
            return;
        }
        tracking = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                register(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The resumed activity becomes the current one.
                synchronized (ActivityStack.class) {
                    STACK.remove(activity);
                    STACK.add(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                unregister(activity);
            }
        });
    }

    public static synchronized void register(Activity activity) {
        track();
        if (activity != null && !STACK.contains(activity)) {
            STACK.add(activity);
        }
    }

    public static synchronized void unregister(Activity activity) {
        STACK.remove(activity);
    }

    /** The newest live activity that is not finishing, or null. */
    public static synchronized Activity getCurrentActivity() {
        track();
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity a = STACK.get(i);
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }
}
