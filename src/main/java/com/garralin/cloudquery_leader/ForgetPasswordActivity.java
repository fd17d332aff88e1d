package com.garralin.cloudquery_leader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garralin.cloudquery_leader.app.net.interf.SecurityInterface;
import com.garralin.cloudquery_leader.util.PhoneNumUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * 忘记密码: a new password set with an SMS code sent to the account's phone. Opened from the login
 * screen (fromLogin true: back to it afterwards) or from the password change screen of a logged-in
 * user (who then logs in again with the new password).
 */
public class ForgetPasswordActivity extends BaseActivity {

    private static final String EXTRA_FROM_LOGIN = "from_login";

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private Button codeButton;
    private CountDownTimer codeTimer;
    private final StringBuffer errorMsg = new StringBuffer();

    public static void start(Context context, boolean fromLogin) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("忘记密码");
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad, pad, pad);
        phoneEdit = field(form, "手机号码", InputType.TYPE_CLASS_PHONE);
        codeButton = new Button(this);
        codeButton.setText("获取验证码");
        form.addView(codeButton);
        codeEdit = field(form, "短信验证码", InputType.TYPE_CLASS_NUMBER);
        passwordEdit = field(form, "新密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmEdit = field(form, "确认新密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button submit = new Button(this);
        submit.setText("确定");
        form.addView(submit);
        setContentView(form);

        codeButton.setOnClickListener(v -> sendCode());
        submit.setOnClickListener(v -> submit());
    }

    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    private EditText field(LinearLayout form, String hint, int inputType) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setInputType(inputType);
        form.addView(edit);
        return edit;
    }

    private void sendCode() {
        final String phone = phoneEdit.getText().toString().trim();
        if (!PhoneNumUtil.isMobileNO(phone)) {
            ToastUtil.showMsg(this, "手机号码不合法！");
            return;
        }
        codeButton.setEnabled(false);
        ThreadUtil.runOnSubThreadC(() -> {
            final boolean sent = SecurityInterface.getInstance(this).getLoginVerifyCode(phone, errorMsg);
            ThreadUtil.runOnUiThread(() -> {
                if (!sent) {
                    ToastUtil.showMsg(this, errorMsg.toString());
                    codeButton.setEnabled(true);
                    return;
                }
                ToastUtil.showMsg(this, "已发送");
                codeTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        codeButton.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                    }

                    @Override
                    public void onFinish() {
                        codeButton.setEnabled(true);
                        codeButton.setText("获取验证码");
                    }
                }.start();
            });
        });
    }

    private void submit() {
        final String phone = phoneEdit.getText().toString().trim();
        final String code = codeEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        if (!PhoneNumUtil.isMobileNO(phone)) {
            ToastUtil.showMsg(this, "手机号码不合法！");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showMsg(this, "验证码不能为空！");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showMsg(this, "新密码不能为空！");
        } else if (!password.equals(confirmEdit.getText().toString().trim())) {
            ToastUtil.showMsg(this, "两次输入的密码不一致！");
        } else {
            progressDialog.show();
            ThreadUtil.runOnSubThreadC(() -> {
                final boolean reset = SecurityInterface.getInstance(this).resetPassword(phone, code, password, errorMsg);
                ThreadUtil.runOnUiThread(() -> {
                    progressDialog.dismiss();
                    if (!reset) {
                        ToastUtil.showMsg(this, "重置密码失败：" + errorMsg);
                        return;
                    }
                    ToastUtil.showMsg(this, "密码已重置，请用新密码登录");
                    getSharedPreferences("user", MODE_PRIVATE).edit().putString("password", "").apply();
                    if (!getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false)) {
                        app.userLogOut();
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    finish();
                });
            });
        }
    }
}
