package com.mitavan.zxjg.common.ui.widgets;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Shows the SDK's spinner with a message; the caller dismisses it.
 */
public class ProgressDialogUtils {
    public static ProgressDialog show(Activity activity, String message) {
        ProgressDialog dialog = DialogUtils.createProgressDialog(activity, message);
        dialog.show();
        return dialog;
    }
}
