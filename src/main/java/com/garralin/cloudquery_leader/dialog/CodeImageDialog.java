/*
 * Loads an image file into the dialog with Glide beside a text input, and hands the typed text to
 * the listener when OK is pressed. Cancel only dismisses. OK with empty input does nothing and
 * leaves the dialog open. A null file leaves the image view unloaded.
 */
package com.garralin.cloudquery_leader.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.R;

import java.io.File;

public class CodeImageDialog extends Dialog {
    private File imageFile;

    public CodeImageDialog(Context context, File imageFile) {
        super(context);
        this.imageFile = imageFile;
        // Window features must be requested before setContentView runs in onCreate, because
        // Android refuses features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_code_image);
        getWindow().setBackgroundDrawableResource(R.color.trans);
        ImageView imageView = (ImageView) findViewById(R.id.iv_code_image);
        EditText editText = (EditText) findViewById(R.id.et_verify_code);
        View btnCancel = findViewById(R.id.tv_cancel);
        View btnOk = findViewById(R.id.tv_ok);
        //输入框获取焦点
        editText.requestFocus();

        //加载图片
        if (this.imageFile != null) {
                    Glide.with(imageView.getContext()).load(imageFile).into(imageView);
        }


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null Editable and an empty string both count as no input, so the listener only
                // ever receives non-empty text. The dialog still closes when no listener is set.
                if (editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString())) {
                    if (listener != null) {
                        listener.setConfirm(editText.getText().toString());
                    }
                    dismiss();
                }
            }
        });
    }

    private OnDialogListener listener;

    public void setOnDialogListener(OnDialogListener listener) {
        this.listener = listener;
    }

    public interface OnDialogListener {
        void setConfirm(String code);
    }
}
