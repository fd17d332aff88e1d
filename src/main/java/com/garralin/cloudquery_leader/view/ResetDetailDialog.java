/*
 * Shows one ResetDetail record (its reject time, description and remark) as read-only text, with
 * an OK view that dismisses the dialog. The view fields are found in onCreate, so they stay null
 * until the dialog is first shown.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.dailytask.bean.ResetDetail;

public class ResetDetailDialog extends Dialog {

    private final Context context;
    /**
     * Must be non-null, because onCreate reads three getters from it with no check.
     */
    private final ResetDetail resetDetail;
    private TextView rejectTimeView;
    private TextView descriptionView;
    private TextView remarkView;
    private View okView;

    public ResetDetailDialog(@NonNull Context context, ResetDetail resetDetail) {
        super(context);
        this.context = context;
        this.resetDetail=resetDetail;
    }

    /**
     * The context must be an Activity for the cast. The width is a fraction of the display, so 0.9
     * on a 720-pixel display gives 648. The window background is left unchanged.
     */
    public void setWidthRatio(Double widthRatio) {
        Window dialogWindow = getWindow();

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        p.width = (int) (d.getWidth() * widthRatio);

        dialogWindow.setAttributes(p);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_reset_detail);
        rejectTimeView=findViewById(R.id.tv_rejectTime);
        descriptionView=findViewById(R.id.tv_description);
        remarkView=findViewById(R.id.tv_remark);
        okView=findViewById(R.id.view_ok);
        // TextView.setText shows a null value as empty text.
        rejectTimeView.setText(resetDetail.getRejectTime());
        descriptionView.setText(resetDetail.getDescription());
        remarkView.setText(resetDetail.getRemark());
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetDetailDialog.this.dismiss();
            }
        });
    }
}
