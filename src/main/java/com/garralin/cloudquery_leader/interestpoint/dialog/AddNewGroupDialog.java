/*
 * Shows a small centred dialog that asks for a group name and reports the user's choice through
 * OnAddNewGroupActionListener. The window is sized in initWindow from each constructor and sized
 * again in onCreate once the content view is set; initViews then wires the two buttons, and
 * because the listener field is read on each tap it may be set any time before a button is
 * pressed.
 */
package com.garralin.cloudquery_leader.interestpoint.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;

public class AddNewGroupDialog extends Dialog {
    private OnAddNewGroupActionListener actionListener;

    public AddNewGroupDialog(@NonNull Context context) {
        super(context);
        initWindow();
    }

    public AddNewGroupDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        //保证控件大小填满屏幕
        Window window = getWindow();
        // Width is converted from 180dp to pixels for the current screen density, so the dialog
        // keeps about the same physical width on every device while its height follows the
        // content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为180dp
        lp.width = DensityUtil.dp2px(getContext(), 180);
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        window.setAttributes(lp);
    }

    private void initViews() {
        TextView cancelTv = (TextView) findViewById(R.id.cancel);
        TextView okTv = (TextView) findViewById(R.id.ok);
        EditText et = (EditText) findViewById(R.id.edit_et);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel notifies the listener before dismissing, so the listener runs while the
                // dialog is still showing.
                if (actionListener != null) actionListener.onCancel();
                dismiss();
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input stops here with a toast and keeps the dialog open; whitespace-only
                // text such as a single space passes this check.
                if (et.getText() == null || et.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入组名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike Cancel, OK neither dismisses the dialog nor passes the typed name; onOk
                // receives no arguments.
                if (actionListener != null) actionListener.onOk();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_new_interest_group_layout);
        getWindow().setGravity(Gravity.CENTER);
        //保证控件大小填满屏幕
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为180dp
        lp.width = DensityUtil.dp2px(getContext(), 180);
        //设置窗口高度为包裹内容
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗口
        window.setAttributes(lp);
        initViews();
    }

    public void setActionListener(OnAddNewGroupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnAddNewGroupActionListener {
        void onCancel();

        void onOk();
    }
}
