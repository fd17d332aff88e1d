/*
 * Drives the login screen: it chooses between account-password and phone-code login, runs the
 * online login on a worker thread, and falls back to an offline check against stored credentials.
 * The worker thread fills the shared fields loginOk and errorBuffer, then posts message 1 to the
 * main-thread handler, and handleLoginResult decodes the outcome there. Both the success path and
 * the offline path go through WRITE_EXTERNAL_STORAGE permission gates. On grant the database is
 * initialised; on denial or cancel the flow continues without it. Each successful path saves login
 * data to the "user" SharedPreferences and starts MainActivity, passing on any share extras
 * received in onCreate.
 */
package com.garralin.cloudquery_leader;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.regist.activity.NationRegistActivity;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.PhoneNumUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.RobotUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.SoftInputUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UpdateApkUtil;
import com.garralin.cloudquery_leader.view.GwEditText;
import com.garralin.cloudquery_leader.view.RegisterExplainDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.WebViewDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

// 登录界面
public class LoginActivity extends Activity {
    //登录状态
    private boolean loginOk = false;
    //提示信息
    private StringBuffer errorBuffer = new StringBuffer();
    /**
     * Set to this activity in onCreate; background runnables use it for toasts and preference
     * access.
     */
    private Context context;
    private ImageView gifImage;
    private View robotLayout;

    private GwEditText accountEdit;
    private GwEditText passwordEdit;
    private View rememberLayout;
    private ImageView rememberIcon;
    private View passwordTipLayout;
    private ImageView stateIcon;

    private Button loginButton;
    private TextView registerView;
    private TextView versionText;

    private ImageView agreeCheck;
    private TextView agreeText;
    private TextView privacyText;
    private TextView registerText;

    private TextView getCodeButton;
    private GwEditText phoneEdit;
    private GwEditText codeEdit;

    private View phoneTab;
    private TextView phoneTabText;
    private View phoneTabLine;

    private View pwdTab;
    private TextView pwdTabText;
    private View pwdTabLine;

    private View pwdRow1;
    private View pwdRow2;
    private View phoneRow1;
    private View phoneRow2;

    /**
     * Defaults to true; when it is false at onDestroy, the stored password is blanked after the
     * success path has written it.
     */
    private boolean rememberPassword=true;
    private ProgressDialog progressDialog;
    private SurveyApp surveyApp;
    /**
     * Created with no Looper argument, so it handles messages on the thread that built the
     * activity, which is the main thread. loginTask posts what == 1 once loginOk and errorBuffer
     * are set, which makes it safe to touch the dialog and views here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                progressDialog.dismiss();
                handleLoginResult();
            }
        }
    };
    /**
     * Read from the "isRegist" preference in restoreLoginState and onResume, and only written to
     * in this class.
     */
    private boolean registered=false;


    /**
     * Passed to offlineLoginFlow as its isOnLine flag. It is true when offline login is a fallback
     * after an online failure, and false when no network was found, which adds the "network
     * unavailable" line to the toast.
     */
    private boolean offlineMode;
    /**
     * Tracks whether a password tip was fetched for the current account text; editing or clearing
     * the account resets it and its icon.
     */
    private boolean showPwdTip=false;
    private StringBuffer pwdTipBuffer=new StringBuffer();

    /**
     * Extras from the launching intent, copied into the MainActivity intent on every successful
     * path; the two news values travel together, keyed on newsShareText.
     */
    private String  cloudShapeWkt=null;
    private String newsShareText = null;
    private String newsShareTitle = null;

    /**
     * Order matters here: the views must exist and have their listeners attached before
     * restoreLoginState calls callOnClick on a tab.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.addActivity(this);
        setContentView(R.layout.activity_login);

        context = this;
        surveyApp = (SurveyApp) getApplication();

        // Drops the sessions and user id held by the application object, so nothing from an
        // earlier login survives while this screen is shown.
        surveyApp.getSurveyLogic().clearSessions();
        //清除用户id
        surveyApp.setUserID(null);
        progressDialog = new ProgressDialog(context);
        Common.SetProgressDialog(progressDialog, 0);
        initViews();
        SoftInputUtil.hideSoftInput(this, accountEdit);
        SoftInputUtil.hideSoftInput(this, passwordEdit);

        // restoreLoginState runs only when both a GPS and an orientation sensor are present.
        // Otherwise the reason is shown and the tabs stay in their layout defaults.
        if (checkDeviceSensors(errorBuffer))
            restoreLoginState();
        else
            ToastUtil.showMsg(this, errorBuffer.toString());
        if (getIntent().getBooleanExtra("userIsExist", false))
            showUserNotExistDialog();

        cloudShapeWkt = getIntent().getStringExtra("cloud_shape_wkt");
        newsShareText = getIntent().getStringExtra("news_share_text");
        newsShareTitle = getIntent().getStringExtra("news_share_title");
    }

    /**
     * Dismisses the dialog so it does not outlive the window. Then, if "remember password" is off,
     * blanks the stored password; this runs after finish() on the success path, so the password
     * saved at login is wiped.
     */
    @Override
    protected void onDestroy() {
        if(progressDialog!=null)
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
        if (!rememberPassword) {
            SharedPreferences userPerferences = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor edit = userPerferences.edit();
            edit.putString("password", "");
            edit.commit();
        }

        // Drops any pending message 1 so handleLoginResult cannot run against a destroyed
        // activity.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the registration flag each time the screen returns, for example after the user
        // comes back from NationRegistActivity.
        SharedPreferences userPerferences = getSharedPreferences("user", MODE_PRIVATE);
        registered=userPerferences.getBoolean("isRegist",false);

        registerView.setVisibility(View.VISIBLE);

        //根据用户名文本框和密码文本框的有无数据决定响应文本框的获取焦点
        if (accountEdit.getText().toString().length() == 0) {
            accountEdit.requestFocus();
        } else {
            passwordEdit.requestFocus();
        }
    }

