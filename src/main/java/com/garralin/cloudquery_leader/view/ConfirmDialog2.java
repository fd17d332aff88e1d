/*
 * Shows a title-less, full-width confirmation dialog with a content text and confirm and cancel
 * buttons, and forwards button taps to a ConfirmListener. The views are found in onCreate through
 * initViews, so setContent only works once the dialog has been shown. Neither button dismisses the
 * dialog; the listener decides what happens next.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.udesk.R;

public class ConfirmDialog2 extends Dialog{
    private ConfirmListener listener;
    private TextView confirmView;
    private TextView cancelView;
    private TextView contentView;

    public ConfirmDialog2(Context context) {
        super(context);
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title);
        contentView= (TextView) findViewById(R.id.content);
        // The title and content ids come from the cn.udesk R class, while the buttons and option
        // use the app's own R ids.
        confirmView = (TextView) findViewById(com.garralin.cloudquery_leader.R.id.confirm);
        cancelView = (TextView) findViewById(com.garralin.cloudquery_leader.R.id.cancel);
        TextView option = (TextView) findViewById(com.garralin.cloudquery_leader.R.id.option);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null)
                    listener.onOk();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setContent(String text) {
        // contentView is null until onCreate has run, so call this after show().
        contentView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.garralin.cloudquery_leader.R.layout.view_confirm_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 去圆角
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window spans the screen width and is
        // as tall as its content.
        getWindow().setLayout(-1, -2);
        initViews();
    }

    public interface ConfirmListener {
        void onOk();

        void onCancel();
    }
}
