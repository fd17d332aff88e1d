/*
 * A title-less dialog with two buttons: one only closes it, the other closes it and then notifies
 * the registered OnDialogListener through leaveApp. The optional size helpers scale the dialog
 * window against the screen of the Activity that owns it.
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

public class ShareSuccessDialog extends Dialog {
    private final Context context;
    private OnDialogListener leaveListener;

    public ShareSuccessDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this runs in the
        // constructor, ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    public void setWindowSize(Double widthPct, Double heightPct) {
        Window dialogWindow = getWindow();
        // The context must be an Activity or this cast throws ClassCastException. Example: a
        // 1080x1920 display with widthPct 0.8 and heightPct 0.5 gives 864 x 960 pixels, with
        // fractions cut off by the int cast.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = (int) (display.getHeight() * heightPct);
        lp.width = (int) (display.getWidth() * widthPct);
        dialogWindow.setAttributes(lp);
    }

    public void setWindowWidth(Double widthPct) {
        Window dialogWindow = getWindow();
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width changes; the height keeps whatever the window attributes already hold.
        lp.width = (int) (display.getWidth() * widthPct);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_share_success_layout);

        //返回
        TextView dlgStay = (TextView) findViewById(R.id.dlg_stay);
        //离开
        TextView dlgLeave = (TextView) findViewById(R.id.dlg_leave);
        dlgStay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dlgLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs; with no listener set, this
                // button only closes it.
                dismiss();
                if (leaveListener != null) {
                    leaveListener.leaveApp();
                }
            }
        });
    }

    public void setOnDialogListener(OnDialogListener leaveListener) {
        this.leaveListener = leaveListener;
    }

    public interface OnDialogListener {
        void leaveApp();
    }
}
