/*
 * Shows a dialog with two options that act as a radio pair: tapping one layout selects it and
 * clears the other. The OK button closes the dialog only after a choice is made, reporting
 * CHOOSE_BEIDOU or CHOOSE_CM to the listener set through setOnChooseListener. With nothing
 * selected, OK shows a toast and the dialog stays open. setWidthRatio resizes the window as a
 * share of the screen width.
 */
package com.garralin.cloudquery_leader.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;

public class ChoosePreciseDeviceDialog extends Dialog {


    private final Context context;
    private View okButton;
    private ViewGroup beidouLayout;
    private ViewGroup cmLayout;

    public ChoosePreciseDeviceDialog(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    /**
     * The constructor's context must be an Activity or this cast fails. For example, a ratio of
     * 0.8 on a 1080-pixel-wide display sets the window width to 864.
     */
    public void setWidthRatio(Double ratio){
        Window window = getWindow();
        Activity activity = (Activity) this.context;
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * ratio); //设置宽度为屏幕宽度的指定比例
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_choose_precise_device);
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); //设置背景透明
        beidouLayout = findViewById(R.id.ll_choose_precise_beidou);
        cmLayout = findViewById(R.id.ll_choose_precise_cm);
        okButton = findViewById(R.id.dlg_btn_ok);


        // Both options start unselected, so OK is refused until the user taps one of them.
        cmLayout.setSelected(false);
        beidouLayout.setSelected(false);

        cmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cmLayout.setSelected(true);
                beidouLayout.setSelected(false);
            }
        });

        beidouLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beidouLayout.setSelected(true);
                cmLayout.setSelected(false);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cmLayout.isSelected()||beidouLayout.isSelected()) {
                    if (listener != null) {
                        // Beidou is reported when it is selected; otherwise CM is reported,
                        // because the enclosing check guarantees that at least one of the two is
                        // selected.
                        listener.onPreciseDeviceChoosed(beidouLayout.isSelected()?CHOOSE_BEIDOU:CHOOSE_CM);
                    }
                    dismiss();
                } else {
                    ToastUtil.showToast(context,"请先进行选择");
                }

            }
        });
    }

    /**
     * These are the only two values passed to onPreciseDeviceChoosed.
     */
    public static final int CHOOSE_CM=1;
    public static final int CHOOSE_BEIDOU=2;
    private OnChooseListener listener;
    public void setOnChooseListener(OnChooseListener listener){
        this.listener=listener;
    }
    public interface OnChooseListener {
        void onPreciseDeviceChoosed(int type);
    }
}
