/*
 * Shows a title-less dialog with two choices, link and word. A tap is forwarded to
 * OnShareClickListener.link or word, and then the dialog dismisses itself. The listener is read
 * when a button is clicked, so it may be set after construction, and with none set either button
 * just closes the dialog.
 */
package com.garralin.cloudquery_leader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

/**
 * 分享弹窗
 */
public class ShareDialog extends Dialog {
    private OnShareClickListener listener;
    private final Context context;
    /**
     * Implemented by the caller to carry out the chosen kind of sharing.
     */
    public interface OnShareClickListener{
        void link();
        void word();
    }

    public ShareDialog(Context context) {
        super(context);
        // Requested in the constructor so it happens before setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_share_type);

        // Both buttons are looked up in onCreate, so they exist only once the dialog has been
        // shown.
        TextView button = findViewById(R.id.dlg_link_btn);
        TextView word = findViewById(R.id.dlg_word_btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing.
                if(listener != null){
                    listener.link();
                }
                dismiss();
            }
        });

        word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.word();
                }
                dismiss();
            }
        });
    }

    public void setOnShareClickListener(OnShareClickListener shareClickListener){
        this.listener = shareClickListener;
    }
}
