package com.mitavan.zxjg.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the task SDK; a gravity once set applies to the toasts that follow.
 */
public class ToastUtils2 {
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    public static void setGravity(Context context, int gravity, int xOffset, int yOffset) {
        ToastUtils2.gravity = gravity;
        ToastUtils2.xOffset = xOffset;
        ToastUtils2.yOffset = yOffset;
    }

    public static void show(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
