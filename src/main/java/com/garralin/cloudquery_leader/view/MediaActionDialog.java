package com.garralin.cloudquery_leader.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks how an empty media slot is filled: from the album (replace) or with the camera (capture).
 * The slot's type, sub-type and 1-based index go back with the choice.
 */
public class MediaActionDialog {
    private final Context context;
    private final int type;
    private final int subType;
    private final int index;
    private MediaActionDialogListener listener;

    public MediaActionDialog(Context context, int type, int subType, int index) {
        this.context = context;
        this.type = type;
        this.subType = subType;
        this.index = index;
    }

    public void setMediaActionDialogListener(MediaActionDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"从相册选择", "拍照"}, (dialog, which) -> {
                    dialog.dismiss();
                    if (listener == null) {
                        return;
                    }
                    if (which == 0) {
                        listener.onReplaceClick(type, subType, index);
                    } else {
                        listener.onCaptureClick(type, subType, index);
                    }
                })
                .show();
    }

    public interface MediaActionDialogListener {
        void onReplaceClick(int type, int subType, int index);

        void onCaptureClick(int type, int subType, int index);
    }
}
