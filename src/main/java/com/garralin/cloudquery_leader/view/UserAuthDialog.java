/*
 * Shows a dialog whose body text colors one string resource inside another, together with a toggle
 * row and a button that reports to an OnUserAuthClickListener. Tapping the row flips the selected
 * state of checkView. saveIgnoreAuthTime later reads that state to decide whether to store the
 * current time in preferences.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.base.util.PreferenceUtil;
import com.garralin.cloudquery_leader.R;

public class UserAuthDialog extends Dialog {
    private OnUserAuthClickListener clickListener;
    private ImageView checkView;
    private final Context context;

    public interface OnUserAuthClickListener {
        void quit();
    }

    public UserAuthDialog(Context context) {
        super(context);
        requestWindowFeature(1);
        this.context = context;
    }

    /**
     * This needs onCreate to have set checkView; nothing is written while the toggle is
     * unselected.
     */
    public void saveIgnoreAuthTime() {
        if (checkView.isSelected()) {
            PreferenceUtil.putLong(context, "user", "ignore_auth_start_time", System.currentTimeMillis());
        }
    }

    /**
     * The context is cast to Activity, so the dialog must be built with one. The width is the
     * display width times ratio, for example 1080 * 0.8 = 864 pixels.
     */
    public void setWidthRatio(Double ratio) {
        Window dialogWindow = getWindow();
        Activity activity = (Activity) context;
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * ratio); // 宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.color.trans);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_user_auth);

        TextView contentView = findViewById(R.id.tv_content);
        TextView cancelView = findViewById(R.id.btn_ok);
        View checkLayout = findViewById(R.id.view_check);
        checkView = findViewById(R.id.iv_check);

        String fullTip = context.getResources().getString(R.string.user_auth_line3);
        String clickTip = context.getResources().getString(R.string.user_auth_address);

        SpannableString spannableString = new SpannableString(fullTip);
        // Only the first occurrence is colored; if the contained text is absent, the plain text is
        // shown.
        if (fullTip.contains(clickTip)) {
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), fullTip.indexOf(clickTip), fullTip.indexOf(clickTip) + clickTip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(spannableString);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not dismiss the dialog; closing is left to the listener, and
                // with no listener a tap does nothing.
                if (clickListener != null) {
                    clickListener.quit();
                }
            }
        });

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkView.setSelected(!checkView.isSelected());
            }
        });

    }

    public void setOnUserAuthClickListener(OnUserAuthClickListener listener) {
        this.clickListener = listener;
    }
}
