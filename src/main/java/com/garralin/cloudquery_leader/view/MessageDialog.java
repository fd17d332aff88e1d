/*
 * Shows a title-less dialog with a message, an optional title, and confirm and cancel buttons that
 * call a DialogActionListener. Title, message and title gravity are stored in fields and applied
 * in onCreate, so setTitleGravity has to be called before the dialog is first shown. The buttons
 * don't dismiss the dialog themselves.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

/**
 * 对话框样式
 */
public class MessageDialog extends Dialog {
    private DialogActionListener listener;

    private String messageText, titleText;
    /**
     * -1 means no gravity was set, so the layout's own title gravity is kept.
     */
    private int gravity = -1;

    private Context context;

    public MessageDialog(Context context, String title, String content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        messageText = content;
        titleText = title;
    }

    public void setTitleGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public void setSizeRatio(Double widthRatio, Double heightRatio){
        Window dialogWindow = getWindow();
        // Needs an Activity context. For example, on a 1080 x 1920 screen, ratios of 0.8 and 0.5
        // give a window of 864 x 960 px.
        Display screen = ((Activity) context).getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = (int) (screen.getHeight() * heightRatio);
        lp.width = (int) (screen.getWidth() * widthRatio);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_message);

        TextView confirmButton = (TextView) findViewById(R.id.dialog_confirm);
        TextView cancelButton = (TextView) findViewById(R.id.dialog_cancel);
        TextView messageView = (TextView) findViewById(R.id.message);
        TextView titleView = (TextView) findViewById(R.id.title);
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.dialog_title);

        messageView.setText(messageText);
        // A null title hides the whole title bar, but an empty string still shows it.
        if (null == titleText) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleView.setText(titleText);
            if (gravity != -1)
                titleView.setGravity(gravity);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a listener, taps on either button are ignored.
                if (listener != null)
                    listener.onPositiveClick();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onNegativeClick();
            }
        });
    }

    public interface DialogActionListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
