/*
 * Asks the user about skipping authentication. If the check box is ticked when the user confirms,
 * it stores the current time in shared preferences under the "user" file and the
 * "ignore_auth_start_time" key. The check box is an ImageView whose selected state is toggled by
 * tapping the message view. Part of the title text is drawn in a highlight color.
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

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;

/**
 * 提示是否无需认证dialog
 */
public class IgnoreAuthDialog extends Dialog {
    private Context context;
    private ImageView checkBox;

    public IgnoreAuthDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    /**
     * Does the same save as the confirm button, for callers outside the dialog. checkBox is bound
     * in onCreate, so this needs the dialog to have been shown.
     */
    public void saveIgnoreAuthTime(){
        if (checkBox.isSelected()) {
            SharedPrefrencesUtil.saveData(context, "user", "ignore_auth_start_time", System.currentTimeMillis());
        }
    }

    public void setWidthRatio(Double widthRatio){
        Window dialogWindow = getWindow();
        // The context has to be an Activity for this cast. For example, a 1080 px wide screen with
        // a ratio of 0.8 gives a window 864 px wide.
        Display screen = ((Activity) context).getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (screen.getWidth() * widthRatio);
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(R.color.trans);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_ignore_auth_dialog);

        TextView titleView = (TextView) findViewById(R.id.title);
        TextView confirmView = (TextView) findViewById(R.id.btn_confirm);
        View disableAuth = findViewById(R.id.disable_auth_message);
        checkBox = (ImageView) findViewById(R.id.check_box);

        String str = context.getResources().getString(R.string.dialog_ignore_auth_title);
        String specStr = context.getResources().getString(R.string.dialog_ignore_auth_title_part2);

        SpannableString spannableString = new SpannableString(str);
        // Only the first occurrence of specStr is colored, from its start up to just past its last
        // character. If the title lacks specStr, the title stays plain.
        if (str.contains(specStr)) {
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_42NORMAL)),
                    str.indexOf(specStr), str.indexOf(specStr) + specStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(spannableString);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isSelected())
                    SharedPrefrencesUtil.saveData(context, "user", "ignore_auth_start_time", System.currentTimeMillis());

                dismiss();
            }
        });

        disableAuth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });
    }
}
