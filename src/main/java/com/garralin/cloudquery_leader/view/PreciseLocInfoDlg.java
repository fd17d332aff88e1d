/*
 * Shows a small dialog describing the current fix from a precise-location device, either a
 * GwLocation or a CmLocation, depending on which constructor built it. onCreate picks the title
 * from deviceType. It then shows either the searching view or the located view with accuracy and
 * fix state. setWidthRatio sizes the window from the host Activity's display and can be called
 * after construction.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garralin.base.location.GwLocation;
import com.garralin.base.location.precise.CmLocation;
import com.garralin.base.location.precise.PreciseDeviceType;
import com.garralin.base.util.NumberUtils;
import com.garralin.cloudquery_leader.R;

import java.text.DecimalFormat;

/**
 * 精准定位 位置信息
 */
public class PreciseLocInfoDlg extends Dialog {
    private final Context context;
    private final PreciseDeviceType deviceType;
    private final GwLocation gwLocation;
    private final CmLocation cmLocation;
    /**
     * Formats accuracy with one decimal place, so 2.36 shows as "2.4".
     */
    private final DecimalFormat accuracyFormat = new DecimalFormat("0.0");

    /**
     * Each constructor fills exactly one of the two location fields and leaves the other null;
     * onCreate reads only the field that matches deviceType.
     */
    public PreciseLocInfoDlg(@NonNull Context context, GwLocation gwLocation, PreciseDeviceType deviceType) {
        super(context);
        this.context = context;
        this.gwLocation = gwLocation;
        this.cmLocation = null;
        this.deviceType = deviceType;
    }

    public PreciseLocInfoDlg(@NonNull Context context, CmLocation cmLocation, PreciseDeviceType deviceType) {
        super(context);
        this.context = context;
        this.gwLocation = null;
        this.cmLocation = cmLocation;
        this.deviceType = deviceType;
    }

    /**
     * The context must be an Activity, since it is cast to one to read the display, and a null
     * ratio fails when unboxed. With a display 1080 pixels wide and a ratio of 0.8, the width
     * becomes 864.
     */
    public void setWidthRatio(Double widthRatio) {
        Window dialogWindow = getWindow();

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        p.width = (int) (d.getWidth() * widthRatio);

        dialogWindow.setAttributes(p);
        dialogWindow.setBackgroundDrawableResource(R.color.trans);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dlg_precise_loc_info);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = this.findViewById(R.id.tv_title);
        // BeidouFive gets a fixed title; ChineMobile and every other type get string resources.
        tvTitle.setText(deviceType == PreciseDeviceType.BeidouFive ? "北斗探针" : deviceType == PreciseDeviceType.ChineMobile ? context.getString(R.string.precise_device_cm) : context.getString(R.string.precise_loc));
        View viewSearching = this.findViewById(R.id.state_searching);
        View viewLocated = this.findViewById(R.id.state_located);
        TextView tvAccuracy = this.findViewById(R.id.tv_accuracy);
        TextView tvLocState = this.findViewById(R.id.tv_loc_state);
        TextView tvOK = this.findViewById(R.id.tv_ok);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreciseLocInfoDlg.this.dismiss();
            }
        });
        // Types other than BeidouFive and ChineMobile change neither state view, so both keep the
        // visibility the layout gives them.
        if (deviceType == PreciseDeviceType.BeidouFive) {
            // A null location or a fix status of 0 counts as still searching; any other status
            // shows the located view.
            if (gwLocation != null && gwLocation.getFixStatus() != 0) {
                viewSearching.setVisibility(View.GONE);
                viewLocated.setVisibility(View.VISIBLE);
                tvAccuracy.setText("精度：" + accuracyFormat.format(gwLocation.getAccuracy()) + "m");
                tvLocState.setText("定位状态：" + gwLocation.getFixStatusName(gwLocation.getFixStatus()));
            } else {
                viewSearching.setVisibility(View.VISIBLE);
                viewLocated.setVisibility(View.GONE);
            }
        } else if (deviceType == PreciseDeviceType.ChineMobile) {
            if (cmLocation != null) {
                viewSearching.setVisibility(View.GONE);
                viewLocated.setVisibility(View.VISIBLE);
                // No accuracy is shown for a CmLocation, only a placeholder. The state line uses
                // the mode name, with "--" as the default passed to valueOrDefault.
                tvAccuracy.setText("精度：--");
                tvLocState.setText("定位状态：" + NumberUtils.valueOrDefault(cmLocation.getModeName(), "--"));
            } else {
                viewSearching.setVisibility(View.VISIBLE);
                viewLocated.setVisibility(View.GONE);
            }
        }
    }
}
