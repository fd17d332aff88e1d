/*
 * Lets the user choose a location report mode: 0 off, 1 low frequency or 2 high frequency, using
 * two toggles of which at most one is selected. The caller passes the interval settings and the
 * current mode. onCreate fills the two tip texts from the settings and marks the toggle for the
 * current mode. The click handlers then keep reportMode and both selected states in step. Confirm
 * passes the chosen mode to the listener without closing the dialog, while back and cancel only
 * dismiss it.
 */
package com.garralin.cloudquery_leader.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.entity.LocationReportBean;

import java.util.List;

public class LocationReportSettingDialog extends Dialog {

    private ImageView backButton;
    private TextView lowTipView;
    private TextView highTipView;
    private ImageView lowToggle;
    private ImageView highToggle;
    private TextView cancelButton;
    private TextView confirmButton;

    private final Context context;
    private OnDialogListener listener;

    private final List<LocationReportBean> reportBeans;
    /**
     * Updated by the toggle handlers and read when confirm is tapped.
     */
    private int reportMode;//0 关闭；1 低频；2 高频

    public LocationReportSettingDialog(Context context, List<LocationReportBean> reportBeans, int reportMode) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉自带标题栏
        this.context = context;
        this.reportBeans = reportBeans;
        this.reportMode = reportMode;
    }

    /**
     * Sets the window width to a fraction of the display width and leaves the height unchanged.
     * For example, 0.8 on a 1080-pixel-wide display gives 864 pixels. The context must be an
     * Activity because of the cast.
     */
    public void setWidthPercent(Double percent) {
        Window dialogWindow = this.getWindow();
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (display.getWidth() * percent);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(R.color.trans);
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_location_report_setting);

        backButton = findViewById(R.id.iv_back);
        lowTipView = findViewById(R.id.tv_tips_low);
        highTipView = findViewById(R.id.tv_tips_high);
        lowToggle = findViewById(R.id.iv_toggle_low);
        highToggle = findViewById(R.id.iv_toggle_high);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);

        // Beans with an empty key are skipped. A key containing "low" fills the low tip, and a key
        // containing "high" fills the high tip. A key containing both counts as low, and a later
        // matching bean overwrites the earlier text. For value 30 the low tip reads
        // 开启后将每30秒实时报送您的位置.
        if (CollectionUtils2.isNotEmpty(reportBeans)) {
            for (LocationReportBean reportBean: reportBeans) {
                if (TextUtils.isEmpty(reportBean.getKey())) {
                    continue;
                }
                if (reportBean.getKey().contains("low")) {
                    lowTipView.setText("开启后将每"+reportBean.getValue()+"秒实时报送您的位置");
                } else if (reportBean.getKey().contains("high")) {
                    highTipView.setText("开启后将每"+reportBean.getValue()+"秒实时报送您的位置，可能会增加电量损耗");
                }
            }
        }
        // Mode 0, or any value other than 1 and 2, leaves both toggles in their layout state.
        if (reportMode == 1) {
            lowToggle.setSelected(true);
            highToggle.setSelected(false);
        } else if (reportMode == 2) {
            lowToggle.setSelected(false);
            highToggle.setSelected(true);
        }

        // Tapping low while low is on turns reporting off; otherwise it switches to low. High is
        // cleared in both cases, so the two toggles are never selected together.
        lowToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportMode == 1) {
                    reportMode = 0;
                    lowToggle.setSelected(false);
                } else {
                    reportMode = 1;
                    lowToggle.setSelected(true);
                }
                highToggle.setSelected(false);
            }
        });
        highToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on high turns reporting off and clears both toggles. A first tap
                // selects high and clears low.
                if (reportMode == 2) {
                    reportMode = 0;
                    lowToggle.setSelected(false);
                    highToggle.setSelected(false);
                } else {
                    reportMode = 2;
                    lowToggle.setSelected(false);
                    highToggle.setSelected(true);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing. The listener receives the dialog so
                // it can close it; it is not dismissed here.
                if (listener != null) {
                    listener.setConfirm(LocationReportSettingDialog.this, reportMode);
                }
            }
        });
    }

    // 设置对外公布的接口
    public interface OnDialogListener {
        /**
         * Receives the current reportMode. This is 0, 1 or 2 once a toggle has been tapped;
         * otherwise it is the value given to the constructor.
         */
        void setConfirm(LocationReportSettingDialog dialog, int reportMode);
    }

    /**
     * The confirm handler reads this field at click time, so it can be set before or after
     * showing.
     */
    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }
}
