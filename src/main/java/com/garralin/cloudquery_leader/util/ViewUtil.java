package com.garralin.cloudquery_leader.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Tests on the view tree.
 */
public class ViewUtil {

    /** Whether view is already a direct child of parent. */
    public static boolean checkViewAdded(ViewGroup parent, View view) {
        return view != null && view.getParent() == parent;
    }
}
