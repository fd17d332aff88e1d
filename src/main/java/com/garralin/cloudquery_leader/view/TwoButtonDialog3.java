/*
 * Shows an optional title and optional content above a left and a right button, and forwards taps
 * to a TwoButtonListener without passing the dialog. The title and content come from the
 * constructor and are applied in onCreate, which runs on first show. The views are looked up only
 * there, so setLeftText and setRightText work only once the dialog has been shown.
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

/**
 * 标题+内容+左右按钮的弹窗
 */
public class TwoButtonDialog3 extends Dialog {
    private String title;
    private CharSequence content;
    private TwoButtonListener callback;

    private TextView titleView;
    private View divider;
    private LinearLayout contentLayout;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private View buttonDivider;

    public TwoButtonDialog3(Context context, String title, String content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //隐藏标题对话框
        this.title = title;
        this.content = content;
    }

    public void setCallback(TwoButtonListener callback) {
        this.callback = callback;
    }

    /**
     * The buttons are null until onCreate has run, so this method must be called after show. Null
     * or empty text hides the button and the divider between the buttons. Non-empty text shows the
     * button but does not bring back a divider that an earlier call hid.
     */
    public void setLeftText(String text) {
        if (TextUtils.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
        }
    }

    public void setRightText(String text) {
        // Follows the same rules as setLeftText, for the right button.
        if (TextUtils.isEmpty(text)) {
            rightButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_button_3);

        titleView = findViewById(R.id.title);
        divider = findViewById(R.id.divider);
        contentLayout = findViewById(R.id.content_layout);
        contentView = findViewById(R.id.content_text);
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
        buttonDivider = findViewById(R.id.two_button_divider);

        // The top divider is always hidden and the content is left-aligned, whatever the layout
        // sets.
        divider.setVisibility(View.GONE);
        contentView.setGravity(Gravity.LEFT);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the title; the content
        // check below follows the same rule.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        //点击事件
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither handler dismisses the dialog, and without a callback the taps do
                // nothing.
                if (callback != null) {
                    callback.onLeftButtonClick();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRightButtonClick();
                }
            }
        });
    }

    /**
     * 回调
     */
    public interface TwoButtonListener {
        /**
         * 左按钮
         */
        void onLeftButtonClick();

        /**
         * 右按钮
         */
        void onRightButtonClick();
    }
}