    /**
     * Switches the password-tip checkbox image; true means a tip was fetched for the current
     * account.
     */
    private void setStateIcon(boolean hasTip) {
        if (hasTip) {
            stateIcon.setImageResource(R.mipmap.icon_check_rec_sel_blue);
        } else {
            stateIcon.setImageResource(R.mipmap.icon_check_rec_normal_blue);
        }
    }

    /**
     * Accepts login without the server when the typed account and password match the "loginname"
     * and "password" values from the last online login. needInitDb is true only on the
     * storage-granted path. strErr starts as a copy of errorBuffer, so the online failure message,
     * if any, is prefixed to the toast.
     */
    private void offlineLoginFlow(boolean isOnLine, boolean needInitDb) {
        String err = "";
        StringBuffer strErr = new StringBuffer();

        strErr.append(errorBuffer);
        {
            SharedPreferences userPerferences = getSharedPreferences("user", MODE_PRIVATE);
            //获取上次登录的方式(0、账密登录  1、手机验证码登录)
            int loginmode=userPerferences.getInt("loginmode_2.13",1);
            String login_tel=userPerferences.getString("login_tel","");
            String login_token=userPerferences.getString("login_token","");
            String loginname = userPerferences.getString("loginname", "");
            String password = userPerferences.getString("password", "");
            String userid = userPerferences.getString("userId", "");
            // No stored credentials means no successful account-password login was saved, so
            // offline login cannot be checked and is refused.
            if(TextUtils.isEmpty(loginname)||TextUtils.isEmpty(password))
            {
                if (strErr.length() > 0)
                    err = strErr.toString() + "\n" + "离线登录失败！";
                else
                    err = "离线登录失败！";
                ToastUtil.showMsg(context, err);
                return;
            }

            // 判断是否离线登录
            String inputName = accountEdit.getText().toString().trim();
            String inputpass = passwordEdit.getText().toString().trim();
            String validateInfo = "";
            if (strErr.length() > 0)
                validateInfo = strErr.toString() + "\n";
            if (!isOnLine)
                validateInfo += "当前网络连接不可用\n";
            // Only the account-password fields are compared, so phone-code input alone can never
            // pass offline. The toast wording changes when the earlier error already says the
            // system is under maintenance.
            if (loginname.equals(inputName) && password.equals(inputpass)) {
                if (validateInfo.contains("系统维护中，部分功能暂停使用"))
                    validateInfo += "离线登录！";
                else
                    validateInfo += "离线登录，部分功能不可用！";
                ToastUtil.showMsg(context, validateInfo);
                // Rebuilds the OSS bucket and endpoint from the values cached by the last
                // successful online login, so the avatar URL can still be formed offline.
                if (surveyApp.getApplyOss() == null)
                    surveyApp.setApplyOss(new PubDef.ApplyOss());
                surveyApp.getApplyOss().bucket = (String) SharedPrefrencesUtil.getData(context, "user", "oss_bucket", "");
                surveyApp.getApplyOss().endpoint = (String) SharedPrefrencesUtil.getData(context, "user", "oss_endPoint", "");

                String user_imgurl = (String)SharedPrefrencesUtil.getData(context,"user","user_imgurl", "");
                if (surveyApp.getApplyOss()!=null && !TextUtils.isEmpty(surveyApp.getApplyOss().bucket)
                        && !TextUtils.isEmpty(surveyApp.getApplyOss().endpoint) && !TextUtils.isEmpty(user_imgurl)) {
                    String url = "http://" + surveyApp.getApplyOss().bucket + "." + surveyApp.getApplyOss().endpoint + File.separator + user_imgurl;
                    surveyApp.setUserImgUrl(url);
                    SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", url);
                }
                else {
                    surveyApp.setUserImgUrl("");
                    SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl","");
                }

                // A failure to load the image sources is reported but does not stop the offline
                // login.
                if(UserDbManager.getInstance(context)==null||!UserDbManager.getInstance(context).getImageSourceListFromDb(surveyApp.getImageSourceList(),errorBuffer))
                    ErrorReporter.report(context,"从数据库中获取数据源失败："+errorBuffer);

                // Marks the session as logged in but not online, and turns off alias binding,
                // which the online paths switch on.
                surveyApp.setLogin(true);
                surveyApp.setOnlineLogin(false);
                surveyApp.setNeedBindAlias(false);
                surveyApp.setUserID(userid);
                if (needInitDb)
                    surveyApp.initDbManager(errorBuffer);
                surveyApp.setUserName(inputName);
                Intent intent1 = new Intent(this, MainActivity.class);
                if (cloudShapeWkt != null)
                    intent1.putExtra("cloud_shape_wkt", cloudShapeWkt);
                if (newsShareText != null) {
                    intent1.putExtra("news_share_text", newsShareText);
                    intent1.putExtra("news_share_title", newsShareTitle);
                }
                startActivity(intent1);
                finish();
                return;
            }
            else {
                err = validateInfo + "离线登录失败！";
                ToastUtil.showMsg(context, err);
            }
        }
    }

