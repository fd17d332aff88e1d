package com.garralin.cloudquery_leader.video.online.team;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Runtime-permission checks shared by the permission requests of the video call screens. */
public class BaseMPermission {

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The activity of a host (an Activity, or a Fragment's activity). */
    public static Activity getActivity(Object host) {
        if (host instanceof Activity) return (Activity) host;
        if (host instanceof Fragment) return ((Fragment) host).getActivity();
        throw new IllegalArgumentException(host.getClass().getName() + " is not supported");
    }

    /** The permissions of the list not granted yet. */
    public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        return denied;
    }

    /** Whether one of the denied permissions may not be asked for again (no rationale offered). */
    public static boolean hasNeverAskAgainPermission(Activity activity, List<String> denied) {
        for (String p : denied) {
            if (!activity.shouldShowRequestPermissionRationale(p)) return true;
        }
        return false;
    }
}
