/*
 * Lets the user change the account password. submitPassword reads the three entry fields and runs
 * a chain of checks; each failed check shows a toast, moves focus and stops. If all checks pass,
 * it calls changePassword on a worker thread. The worker stores its outcome in the shared success
 * flag and errorMsg buffer, then posts message 1, which handler reads on the main thread. On
 * success the handler clears the stored password, calls ActivityCollector.finishAll, releases
 * database, session and messaging state and opens LoginActivity. When the start intent carries
 * both a phone number and a verify code, the tip area and the forgot-password link are hidden.
 */
package com.garralin.cloudquery_leader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * 修改密码界面
 */
public class ModifyPwdActivity extends BaseActivity {

    private ProgressDialog progressDialog;
    /**
     * Filled by changePassword on the worker thread and shown by handler, which appends a failure
     * suffix to it.
     */
    private StringBuffer errorMsg;
    /**
     * Result of the last changePassword call. It is set on the worker thread before message 1 is
     * sent and is read only in handler.
     */
    private boolean success;

    private SurveyApp surveyApp;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private EditText hintEdit;
    private Button submitBtn;
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;
    private View forgetPwdView;
    private View tipLayout;
    /**
     * Read from the start intent; it is used here only to decide whether the tip and
     * forgot-password views are hidden.
     */
    private String verifyCode;
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        setTitle("修改密码");

