/*
 * A confirm/cancel dialog with no title, whose two buttons only forward taps to a listener.
 * Neither button dismisses the dialog, so the listener has to close it. setSize scales the window
 * to fractions of the display, like EditDialog but without the extra pad scaling.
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

public class TwoButtonDialog extends Dialog{
    public TwoButtonDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    private Context context;
    public interface TwoButtonListener {
        public abstract void onConfirm();
        public abstract void onCancel();
    }
    /**
     * If no listener is set, taps on either button do nothing.
     */
    private TwoButtonListener listener;
    public void setListener(TwoButtonListener listener) { this.listener = listener; }

    /**
     * The context must be an Activity, or the cast throws. For example, width 0.9 and height 0.3
     * on a 1080x1920 display give 972x576 px.
     */
    public void setSize(Double width,Double height) {
        Window dialogWindow = getWindow();
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = (int)(display.getHeight()*height);
        lp.width = (int)(display.getWidth()*width);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain confirmBtn and cancelBtn, because both are looked up and used
        // without null checks.
        setContentView(R.layout.dcdialog_twobtn);
        TextView confirmButton = (TextView) findViewById(R.id.confirmBtn);
        TextView cancelButton = (TextView) findViewById(R.id.cancelBtn);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onConfirm();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onCancel();
            }
        });
    }
}