    /**
     * Clears strMsg and then fills it with the first missing sensor. It returns true only when
     * both GPS and an orientation sensor exist; the rooted and non-rooted branches test the same
     * two sensors.
     */
    private boolean checkDeviceSensors(StringBuffer strMsg) {
        strMsg.setLength(0);
        if (PhoneUtil.isRoot()) {
            if (PhoneUtil.hasGPS(this) == false) {
                strMsg.append("该设备无GPS传感器！");
                return false;
            } else if (PhoneUtil.hasOrientationSensor(this) == false) {
                strMsg.append("该设备无方向传感器！");
                return false;
            }
            return true;
        }
        if (PhoneUtil.hasGPS(this) == false) {
            strMsg.append("该设备无GPS传感器！");
            return false;
        } else if (PhoneUtil.hasOrientationSensor(this) == false) {
            strMsg.append("该设备无方向传感器！");
            return false;
        }
        return true;
    }

    /**
     * Cleared before each login call and filled by the login logic.
     */
    private List<PubDef.AreaEntity> areaList = new ArrayList<PubDef.AreaEntity>();


    /**
     * 0 means account and password, 1 means phone number and SMS code. The tab listeners,
     * restoreLoginState and every mode-dependent method read this value.
     */
    private int loginMode=1;
    private PubDef.GwLoginInfo loginInfo;


