package com.mitavan.onemap.ksdkmultimedia.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mitavan.zxjg.common.base.AppContext;

/**
 * The camera and storage permissions that choosing or taking a file needs.
 */
public class PermissionUtils2 {
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasPermissions(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions() {
        if (AppContext.currentActivity != null) {
            ActivityCompat.requestPermissions(AppContext.currentActivity, PERMISSIONS, 2001);
        }
    }
}
