/*
 * Collects a real name, a mobile number with an SMS verification code, or both, and saves them
 * through UserInterface and SecurityInterface and into local preferences. showRname and showPhone
 * decide which sections appear and which checks run. The setters for tip, preset name and cancel
 * visibility may run before or after onCreate: each stores its value and applies it once the view
 * exists. The send-code and confirm buttons validate input on the UI thread, run the network calls
 * on a background thread, and post results back. Cancel clears the stored credentials, logs out
 * and opens LoginActivity.
 */
package com.garralin.cloudquery_leader.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.PreferenceUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.LoginActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.app.net.interf.SecurityInterface;
import com.garralin.cloudquery_leader.app.net.interf.UserInterface;
import com.garralin.cloudquery_leader.util.EditAfterTextChangedListenter;
import com.garralin.cloudquery_leader.util.PhoneNumUtil;

import regex.RegexConstants;

public class RnameAndPhoneDialog extends Dialog {
    private final Context context;
    private final boolean showRname;
    private final boolean showPhone;
    private final SurveyApp app;
    /**
     * Passed to every SecurityInterface and UserInterface call in this dialog and shown in the
     * failure toasts, so the send-code and confirm flows share it.
     */
    private final StringBuffer errorMessage = new StringBuffer();
    /**
     * Defaults to true, so the cancel row shows unless setCancelVisible(false) is called.
     */
    private  boolean cancelVisible=true;
    private String tipText;
    private String rnameText;
    private TextView tipView;
    private View rnameView;
    private View phoneView;
    private EditText rnameEdit;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private TextView sendCodeView;
    private TextView cancelView;
    private TextView confirmView;
    private View cancelLayout;
    /**
     * Both start true, so a hidden section, which is never updated, counts as a success when
     * confirm decides whether to close.
     */
    private boolean rnameSuccess = true;
    private boolean phoneSuccess = true;
    private ProgressDialog progressDialog;

    public RnameAndPhoneDialog(@NonNull Context context, SurveyApp app, boolean showRname, boolean showPhone) {
        super(context);
        this.context = context;
        this.app = app;
        this.showRname = showRname;
        this.showPhone = showPhone;
    }

    /**
     * Before onCreate rnameEdit is null, so the text is kept and applied there; after onCreate the
     * field is updated at once. setCancelVisible and setTipText follow the same pattern.
     */
    public void setRnameText(String rnameText) {
        this.rnameText = rnameText;
        if (rnameEdit != null) {
            rnameEdit.setText(rnameText);
        }
    }

    public void setCancelVisible(boolean cancelVisible) {
        this.cancelVisible = cancelVisible;
        if (cancelLayout != null) {
            cancelLayout.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        if (tipView != null) {
            tipView.setText(tipText);
        }
    }

    /**
     * The context must be an Activity. Both sizes are fractions of the display, so 0.8 wide and
     * 0.5 high on a 1080 by 1920 display give 864 by 960.
     */
    public void setSizeRatio(Double widthRatio, Double heightRatio) {
        Window dialogWindow = getWindow();

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * heightRatio);
        p.width = (int) (d.getWidth() * widthRatio);

        dialogWindow.setAttributes(p);
    }

    /**
     * Same width rule as setSizeRatio, leaving the height untouched.
     */
    public void setWidthRatio(Double widthRatio) {
        Window dialogWindow = getWindow();
        // Lays out the window frame now: done at show, it would set the dialog theme's wrap-content width over this one.
        dialogWindow.getDecorView();

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        p.width = (int) (d.getWidth() * widthRatio);

        dialogWindow.setAttributes(p);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dlg_rname_phone);

        tipView = this.findViewById(R.id.tv_tip);
        rnameView = this.findViewById(R.id.view_rname);
        phoneView = this.findViewById(R.id.view_phone);
        rnameEdit = this.findViewById(R.id.et_rname);
        phoneEdit = this.findViewById(R.id.et_phone);
        verifyCodeEdit = this.findViewById(R.id.et_verify_code);
        sendCodeView = this.findViewById(R.id.tv_send_code);
        cancelView = this.findViewById(R.id.tv_cancel);
        confirmView = this.findViewById(R.id.tv_confirm);
        cancelLayout = this.findViewById(R.id.view_cancel);

