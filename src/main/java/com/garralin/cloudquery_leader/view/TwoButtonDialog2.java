/*
 * Shows a title-less dialog with an optional title, optional content, and left and right buttons
 * that report taps to a ButtonListener. Title and content come from the constructor and are
 * applied in onCreate, where an empty value hides that section. The button text setters touch
 * views that only exist after onCreate, so they must be called after the dialog is shown. The
 * buttons don't dismiss the dialog.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

public class TwoButtonDialog2 extends Dialog {

    private String title;
    /**
     * Being a CharSequence, the content can carry styled text such as spans through to the content
     * view.
     */
    private CharSequence content;

    private TextView titleView;
    private View titleDivider;
    private LinearLayout contentLayout;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private View buttonDivider;

    private ButtonListener listener;

    public TwoButtonDialog2(Context context, String title, CharSequence content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.title = title;
        this.content = content;
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public void setLeftButtonText(String text) {
        // Null or empty text hides the left button and the divider between the buttons.
        if (TextUtils.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
        }
    }

    public void setRightButtonText(String text) {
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
        setContentView(R.layout.sl_warning_dialog_two_button2);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 去圆角
        titleView = (TextView) findViewById(R.id.custom_dialog_title);
        titleDivider = findViewById(R.id.title_divider);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        contentView = (TextView) findViewById(R.id.custom_dialog_content);
        leftButton = (TextView) findViewById(R.id.custom_dialog_cancel);
        rightButton = (TextView) findViewById(R.id.custom_dialog_confirm);

        buttonDivider = findViewById(R.id.button_divider);

        // A null or empty title hides both the title and its divider; otherwise both are shown.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // Null or empty content hides the whole content layout, not just the text view.
        if (TextUtils.isEmpty(content))
            contentLayout.setVisibility(View.GONE);
        else {
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (listener != null)
                    listener.onLeftButtonClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRightButtonClick();
            }
        });
    }

    public interface ButtonListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }
}