        surveyApp = ((SurveyApp) getApplication());
        initUI();
        initClick();
        // Both views are shown by default and are hidden below only when both extras are present.
        tipLayout.setVisibility(View.VISIBLE);
        forgetPwdView.setVisibility(View.VISIBLE);
        if (getIntent() != null) {
            phoneNum = getIntent().getStringExtra("phone_num");
            verifyCode = getIntent().getStringExtra("verify_code");
            // Both extras must be non-empty; if only one is present, the views stay visible.
            if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(verifyCode)) {// 忘记密码
                tipLayout.setVisibility(View.GONE);
                forgetPwdView.setVisibility(View.GONE);
            }
        }
    }

    private void initClick() {

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });

        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.start(mContext, false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // initUI runs in onCreate, so the dialog exists here; dismissing it keeps its window from
        // outliving the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void initUI() {
        progressDialog = new ProgressDialog(this);
        Common.SetProgressDialog(progressDialog, ProgressDialog.STYLE_SPINNER);

        errorMsg = new StringBuffer();
        success = false;

        tipLayout = findViewById(R.id.tip_layout);
        oldPwdEdit = (EditText) findViewById(R.id.old_pwd_edit);
        newPwdEdit = (EditText) findViewById(R.id.new_pwd_edit);
        confirmPwdEdit = (EditText) findViewById(R.id.confirm_pwd_edit);
        hintEdit = (EditText) findViewById(R.id.pwd_hint_edti);
        submitBtn = (Button) findViewById(R.id.save_btn);
        submitBtn.setVisibility(View.VISIBLE);
        forgetPwdView = findViewById(R.id.tv_forget_pwd);
    }

    private void submitPassword() {
        // Values are trimmed, so a field holding only spaces counts as empty and surrounding
        // spaces are never sent.
        oldPwd = oldPwdEdit.getText().toString().trim();
        newPwd = newPwdEdit.getText().toString().trim();
        confirmPwd = confirmPwdEdit.getText().toString().trim();

        if ("".equals(oldPwd)) {
            Toast.makeText(m_Activity, "当前密码不能为空，请输入当前密码",
                    Toast.LENGTH_SHORT).show();
            oldPwdEdit.requestFocus();
            return;
        }

        if ("".equals(newPwd)) {
            Toast.makeText(m_Activity, "新密码不能为空，请输入新密码", Toast.LENGTH_SHORT)
                    .show();
            newPwdEdit.requestFocus();
            return;
        }

        if ("".equals(confirmPwd)) {
            Toast.makeText(m_Activity, "确认密码不能为空，请输入确认密码", Toast.LENGTH_SHORT).show();
            confirmPwdEdit.requestFocus();
            return;
        }

        // Length is measured after trimming: 8 and 16 characters pass, while 7 or 17 fail with the
        // same message as the character check below.
        if (newPwd.length() < 8 || newPwd.length() > 16) {
            Toast.makeText(m_Activity, "请设置8-16位的数字和字母组合", Toast.LENGTH_SHORT)
                    .show();
            newPwdEdit.requestFocus();
            return;
        }

        // For example, "abc12345" passes, "12345678" fails for lacking a letter, and "abc_1234"
        // fails the letters-and-digits-only rule.
        if (!isValidPassword(newPwd)) {
            Toast.makeText(m_Activity, "请设置8-16位的数字和字母组合",
                    Toast.LENGTH_SHORT).show();
            newPwdEdit.requestFocus();
            return;
        }

        // Rejects a new password that Common.isInitialPassword reports as the initial one.
        if (Common.isInitialPassword(newPwd)) {
            Toast.makeText(m_Activity, "新密码不能与初始密码一致", Toast.LENGTH_SHORT)
                    .show();
            newPwdEdit.requestFocus();
            return;
        }

        // On a mismatch, focus returns to the new password field, not the confirm field.
        if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(m_Activity, "新密码与确认密码不一致", Toast.LENGTH_SHORT)
                    .show();
            newPwdEdit.requestFocus();
            return;
        }

        // Only an exact match after trimming is rejected, so an empty hint passes because newPwd
        // is non-empty by this point.
        if (hintEdit.getText().toString().trim().equals(newPwd)) {
            Toast.makeText(m_Activity, "为保障安全，密码提示不得与密码一致",
                    Toast.LENGTH_SHORT).show();
            hintEdit.requestFocus();
            return;
        }

        // Reads the same "user" preferences file whose "password" key the handler blanks after a
        // successful change.
        String oldPwd1 = getSharedPreferences("user", 0).getString(
                "password", "");
        if (!TextUtils.isEmpty(oldPwd1)) {// 未保存密码时不校验当前密码
            if (!oldPwd.equals(oldPwd1)) {
                Toast.makeText(m_Activity, "当前密码输入错误，请重新输入", Toast.LENGTH_SHORT)
                        .show();
                oldPwdEdit.requestFocus();
                return;
            }
        }

        // This runs after the stored-password comparison, so a wrong current password is reported
        // before a repeated one.
        if (oldPwd.equals(newPwd)) {
            ToastUtil.showMsg(m_Activity, "新密码不能与当前密码一致！");
            newPwdEdit.requestFocus();
            return;
        }

        // The online and network checks come after all input checks, so input errors are still
        // reported while offline.
        if(!surveyApp.isOnlineLogin()){
            ToastUtil.showMsg(m_Activity, "离线登录状态，不支持使用该功能!");
            return;
        }

        if(!ConnectUtil.isNetworkConnected(m_Activity)){
            ToastUtil.showMsg(m_Activity, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        // The dialog stays up until handler receives message 1, which dismisses it whatever the
        // result.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userName = getSharedPreferences("user", 0)
                        .getString("username", "");
                // Runs the server call off the main thread; the boolean result and anything
                // written into errorMsg are read back by handler.
                success = app.getSurveyLogic().changePassword(
                        userName, newPwd, oldPwd,
                        hintEdit.getText().toString().trim(), errorMsg);
                // Message 1 is the only what value that handler acts on.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * Created on the main thread, so handleMessage runs there and can show toasts and start
     * activities.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            if (1 == msg.what) {
                if (!success) {
                    // Appends to whatever changePassword wrote, so the toast shows the server text
                    // followed by the failure suffix.
                    errorMsg.append("--修改密码失败！");
                    Toast.makeText(m_Activity, errorMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(m_Activity, "修改密码成功", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor loginUser = getSharedPreferences("user",
                            MODE_PRIVATE).edit();
                    // Blanks the saved password; commit writes synchronously before the activities
                    // are torn down below.
                    loginUser.putString("password", "");
                    loginUser.commit();
                    finish();

                    // 清空密码后跳转到登录页
                    SharedPrefrencesUtil.saveData(mContext, "user", "pwd_out_of_date", 0);
                    // Closes the activities registered with ActivityCollector; this one is already
                    // finishing.
                    ActivityCollector.finishAll();
                    //数据库处理 其他用户登录 释放资源
                    surveyApp.clearDbManager();
                    surveyApp.getSurveyLogic().clearSessions();
                    surveyApp.setCanContinueSendRequest(false);

                    // Uses getUserID() before the login screen starts, and setNeedBindAlias(true)
                    // marks the alias to be bound again.
                    surveyApp.unBindGetuiAlias(surveyApp.getUserID());

                    surveyApp.setNeedBindAlias(true);
                    // Logs out of the NIMClient AuthService so that client session ends along with
                    // the app session.
                    NIMClient.getService(AuthService.class).logout();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        };
    };

    /**
     * 是数字加字母
     *
     * @param password
     * @return
     */
    public boolean isValidPassword(String password) {
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母

        // Each character sets at most one flag; characters that are neither digits nor letters set
        // nothing here and are rejected by the regex below.
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                isDigit = true;
            } else if (Character.isLetter(password.charAt(i))) {
                isLetter = true;
            }
        }

        // Character.isLetter and isDigit also accept non-ASCII characters, such as a Chinese
        // character. The regex limits the password to ASCII letters and digits, so such input
        // fails.
        boolean isRight = isDigit && isLetter && password.matches("^[a-zA-Z0-9]+$");
        return isRight;
    }
}
