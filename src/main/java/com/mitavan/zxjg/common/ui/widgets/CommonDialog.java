/*
 * Message dialog with a title, selectable message text, a confirm button and an optional cancel
 * button; it is built with chained setters and reports the chosen button to an OnCloseListener.
 * The setters only store values in fields. onCreate inflates the layout and initViews copies those
 * values onto the views, so a value takes effect only if it is set before the dialog is first
 * created. Back press and outside touches cannot cancel it, so it closes through its buttons or a
 * direct dismiss.
 */
package com.mitavan.zxjg.common.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mitavan.zxjg.common.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private Context ownerContext;
    private OnCloseListener closeListener;
    private String message;
    private String confirmText;
    private String cancelText;
    private String titleText;
    /**
     * False unless the five-argument constructor passes true; it controls both the cancel button
     * and the divider line.
     */
    private boolean showButtons = false;
    private TextView contentView;
    private TextView titleView;
    private TextView submitButton;
    private TextView cancelButton;
    private View lineView;

    /**
     * -1 keeps the layout's own gravity; only values above 0 are applied.
     */
    private int gravity = -1;

    public CommonDialog(Context context) {
        super(context);
        this.ownerContext = context;
    }

    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.ownerContext = context;
    }

    public CommonDialog(Context context, int themeResId, String msg, OnCloseListener closeListener) {
        super(context, themeResId);
        this.ownerContext = context;
        this.message = msg;
        this.closeListener = closeListener;
    }

    public CommonDialog(Context context, int themeResId, String msg, OnCloseListener closeListener, boolean isShowBtnTwo) {
        super(context, themeResId);
        this.ownerContext = context;
        this.message = msg;
        this.closeListener = closeListener;
        this.showButtons = isShowBtnTwo;
    }

    public CommonDialog(Context context, int themeResId, String msg) {
        super(context, themeResId);
        this.ownerContext = context;
        this.message = msg;
    }

    private void initViews() {
        contentView = findViewById(R.id.content);
        titleView = findViewById(R.id.title);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        lineView = findViewById(R.id.view_line);

        if (gravity > 0) {
            contentView.setGravity(gravity);
        }
        contentView.setText(message);
        contentView.setTextIsSelectable(true);
        // An empty or null text leaves the layout's own button or title text in place.
        if (!TextUtils.isEmpty(confirmText)) {
            submitButton.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        if (showButtons)
            cancelButton.setVisibility(View.VISIBLE);
        else
            cancelButton.setVisibility(View.GONE);

        lineView.setVisibility(showButtons ? View.VISIBLE : View.GONE);
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setGravity(int paramInt) {
        this.gravity = paramInt;
        return this;
    }

    public CommonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonDialog setTitleText(String title) {
        this.titleText = title;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before calling the listener, which gets true for confirm and false for cancel;
        // with no listener set, the buttons only close the dialog.
        int id = view.getId();
        if (id == R.id.cancel) {
            dismiss();
            if (closeListener != null) {
                closeListener.onClick(false);
            }
        }

        if (id == R.id.submit) {
            dismiss();
            if (closeListener != null) {
                closeListener.onClick(true);
            }
        }
    }

    public interface OnCloseListener {
        void onClick(boolean confirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom_sdk);
        // Together these block cancelling by back press and by touches outside the dialog, so the
        // listener hears of a close only through the buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Runs after setContentView because the findViewById calls need the inflated layout.
        initViews();
    }
}
