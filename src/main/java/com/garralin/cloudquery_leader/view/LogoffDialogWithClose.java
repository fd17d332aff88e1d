/*
 * Shows a configurable confirm dialog with an optional title, body text, confirm and cancel
 * buttons and a close button. onCreate fills all of these in once from fields that callers set
 * through the setters, so those setters must run before the dialog is first shown; later changes
 * are not applied. applyLineSpacing is the exception: it only works after onCreate has found
 * tvContent. The int dialogType picks the title color and decides whether the title, the body or
 * both get red highlighting for the strings in hightlist. Button and close clicks only call the
 * OnDialogListener, so closing the dialog is up to the listener.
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

import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.DeviceUtil;
import com.garralin.cloudquery_leader.R;

import java.util.ArrayList;
import java.util.List;

public class LogoffDialogWithClose extends Dialog {

    /**
     * Assigned in onCreate and null until then, which is why applyLineSpacing checks it.
     */
    private TextView tvContent;
    private Context context;
    private String title;
    private String content;
    private int dialogType;
    private String confirmText = "确定";
    private String cancelText = "取消";
    /**
     * Substrings painted red in the title for types 3 and 4, and in the body for types 3 and 5;
     * null means no highlighting.
     */
    private List<String> hightlist = null;
    private boolean isshowclose = false;
    /**
     * A value of -1 makes onCreate give the title a fixed 49dp height with weight 0, and any other
     * value keeps the layout's own sizing. operateWeight does the same for the button row.
     */
    private float titleWeight = 0;
    private float operateWeight = 0;
    /**
     * A value of -1 keeps the gravity from the layout; any other value is passed to setGravity on
     * the body.
     */
    private int contentGravity = -1;

    /**
     * 设置text转行间距
     */
    public void applyLineSpacing() {
        // Adds 0 extra pixels with a multiplier of 1, which is the default spacing; it does
        // nothing before onCreate.
        if (tvContent != null){
            tvContent.setLineSpacing(0,1f);
        }
    }

    public void setContentGravity(int contentGravity){
        this.contentGravity = contentGravity;
    }

    /**
     * @param dialogType 弹框类型
     */
    public LogoffDialogWithClose(Context context, String content, String title, int dialogType) {
        super(context);
        // Requested in the constructor because window features must be set before onCreate
        // installs the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.content = content;
        this.title = title;
        this.dialogType = dialogType;
    }

    public void addHighlight(String highlight){
        if(TextUtils.isEmpty(highlight))
            return;
        // Each call starts a new list, so after two calls only the second string is highlighted;
        // setHightlist takes several at once.
        hightlist = new ArrayList<>();
        hightlist.add(highlight);
    }

    public void setHightlist(List<String> hightlist){
        this.hightlist = hightlist;
    }

    public void setOperateWeight(float operateWeight) {
        this.operateWeight = operateWeight;
    }

    public void setButtonTexts(String cancelText, String confirmText) {
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public void setCloseVisible(boolean isshowclose){
        this.isshowclose = isshowclose;
    }

    public void setTitleWeight(float titleWeight) {
        this.titleWeight = titleWeight;
    }

    public void setWindowSize(Double x, Double y) {
        Window window = getWindow();
        // The context must be an Activity, or this cast throws ClassCastException. Fractions are
        // of the full display: on a phone 1080 pixels wide, x = 0.8 gives 864 pixels.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        boolean istablet = DeviceUtil.isTablet(context);
        // Tablets get 60% of the requested fraction, so the same x = 0.8 on a tablet 2000 pixels
        // wide gives 2000 × 0.8 × 0.6 = 960 pixels.
        if (istablet) {
            p.height = (int) (d.getHeight() * y*0.6);
            p.width = (int) (d.getWidth() * x*0.6);
        } else {
            p.height = (int) (d.getHeight() * y);
            p.width = (int) (d.getWidth() * x);
        }
        window.setAttributes(p);
    }


    public void setWindowWidth(Double x) {
        Window window = getWindow();
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // display父容器
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        // Unlike setWindowSize, this applies no tablet reduction and leaves the height as it was.
        p.width = (int) (d.getWidth() * x);
        window.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_logoff_with_close);
        // Removes the default window background so only what the layout itself draws is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View btnClose = findViewById(R.id.dlg_logoff_btn_close);
        View llOperate = findViewById(R.id.dlg_logoff_operate);
        TextView btn_ok = findViewById(R.id.dlg_logoff_btn_ok);
        TextView btn_cancel = findViewById(R.id.dlg_logoff_btn_cancel);
        View operateDivider = findViewById(R.id.dlg_logoff_operate_divider);

        TextView tvTitle = findViewById(R.id.tv_title);
        View contentDivider = findViewById(R.id.title_divider);
        tvContent = findViewById(R.id.tv_content);
        LinearLayout llContent = findViewById(R.id.ll_content);
        // A null title hides both the title and its divider, while an empty string still shows
        // them.
        if(title == null){
            tvTitle.setVisibility(View.GONE);
            contentDivider.setVisibility(View.GONE);
        }
        else{
            tvTitle.setVisibility(View.VISIBLE);
            contentDivider.setVisibility(View.VISIBLE);
            String titleColor;
            CharSequence contentShow = title;
            // Type 1 uses an orange-red title. Types 3 and 4 keep the layout's text color and add
            // highlights. Every other type uses dark grey, or blue for type 6.
            if (this.dialogType == 1) {
                titleColor = "#FF6A4D";
                tvTitle.setTextColor(Color.parseColor(titleColor));
            }
            else if (this.dialogType == 3 || this.dialogType == 4) {
                SpannableString style = new SpannableString(title);
                contentShow = style;
                if(hightlist!=null) {
                    for (String high : hightlist) {
                        // Only the first occurrence of each string is colored, with the end index
                        // exclusive. For example, title "abcabc" with "bc" colors indexes 1 and 2
                        // only.
                        if(title.indexOf(high) !=-1)
                            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), title.indexOf(high), title.indexOf(high) + high.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            else{
                //去除其余样色
                titleColor = "#ff222222";
                if(this.dialogType == 6){
                    titleColor = "#ff2f86fa";
                }
                tvTitle.setTextColor(Color.parseColor(titleColor));
            }
            tvTitle.setText(contentShow);
            // With -1 the title is fixed at 49dp instead of sharing space by weight.
            if(titleWeight == -1){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(context, 49f);
                layoutParams.weight = 0;
                tvTitle.setLayoutParams(layoutParams);
            }
        }
        CharSequence contentShow = content;
        // A null body hides the whole content block. Otherwise the text is shown and highlighted
        // only for types 3 and 5, so type 3 highlights both title and body.
        if(content == null){
            llContent.setVisibility(View.GONE);
        }
        else{
            if (this.dialogType == 3 || this.dialogType == 5) {
                SpannableString style = new SpannableString(content);
                contentShow = style;
                if(hightlist!=null) {
                    for (String high : hightlist) {
                        if(content.indexOf(high) !=-1)
                            style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), content.indexOf(high), content.indexOf(high) + high.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            tvContent.setText(contentShow);
            if(contentGravity != -1){
                tvContent.setGravity(contentGravity);
            }
        }

        // Both texts default to 确定 and 取消, so this branch runs only after setButtonTexts(null,
        // null). Even then only the divider is hidden, not llOperate itself.
        if(confirmText == null && cancelText == null){
            operateDivider.setVisibility(View.GONE);
        }
        else{
            operateDivider.setVisibility(View.VISIBLE);
            if(operateWeight == -1){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llOperate.getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(context, 49f);
                layoutParams.weight = 0;
                llOperate.setLayoutParams(layoutParams);
            }
            // A null text hides just that button, giving a single-button dialog.
            if(confirmText == null){
                btn_ok.setVisibility(View.GONE);
            }
            else{
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setText(confirmText);
            }
            if(cancelText == null){
                btn_cancel.setVisibility(View.GONE);
            }
            else{
                btn_cancel.setVisibility(View.VISIBLE);
                btn_cancel.setText(cancelText);
            }
        }

        // The close button stays hidden unless setCloseVisible(true) was called before showing.
        btnClose.setVisibility(isshowclose?View.VISIBLE:View.GONE);

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener, a click does nothing, and none of the three handlers close the
                // dialog themselves.
                if (dialogListener != null) {
                    dialogListener.close(LogoffDialogWithClose.this);
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.setConfirm(LogoffDialogWithClose.this);
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.setcancel(LogoffDialogWithClose.this);
                }
            }
        });
    }

    /**
     * Read at click time, so it may be set before or after the dialog is shown.
     */
    private OnDialogListener dialogListener;

    public void setOnDialogListener(OnDialogListener listener) {
        this.dialogListener = listener;
    }

    public interface OnDialogListener {
        public void close(LogoffDialogWithClose dlg);

        public void setConfirm(LogoffDialogWithClose dlg);

        public void setcancel(LogoffDialogWithClose dlg);
    }

}
