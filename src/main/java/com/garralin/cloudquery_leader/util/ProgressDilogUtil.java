package com.garralin.cloudquery_leader.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's wait dialog: a spinner that the user can't cancel.
 */
public class ProgressDilogUtil {

    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请等待......");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
