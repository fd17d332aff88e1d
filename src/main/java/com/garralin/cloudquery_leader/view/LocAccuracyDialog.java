/*
 * Shows a location-accuracy reminder with a check view and an OK button. The check view's selected
 * state holds the user's choice. Tapping OK while it is selected writes false to the
 * "show_loc_accuracy_tip" flag in the "user" preferences, and the dialog closes either way.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.R;

//**********************************************
//描述：定位精度提醒对话框
//**********************************************
public class LocAccuracyDialog extends Dialog {

    public LocAccuracyDialog(@NonNull Context context) {
        super(context);
        // Window features must be requested before any content is set, so this is done in the
        // constructor rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉自带标题栏
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_location_accuracy);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//dialog背景透明化，防止dialog里加了圆角布局后四角会有白边

        View checkView = findViewById(R.id.loc_accuracy_check);
        View okView = findViewById(R.id.location_accuracy_ok);

        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selected state. OK reads that state later, so no other field
                // is needed.
                checkView.setSelected(!checkView.isSelected());
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check view is not selected nothing is written, so any value already
                // stored stays as it was.
                if (checkView.isSelected()) {//勾选了不再提示
                    PreferenceUtil.put(getContext(), "user", "show_loc_accuracy_tip", false);
                }
                dismiss();
            }
        });
    }
}
