/*
 * Shows a title-less dialog that asks whether to sync everything or only media. It forwards the
 * choice to OnSyncClickListener and then dismisses itself. The listener is read when a button is
 * clicked, so it can be set after construction, and with none set both buttons simply close the
 * dialog.
 */
package com.garralin.cloudquery_leader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garralin.cloudquery_leader.R;

public class SyncTipDialog extends Dialog {

    /**
     * Each method matches one button: onSyncAll for btn_sync_all and onSyncMediaOnly for
     * btn_sync_media.
     */
    public interface OnSyncClickListener{
        void onSyncAll();
        void onSyncMediaOnly();
    }

    private OnSyncClickListener listener;
    private final Context context;

    public SyncTipDialog(Context context) {
        super(context);
        // Requested here so it comes before setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_sync_tip);

        // The buttons are found only after the layout is set in onCreate.
        Button syncAllBtn = findViewById(R.id.btn_sync_all);
        Button syncMediaOnlyBtn = findViewById(R.id.btn_sync_media);

        syncAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still on screen.
                if(listener != null){
                    listener.onSyncAll();
                }
                dismiss();
            }
        });

        syncMediaOnlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the sync-all button: the callback runs first, then the dialog
                // closes.
                if(listener != null){
                    listener.onSyncMediaOnly();
                }
                dismiss();
            }
        });
    }

    public void setOnSyncClickListener(OnSyncClickListener listener){
        this.listener = listener;
    }
}
