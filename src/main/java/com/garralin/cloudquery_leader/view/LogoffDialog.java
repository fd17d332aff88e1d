/*
 * Builds a logoff confirmation dialog with an optional title, optional content and up to two
 * buttons, styled by a numeric type. Callers set the options through the setters and then show the
 * dialog. onCreate reads every option once: it colours or highlights the title, highlights words
 * in the content, fixes bar heights and hides whatever is null. Button taps only forward the
 * dialog to OnDialogListener, so closing it is the listener's job. The window background is made
 * transparent, and setDialogSize can size the window as a share of the display.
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.cloudquery_leader.R;

import java.util.ArrayList;
import java.util.List;

//**********************************************
//描述：注销用户对话框
//**********************************************
public class LogoffDialog extends Dialog {
    private String confirmText = "确定";//确定按钮文本
    private String cancelText = "取消";//取消按钮文本
    /**
     * Each word is coloured red only at its first occurrence, and only for types 3, 4 and 5.
     */
    private List<String> highlights = null;//标题、内容中需要高亮的词
    /**
     * Any value other than -1 keeps the title height from the layout.
     */
    private float titleHeight = 0;//标题高度，如果为-1则标题固定为49dp高
    private float buttonHeight = 0;//按钮高度，如果为-1则按钮栏固定为49dp高
    private int contentGravity = -1;//内容部分对齐方式，-1：默认
    private final Context context;
    private final String content;
    private final String title;
    /**
     * Kept as a field so resetContentLineSpacing can reach it. It stays null until onCreate has
     * run.
     */
    private TextView contentView;

    private final int type;//1：红色标题，3：标题和内容高亮，4：标题高亮，5：内容高亮，6：蓝色标题，其他：黑色标题
    private OnDialogListener listener;

    // 设置对外公布的接口
    public interface OnDialogListener {
        /**
         * Called on an OK tap; the dialog stays open unless the listener dismisses it.
         */
        void setConfirm(LogoffDialog dialog);
        void setcancel(LogoffDialog dialog);
    }

    /**
     * @param title, 可设置为null
     * @param content，可设置为null
     * 如果仅显示一个按钮，则将其他按钮文本设置为null即可
     */
    public LogoffDialog(Context context, String content, String title, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉自带标题栏
        this.context = context;
        this.content = content;
        this.title = title;
        this.type = type;
    }

    /**
     * Has an effect only after onCreate, that is after the first show; before that contentView is
     * null and nothing happens. It sets zero extra spacing with a multiplier of 1.
     */
    public void resetContentLineSpacing() {
        if (contentView != null) {
            contentView.setLineSpacing(0, 1);//重置行间距
        }
    }
    public void setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
    }
    /**
     * Null or empty input is ignored. Each call replaces the list with a new one-item list, so
     * after adding "A" and then "B" only "B" is highlighted. setHighlights accepts several words.
     */
    public void addHighlight(String highlight) {
        if (TextUtils.isEmpty(highlight)) {
            return;
        }
        highlights = new ArrayList<>();
        highlights.add(highlight);
    }
    /**
     * onCreate reads this and the other options once, so they must be set before the dialog is
     * first shown.
     */
    public void setHighlights(List<String> highlights) {
        this.highlights = highlights;
    }
    public void setButtonHeight(float buttonHeight) {
        this.buttonHeight = buttonHeight;
    }

    /**
     * Cancel comes first. A null text hides that button, and two nulls hide the button divider
     * too.
     */
    public void setButtonTexts(String cancel, String confirm) {
        this.cancelText = cancel;
        this.confirmText = confirm;
    }

    public void setTitleHeight(float titleHeight) {
        this.titleHeight = titleHeight;
    }

    /**
     * @param width  宽度百分比
     * @param height 高度百分比
     */
    public void setDialogSize(Double width, Double height) {
        // Both values are fractions of the display size, and tablets scale them by a further 0.6.
        // For width 0.8 on a 1080-pixel display, a phone gets 864 pixels and a tablet gets
        // 1080*0.8*0.6 = 518.4, cast to 518. The context must be an Activity.
        Window dialogWindow = this.getWindow();
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        if (DeviceUtil.isTablet(context)) {
            p.height = (int) (display.getHeight() * height*0.6); // 高度设置为设备高度的百分比
            p.width = (int) (display.getWidth() * width*0.6); // 宽度设置为设备宽度的百分比
        } else {
            p.height = (int) (display.getHeight() * height); // 高度设置为设备高度的百分比
            p.width = (int) (display.getWidth() * width); // 宽度设置为设备宽度的百分比
        }

        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_logoff);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//dialog背景透明化，防止dialog里加了圆角布局后四角会有白边

        final View operateView = findViewById(R.id.dlg_logoff_operate);
        final TextView okButton = (TextView) findViewById(R.id.dlg_logoff_btn_ok);
        final TextView cancelButton = (TextView) findViewById(R.id.dlg_logoff_btn_cancel);
        final View operateDividerView = findViewById(R.id.dlg_logoff_operate_divider);
        final TextView titleView = (TextView) findViewById(R.id.tv_title);
        final View titleDividerView = findViewById(R.id.title_divider);
        contentView = (TextView) findViewById(R.id.tv_content);
        final LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        // Type 1 sets a fixed title colour and no highlighting.
        if (type == 1) {
            titleView.setTextColor(Color.parseColor("#FF6A4D"));
            titleView.setText(title);
        } else if ((type == 3 || type == 4) && title != null) {
            SpannableString text = new SpannableString(title);
            if (highlights == null) {
                titleView.setText(text);
            } else {
                for (String highligt: highlights) {
                    // indexOf finds the first occurrence, so only that one is marked. For example,
                    // title 注销账号 with highlight 注销 colours characters 0 to 2.
                    if (title.indexOf(highligt) != -1) {
                        text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
                                title.indexOf(highligt),
                                title.indexOf(highligt) + highligt.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                titleView.setText(text);
            }
        } else {
            // Type 6 and every type not handled above get one of two fixed colours.
            int color = (type == 6
                    ? Color.parseColor("#ff2f86fa")
                    : Color.parseColor("#ff222222"));

            titleView.setTextColor(color);
            titleView.setText(title);
        }

        // The divider is shown or hidden together with the title.
        if (title == null) {
            titleView.setVisibility(View.GONE);
            titleDividerView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleDividerView.setVisibility(View.VISIBLE);
            // Weight 0 stops the title from sharing space by weight, so it keeps exactly 49dp
            // converted to pixels.
            if (titleHeight == -1f) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                params.height = DensityUtil.dip2px(context, 49);
                params.weight = 0;
                titleView.setLayoutParams(params);
            }
        }
        // Only null hides the content block; an empty string still shows it.
        if (content == null) {
            contentLayout.setVisibility(View.GONE);
        } else {
            CharSequence text = content;
            // Other types show the text plain. For types 3 and 5 the same first-occurrence rule
            // applies as for the title.
            if (type == 3 || type == 5) {
                text = new SpannableString(content);
                if (highlights != null) {
                    for (String highlighted: highlights) {
                        if (content.indexOf(highlighted) != -1) {
                            ((Spannable) text).setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)),
                                    content.indexOf(highlighted),
                                    content.indexOf(highlighted) + highlighted.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            contentView.setText(text);
            if (contentGravity != -1) {
                contentView.setGravity(contentGravity);
            }
        }
        // When both texts are null only the divider is hidden; the button bar view stays as laid
        // out.
        if (confirmText == null && cancelText == null) {
            operateDividerView.setVisibility(View.GONE);
        } else {
            operateDividerView.setVisibility(View.VISIBLE);

            // Same rule as for the title: -1 fixes the bar at 49dp with weight 0.
            if (buttonHeight == -1f) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) operateView.getLayoutParams();
                params.height = DensityUtil.dip2px(context, 49);
                params.weight = 0;
                operateView.setLayoutParams(params);
            }

            if (confirmText == null) {
                okButton.setVisibility(View.GONE);
            } else {
                okButton.setVisibility(View.VISIBLE);
                okButton.setText(confirmText);
            }
            if (cancelText == null) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(cancelText);
            }
        }

        // 为按钮绑定事件监听器
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, a tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.setConfirm(LogoffDialog.this);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setcancel(LogoffDialog.this);
                }
            }
        });

    }


    /**
     * Both click handlers read this field at click time, so it can be set before or after show.
     */
    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }
}