    /**
     * Runs on a plain background thread started by doOnlineLogin. It reads the EditText contents
     * off the main thread, calls the blocking cloud login, and always ends by posting message 1,
     * even on failure, so the progress dialog is dismissed.
     */
    private Runnable loginTask = new Runnable(){

        @Override
        public void run() {
            // Both credential pairs are sent whatever the mode; longMode tells the login logic
            // which pair applies.
            loginInfo=new PubDef.GwLoginInfo();
            loginInfo.longMode=loginMode;
            loginInfo.loginName=accountEdit.getText().toString().trim();
            loginInfo.passWord=passwordEdit.getText().toString().trim();
            loginInfo.tel=phoneEdit.getText().toString().trim();
            loginInfo.verifyCode=codeEdit.getText().toString().trim();
            areaList.clear();
            // 调用云平台登录接口
            loginOk = surveyApp.getSurveyLogic().login(UpdateApkUtil.getVersionName(LoginActivity.this),surveyApp, loginInfo, PhoneUtil.getIMEI(context), PhoneUtil.getMyUUID(context), null,
                    areaList, surveyApp.getMyAccount(), errorBuffer);

            if (loginOk) {
                surveyApp.setNeedBindAlias(true);
                // Reads the userId that the successful login is expected to have written to the
                // "user" preferences.
                String userId = (String) SharedPrefrencesUtil.getData(context, "user", "userId", "");
                surveyApp.setUserID(userId);

                //调用oss
                if(surveyApp.getApplyOss()==null)
                    surveyApp.setApplyOss(new PubDef.ApplyOss());

                // On success the bucket and endpoint are cached in preferences for later offline
                // logins. On failure the cached values are read back, so the avatar URL can still
                // be built.
                if(surveyApp.getSurveyLogic().getapplyOSS(surveyApp.getApplyOss(),errorBuffer)) {
                    SharedPrefrencesUtil.saveData(context, "user", "oss_bucket", surveyApp.getApplyOss().bucket);
                    SharedPrefrencesUtil.saveData(context, "user", "oss_endPoint", surveyApp.getApplyOss().endpoint);
                }
                else
                {   //若oss没获取成功,则在缓存中读取oss的信息(用于加载用户头像)
                    surveyApp.getApplyOss().bucket = (String)SharedPrefrencesUtil.getData(context,"user", "oss_bucket", "");
                    surveyApp.getApplyOss().endpoint = (String)SharedPrefrencesUtil.getData(context,"user","oss_endPoint", "");
                }

                //拼接用户头像的最终链接
                String user_imgurl = (String)SharedPrefrencesUtil.getData(context,"user","user_imgurl", "");
                // Same URL rule as the offline path. If bucket, endpoint or the stored avatar path
                // is empty, the URL is cleared instead, so stale avatars are not shown.
                if (surveyApp.getApplyOss()!=null && !TextUtils.isEmpty(surveyApp.getApplyOss().bucket)
                        && !TextUtils.isEmpty(surveyApp.getApplyOss().endpoint) && !TextUtils.isEmpty(user_imgurl)) {
                    String url = "http://" + surveyApp.getApplyOss().bucket + "." + surveyApp.getApplyOss().endpoint + File.separator + user_imgurl;
                    surveyApp.setUserImgUrl(url);
                    SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", url);
                }
                else {
                    surveyApp.setUserImgUrl("");
                    SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl","");
                }
            }
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Refills the account and phone fields from the last login. It then picks the tab by clicking
     * it, so the colours, visible rows and loginMode are set by one code path.
     */
    private void restoreLoginState() {
        SharedPreferences userPerferences = getSharedPreferences("user", MODE_PRIVATE);
        registered=userPerferences.getBoolean("isRegist",false);

        long saveTime = userPerferences.getLong("saveTime", 0);
        registerView.setVisibility(View.VISIBLE);

        String loginname = userPerferences.getString("loginname", "");
        accountEdit.setText(loginname);

        String login_tel=userPerferences.getString("login_tel","");
        phoneEdit.setText(login_tel);

        // When Common.NEED_LOGIN_PWD is false the password tab is hidden, so mode is forced to 1
        // even if mode 0 was stored.
        loginMode=Common.NEED_LOGIN_PWD?userPerferences.getInt("loginmode_2.13",1):1;
        if(loginMode==0)
        {
            pwdTab.callOnClick();
        }
        else
        {
            phoneTab.callOnClick();
        }
    }

    private void initViews() {
        // 手机号验证登录区
        phoneTab=findViewById(R.id.login_tab_tel);
        phoneTabText=findViewById(R.id.login_tab_tel_title);
        phoneTabLine=findViewById(R.id.login_tab_tel_line);
        pwdTab=findViewById(R.id.login_tab_account);
        pwdTabText=findViewById(R.id.login_tab_account_title);
        pwdTabLine=findViewById(R.id.login_tab_account_line);

        pwdRow1=findViewById(R.id.row1);
        pwdRow2=findViewById(R.id.row2);
        phoneRow1=findViewById(R.id.Phonerow1);
        phoneEdit=findViewById(R.id.phone_number);
        phoneRow2=findViewById(R.id.Phonerow2);
        codeEdit=findViewById(R.id.phone_code);
        getCodeButton=findViewById(R.id.get_phone_code);

        // Hides the password tab entirely when password login is not enabled; restoreLoginState
        // then keeps phone mode.
        pwdTab.setVisibility(Common.NEED_LOGIN_PWD?View.VISIBLE:View.GONE);

        accountEdit = (GwEditText) findViewById(R.id.account);
        passwordEdit = (GwEditText) findViewById(R.id.password);
        rememberLayout = findViewById(R.id.remember_password_layout);
        rememberIcon = (ImageView) findViewById(R.id.remember_password_icon);
        passwordTipLayout = findViewById(R.id.password_tip_layout);
        stateIcon = (ImageView) findViewById(R.id.password_tip_icon);
        findViewById(2131230817);
        loginButton = (Button) findViewById(R.id.login_button);
        registerView = (TextView) findViewById(R.id.register);
        versionText = (TextView) findViewById(R.id.login_version_text);
        // The version label is the beta prefix followed by the installed version string.
        versionText.setText(Common.VERSION_BETA + SurveyApp.getLocalVersion(this));
        robotLayout = findViewById(R.id.robot_help);
        gifImage = findViewById(R.id.gif_image);


        // 隐私
        agreeCheck=findViewById(R.id.login_protocol_agree);
        agreeText=findViewById(R.id.login_protocol_agreeText);
        privacyText=findViewById(R.id.login_protocol_privacyText);
        registerText=findViewById(R.id.login_protocol_registerText);


        // Glide decodes the resource as an animated GIF and plays it in gifImage.
        Glide.with(this).asGif().load(2131165734).into(gifImage);
        setStateIcon(showPwdTip);

        TextView forget = (TextView) findViewById(R.id.forget);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.start(context,true);
            }
        });

        // Clearing the account also clears the password and resets the tip state, so a tip cannot
        // stay tied to another user.
        accountEdit.setOnClearListener(new GwEditText.OnClearListener() {
            @Override
            public void OnClear() {
                passwordEdit.setText("");
                showPwdTip = false;
                setStateIcon(showPwdTip);
            }
        });

