/*
 * Shows a tip whose text is passed in, with a check view and an OK view. bindListeners makes the
 * check view toggle its selected state. On OK, if the check view is selected, a true
 * "show_xc_tip_once" flag is stored in the "user" preferences, and the dialog is then dismissed.
 * onCreate sets the layout before initViews and bindListeners, because both look up views by id.
 */
package com.garralin.cloudquery_leader.configtask.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.R;

public class XcZxsjkdlTipDialog extends Dialog {

    private final Context context;
    private final String tipText;

    // 控件
    private TextView contentTextView;
    private View checkView;
    private View okView;

    public XcZxsjkdlTipDialog(@NonNull Context context, String tipText) {
        super(context);
        this.context = context;
        this.tipText = tipText;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initViews() {
        contentTextView = findViewById(R.id.tv_xc_zxsjkdl_tip);
        checkView = findViewById(R.id.view_check);
        okView = findViewById(R.id.tv_ok);

        // The caller's tipText replaces the layout text as it is.
        contentTextView.setText(tipText);
    }

    private void bindListeners() {
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkView.setSelected(!checkView.isSelected());
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the check view is not selected, nothing is written and any stored value stays
                // as it was.
                if (checkView.isSelected()) {
                    PreferenceUtil.put(context, "user", "show_xc_tip_once", true);
                }
                dismiss();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_xc_zxsjkdl_tip);

        //透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();
        bindListeners();
    }
}
