/*
 * Shows a title-less dialog with two buttons that report whether the user wants to take a new
 * picture or choose an existing one. The index given at construction is handed unchanged to the
 * listener method matching the tapped button. The dialog then dismisses itself whether or not a
 * listener was set.
 */
package com.garralin.cloudquery_leader.help;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

/**
 * 选择图片来源的dialog
 */

public class QuestionPicSourceDialog extends Dialog {

    private final int sourceIndex;
    private OnPicSourceClickListener listener;

    public QuestionPicSourceDialog(Context context, int sourceIndex) {
        super(context);
        // Android only accepts window features before content is set, so this runs in the
        // constructor, ahead of the setContentView call in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.sourceIndex = sourceIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_pic_source_type);
        TextView btnTake = findViewById(R.id.dlg_pic_take_btn);
        TextView btnChoose = findViewById(R.id.dlg_pic_choose_btn);
        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap simply closes the dialog and reports nothing.
                if (listener != null) {
                    listener.takepic(sourceIndex);
                }
                dismiss();
            }
        });
        btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.choose(sourceIndex);
                }
                dismiss();
            }
        });
    }

    public void setOnPicSourceDialogListener(OnPicSourceClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods receive the index passed to the constructor, not a value derived from the
     * tapped view.
     */
    public interface OnPicSourceClickListener {
        void takepic(int index);
        void choose(int index);
    }
}
