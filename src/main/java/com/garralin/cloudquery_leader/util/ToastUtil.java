package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages to the user as toasts, at the default place or in the middle of the screen.
 */
public class ToastUtil {

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Shown long when the wanted time (ms) is above the short toast's. */
    public static void showMsg(Context context, String msg, long millis) {
        Toast.makeText(context, msg, millis > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showMsgLongTime(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /** A long toast at the given gravity. */
    public static void showMsgInCenterLongLager(Context context, String msg, int gravity) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void showMsgInCenterLong(Context context, String msg) {
        showInCenter(context, msg, Toast.LENGTH_LONG);
    }

    public static void showMsgInCenterShort(Context context, String msg) {
        showInCenter(context, msg, Toast.LENGTH_SHORT);
    }

    private static void showInCenter(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
