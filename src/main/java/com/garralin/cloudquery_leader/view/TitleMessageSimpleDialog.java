/*
 * Shows a title, an optional message and up to two buttons in the simple layout, using the same
 * type codes and highlighting rules as TitleMessageDialog. The setters only store values. onCreate
 * runs on first show and builds every view from them, so they must be set before showing. Button
 * taps are passed to the TitleMessageSimpleDialogListener along with the dialog, and no handler
 * here dismisses it. The window background and height are left as the platform and layout set
 * them; only the width can be changed.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.DensityUtil;

import java.util.List;

/**
 * 标题+描述弹窗
 */
public class TitleMessageSimpleDialog extends Dialog {
    private Context context;
    private String title;
    private String message;
    /**
     * Types 3, 4 and 5 choose where highlights apply, 1 and 6 recolor the message, and any other
     * value gets the dark default.
     */
    private int type;// 0:黑色 1:红色 3:标题和内容高亮 4:内容高亮 5:标题高亮 6:蓝色
    private String positiveText = "确定";
    private String negativeText = "取消";
    private TitleMessageSimpleDialogListener callback;
    private List<String> highlights = null;
    private float messageHeight = 0;//内容高度
    private float buttonHeight = 0;//按钮高度
    /**
     * -1 keeps the title gravity from the layout.
     */
    private int gravity = -1;

    private TextView messageView;

    public TitleMessageSimpleDialog(Context context, String title, String message, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //隐藏标题对话框
        this.context = context;
        this.title = title;
        this.message = message;
        this.type = type;
    }


    public void setGravity(int gravity) {
        // The value is read only in onCreate, so it must be set before the dialog is shown.
        this.gravity = gravity;
    }

    public void setCallback(TitleMessageSimpleDialogListener callback) {
        this.callback = callback;
    }

    /**
     * The context must be an Activity. Width is the screen width times the ratio, truncated: a 720
     * px screen with ratio 0.8 gives 576 px. No height is set and there is no tablet scaling.
     */
    public void setWidthRatio(Double widthRatio) {
        Window dialogWindow = getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int) (((double) (d.getWidth())) * widthRatio);
        dialogWindow.setAttributes(p);
    }


    public void setButtonTexts(String negative, String positive) {
        // A null text hides the matching button. When both are null, only the divider is hidden.
        this.negativeText = negative;
        this.positiveText = positive;
    }

    public void setHighlights(List<String> highlights) {
        // The list is stored by reference, so changes made to it before show are seen by onCreate.
        this.highlights = highlights;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_title_message_simple);

        View buttonLayout = findViewById(R.id.button_layout);
        TextView confirmButton = findViewById(R.id.confirm_button);
        TextView cancelButton = findViewById(R.id.cancel_button);
        View buttonDivider = findViewById(R.id.button_divider);
        TextView messageText = findViewById(R.id.message_text);
        View messageDivider = findViewById(R.id.message_divider);
        messageView = findViewById(R.id.message_title);
        LinearLayout messageLayout = findViewById(R.id.message_layout);

        //处理内容文本
        if (message == null) {
            messageText.setVisibility(View.GONE);
            messageDivider.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageDivider.setVisibility(View.VISIBLE);
            CharSequence messageString;
            if (type == 1) {
                messageText.setTextColor(Color.parseColor("#FF6A4D"));
                messageString = message;
            } else if (type == 3 || type == 4) {
                SpannableString spannableString = new SpannableString(message);
                //处理高亮
                if (highlights != null) {
                    for (String highlight : highlights) {
                        if (message.indexOf(highlight) != -1) {
                            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)),
                                    message.indexOf(highlight), message.indexOf(highlight) + highlight.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                messageString = spannableString;
            } else if (type == 6) {
                messageText.setTextColor(Color.parseColor("#ff2f86fa"));
                messageString = message;
            } else {
                messageText.setTextColor(Color.parseColor("#ff222222"));
                messageString = message;
            }
            messageText.setText(messageString);
            //内容高度为-1时固定为49dp
            if (messageHeight == -1) {
                // Zero weight keeps the LinearLayout from stretching the row past 49 dp.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageText.getLayoutParams();
                params.height = DensityUtil.dip2px(context, 49f);
                params.weight = 0;
                messageText.setLayoutParams(params);
            }
        }
        //处理标题文本
        if (title == null) {
            // Only a null title hides this layout; an empty string still shows it.
            messageLayout.setVisibility(View.GONE);
        } else {
            CharSequence titleString;
            // Types 3 and 5 apply the same first-occurrence highlighting to the title.
            if (type == 3 || type == 5) {
                SpannableString spannableString = new SpannableString(title);
                //处理高亮
                if (highlights != null) {
                    for (String highlight : highlights) {
                        if (title.indexOf(highlight) != -1) {
                            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)),
                                    title.indexOf(highlight), title.indexOf(highlight) + highlight.length(),
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                titleString = spannableString;
            } else {
                titleString = title;
            }
            messageView.setText(titleString);
            // Gravity is applied only when a title exists and the stored value is not -1.
            if (gravity != -1) {
                messageView.setGravity(gravity);
            }
        }
        //处理按钮
        if (positiveText == null && negativeText == null) {
            // The divider is hidden only when both texts are null. Otherwise each null text hides
            // just its own button.
            buttonDivider.setVisibility(View.GONE);
        } else {
            buttonDivider.setVisibility(View.VISIBLE);
            if (buttonHeight == -1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
                params.height = DensityUtil.dip2px(context, 49f);
                params.weight = 0;
                buttonLayout.setLayoutParams(params);
            }
            if (positiveText == null) {
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(positiveText);
            }
            if (negativeText == null) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(negativeText);
            }
        }
        //点击事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNegativeClick(TitleMessageSimpleDialog.this);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPositiveClick(TitleMessageSimpleDialog.this);
                }
            }
        });
    }

    /**
     * 回调
     */
    public interface TitleMessageSimpleDialogListener {
        /**
         * 取消按钮点击
         *
         * @param dialog 当前弹窗
         */
        void onPositiveClick(TitleMessageSimpleDialog dialog);

        /**
         * 确定按钮点击
         *
         * @param dialog 当前弹窗
         */
        void onNegativeClick(TitleMessageSimpleDialog dialog);
    }
}
