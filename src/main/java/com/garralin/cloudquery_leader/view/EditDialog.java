/*
 * A text-input dialog with an optional message above the field and up to two buttons below it. The
 * setters only store values in fields, and onCreate applies them when it inflates the layout.
 * setInputType and setText also push their values straight into the field once onCreate has
 * created it. Confirm hands the trimmed input to the listener, and cancel calls onCancel. Neither
 * click handler dismisses the dialog, so the listener must do that.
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

public class EditDialog extends Dialog{
    /**
     * The no-title feature is requested here because it has to be requested before setContentView,
     * which runs later in onCreate.
     */
    public EditDialog(Context context, String message,int messageType) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.message = message;
        this.messageType = messageType;
    }
    private List<String> items = null;
    /**
     * When this holds -1.0f, onCreate pins the message view to 49dp with weight 0. Any other value
     * leaves the height and weight from the layout in place.
     */
    private float messageFixedHeight =0.0f;//-1.0f 消息高度为固定值
    /**
     * Works the same way as messageFixedHeight, but for the view above the button row. That view
     * gets 49dp only when this field is -1.0f.
     */
    private float buttonRowFixedHeight = 0.0f;//-1.0f 按钮高度为固定值

    private String confirmText = "确定";
    private String cancelText = "取消";
    private Context context;
    private String message;
    private int messageType;//1:警示字 4:items内颜色改变
    private EditText inputField;

    /**
     * A value of -1 means "not set", so onCreate keeps the input type declared in the layout.
     */
    private int inputType = -1;
    private CharSequence hintText;
    private CharSequence inputText;
    /**
     * A value of -1 means "not set", so onCreate keeps the gravity from the layout.
     */
    private int gravity = -1;
    private EditDialogListener listener;
    public interface EditDialogListener {
        public abstract void onConfirm(EditDialog dialog, String value);
        public abstract void onCancel(EditDialog dialog);
    }
    /**
     * Before onCreate the value is only stored, and onCreate applies it. After onCreate it also
     * goes straight to the field.
     */
    public void setInputType(int type){
        inputType = type;
        if (inputField != null) {
            inputField.setInputType(type);
        }
    }
    public void setListener(EditDialogListener listener) {
        this.listener = listener;
    }
    /**
     * The cursor moves to the end of the new text, but only when the text is non-null. Before
     * onCreate the text is just stored for onCreate to apply.
     */
    public void setText(CharSequence text){
        inputText = text;
        if (inputField != null){
            inputField.setText(text);
            if(inputText != null)
                inputField.setSelection(inputText.length());
        }
    }
    /**
     * Both arguments are fractions of the display size. For example, width 0.8 on a 1080 px wide
     * display gives 864 px, and on a pad it gives 1080*0.8*0.6 = 518 px. The context must be an
     * Activity, or the cast throws ClassCastException.
     */
    public void setSize(Double width,Double height) {
        Window dialogWindow = getWindow();
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //适配手机
        if (PhoneUtil.isPad(context)){
            lp.height = (int)(display.getHeight()*height*0.6);
            lp.width = (int)(display.getWidth()*width*0.6);
        }else {
            lp.height = (int)(display.getHeight()*height);
            lp.width = (int)(display.getWidth()*width);
        }

        dialogWindow.setAttributes(lp);
    }
    /**
     * Passing null for a label hides that button. Passing null for both hides the whole button
     * row.
     */
    public void setButtonTexts(String cancelStr, String confirmStr){
        cancelText = cancelStr;
        confirmText = confirmStr;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dcdialog_edit);
        // These views exist only after setContentView, so every lookup has to follow it.
        View buttonRowTop = findViewById(R.id.buttonRowTop);
        TextView confirmButton = (TextView) findViewById(R.id.confirmBtn);
        TextView cancelButton = (TextView) findViewById(R.id.cancelBtn);
        View buttonRow = findViewById(R.id.buttonRow);
        TextView messageText = findViewById(R.id.messageText);
        View messageTextTop = findViewById(R.id.messageTextTop);
        inputField = findViewById(R.id.inputField);

        LinearLayout buttonRowTop1 = findViewById(R.id.buttonRowTop1);
        CharSequence messageStr;
        // Type 1 shows the message as plain text in a fixed warning colour.
        if (messageType == 1){
            messageText.setTextColor(Color.parseColor("#FF6A4D"));
            messageStr = message;
        }else if (messageType == 4 && message != null){
            messageStr = new SpannableString(message);
            if (items != null){
                for (String item : items) {
                    if (message.indexOf(item) != -1)
                        ((SpannableString)messageStr).setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main)), message.indexOf(item), message.indexOf(item) + item.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }else if (messageType == 3){
            messageStr = message;
        }else {
            messageText.setTextColor(Color.parseColor("#ff222222"));
            messageStr = message;
        }
        messageText.setText(messageStr);
        // A null message hides both the text and the view above it, so no empty gap is left.
        if (message == null){
            messageText.setVisibility(View.GONE);
            messageTextTop.setVisibility(View.GONE);
        }else {
            messageText.setVisibility(View.VISIBLE);
            messageTextTop.setVisibility(View.VISIBLE);
            if (messageFixedHeight == -1.0f){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) messageText.getLayoutParams();
                lp.height = DensityUtil.dip2px(context,49.0f);
                lp.weight = 0.0f;
                messageText.setLayoutParams(lp);
            }
        }
        if (gravity != -1)
            inputField.setGravity(gravity);
        if (hintText != null)
            inputField.setHint(hintText);
        // Moving the selection to the length puts the cursor after the last character of the
        // preset text.
        if (inputText != null){
            inputField.setText(inputText);
            inputField.setSelection(inputText.length());
        }
        // The row is hidden only when both labels are null. If just one is null, only that button
        // is hidden.
        if (confirmText == null && cancelText == null) {
            buttonRow.setVisibility(View.GONE);
        }
        else {
            buttonRow.setVisibility(View.VISIBLE);

            if (buttonRowFixedHeight == -1.0f){
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) buttonRowTop.getLayoutParams();
                lp1.height = DensityUtil.dip2px(context,49.0f);
                lp1.weight = 0.0f;
                buttonRowTop.setLayoutParams(lp1);
            }
            if (confirmText == null) {
                confirmButton.setVisibility(View.GONE);
            }
            else {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(confirmText);
            }
            if (cancelText == null) {
                cancelButton.setVisibility(View.GONE);
            }
            else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(cancelText);
            }
        }
        // The input type is applied after the text, and only when setInputType gave a value other
        // than -1.
        if (inputType != -1)
            inputField.setInputType(inputType);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The value is trimmed before it is delivered, so input made only of spaces
                // arrives as an empty string.
                if (listener != null)
                    listener.onConfirm(EditDialog.this, inputField.getText().toString().trim());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (listener != null)
                    listener.onCancel(EditDialog.this);
            }
        });
    }
}
