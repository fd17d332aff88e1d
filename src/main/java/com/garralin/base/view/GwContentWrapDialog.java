/*
 * Shows a title-and-message dialog with optional left and right buttons and passes their clicks to
 * a listener. The constructor stores the title and message. onCreate, which runs when the dialog
 * is first shown, looks up the views, hides the title, content or divider parts that are empty,
 * applies the stored operation-bar flag, and routes each button click to the listener. The button
 * text and bold setters touch views without a null check, so onCreate must have run before they
 * are called. setOperationVisible can be called earlier, because it also stores the flag that
 * onCreate applies.
 */
package com.garralin.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.mobile.R;

/**
 * 确认、取消对话框
 */
public class GwContentWrapDialog extends Dialog {

    private final String title;

    private final CharSequence message;

    private TextView titleView;

    private View titleDivider;

    private LinearLayout contentLayout;

    private TextView contentView;

    private View operDivider;

    private View operLayout;

    private TextView leftButton;

    private TextView rightButton;

    private View buttonDivider;

    private OnGWDialogClickListener clickListener;

    /**
     * Defaults to shown, and a value set before onCreate is kept here until the views exist.
     */
    private boolean operVisible = true;

    private String hintText;

    private String extraText;

    public GwContentWrapDialog(Context context, String title, CharSequence message) {
        super(context);
        // Window features must be requested before the content view is set, so this happens in the
        // constructor rather than in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.title = title;
        this.message = message;
    }

    private void setLeftButtonTextColor(int resId) {
        leftButton.setTextColor(resId);
    }

    private void setRightButtonTextColor(int resId) {
        rightButton.setTextColor(resId);
    }

    /**
     * onCreate inflates whatever this returns, so any override must supply a layout that has every
     * id looked up there.
     */
    public int getLayoutId() {
        return R.layout.dlg_content_wrap;
    }

    /**
     * Does nothing until onCreate has run, because contentView is null before then.
     */
    public void setContentGravity(int contentGravity) {
        if (contentView != null) {
            contentView.setGravity(contentGravity);
        }
    }

    public void setContentTextColor(int color) {
        if (contentView != null) {
            contentView.setTextColor(color);
        }
    }

    /**
     * Parses content as HTML and also shows the content area, which onCreate hides when the
     * message is empty.
     */
    public void setContentHtml(String content) {
        if(contentView != null){
            contentLayout.setVisibility(View.VISIBLE);
            Spanned htmlContent = Html.fromHtml(content);
            contentView.setText(htmlContent);
        }
    }

    /**
     * Empty or null text hides this button and the divider between the buttons. Non-empty text
     * shows the button again but leaves the divider as it is. Needs onCreate to have run, since
     * leftButton is only assigned there.
     */
    public void setLeftButtonText(String text) {
        if (TextUtils.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(text);
        }
    }

    public void setLeftButtonBold(boolean bold) {
        leftButton.getPaint().setFakeBoldText(bold);
    }

    /**
     * Stores the flag and, once the views exist, applies it to both the bar and its divider.
     * Before onCreate only the stored flag changes.
     */
    public void setOperationVisible(boolean visible) {
        operVisible = visible;
        if(operLayout != null) {
            operDivider.setVisibility(operVisible ? View.VISIBLE : View.GONE);
            operLayout.setVisibility(operVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleDividerVisible(boolean visible){
        if(titleDivider != null) {
            titleDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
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

    public void setRightButtonBold(boolean bold) {
        rightButton.getPaint().setFakeBoldText(bold);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below come from this layout, so every lookup must follow this call.
        setContentView(getLayoutId());

        // 设置背景透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 控件实例化
        titleView = (TextView) findViewById(R.id.dlg_tv_title);
        titleDivider = findViewById(R.id.dlg_title_divider);
        contentLayout = (LinearLayout) findViewById(R.id.dlg_ll_content);
        contentView = (TextView) findViewById(R.id.dlg_tv_content);
        operDivider = findViewById(R.id.dlg_oper_divider_horizontal);
        operLayout = findViewById(R.id.dlg_oper);
        leftButton = (TextView) findViewById(R.id.dlg_btn_left);
        rightButton = (TextView) findViewById(R.id.dlg_btn_right);
        buttonDivider = findViewById(R.id.dlg_operate_divider);
        // 显示dialog标题

        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // 显示dialog内容
        if (TextUtils.isEmpty(message)) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            contentView.setText(message);
        }

        //显示分割线,
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)){
            // The divider shows only when both title and message are non-empty. For example, a
            // title with an empty message hides both the content area and this divider.
            titleDivider.setVisibility(View.VISIBLE);
        }else{
            titleDivider.setVisibility(View.GONE);
        }

        //显示操作lay
        operDivider.setVisibility(operVisible ? View.VISIBLE : View.GONE);
        operLayout.setVisibility(operVisible ? View.VISIBLE : View.GONE);
        // The listener is read at click time, so one set after show still takes effect. With none
        // set, a click does nothing, and neither button dismisses the dialog here.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onLeftButtonClick();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onRightButtonClick();
                }
            }
        });
    }


    /**
     * 按钮点击事件需要由外部指定监听器
     */
    public void setOnGWDialogListener(OnGWDialogClickListener clickListener) {
        // Replaces any earlier listener, and null turns both buttons into no-ops.
        this.clickListener = clickListener;
    }

    /**
     * Neither callback closes the dialog on its own, so an implementation that wants it closed
     * must dismiss it.
     */
    public interface OnGWDialogClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }
}
