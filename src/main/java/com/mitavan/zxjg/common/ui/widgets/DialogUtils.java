package com.mitavan.zxjg.common.ui.widgets;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Common dialogs of the task SDK.
 */
public class DialogUtils {
    /** A spinner with the message that the back key does not close; the caller shows it. */
    public static ProgressDialog createProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }
}
