/*
 * Shows a choice between a low and a high location reporting interval and hands the chosen mode to
 * a listener. The constructor stores the option list and the starting mode. onCreate runs when the
 * dialog is first shown: it fills each option's text from the list, marks the icon for the
 * starting mode and wires the icons to change the shared mode field. The confirm handler reads
 * that field when tapped.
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

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.entity.LocationReportBean;
import com.garralin.cloudquery_leader.util.CollectionUtil;

import java.util.List;

/**
 * 位置报送频率选择弹窗
 */
public class LocationReportDialog extends Dialog {
    private Context context;
    /**
     * 选项相关
     */
    private List<LocationReportBean> locations;
    /**
     * The starting mode comes from the constructor. After that, both icon handlers rewrite this
     * field and the confirm handler reads it, so the value reported is the last toggle state.
     */
    private int mode;// 0:关闭 1:低频 2:高频

    /**
     * 控件
     */
    private ImageView closeButton, lowOptionIcon, highOptionIcon;
    private TextView lowIntervalText, highIntervalText;
    private TextView cancelButton, confirmButton;

    /**
     * 回调
     */
    private ReportModeListener listener;

    /**
     * The no-title feature is requested here, before onCreate sets the content view, because
     * Android only accepts window features before the content is set.
     */
    public LocationReportDialog(Context context, List<LocationReportBean> locations, int mode) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.locations = locations;
        this.mode = mode;
    }

    public void setListener(ReportModeListener listener) {
        this.listener = listener;
    }

    /**
     * The context must be an Activity, since its window manager supplies the screen width.
     * Example: a 1080 px wide screen with ratio 0.85 gives a width of 918 px. The window
     * background is also made transparent here.
     */
    public void setWidthRatio(Double widthRatio) {
        Window dialogWindow = getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (((double) (d.getWidth())) * widthRatio);
        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent_background);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location_report);

        closeButton = findViewById(R.id.report_close_button);
        lowIntervalText = findViewById(R.id.low_interval_text);
        highIntervalText = findViewById(R.id.high_interval_text);
        lowOptionIcon = findViewById(R.id.low_option_icon);
        highOptionIcon = findViewById(R.id.high_option_icon);
        cancelButton = findViewById(R.id.report_cancel_button);
        confirmButton = findViewById(R.id.report_confirm_button);

        // A key containing "low" fills the low text and a key containing "high" fills the high
        // text. The low test runs first, so a key holding both words counts as low, and a later
        // entry of the same kind overwrites an earlier one. Example: value 30 gives
        // "开启后将每30秒实时报送您的位置". When the list check fails, both texts keep the layout's text.
        if (CollectionUtil.isNotEmpty(locations)) {
            for (LocationReportBean item : locations) {
                if (!TextUtils.isEmpty(item.getKey())) {
                    if (item.getKey().contains("low")) {
                        lowIntervalText.setText("开启后将每" + item.getValue() + "秒实时报送您的位置");
                    } else if (item.getKey().contains("high")) {
                        highIntervalText.setText("开启后将每" + item.getValue() + "秒实时报送您的位置，可能会增加电量损耗");
                    }
                }
            }
        }

        //界面初始化
        if (mode == 1) {
            // Mode 0 and any value other than 1 or 2 set neither icon, so both keep the selected
            // state the layout gives them.
            lowOptionIcon.setSelected(true);
            highOptionIcon.setSelected(false);
        } else if (mode == 2) {
            lowOptionIcon.setSelected(false);
            highOptionIcon.setSelected(true);
        }

        //勾选切换
        lowOptionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping low when it is already chosen clears the mode to 0; otherwise low
                // becomes the mode. High is deselected either way.
                if (mode == 1) {
                    mode = 0;
                    lowOptionIcon.setSelected(false);
                } else {
                    mode = 1;
                    lowOptionIcon.setSelected(true);
                }
                highOptionIcon.setSelected(false);
            }
        });
        highOptionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on high returns to mode 0 with both icons cleared. A first tap
                // selects high and clears low.
                if (mode == 2) {
                    mode = 0;
                    lowOptionIcon.setSelected(false);
                    highOptionIcon.setSelected(false);
                } else {
                    mode = 2;
                    lowOptionIcon.setSelected(false);
                    highOptionIcon.setSelected(true);
                }
            }
        });
        //关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //确定
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler does not dismiss the dialog; the listener receives it so that it
                // can. With no listener set, the tap does nothing.
                if (listener != null) {
                    listener.onModeConfirmed(LocationReportDialog.this, mode);
                }
            }
        });
    }

    public interface ReportModeListener {
        void onModeConfirmed(LocationReportDialog dialog, int mode);
    }
}