        // Any change to the account text invalidates a previously fetched password tip.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showPwdTip = false;
                setStateIcon(showPwdTip);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Toggles the flag onDestroy checks and switches the checkbox image to match.
        rememberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rememberPassword = !rememberPassword;
                if (rememberPassword) {
                    rememberIcon.setImageResource(R.mipmap.icon_check_rec_sel_blue);
                } else {
                    rememberIcon.setImageResource(R.mipmap.icon_check_rec_normal_blue);
                }
            }
        });

        passwordTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPasswordTip();  // 取密码提示
            }
        });

        //登录
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请先阅读并同意《隐私政策说明》
                if(!agreeCheck.isSelected()){
                    ToastUtil.showMsgInCenterLong(context, "请先阅读并同意《隐私政策说明》");
                    return;
                }
                //字段验证不通过,退出
                if (!validateInput())
                    return;

                // Drops the cloud database singleton before every attempt, so a new instance is
                // built for the user who logs in now.
                if (CloudDbManager.mInstance != null) {
                    CloudDbManager.mInstance = null;
                }
                //网络可用，在线登录
                if (ConnectUtil.isNetworkConnected(context)) {
                    doOnlineLogin();
                } else {
                    offlineMode=false;
                    offlineLogin();  // 离线登录
                }
            }
        });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断网络是否可用，可用则直接跳转注册界面，不可用则提示网络不可用
                if (ConnectUtil.isNetworkConnected(context)) {
                    Intent intent = new Intent(context, NationRegistActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
                }
            }
        });

        // Selected tabs are highlighted by colour and underline. Each tab shows its own two input
        // rows and hides the other pair, then sets loginMode.
        phoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneTabText.setTextColor(Color.parseColor("#F3F406"));
                phoneTabLine.setVisibility(View.VISIBLE);
                pwdTabText.setTextColor(Color.parseColor("#2fdffe"));
                pwdTabLine.setVisibility(View.INVISIBLE);
                phoneRow1.setVisibility(View.VISIBLE);
                phoneRow2.setVisibility(View.VISIBLE);
                pwdRow1.setVisibility(View.GONE);
                pwdRow2.setVisibility(View.GONE);

                loginMode=1;
            }
        });

        pwdTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdTabText.setTextColor(Color.parseColor("#F3F406"));
                pwdTabLine.setVisibility(View.VISIBLE);
                phoneTabText.setTextColor(Color.parseColor("#2fdffe"));
                phoneTabLine.setVisibility(View.INVISIBLE);

                pwdRow1.setVisibility(View.VISIBLE);
                pwdRow2.setVisibility(View.VISIBLE);
                phoneRow1.setVisibility(View.GONE);
                phoneRow2.setVisibility(View.GONE);
                loginMode=0;
            }
        });


        // Checks network and phone format on the main thread, disables the button to stop repeat
        // requests, then asks for the SMS code on a worker thread. Only the UI update is posted
        // back to the main thread.
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConnectUtil.isNetworkConnected(context)) {
                    ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                if(TextUtils.isEmpty(phoneEdit.getText().toString().trim()))
                {
                    ToastUtil.showMsg(context, "手机号码不能为空！");
                    phoneEdit.requestFocus();
                    return;
                }
                else
                {
                    if (!PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
                        ToastUtil.showMsg(context, "手机号码不合法！");
                        phoneEdit.requestFocus();
                        phoneEdit.setSelection(phoneEdit.getText().toString().trim().length());
                        return;
                    }
                }

                getCodeButton.setEnabled(false);
                codeEdit.requestFocus();

                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        final Runnable task;
                        // errorBuffer is shared with the login flows, so its text is read when the
                        // failure toast runs, not when this call returns.
                        if(!surveyApp.getSurveyLogic().getLoginVerifyCode(phoneEdit.getText().toString().trim(),errorBuffer))
                        {
                            task = new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showMsgInCenterLong(context, errorBuffer.toString());
                                    getCodeButton.setEnabled(true);
                                }
                            };
                        }
                        else
                        {
                            task = new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showMsgInCenterLong(context, "已发送");
                                    // Re-enables the button only after 60 seconds; ticks come each
                                    // second, so the label counts down as "已发送(59s)", "已发送(58s)"
                                    // and so on, then resets.
                                    new CountDownTimer(60 * 1000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            getCodeButton.setText("已发送(" + millisUntilFinished / 1000 + "s)");
                                        }

                                        @Override
                                        public void onFinish() {
                                            getCodeButton.setEnabled(true);
                                            getCodeButton.setText("获取验证码");
                                        }
                                    }.start();
                                }
                            };
                        }

                        ThreadUtil.runOnUiThread(task);
                    }
                });
            }
        });

        // 机器人引导
        robotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRobotHelp();
            }
        });

        agreeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCheck.setSelected(!agreeCheck.isSelected());
            }
        });
        agreeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agreeCheck.callOnClick();
            }
        });
        // Opens the bundled privacy page in a dialog that cannot be dismissed by outside taps. OK
        // ticks the agreement and Cancel clears it, so reading it can stand in for ticking the
        // box.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final WebViewDialog dialog = new WebViewDialog(context);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.loadPage("file:///android_asset/html/demo/隐私声明.html", new WebViewDialog.WebViewListener() {
                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        agreeCheck.setSelected(false);
                    }
                    @Override
                    public void onOk() {
                        dialog.dismiss();
                        agreeCheck.setSelected(true);
                    }
                });
            }
        });
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegisterExplainDialog hintView = new RegisterExplainDialog(context);
                hintView.show();
            }
        });
    }

    //判断用户输入是否为空，手机号码是否合法
    private boolean validateInput() {
        // 0、帐号密码登录  1、手机号码登录
        if(loginMode==0) {
            if (accountEdit.getText().toString().trim().equals("")) {
                ToastUtil.showMsg(this, "用户名不能为空！");
                accountEdit.requestFocus();
                return false;
            } else if (passwordEdit.getText().toString().trim().equals("")) {
                ToastUtil.showMsg(this, "密码不能为空！");
                passwordEdit.requestFocus();
                return false;
            }
        }
        else if(loginMode==1)
        {
            if(TextUtils.isEmpty(phoneEdit.getText().toString().trim()))
            {
                ToastUtil.showMsg(context, "手机号码不能为空！");
                phoneEdit.requestFocus();
                return false;
            }
            else
            {
                if (!PhoneNumUtil.isMobileNO(phoneEdit.getText().toString().trim())) {
                    ToastUtil.showMsg(context, "手机号码不合法！");
                    phoneEdit.requestFocus();
                    // Puts the cursor at the end of the trimmed text; this assumes the raw text
                    // has no trailing spaces longer than the trimmed length allows.
                    phoneEdit.setSelection(phoneEdit.getText().toString().trim().length());
                    return false;
                }
            }

            if(TextUtils.isEmpty(codeEdit.getText().toString().trim()))
            {
                ToastUtil.showMsg(context, "验证码不能为空！");
                codeEdit.requestFocus();
                return false;
            }
        }

        return true;
    }

    /**
     * Looks up the password tip for the typed account, or for the phone number in mode 1, on a
     * worker thread. The result is stored in the shared loginOk field, so this call and the online
     * login both write it.
     */
    private void requestPasswordTip() {
        String username = "";

        //0、帐号密码登录  1、手机号码登录
        if(loginMode==0) {
            if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                ToastUtil.showMsg(context, "请先输入用户名");
                accountEdit.requestFocus();
                return;
            }
            username = accountEdit.getText().toString().trim();
        }
        else if(loginMode==1)
        {
            if(TextUtils.isEmpty(phoneEdit.getText().toString().trim()))
            {
                ToastUtil.showMsg(context, "请先输入手机号码");
                phoneEdit.requestFocus();
                return;
            }
            username = phoneEdit.getText().toString().trim();
        }


        if (!ConnectUtil.isNetworkConnected(context)) {
            ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        progressDialog.show();
        progressDialog.setTitle("请稍后…");
        final String account=username;
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // Keeps the progress dialog up for at least one second. For example, a lookup that
                // returns in 300 ms sleeps a further 700 ms, so the dialog does not flash.
                long t1 = SystemClock.elapsedRealtime();
                pwdTipBuffer.setLength(0);
                loginOk = surveyApp.getSurveyLogic().getPswtipByUsername(account, pwdTipBuffer, errorBuffer);

                long t2 = SystemClock.elapsedRealtime();
                long t =t2-t1;
                if(t < 1000){
                    try {
                        Thread.sleep(1000-t);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (loginOk) {
                            showPwdTip = true;
                            setStateIcon(showPwdTip);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setCancelable(true);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            // An empty tip from a successful lookup shows a "no tip" message
                            // instead of a titled dialog.
                            if (pwdTipBuffer.length() == 0)
                                builder.setMessage("无密码提示");
                            else {
                                builder.setTitle("您的密码提示是：");
                                builder.setMessage(pwdTipBuffer);
                            }
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            String errStr = errorBuffer.toString();
                            // Server messages prefixed with "7-" have the prefix removed before
                            // display, as handleLoginResult does.
                            if (errStr.contains("7-"))
                                errStr = errStr.replace("7-", "");
                            ToastUtil.showMsg(context, "获取密码提示失败：" + errStr);
                        }
                    }
                });
            }
        });
    }

    // 在线登录，结果通过handler回到主线程处理
    private void doOnlineLogin() {
        // loginTask reports back through the handler, which dismisses this dialog.
        progressDialog.show();
        progressDialog.setTitle("请稍后…");
        new Thread(loginTask).start();
    }

    // 处理在线登录结果
    private void handleLoginResult() {
        StringBuffer strErr;
        if (!loginOk) {
            surveyApp.setNeedBindAlias(false);
            if (errorBuffer.toString().equals("1")) {
                showUserNotExistDialog();
                return;
            }
            if (errorBuffer.toString().equals("2")) {
                ToastUtil.showMsg(this, "用户名或密码错误");
                return;
            }
            if (errorBuffer.toString().equals("3")) {
                ToastUtil.showMsg(this, "数据表中该用户没有simid");
                return;
            }
            if (errorBuffer.toString().equals("4")) {
                ToastUtil.showMsg(this, "登录账户与设备已绑定，请修改账户信息！");
                return;
            }
            if (errorBuffer.toString().equals("5")) {
                ToastUtil.showMsg(this, "该用户已绑定sim卡id");
                return;
            }
            if (errorBuffer.toString().equals("6")) {
                ToastUtil.showMsg(this, "审核中...");
                return;
            }
            // Matches any text starting with "7". For example, "7-账号已停用" shows "账号已停用" and resets
            // "isRegist" to false.
            if (errorBuffer.toString().startsWith("7")) {
                ToastUtil.showMsg(this, errorBuffer.toString().replace("7-", ""));
                SharedPreferences.Editor edit = getSharedPreferences("user", MODE_PRIVATE).edit();
                edit.putBoolean("isRegist", false);
                edit.commit();
                registerView.setVisibility(View.VISIBLE);
                return;
            }
            if (errorBuffer.toString().startsWith("0-")) {
                showUserNotExistDialog();
                return;
            }
            if (errorBuffer.toString().equals("验证码不能为空,且长度必须是6位！")
                    || errorBuffer.toString().equals("短信验证码不正确！")
                    || errorBuffer.toString().equals("token已过期")) {
                SharedPrefrencesUtil.saveData(context, "user", "login_token", "");
                ToastUtil.showMsg(context, errorBuffer.toString());
                return;
            }
            // A text containing "密码已过期" is treated as a successful login with a warning. strErr is
            // the live errorBuffer, so doLoginSuccess can detect the expiry and flag it.
            if (!errorBuffer.toString().contains("密码已过期")) {
                // 在线登录失败，转为离线登录
                offlineMode = true;
                offlineLogin();
                return;
            }
            strErr = errorBuffer;
        } else {
            strErr = new StringBuffer();
        }
        loginSuccess(strErr);
    }

    /**
     * Uses one random token per installation for the help robot: it is created on first use,
     * stored, and reused after that.
     */
    private void startRobotHelp() {
        String token = (String) SharedPrefrencesUtil.getData(context, "user", "login_help_token", "");
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString();
            SharedPrefrencesUtil.saveData(context, "user", "login_help_token", token);
        }
        RobotUtil.startRobot(context, token, "注册咨询");
    }

    /**
     * Saves the mode, the phone number, the account, the user id set by loginTask and the password
     * on every online success. The password is kept only if rememberPassword is still true at
     * onDestroy.
     */
    private void saveLoginPrefs() {
        //保存已经登录信息
        SharedPreferences userPerferences = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor edit = userPerferences.edit();
        edit.putBoolean("isRegist", true);

        //0、帐号密码登录  1、手机号码登录
        edit.putInt("loginmode_2.13", loginMode);
        edit.putString("login_tel", phoneEdit.getText().toString().trim());
        edit.putString("loginname", accountEdit.getText().toString().trim());
        edit.putString("userId", surveyApp.getUserID());
        edit.putString("password", passwordEdit.getText().toString().trim());
        edit.commit();
    }


    /**
     * Shows a one-button dialog; both callbacks only dismiss it.
     */
    private void showUserNotExistDialog() {
        final TitleMessageDialog messageDialog = new TitleMessageDialog(context, null, "您的用户不存在，请联系本单位联络员注册后使用，如有问题可咨询省规划院管理员", 2);
        messageDialog.setButtonTexts(null, "确定");
        messageDialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog dialog) {
                messageDialog.dismiss();
            }

            @Override
            public void onNegativeClick(TitleMessageDialog dialog) {
                dialog.dismiss();
            }
        });
        messageDialog.show();
        messageDialog.setSize(0.92, 0.33);
    }

