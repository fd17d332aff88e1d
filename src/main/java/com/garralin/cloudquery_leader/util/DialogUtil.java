package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the app's plain message dialogs.
 */
public class DialogUtil {

    /** A dialog with the message and one confirm button that runs the listener. */
    public static AlertDialog.Builder getMessageDialog(Context context, String message,
                                                       DialogInterface.OnClickListener onOk) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", onOk);
    }
}
