package com.garralin.cloudquery_leader.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the main screen's panels.
 */
public class ViewUtil {

    /** Whether the view exists and is a child of the container. */
    public static boolean checkViewAdded(ViewGroup container, View view) {
        return container != null && view != null && view.getParent() == container;
    }
}
