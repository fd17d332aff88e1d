/*
 * Builds a general dialog with an optional title, an optional message and up to two buttons,
 * styled by an integer type code. The constructor and the setters only store values. onCreate runs
 * on first show and reads them all at once: it colors or highlights the text, hides whatever is
 * null and sizes the message and button rows. For that reason the setters must be called before
 * the dialog is shown. Button taps go to a TitleMessageDialogListener together with the dialog;
 * the handlers never dismiss it.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用弹窗
 */
public class TitleMessageDialog extends Dialog {
    private Context context;
    private String title;
    private String message;
    /**
     * Type 3 highlights both title and message, 4 only the message and 5 only the title. Types 1
     * and 6 recolor the whole message, and any other value gets the dark default color.
     */
    private int type;// 0:黑色 1:红色 3:标题和内容高亮 4:内容高亮 5:标题高亮 6:蓝色
    /**
     * These defaults apply unless setButtonTexts replaces them; a null text there hides that
     * button.
     */
    private String positiveText = "确定";
    private String negativeText = "取消";
    private TitleMessageDialogListener callback;
    private List<String> highlights = null;
    /**
     * Only -1 has an effect: it pins the message row to 49 dp with zero weight. Every other value,
     * including the default 0, keeps the layout's size.
     */
    private float messageHeight = 0;//内容高度
    private float buttonHeight = 0;//按钮高度
    /**
     * -1 keeps the title gravity from the layout.
     */
    private int gravity = -1;

    private TextView messageView;

    public TitleMessageDialog(Context context, String title, String message, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //隐藏标题对话框
        this.context = context;
        this.title = title;
        this.message = message;
        this.type = type;
    }


    /**
     * 设置按钮高度
     *
     * @param buttonHeight 高度
     */
    public void setButtonHeight(float buttonHeight) {
        // Only -1 changes anything: onCreate then pins the button row to 49 dp.
        this.buttonHeight = buttonHeight;
    }

    /**
     * 设置Gravity
     *
     * @param gravity 标题对齐方式
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 设置回调
     *
     * @param callback 按钮回调
     */
    public void setCallback(TitleMessageDialogListener callback) {
        this.callback = callback;
    }

    /**
     * 设置大小
     *
     * @param widthRatio  宽占比
     * @param heightRatio 高占比
     */
    public void setSize(Double widthRatio, Double heightRatio) {
        // The context must be an Activity for the cast. On a tablet, as judged by PhoneUtil.isPad,
        // both sides are scaled by a further 0.6. Example: a 1080 × 1920 screen with ratios 0.8
        // and 0.3 gives 864 × 576 px on a phone and 518 × 345 px on a tablet, with the fractions
        // truncated by the int cast.
        Window dialogWindow = getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        if (PhoneUtil.isPad(context)) {
            p.height = (int) (heightRatio * d.getHeight() * 0.6);
            p.width = (int) (((double) (d.getWidth())) * widthRatio * 0.6);
        } else {
            p.height = (int) (heightRatio * d.getHeight());
            p.width = (int) (((double) (d.getWidth())) * widthRatio);
        }
        dialogWindow.setAttributes(p);
    }

    /**
     * 设置单个高亮文本，替换原有高亮列表
     *
     * @param highlight 文本内容
     */
    public void addHighlight(String highlight) {
        // Null or empty input is ignored and leaves the current list untouched. Any other input
        // replaces the list with a new one holding only this string, which drops anything set
        // through setHighlights.
        if (TextUtils.isEmpty(highlight))
            return;
        this.highlights = new ArrayList<>();
        this.highlights.add(highlight);
    }

    /**
     * 设置按钮文字
     *
     * @param negative 左按钮
     * @param positive 右按钮
     */
    public void setButtonTexts(String negative, String positive) {
        this.negativeText = negative;
        this.positiveText = positive;
    }

    /**
     * 设置高亮文本
     *
     * @param highlights 高亮文本列表
     */
    public void setHighlights(List<String> highlights) {
        this.highlights = highlights;
    }

    /**
     * 设置内容高度
     *
     * @param messageHeight 高度
     */
    public void setMessageHeight(float messageHeight) {
        this.messageHeight = messageHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_title_message);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//去除背景色

        View buttonLayout = findViewById(R.id.button_layout);
        TextView confirmButton = findViewById(R.id.confirm_button);
        TextView cancelButton = findViewById(R.id.cancel_button);
        View buttonDivider = findViewById(R.id.button_divider);
        TextView messageText = findViewById(R.id.message_text);
        View messageDivider = findViewById(R.id.message_divider);
        messageView = findViewById(R.id.message_title);
        LinearLayout messageLayout = findViewById(R.id.message_layout);

        //处理内容文本
        CharSequence messageString;
        // The type 3/4 branch also needs a non-null message. A null message with those types falls
        // through to the dark default.
        if (type == 1) {
            messageText.setTextColor(Color.parseColor("#FF6A4D"));
            messageString = message;
        } else if ((type == 3 || type == 4) && message != null) {
            SpannableString spannableString = new SpannableString(message);
            //处理高亮
            if (highlights != null) {
                // Only the first occurrence of each highlight is colored, because indexOf returns
                // the earliest match. Example: message "请在3天内完成" with highlight "3天" gives index
                // 2, so the span covers characters 2 up to 4. Highlights not found in the message
                // are skipped.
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
        // A null message still reaches setText; the text row and its divider are then hidden just
        // below.
        messageText.setText(messageString);
        //处理高度
        if (message == null) {
            messageText.setVisibility(View.GONE);
            messageDivider.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageDivider.setVisibility(View.VISIBLE);
            //内容高度为-1时固定为49dp
            if (messageHeight == -1) {
                // Zero weight stops the LinearLayout from stretching the row, so the fixed 49 dp
                // holds.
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
            // The title uses the same first-occurrence highlighting as the message, but for types
            // 3 and 5.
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
            if (gravity != -1) {
                messageView.setGravity(gravity);
            }
        }
        //处理按钮
        if (positiveText == null && negativeText == null) {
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
                    callback.onPositiveClick(TitleMessageDialog.this);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNegativeClick(TitleMessageDialog.this);
                }
            }
        });
    }

    /**
     * 回调
     */
    public interface TitleMessageDialogListener {
        /**
         * 确定
         *
         * @param dialog 当前弹窗
         */
        void onPositiveClick(TitleMessageDialog dialog);

        /**
         * 取消
         *
         * @param dialog 当前弹窗
         */
        void onNegativeClick(TitleMessageDialog dialog);
    }
}
