package com.garralin.cloudquery_leader.permission.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Runtime permissions: whether they are granted, the app's system settings page, and the call of
 * a screen's @PermissionCancel / @PermissionDenied method for a request code.
 */
public class PermissionUtils {

    public static boolean hasPermissionRequest(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page in the system settings, where the user can grant permissions. */
    public static void startAndroidSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Calls each method of target annotated with annotationClass (PermissionCancel or
     * PermissionDenied) whose rquestCode is requestCode.
     */
    public static void invokeAnnotation(Object target, Class<? extends Annotation> annotationClass, int requestCode) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation a = method.getAnnotation(annotationClass);
            if (a == null) {
                continue;
            }
            int code = a instanceof PermissionCancel ? ((PermissionCancel) a).rquestCode() : ((PermissionDenied) a).rquestCode();
            if (code != requestCode || method.getParameterTypes().length != 0) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(target);
            } catch (Exception e) {
                throw new IllegalStateException("permission handler " + method.getName(), e);
            }
        }
    }
}
