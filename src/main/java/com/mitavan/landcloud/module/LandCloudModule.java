package com.mitavan.landcloud.module;

import android.content.Context;
import android.content.Intent;

/**
 * The module's entry: a step that needs storage and location permissions is kept here while
 * PermissionsActivity asks for them, and runs once they are granted.
 */
public class LandCloudModule {
    private static Runnable pendingAction;

    public static void requestPermissions(Context context, Runnable action) {
        pendingAction = action;
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void onPermissionsGranted() {
        Runnable action = pendingAction;
        pendingAction = null;
        if (action != null) {
            action.run();
        }
    }
}
