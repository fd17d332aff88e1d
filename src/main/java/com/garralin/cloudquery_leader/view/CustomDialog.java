/*
 * Builds a styled message dialog through a fluent builder. The setters store the title, the
 * message and two optional buttons; create() inflates the content_dialog layout, fills it and
 * wires the buttons. A button tap only calls the given DialogInterface listener with the dialog
 * and BUTTON_POSITIVE or BUTTON_NEGATIVE, without dismissing the dialog. Mode "1" makes a blocking
 * dialog: the positive button is hidden, outside touches do not close it, and key presses finish
 * the host Activity.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

/**
 * 自定义对话框
 */
public class CustomDialog extends Dialog {

    /**
     * theme is a style resource; create() always passes Custom_Dialog_Style.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class DialogBuilder {
        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private Context context;
        /**
         * Only "1" changes behaviour. Any other value, including null, gives the normal dialog.
         */
        private String mode;

        public DialogBuilder(Context context, String mode) {
            this.context = context;
            this.mode = mode;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call inflates a new layout and returns a new dialog, so the builder can be reused.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.Custom_Dialog_Style);
            View layout = inflater.inflate(R.layout.content_dialog, null);
            dialog.addContentView(layout, new
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 设置标题
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            // "1".equals tolerates a null mode. The positive button hidden here is never made
            // visible again, so in this mode positiveText only sets its label.
            if("1".equals(mode))
            {
                ((TextView) layout.findViewById(R.id.tv_activate)).setVisibility(View.GONE);
                ((TextView) layout.findViewById(R.id.tv_custom_message)).setText("检测到新版本，请立即更新");
            }
            // 设置确定按钮
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.tv_activate)).setText(positiveText);
                // A button that has text but no listener is shown, yet does nothing when tapped.
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.tv_activate)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // A null text hides the button entirely.
                layout.findViewById(R.id.tv_activate).setVisibility(View.GONE);
            }
            // 设置取消按钮
            if (negativeText != null) {
                ((TextView) layout.findViewById(R.id.tv_dismiss)).setText(negativeText);
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.tv_dismiss)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.tv_dismiss).setVisibility(View.GONE);
            }
            // 设置内容区域
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);
            if("1".equals(mode)) {
                // This overrides the earlier setCanceledOnTouchOutside(true), so only mode "1"
                // blocks outside taps.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Every key except search, including back, finishes the Activity, so the
                        // context must be an Activity. The listener fires on both key down and key
                        // up, and returning true consumes each event.
                        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                            return true; //Do nothing
                        } else {
                            ((Activity)context).finish(); //finish activity
                            return true;
                        }
                    }

                });

            }
            // The dialog is returned without being shown; the caller must call show().
            return dialog;
        }
    }



}
