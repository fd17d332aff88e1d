/*
 * Shows a fixed registration explanation with an OK view that only dismisses the dialog, on a
 * window whose background is set to R.color.trans.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

/**
 * 注册说明
 */
public class RegisterExplainDialog extends Dialog {

    public RegisterExplainDialog(Context context) {
        super(context);
        // requestWindowFeature must run before content is set, which is why it sits in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dla_register_explain);

        this.getWindow().setBackgroundDrawableResource(R.color.trans);

        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterExplainDialog.this.dismiss();
            }
        });
    }
}
