/*
 * Shows a two-button message dialog whose title and content are applied in onCreate; an empty
 * title or content hides its area. The button setters use views found in onCreate, so they must be
 * called after the dialog is shown, or they throw NullPointerException. Button clicks only forward
 * to OnOnlineToOfflineClickListener and do not close the dialog.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

public class OnlineToOffDialog extends Dialog {

    private final Context context;
    private final String title;
    private final CharSequence content;

    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView contentView;

    private TextView leftButton;
    private TextView rightButton;
    private View operateDivider;
    private View titleDivider;

    public OnlineToOffDialog(Context context, String title, String content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    private void setLeftTextColor(int color) {
        leftButton.setTextColor(color);
    }

    private void setRightTextColor(int color) {
        rightButton.setTextColor(color);
    }
    /**
     * Empty or null text hides the button together with the divider between the buttons. Setting
     * text later makes the button visible again but does not restore the divider.
     */
    public void setLeftText(String text){
        if(TextUtils.isEmpty(text)){
            leftButton.setVisibility(View.GONE);
            operateDivider.setVisibility(View.GONE);
        }
        else{
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
        }
    }

    public void setLeftBold(boolean bold){
        // Fake bold thickens the stroke of the current font through its Paint, so no bold font is
        // needed. Like the other setters, it throws if called before show.
        leftButton.getPaint().setFakeBoldText(bold);
    }

    public void setRightText(String text){
        if(TextUtils.isEmpty(text)){
            rightButton.setVisibility(View.GONE);
            operateDivider.setVisibility(View.GONE);
        }
        else{
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
        }
    }

    public void setRightBold(boolean bold){
        rightButton.getPaint().setFakeBoldText(bold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_content_wrap_top);

        titleView = findViewById(R.id.dlg_tv_title);
        titleDivider = findViewById(R.id.dlg_title_divider);
        contentLayout = findViewById(R.id.dlg_ll_content);
        contentView = findViewById(R.id.dlg_tv_content);
        leftButton = findViewById(R.id.dlg_btn_left);
        rightButton = findViewById(R.id.dlg_btn_right);
        operateDivider = findViewById(R.id.dlg_operate_divider);

        // The title divider is always hidden, and content is left-aligned whatever the layout
        // specifies.
        titleDivider.setVisibility(View.GONE);
        contentView.setGravity(Gravity.LEFT);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // isEmpty treats null and "" alike, so either hides the whole content area.
        if (TextUtils.isEmpty(content)) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the button does nothing; the callbacks must close the dialog
                // themselves.
                if (clickListener != null)
                    clickListener.onLeftButtonClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null)
                    clickListener.onRightButtonClick();
            }
        });
    }

    /**
     * Read at click time, so it can be set before or after showing.
     */
    private OnOnlineToOfflineClickListener clickListener;

    public void setOnOnlineToOfflineClickListener(OnOnlineToOfflineClickListener listener) {
        clickListener = listener;
    }

    public interface OnOnlineToOfflineClickListener {
        public void onLeftButtonClick();

        public void onRightButtonClick();
    }

}
