/*
 * Untitled confirm/cancel dialog whose two buttons only forward taps to a registered listener,
 * with setDialogSize to size the window as fractions of the display.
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

import com.garralin.cloudquery_leader.R;

public class UnFinishedDialog extends Dialog {
    /**
     * setDialogSize casts this to Activity, so an Activity context is needed there.
     */
    private final Context context;
    private OnUnFinishedDialogListener listener;

    public UnFinishedDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    /**
     * Each ratio multiplies the display size, and the result is truncated to whole pixels: 0.8 of
     * a 1080 px width gives 864 px. The ratios are boxed, so a null argument throws when it is
     * unboxed.
     */
    public void setDialogSize(Double widthRatio, Double heightRatio) {
        Window window = this.getWindow();
        // 为获取屏幕宽、高
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 设置窗口高度
        layoutParams.height = (int) (display.getHeight() * heightRatio);
        // 设置窗口宽度
        layoutParams.width = (int) (display.getWidth() * widthRatio);
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.un_finished_dialog);
        TextView btnConfirm = findViewById(R.id.dlg_logoff_btn_ok);
        TextView btnCancel = findViewById(R.id.dlg_logoff_btn_cancel);

        // Neither button closes the dialog itself, so the listener has to dismiss it; with no
        // listener set, a tap does nothing.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.setConfirm();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.setcancel();
            }
        });
    }

    /**
     * Can be called before or after the dialog is shown, because the listener is read at tap time.
     */
    public void setOnUnFinishedDialogListene(OnUnFinishedDialogListener listener) {
        this.listener = listener;

    }

    public interface OnUnFinishedDialogListener {
        void setConfirm();

        void setcancel();
    }
}
