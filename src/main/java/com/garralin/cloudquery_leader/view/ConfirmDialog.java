/*
 * Builds a title-less confirm dialog from the confirm_dialog layout, with an optional message, an
 * input field and up to two buttons. The constructor takes the message and a numeric type that
 * picks its styling, and setters supply the button texts and size. onCreate reads these values
 * when the dialog is first shown, so text changes must be made before show(). Both buttons only
 * forward to the listener, which receives the dialog and decides whether to dismiss it.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;

import java.util.List;

public class ConfirmDialog extends Dialog {

    private Context context;
    private ConfirmDialog.ConfirmListener listener;

    /**
     * Default labels. Passing null for either one in setButtonTexts hides that button.
     */
    private String confirmText = "确定";
    private String cancelText = "取消";
    private String message;
    private int messageType;
    private List<String> keywords = null;

    /**
     * Only the value -1 switches the message and title rows to a fixed height. The default 0 keeps
     * the layout's weights.
     */
    private float messageFixedHeight = 0.0f;
    private float titleFixedHeight = 0.0f;

    public void setListener(ConfirmDialog.ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * -1 keeps the layout's gravity; any other value is applied to the input field.
     */
    private int inputGravity = -1;
    private EditText messageInput;

    public ConfirmDialog(Context context, String message,int messageType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.message = message;
        this.messageType = messageType;

    }
    public void setSizeRatio(Double widthRatio, Double hightRate){
        Window dialogWindow = getWindow();
        // Requires an Activity context; any other Context type makes this cast fail.
        Activity a = (Activity) context;
        Display d = a.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // On tablets both dimensions are cut to 60 percent of the phone result. For example, a
        // width ratio of 0.8 on a 1080 px screen gives 864 px on a phone and 518 px on a tablet.
        if(PhoneUtil.isPad(context)) {
            p.height = (int) (d.getHeight() * hightRate * 0.6);
            p.width = (int) (d.getWidth() * widthRatio * 0.6);
        }
        else {
            p.height = (int) (d.getHeight() * hightRate);
            p.width = (int) (d.getWidth() * widthRatio);
        }
        dialogWindow.setAttributes(p);
    }
    public void setButtonTexts(String cancelText,String confirmText)
    {
        this.cancelText = cancelText;
        this.confirmText = confirmText;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog);
        final View line1 = findViewById(R.id.line1);
        final TextView confirmBtn = (TextView) findViewById(R.id.tv_confirm);
        TextView cancelBtn = (TextView) findViewById(R.id.tv_cancel);
        View buttonLine = findViewById(R.id.line2);
        final TextView tvCustomMessage = findViewById(R.id.tv_custom_message);
        final View messageDivider = findViewById(R.id.line3);
        messageInput = (EditText) findViewById(R.id.edt_input_message);
        final LinearLayout controlContainer = (LinearLayout) findViewById(R.id.layout_controls_container);

        // Types 1 and 6 and the final else branch each set a fixed text color. Types 3 and 4 keep
        // the layout's color.
        if(messageType == 1)
        {
            String colorContent="#FF6A4D";
            tvCustomMessage.setTextColor(Color.parseColor(colorContent));
            tvCustomMessage.setText(message);
        }
        else
        if(messageType == 6)
        {
            String colorContent="#ff2f86fa";
            tvCustomMessage.setTextColor(Color.parseColor(colorContent));
            tvCustomMessage.setText(message);
        }
        else if(messageType == 3){
            tvCustomMessage.setText(message);
        }
        else if(messageType == 4 && message != null){
            // highlight every keyword found in the message
            SpannableString spanString = new SpannableString(message);
            // Only the first occurrence of each keyword is colored, because indexOf searches from
            // the start. A keyword that does not appear in the message is skipped.
            if(keywords!=null) {
                for (String k : keywords) {
                    if(message.indexOf(k)!=-1) {

                        spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange_color)), message.indexOf(k), message.indexOf(k) + k.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            tvCustomMessage.setText(spanString);
        }
        else
        {
            // Reached for any type not handled above, including type 4 when the message is null.
            String colorContent="#ff222222";
            tvCustomMessage.setTextColor(Color.parseColor(colorContent));
            tvCustomMessage.setText(message);

        }

        // A null message hides both the text and its divider, leaving only the input field and the
        // buttons.
        if(message == null)
        {
            tvCustomMessage.setVisibility(View.GONE);

            messageDivider.setVisibility(View.GONE);
        }
        else
        {
            tvCustomMessage.setVisibility(View.VISIBLE);

            messageDivider.setVisibility(View.VISIBLE);

            if(messageFixedHeight == -1)
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvCustomMessage.getLayoutParams();
                // 49 dp is converted to pixels. Weight 0 stops the LinearLayout from stretching
                // the row beyond that height.
                params.height = DensityUtil.dip2px(context,49);
                params.weight = 0;
                tvCustomMessage.setLayoutParams(params);
            }

        }

        if(inputGravity != -1){
            messageInput.setGravity(inputGravity);
        }

        // When both texts are null, only the divider line is hidden; the buttons' own visibility
        // stays as the layout defines it.
        if (confirmText == null && cancelText == null) {
            buttonLine.setVisibility(View.GONE);
        } else {
            buttonLine.setVisibility(View.VISIBLE);
            if(titleFixedHeight == -1)
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line1.getLayoutParams();
                params.height = DensityUtil.dip2px(context,49);
                params.weight = 0;
                line1.setLayoutParams(params);
            }

            if (confirmText == null) {
                confirmBtn.setVisibility(View.GONE);
            } else {
                confirmBtn.setVisibility(View.VISIBLE);
                confirmBtn.setText(confirmText);
            }

            if (cancelText == null) {
                cancelBtn.setVisibility(View.GONE);
            } else {
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setText(cancelText);
            }
        }

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The input's current text is passed even when empty. The dialog stays open
                    // until the listener dismisses it.
                    listener.onConfirm(ConfirmDialog.this, messageInput.getText().toString());
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Cancel does not dismiss the dialog either. With no listener set, both
                    // buttons do nothing.
                    listener.onCancel(ConfirmDialog.this);
                }
            }
        });
    }

    public interface ConfirmListener {
        void onConfirm(ConfirmDialog customDialog, String message);

        void onCancel(ConfirmDialog customDialog);
    }

}
