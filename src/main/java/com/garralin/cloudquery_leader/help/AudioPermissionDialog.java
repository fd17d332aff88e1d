package com.garralin.cloudquery_leader.help;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells the user that recording a video also records sound, before the camera opens; "同意"
 * goes on to the camera, "关闭" stays.
 */
public class AudioPermissionDialog extends Dialog {

    private Callback callback;

    public AudioPermissionDialog(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(context);
        message.setText("录制视频需要使用麦克风权限，用于录制现场声音。");
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setPadding(pad, pad, pad, 0);
        TextView agree = new TextView(context);
        agree.setText("同意");
        agree.setPadding(pad, pad, 0, 0);
        buttons.addView(close);
        buttons.addView(agree);
        root.addView(buttons);
        setContentView(root);
        agree.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAgreeClick(this);
            }
        });
        close.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCloseClick(this);
            } else {
                dismiss();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onAgreeClick(AudioPermissionDialog dialog);

        void onCloseClick(AudioPermissionDialog dialog);
    }

    /** Picks where a photo comes from: the album or the camera. */
    public interface ChoiceDialogListener {
        void onSelect(int which);

        void onTakeCamera(int which);
    }
}