        // Applies values that setters stored before the views existed.
        if (tipText != null) {
            tipView.setText(tipText);
        }
        if (rnameText != null) {
            rnameEdit.setText(rnameText);
        }
        // Rebuilds the text the field would hold after the change: the kept text before dstart,
        // then the new input, then the kept text after dend. With "张三" in the field and "1" typed
        // at the end, it tests "张三1" against NAME_PATTERN and returns "" on a mismatch, so the
        // keystroke is dropped.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
                // 拒绝替换后整体文本不符合姓名规则的输入
                if (!TextUtils.isEmpty(charSequence)) {

                    StringBuilder builder = new StringBuilder();
                    builder.append(spanned.subSequence(0, i2));
                    builder.append(charSequence);
                    builder.append(spanned.subSequence(i3, spanned.length()));
                    if (!RegexConstants.NAME_PATTERN.matcher(builder.toString()).matches()) {

                        return "";

                    }
                } else {
                    // An empty source is a deletion. Returning "" keeps it a deletion without
                    // checking the pattern, so the user can always erase.
                    return "";
                }
                // Returning the source unchanged accepts the input as typed.
                return charSequence;
            }
        };
        // setFilters replaces whatever filters the layout set on this field.
        rnameEdit.setFilters(new InputFilter[]{inputFilter});

        if (showRname) {
            rnameView.setVisibility(View.VISIBLE);
        } else {
            rnameView.setVisibility(View.GONE);
        }
        if (showPhone) {
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
        }
        // Applies the cancel visibility here as well, since setCancelVisible may have run before
        // cancelLayout existed.
        cancelLayout.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the phone section hidden, the button does nothing.
                if(!showPhone){
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showMsg(context, "手机号码不能为空！");
                    phoneEdit.requestFocus();
                    return;
                }
                if (PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
                    // Stays disabled during the request and the countdown so that a second code
                    // cannot be requested. Only the failure path or the end of the countdown
                    // enables it again.
                    sendCodeView.setEnabled(false);
                    ThreadUtil2.runOnSubThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the UI thread; the boolean result picks which of the two
                            // runnables is posted back.
                            final boolean result = SecurityInterface.getInstance(context).getChangeNumVerifyCode(phoneEdit.getText().toString().trim(), errorMessage);

                            ThreadUtil2.runOnUiThread(!result ? new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(context, errorMessage.toString());
                                    sendCodeView.setEnabled(true);
                                }
                            } : new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(context, "已发送");

                                    // Counts down 60 seconds in one-second ticks. A tick with
                                    // 59,400 ms left shows "已发送(59s)" because the division
                                    // truncates. onFinish then restores the label and enables the
                                    // button.
                                    new CountDownTimer(1 * 60 * 1000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            sendCodeView.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                                        }

                                        @Override
                                        public void onFinish() {
                                            sendCodeView.setEnabled(true);
                                            sendCodeView.setText("获取验证码");
                                        }
                                    }.start();
                                }
                            });
                        }
                    });
                } else {
                    ToastUtil.showMsg(context, "手机号码不合法！");
                    phoneEdit.requestFocus();
                    // Puts the caret at the end of the trimmed number so the user can correct it.
                    phoneEdit.setSelection(phoneEdit.getText().toString().trim().length());
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is more than a close: it signs the user out and sends them to the login
                // screen.
                RnameAndPhoneDialog.this.dismiss();
                SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();

                //清除密码
                edit.putString("password", "");
                edit.putString("login_token", "");
                // commit writes synchronously, so the cleared password and token are stored before
                // logout and before the login screen starts.
                edit.commit();
                app.userLogOut();

                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            }
        });
        phoneEdit.addTextChangedListener(new EditAfterTextChangedListenter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only changes the button's look; the click handler checks the number again
                // itself.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim()) ||
                        !PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
                    sendCodeView.setBackgroundResource(R.drawable.selectot_gray_r22);
                } else {
                    sendCodeView.setBackgroundResource(R.drawable.selector_blue_r22);
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure: name empty, phone empty,
                // phone invalid, code empty.
                if (showRname) {
                    if (TextUtils.isEmpty(rnameEdit.getText().toString().trim())) {
                        ToastUtil.showMsg(context, "姓名不能为空！");
                        rnameEdit.requestFocus();
                        return;
                    }
                }
                if (showPhone) {
                    if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                        ToastUtil.showMsg(context, "手机号码不能为空！");
                        phoneEdit.requestFocus();
                        return;
                    }
                    if (!PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
                        ToastUtil.showMsg(context, "手机号码不合法！");
                        phoneEdit.requestFocus();
                        phoneEdit.setSelection(phoneEdit.getText().toString().trim().length());
                        return;

                    }

                    if (verifyCodeEdit.getText().toString().trim().equals("")) {
                        ToastUtil.showMsg(context, "验证码不能为空");
                        verifyCodeEdit.requestFocus();
                        return;
                    }
                }
                // Created on the first confirm that passes the checks and reused on later ones.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    Common.SetProgressDialog(progressDialog, 0);
                }
                // When ContextUtil reports the context invalid, the confirm ends here without
                // showing progress or sending anything.
                if (ContextUtil.isContextInvalid(context)) {
                    return;
                }
                progressDialog.show();
                ThreadUtil2.runOnSubThread(new Runnable() {
                    @Override
                    public void run() {
                        if (showRname) {
                            String rname = rnameEdit.getText().toString().trim();
                            // A name rejected by isChineseName ends the flow before any update is
                            // sent; the progress dialog closes and the user is asked for a real
                            // name.
                            if (!UserInterface.getInstance(context).isChineseName(rname, errorMessage)) {
                                ThreadUtil2.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_LONG).show();
                                    }
                                });
                                return;
                            }
                            // The user id comes from the "user" preferences, with "" as the
                            // default.
                            rnameSuccess = UserInterface.getInstance(context).updateRname((String) PreferenceUtil.getParam(context, "user", "userId", ""), rname, errorMessage);
                        }
                        if (showPhone) {
                            // The phone update runs whether or not the name update succeeded, so
                            // either one can fail alone.
                            phoneSuccess = SecurityInterface.getInstance(context).updatePhoneNum(phoneEdit.getText().toString().trim(), verifyCodeEdit.getText().toString().trim(), errorMessage);
                        }
                        ThreadUtil2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // Each value whose update call succeeded is saved locally, even
                                // when the other failed.
                                if (showRname && rnameSuccess) {
                                    PreferenceUtil.setParam(context, "user", "rname", rnameEdit.getText().toString().trim());
                                }
                                if (showPhone && phoneSuccess) {
                                    PreferenceUtil.setParam(context, "user", "phone_num", phoneEdit.getText().toString().trim());
                                }
                                // The dialog closes only when both flags are true. Otherwise it
                                // stays open and shows the error text so the user can retry.
                                if (rnameSuccess && phoneSuccess) {
                                    RnameAndPhoneDialog.this.dismiss();
                                } else {
                                    Toast.makeText(context, "修改信息失败： " + errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

}