/**
 * Signs in to the NetEase IM service with the accid and token from the account object filled by
 * the cloud login. A failure only shows a toast and does not undo the app login.
 */
private void loginNim() {
        // 登录
        String account = surveyApp.getMyAccount().accid;
        String token =  surveyApp.getMyAccount().token;

        LoginInfo info = new LoginInfo(account, token);
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(LoginActivity.this, "网易云服务器连接失败，请检查网络并退出重新登录！code_" + code, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onException(Throwable exception) {

                        Toast.makeText(LoginActivity.this, "网易云服务器连接失败，请检查网络并退出重新登录！exception_" + exception.toString(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Success body tied to request code 502 when the storage permission is granted; it also
     * initialises the database.
     */
    static final void loginSuccessWithPermission(LoginActivity target, StringBuffer strErr, JoinPoint joinPoint) {
        Log.i("pTest", "loginSuccess permission grant: ");
        target.doLoginSuccess(strErr, true);  // 提供权限时需要初始化数据库
    }

    /**
     * Completes an online login. It sets the session flags, saves preferences, optionally opens
     * the database, records password expiry, loads the display name stored by the login, starts IM
     * login and opens MainActivity. strErr must not be null, because it is searched for "密码已过期".
     */
    private void doLoginSuccess(StringBuffer strErr, boolean needInitDb) {
        Log.i("pTest", "loginSuccess3: ");
        surveyApp.setNeedBindAlias(true);
        surveyApp.setLogin(true);
        surveyApp.setOnlineLogin(true);
        saveLoginPrefs();
        if (needInitDb)
            surveyApp.initDbManager(strErr);

        boolean isOutOfDate = strErr.toString().contains("密码已过期");
        if(isOutOfDate){
            // Stored as the int 1 under "pwd_out_of_date" when the server reported an expired
            // password.
            SharedPrefrencesUtil.saveData(context, "user", "pwd_out_of_date", 1);
        }

        String userName = (String)SharedPrefrencesUtil.getData(context,"user","username", "");
        surveyApp.setUserName(userName);

        //用户角色
        String roleNames = (String)SharedPrefrencesUtil.getData(context,"user","roleNames", "");
        boolean inspectAuth = (boolean) SharedPrefrencesUtil.getData(context, "type", "man", false);
        int isNew = (int)SharedPrefrencesUtil.getData(context,"user","edit", 0);
        int Onlyverifier = (int)SharedPrefrencesUtil.getData(context,"user","isNew", 0);


        // Saves account and password a second time after saveLoginPrefs; onDestroy still blanks
        // the password if remember is off.
        if (rememberPassword) {
            SharedPreferences userPerferences = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor edit = userPerferences.edit();
            edit.putString("loginname", accountEdit.getText().toString().trim());
            edit.putString("password", passwordEdit.getText().toString().trim());
            edit.commit();
        }

        loginNim();

        Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
        if (cloudShapeWkt != null)
            intent1.putExtra("cloud_shape_wkt", cloudShapeWkt);
        if (newsShareText != null) {
            intent1.putExtra("news_share_text", newsShareText);
            intent1.putExtra("news_share_title", newsShareTitle);
        }
        startActivity(intent1);
        finish();
    }

    @PermissionCancel(rquestCode = 502)
    public void loginSuccessWithoutStorage1() {
        Log.i("pTest", "loginSuccess permission denied ");
        doLoginSuccess(errorBuffer, false);  // 未提供权限时不初始化数据库
    }

    @PermissionDenied(rquestCode = 502)
    public void loginSuccessWithoutStorage2() {
        Log.i("pTest", "loginSuccess permission denied ");
        doLoginSuccess(errorBuffer, false);  // 未提供权限时不初始化数据库
    }

    // 获取磁盘读写权限后, 处理登陆流程
    static final void offlineLoginWithPermission(LoginActivity target, JoinPoint joinPoint) {
        target.offlineLoginFlow(target.offlineMode, true);
    }

    /**
     * Handlers for request code 501. On cancel or deny, the offline check still runs without
     * initialising the database.
     */
    @PermissionCancel(rquestCode = 501)
    public void offlineLoginWithoutStorage1() {
        offlineLoginFlow(offlineMode, false);
    }
    @PermissionDenied(rquestCode = 501)
    public void offlineLoginWithoutStorage2() {
        offlineLoginFlow(offlineMode, false);
    }

    private static JoinPoint.StaticPart offlineLoginJp;
    private static Annotation offlineLoginAnnotation;

    private static JoinPoint.StaticPart loginSuccessJp;
    private static Annotation loginSuccessAnnotation;

    static {
        initJoinPoints();
    }

    /**
     * Builds the two static join-point descriptors that name offlineLogin and loginSuccess as
     * method executions; Factory.makeJP later pairs one with this instance and its arguments.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LoginActivity.java", LoginActivity.class);
        offlineLoginJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "offlineLogin", "com.garralin.cloudquery_leader.LoginActivity", "", "", "", "void"), 902);
        loginSuccessJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loginSuccess", "com.garralin.cloudquery_leader.LoginActivity", "java.lang.StringBuffer", "strErr", "", "void"), 1081);
    }

    /**
     * Does not run the login body itself. It packs this instance, strErr and a join point into a
     * closure-backed ProceedingJoinPoint, and hands it to PermissionAspect with the request code
     * 502 annotation. The outcome reaches loginSuccessWithPermission or one of the code 502
     * handlers.
     */
    @Permission(requestCode = 502, value = Manifest.permission.
            WRITE_EXTERNAL_STORAGE)
    public void loginSuccess(StringBuffer strErr) {
        try {
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = new Object[]{this, strErr, Factory.makeJP(loginSuccessJp, this, this, strErr)};
            ProceedingJoinPoint proceedingJoinPoint = new LoginActivityStringClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = loginSuccessAnnotation;
            // Reads the @Permission annotation by reflection on the first call, then caches it in
            // the static field so later calls skip the lookup.
            if (annotation == null) {
                annotation = LoginActivity.class.getDeclaredMethod("loginSuccess", new Class[]{StringBuffer.class}).getAnnotation(Permission.class);
                loginSuccessAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation); //处理切点方法的方法
        } catch (Throwable thrown) {
            // Any Throwable from the aspect, including checked ones, is passed on unchanged and
            // not wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Same gate as loginSuccess, using request code 501 and no arguments. offlineMode must be set
     * before this is called, because every outcome passes it to offlineLoginFlow.
     */
    @Permission(requestCode = 501, value = Manifest.permission.
            WRITE_EXTERNAL_STORAGE)
    public void offlineLogin() {
        try {
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = new Object[]{this, Factory.makeJP(offlineLoginJp, this, this)};
            ProceedingJoinPoint proceedingJoinPoint = new LoginActivityClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = offlineLoginAnnotation;
            if (annotation == null) {
                annotation = LoginActivity.class.getDeclaredMethod("offlineLogin", new Class[0]).getAnnotation(Permission.class);
                offlineLoginAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingJoinPoint, (Permission) annotation);//处理切点方法的方法
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 原样抛出任意异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
