package com.garralin.cloudquery_leader.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in the order they were opened, so that they can be finished at once
 * (log-out, crash) or by class.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();
    /** The main screen, named rather than imported so that this low-level list needs no screen class. */
    private static final String MAIN = "com.garralin.cloudquery_leader.MainActivity";

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes and forgets the open activities of the given class. */
    public static synchronized void romoveActivity(Class<? extends Activity> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activities.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /** The most recently opened activity still registered, or null. */
    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static synchronized boolean isMainInStack() {
        for (Activity activity : activities) {
            if (MAIN.equals(activity.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    public static synchronized void finishOtherActivityExceptMain() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(MAIN.equals(activity.getClass().getName()))) {
                activities.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public static synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
