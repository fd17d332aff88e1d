package com.garralin.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows toasts from any thread: a call off the main thread is posted to it. A null context shows
 * nothing. The many names are the ones the callers use; they differ only in duration and
 * position.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Toasts only know short and long: a duration above 2 s shows long. */
    private static int durationOf(long millis) {
        return millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    private static void toast(Context context, CharSequence msg, int duration, int gravity) {
        if (context == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = () -> {
            Toast toast = Toast.makeText(app, msg == null ? "" : msg, duration);
            if (gravity != 0) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    // ---- short ----

    public static void show(Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_SHORT, 0);
    }

    public static void showMsg(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showToast(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showMsgShort(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showShort(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showShortMsg(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showWarning(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showWarningToast(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showErrorToast(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showErrorMsg(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showError(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showTip(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showHint(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showHintMsg(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showNotice(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showResultMsg(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showSuccessMsg(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showUiMessage(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showToastMessage(Context context, CharSequence msg) {
        show(context, msg);
    }

    public static void showActivityMessage(Context context, CharSequence msg) {
        show(context, msg);
    }

    // ---- long ----

    public static void showMsgLong(Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_LONG, 0);
    }

    public static void showLongToast(Context context, CharSequence msg) {
        showMsgLong(context, msg);
    }

    public static void showLongMsg(Context context, CharSequence msg) {
        showMsgLong(context, msg);
    }

    public static void showLong(Context context, CharSequence msg) {
        showMsgLong(context, msg);
    }

    // ---- given duration in milliseconds ----

    public static void showTimedMessage(Context context, CharSequence msg, int millis) {
        toast(context, msg, durationOf(millis), 0);
    }

    public static void showMsgDuration(Context context, CharSequence msg, int millis) {
        toast(context, msg, durationOf(millis), 0);
    }

    public static void showToastFor(Context context, CharSequence msg, long millis) {
        toast(context, msg, durationOf(millis), 0);
    }

    public static void showMsgWithTime(Context context, CharSequence msg, long millis) {
        toast(context, msg, durationOf(millis), 0);
    }

    public static void showMsgTime(Context context, CharSequence msg, long millis) {
        toast(context, msg, durationOf(millis), 0);
    }

    // ---- position ----

    public static void showMsgCenter(Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showMsgInCenter(Context context, CharSequence msg) {
        showMsgCenter(context, msg);
    }

    public static void showMsgTop(Context context, CharSequence msg) {
        toast(context, msg, Toast.LENGTH_SHORT, Gravity.TOP);
    }

    public static void showMsgWithGravity(Context context, CharSequence msg, int gravity) {
        toast(context, msg, Toast.LENGTH_SHORT, gravity);
    }

    public static void showWithGravity(Context context, CharSequence msg, int gravity) {
        showMsgWithGravity(context, msg, gravity);
    }

    public static void showMsgGravity(Context context, CharSequence msg, int gravity) {
        showMsgWithGravity(context, msg, gravity);
    }
}
