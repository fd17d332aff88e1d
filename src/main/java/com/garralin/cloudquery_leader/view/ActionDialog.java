/*
 * Shows a title-less two-button dialog built from the action_dialog layout. The cancel button only
 * closes it. The action button closes it and then notifies the registered listener, which is read
 * at click time and so may be set at any point before the tap.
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

public class ActionDialog extends Dialog {

    /**
     * Optional. When it is null, the action button only dismisses the dialog.
     */
    private ActionDialog.ActionListener listener;

    private Context context;

    public ActionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    public void setListener(ActionDialog.ActionListener listener) {
        this.listener = listener;
    }

    public void setWidthRatio(Double widthRatio) {
        Window dialogWindow = getWindow();
        // Precondition: the dialog must be built with an Activity context, otherwise this cast
        // throws ClassCastException.
        Activity a = (Activity) context;
        Display d = a.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // Width is the screen width scaled and truncated, e.g. a 1080 px display with ratio 0.9
        // gives 972 px. The height keeps whatever value the window already has.
        p.width = (int) (d.getWidth() * widthRatio);
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_dialog);
        TextView cancelBtn = (TextView) findViewById(R.id.tv_action_cancel);
        TextView actionBtn = (TextView) findViewById(R.id.tv_action_ok);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback fires after
                // the close request.
                dismiss();
                if (listener != null) {
                    listener.onAction();
                }


            }
        });

    }

    public interface ActionListener {
        void onAction();
    }
}
