/*
 * Shows a tip dialog whose text comes from the layout, with a check view and an OK view. initViews
 * colours part of the tip red, and bindListeners makes the check view toggle its selected state.
 * OK reads that state, and if it is selected it stores a false "show_gdjcph_tip" flag in the
 * "user" preferences before dismissing. onCreate must set the layout before either step runs,
 * since both look up views by id.
 */
package com.garralin.cloudquery_leader.configtask.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.R;

public class GdjcphTipDialog extends Dialog {

    /**
     * Kept so the OK handler can write preferences through the same context the dialog was built
     * with.
     */
    private final Context context;

    // 控件
    private TextView contentTextView;
    private View checkView;
    private View okView;

    public GdjcphTipDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initViews() {
        contentTextView = findViewById(R.id.tv_content2);
        checkView = findViewById(R.id.view_check);
        okView = findViewById(R.id.tv_ok);

        //格式化信息
        String textString = contentTextView.getText().toString();
        SpannableString ss = new SpannableString(textString);
        String myTextColorStr = "首次输入";
        // The red span runs from the first "首次输入" to the end of the text, not just over that
        // phrase. If the phrase is absent, the text keeps what the layout set.
        int start = textString.indexOf(myTextColorStr);
        if (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(Color.RED),
                    start,
                    textString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contentTextView.setText(ss);
        }
    }

    private void bindListeners() {
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state alone holds the choice; nothing is saved until OK is tapped.
                checkView.setSelected(!checkView.isSelected());
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without ticking writes nothing, so any stored preference value is left
                // untouched.
                if (checkView.isSelected()) {
                    PreferenceUtil.put(context, "user", "show_gdjcph_tip", false);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dlg_gdjcph_tip);

        //透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        initViews();
        bindListeners();
    }
}
