/*
 * Runs the launch sequence shown before the main screen: privacy consent on first run, a server
 * version check, a scan for fake-location apps, and then an online or offline login that ends in
 * MainActivity or LoginActivity. Slow steps run on plain threads and report back through
 * uiHandler: message 13 follows the version check and message 1 follows the login. loginOrRoute
 * starts the login only once, whichever tap or callback reaches it first. Both login routes
 * request storage permission through PermissionAspect. The login outcome, the shared loginMessage
 * buffer and any WKT shape from the launching link are kept in fields and forwarded to the next
 * screen.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.garralin.cloudquery_leader.adapter3.ItemPagerAdapter;
import com.garralin.cloudquery_leader.app.bean.AppInfo;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudNode;
import com.garralin.cloudquery_leader.gallery.bean.PhotoConfig;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UpdateApkUtil;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;
import com.garralin.cloudquery_leader.view.WebViewDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds the view references, the login state that worker threads fill and the main thread reads,
 * and the flags that keep the start steps in order.
 */
@SuppressWarnings("deprecation")
public class SplashActivity extends Activity {

    /**
     * Built and shown only on a first start; onPause dismisses it.
     */
    private WebViewDialog privacyDialog;
    private View defaultBgView;
    private View redBgView;
    private TextView versionText;
    private ImageView logoImage;
    private TextView enterText;
    private View countdownLayout;
    private TextView countdownText;
    private TextView startText;
    private RelativeLayout adLayout;
    private ViewPager guidePager;
    private ImageView indicatorImage;

    /**
     * Passed to every server and database call made here. handleLoginResult reads its whole text
     * as the login result code, and afterLogin reads it for the expired-password case.
     */
    private StringBuffer loginMessage = new StringBuffer();
    /**
     * Written by loginTask on its worker thread and read in handleLoginResult once message 1
     * reaches the main thread.
     */
    private boolean isLoginSuccess = false;
    private SurveyApp surveyApp;
    /**
     * Cleared before each login attempt and handed to the login call.
     */
    private List<PubDef.AreaEntity> areaList = new ArrayList<>();
    /**
     * Built in loginOrRoute from the saved user preferences just before loginTask or offlineLogin
     * runs; loginTask reads it.
     */
    private PubDef.GwLoginInfo loginInfo;
    private PubDef.VersionEntity versionEntity = new PubDef.VersionEntity();
    /**
     * Set at the end of initViews; checkServerVersion returns early until then.
     */
    private boolean isInitialized;
    private Context context;

    private List<Integer> guideImageIds = new ArrayList<>();
    private ItemPagerAdapter<Integer> guideAdapter;
    /**
     * Elapsed seconds shown in countdownText; reset to 0 when the overlay starts and raised by
     * countdownTask once a second.
     */
    private int countdownSeconds = 0;
    private boolean userClickedStart;
    /**
     * Set when the update dialog is dismissed. That dismissal already starts the check, so the
     * enter text then skips it.
     */
    private boolean isUpdateDismissed = false;
    /**
     * Set in initViews right after the logo starts spinning; onReadyToStart only starts the check
     * directly when this is true.
     */
    private boolean isLayoutReady = false;
    /**
     * Lets loginOrRoute run its body once. startCheck can be triggered by several taps and
     * callbacks, and each clean check ends in loginOrRoute.
     */
    private boolean isLoginHandled = false;

    private ProgressDialog progressDialog;// 虚拟定位检测的进度对话框
    /**
     * WKT text from the wkt query parameter of the launching link. When set, it is passed on as
     * cloud_shape_wkt to whichever screen comes next.
     */
    private String cloudShapeWkt = null;
    private int retryDelay;


    /**
     * Ticks once a second: the first run, one second after start, shows 1, then 2, 3 and so on. It
     * reposts itself, so it stops only when onDestroy removes it from uiHandler.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds++;
            countdownText.setText("" + countdownSeconds);
            uiHandler.postDelayed(countdownTask, 1000);
        }
    };


    /**
     * Runs on a new Thread started by loginOrRoute, because login and the OSS lookup are
     * synchronous server calls. Whatever the outcome, it ends by sending message 1 so
     * handleLoginResult continues on the main thread.
     */
    private Runnable loginTask = new Runnable() {
        @Override
        public void run() {
            areaList.clear();
            // Passes the app version, the device IMEI and UUID, the saved loginInfo and the
            // account object; areaList and loginMessage are handed in for the call to use.
            isLoginSuccess = surveyApp.getSurveyLogic().login(UpdateApkUtil.getVersionName(SplashActivity.this),surveyApp, loginInfo, PhoneUtil.getIMEI(context), PhoneUtil.getMyUUID(context), null, areaList, surveyApp.getMyAccount(), loginMessage);

            if (isLoginSuccess) {
                // A missing isBindAlias preference counts as false, so push alias binding is
                // requested again.
                if (!((boolean) SharedPrefrencesUtil.getData(context, "user", "isBindAlias", false))) {
                    //需要再次绑定Alias
                    surveyApp.setNeedBindAlias(true);
                } else {
                    surveyApp.setNeedBindAlias(false);
                }

                String userId = (String) SharedPrefrencesUtil.getData(context, "user", "userId", "");
                surveyApp.setUserID(userId);
                // The OSS holder is created on demand so the fetch below has an object to fill.
                if (surveyApp.getApplyOss() == null) {
                    surveyApp.setApplyOss(new PubDef.ApplyOss());
                }

                // On success the fresh bucket and endpoint are cached. On failure the last cached
                // pair is used, which stays as empty strings if nothing was ever cached.
                boolean isGetApplyOss = surveyApp.getSurveyLogic().getapplyOSS(surveyApp.getApplyOss(), loginMessage);
                if (isGetApplyOss) {
                    SharedPrefrencesUtil.saveData(context, "user", "oss_bucket", surveyApp.getApplyOss().bucket);
                    SharedPrefrencesUtil.saveData(context, "user", "oss_endPoint", surveyApp.getApplyOss().endpoint);
                } else {
                    surveyApp.getApplyOss().bucket = (String) SharedPrefrencesUtil.getData(context, "user", "oss_bucket", "");
                    surveyApp.getApplyOss().endpoint = (String) SharedPrefrencesUtil.getData(context, "user", "oss_endPoint", "");
                }

                String user_imgurl = (String) SharedPrefrencesUtil.getData(context, "user", "user_imgurl", "");

                // The avatar URL is built only when bucket, endpoint and the saved relative path
                // are all non-empty. Otherwise both the app state and the cached full URL are set
                // to an empty string, so an older URL does not remain.
                if (surveyApp.getApplyOss() != null &&
                        !TextUtils.isEmpty(surveyApp.getApplyOss().bucket) && !TextUtils.isEmpty(surveyApp.getApplyOss().endpoint) &&
                        !TextUtils.isEmpty(user_imgurl)) {
                    String full_user_imgurl = "http://" + surveyApp.getApplyOss().bucket + "." + surveyApp.getApplyOss().endpoint + File.separator + user_imgurl;
                    surveyApp.setUserImgUrl(full_user_imgurl);

                    SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", full_user_imgurl);
                } else {
                    surveyApp.setUserImgUrl("");
                    SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", "");
                }

                //get cloud items
                loadCloudItems();
                // The cached cloud items, analysis items and photo limits are loaded into the
                // application here only after a successful login.
                loadAnalyseItems();
                loadPhotoConfigs();
            }
            // Sent on both success and failure, so the main thread always gets to route the user.
            uiHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Bound to the main thread's looper because the activity field is built there. Message 13
     * follows the server version check and message 1 follows loginTask; onDestroy clears its
     * queue.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:
                    onReadyToStart();
                    break;
                case 1:
                    handleLoginResult();
                    break;
            }
        }
    };

    /**
     * 登录成功，申请读写sdcard权限
     */
    @Permission(requestCode = 502, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void loginSuccess() {
        // the method body runs through the permission aspect
        proceedWithPermission(new SplashActivityAAroundClosure(new Object[]{this, Factory.makeJP(loginSuccessPoint, this, this)}), "loginSuccess");
    }

    /**
     * Static entry for the granted branch of loginSuccess: it receives the activity and join point
     * and runs loginSuccessGranted.
     */
    static void grantLoginSuccessPermission(SplashActivity activity, JoinPoint joinPoint) {
        activity.loginSuccessGranted();
    }

    /**
     * Runs after the storage permission is granted and finishes the online login with the
     * permission flag set to true.
     */
    private void loginSuccessGranted() {
        Log.i("pTest","loginSuccess permission grant: " );
        afterLogin(loginMessage, true);
    }

    /**
     * Reached when request 502 is cancelled; continues to the same online login with the flag set
     * to false.
     */
    @PermissionCancel(rquestCode = 502)
    public void loginSuccessWithoutStorage1() {
        Log.i("pTest","loginSuccess permission cancel: " );
        afterLogin(loginMessage, false);
    }

    /**
     * Denied counterpart for request 502; continues the login the same way as a cancel.
     */
    @PermissionDenied(rquestCode = 502)
    public void loginSuccessWithoutStorage2() {
        Log.i("pTest","loginSuccess permission deny: " );
        afterLogin(loginMessage, false);
    }

    /**
     * Common tail of an online login, whatever the permission outcome. It marks the app as logged
     * in online, restores the user name, flags an expired password, starts the NIM session and
     * replaces this screen with MainActivity.
     */
    private void afterLogin(StringBuffer loginMessage, boolean permission) {
            surveyApp.setLogin(true);
            surveyApp.setOnlineLogin(true);
            String userName = (String) SharedPrefrencesUtil.getData(context, "user", "username", "");
            surveyApp.setUserName(userName);
            if (surveyApp.getApplyOss() == null) {
                surveyApp.setApplyOss(new PubDef.ApplyOss());
            }

            // A message containing both 密码 (password) and 过期 (expired) stores pwd_out_of_date as
            // 1. onCreate resets it to 0 on each launch, so the flag reflects only this login.
            if (loginMessage != null && loginMessage.toString().contains("密码") && loginMessage.toString().contains("过期")) {
                //密码过期，需要更新密码
                SharedPrefrencesUtil.saveData(context, "user", "pwd_out_of_date", 1);
            }
            // The NIM login is asynchronous and its callbacks only show toasts, so the switch to
            // MainActivity below does not wait for it.
            loginNimService();

            Intent intent = new Intent(this, MainActivity.class);
            Intent intent2 = getIntent();
            // When the launch came from a NIM notification, this extra holds a list. Only its
            // first element is forwarded to MainActivity under the same key, and an empty list
            // forwards nothing.
            if (null != intent2 && intent2.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                ArrayList<?> messages = (ArrayList<?>) intent2.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
                if (messages != null && messages.size() > 0) {
                    intent.putExtras(new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", (Serializable) messages.get(0)));
                }
            }
            // The shape is forwarded the same way on every route out of this screen.
            if (cloudShapeWkt != null) {
                intent.putExtra("cloud_shape_wkt", cloudShapeWkt);
                Log.i("haha", "afterLogin: " + cloudShapeWkt);
            }
            startActivity(intent);

            // Finishing keeps the splash out of the back stack.
            finish();
    }

    /**
     * 若自动登录不成功，则离线登录，申请读写sdcard权限
     */
    @Permission(requestCode = 501, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void offlineLogin() {
        // Follows the same pattern as loginSuccess, using request code 501 and the offlineLogin
        // join point; the granted branch goes through performOfflineLogin.
        proceedWithPermission(new SplashActivityBAroundClosure(new Object[]{this, Factory.makeJP(offlineLoginPoint, this, this)}), "offlineLogin");
    }

    /**
     * Static entry for the granted branch of offlineLogin; it runs offlineLoginGranted.
     */
    static void performOfflineLogin(SplashActivity activity, JoinPoint joinPoint) {
        activity.offlineLoginGranted();
    }

    /**
     * Static join-point descriptors for the two permission-guarded methods. They are built once in
     * the static block and joined with this instance by Factory.makeJP each time one of the
     * methods runs.
     */
    private static final JoinPoint.StaticPart loginSuccessPoint;
    private static final JoinPoint.StaticPart offlineLoginPoint;

    static {
        // The method signatures name loginSuccess and offlineLogin on this class, so renaming
        // either method requires changing these strings to match.
        Factory factory = new Factory("SplashActivity.java", SplashActivity.class);
        loginSuccessPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "loginSuccess", "com.garralin.cloudquery_leader.SplashActivity", "", "", "", "void"), 205);
        offlineLoginPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "offlineLogin", "com.garralin.cloudquery_leader.SplashActivity", "", "", "", "void"), 266);
    }

    /** A granted permission runs the closure's body; a refused one the method annotated with the same code. */
    private void proceedWithPermission(AroundClosure closure, String method) {
        try {
            // The annotation is looked up by the method name passed in, so that name must match a
            // declared no-argument method of this class. A mismatch throws NoSuchMethodException,
            // which is rethrown unchecked below; otherwise the annotation is handed to the aspect
            // together with the closure.
            Permission permission = SplashActivity.class.getDeclaredMethod(method).getAnnotation(Permission.class);
            PermissionAspect.aspectOf().aProceedingJoinPoint(closure.linkClosureAndJoinPoint(69648), permission);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Granted branch of the offline login. It restores the user id and name from preferences,
     * opens the local database, fills OSS and avatar data from the cache only, loads the cached
     * item lists and opens MainActivity marked as not online.
     */
    private void offlineLoginGranted() {
        ToastUtil.showMsg(this, "离线登录，部分功能不能用！");
        SharedPreferences loginpre = this.getSharedPreferences("user", this.MODE_PRIVATE);
        String userid = loginpre.getString("userId", "");
        String username = loginpre.getString("username", "");

        surveyApp.setLogin(true);
        surveyApp.setOnlineLogin(false);
        surveyApp.setUserID(userid);
        surveyApp.setUserName(username);
        // Only this branch opens the database manager; the cancel and deny branch skips both this
        // and the image-source load below.
        surveyApp.initDbManager(loginMessage);
        if (surveyApp.getApplyOss() == null) {
            surveyApp.setApplyOss(new PubDef.ApplyOss());
        }
        surveyApp.getApplyOss().bucket = (String) SharedPrefrencesUtil.getData(context, "user", "oss_bucket", "");
        surveyApp.getApplyOss().endpoint = (String) SharedPrefrencesUtil.getData(context, "user", "oss_endPoint", "");

        String user_imgurl = (String) SharedPrefrencesUtil.getData(context, "user", "user_imgurl", "");

        if (surveyApp.getApplyOss() != null &&
                !TextUtils.isEmpty(surveyApp.getApplyOss().bucket) && !TextUtils.isEmpty(surveyApp.getApplyOss().endpoint) &&
                !TextUtils.isEmpty(user_imgurl)) {
            String full_user_imgurl = "http://" + surveyApp.getApplyOss().bucket + "." + surveyApp.getApplyOss().endpoint + File.separator + user_imgurl;
            surveyApp.setUserImgUrl(full_user_imgurl);
            SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", full_user_imgurl);
        } else {
            surveyApp.setUserImgUrl("");
            SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", "");
        }

        // A missing UserDbManager instance or a failed read of image sources is only reported, and
        // the route to MainActivity continues.
        if (UserDbManager.getInstance(this) == null
                || !UserDbManager.getInstance(this).getImageSourceListFromDb(surveyApp.getImageSourceList(), loginMessage)) {
            ErrorReporter.report(this, "从数据库中获取数据源失败：" + loginMessage);
        }
        // 获取云相关项目
        loadCloudItems();
        loadAnalyseItems();
        loadPhotoConfigs();

        Intent intent = new Intent(this, MainActivity.class);
        if (cloudShapeWkt != null) {
            intent.putExtra("cloud_shape_wkt", cloudShapeWkt);
        }
        startActivity(intent);
            finish();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 202 comes from openUnknownSourceSettings. Only a RESULT_OK return resumes the
        // version handling; other result codes do nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 202: {
                    checkAppVersion();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ActivityCollector.addActivity(this);// 加入ActivityCollector，便于一次性finish掉所有activity

        context = this;
        // Resets the expired-password flag before any login, so a flag from an earlier run does
        // not carry over.
        SharedPrefrencesUtil.saveData(context, "user", "pwd_out_of_date", 0);

        // Sets up views, guide pages and the launching link, and assigns PRODUCT_ID before onStart
        // runs initServices.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the logo spin, then removes pending callbacks and messages so countdownTask stops
        // reposting itself and queued 1 or 13 messages are dropped.
        if (logoImage != null) logoImage.clearAnimation();
        if (loginTask != null && uiHandler != null) uiHandler.removeCallbacks(loginTask);
        if (countdownTask != null && uiHandler != null) uiHandler.removeCallbacks(countdownTask);
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The consent flag is still true after this dismissal, so onStart builds and shows a new
        // dialog when the user returns.
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Read on every start. On a first run the flag is missing and defaults to true, so the
        // privacy page shows and waits for consent; later starts go straight to initServices.
        boolean isFrist = (boolean) SharedPrefrencesUtil.getData(context, "frist_workmate", "splash", true);
        if (isFrist) {
            privacyDialog = new WebViewDialog(this);
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.show();

            privacyDialog.loadPage("file:///android_asset/html/demo/隐私声明.html", new WebViewDialog.WebViewListener() {
                @Override
                public void onCancel() {
                    // Declining finishes the activity without saving the flag, so the page shows
                    // again on the next launch.
                    privacyDialog.dismiss();
                    finish();
                }

                @Override
                public void onOk() {
                    privacyDialog.dismiss();
                    // Accepting stores the flag before initServices, so later starts skip the
                    // dialog.
                    SharedPrefrencesUtil.saveData(context, "frist_workmate", "splash", false);

                    initServices();
                }
            });

        } else {
            initServices();
        }
    }

    /**
     * Logs into NIM with the accid and token held in the app's account object. A failure or
     * exception shows a long toast with the error code or exception text.
     */
    private void loginNimService() {
        String nimAccount = surveyApp.getMyAccount().accid;
        String nimToken = surveyApp.getMyAccount().token;
        //登录
        LoginInfo info = new LoginInfo(nimAccount, nimToken);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(SplashActivity.this, "网易云服务器连接失败，请检查网络并退出重新登录！" + "code_" + code, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(SplashActivity.this, "网易云服务器连接失败，请检查网络并退出重新登录！exception_" + exception.toString(), Toast.LENGTH_LONG).show();
                    }
                };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }

    /**
     * 开始虚拟定位检测
     */
    public void startCheck() {
        checkVirtualLocationApps();
    }


    public void checkInstallPermission() {
        // From Android 8.0 on, installing a downloaded APK needs the unknown-sources permission.
        // Without it the settings page opens and onActivityResult resumes with checkAppVersion;
        // older versions and granted cases process the version at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                //没有获得权限，则
                openUnknownSourceSettings();
            } else {
                //获得权限了，则跳转判断是否需要更新
                checkAppVersion();
            }
        } else {
            //小于8.0，则直接跳转判断是否需要更新
            checkAppVersion();
        }
    }

    /**
     * Handles message 13 on the main thread. If an update is needed, the check waits until the
     * update dialog is dismissed, and that listener sets isUpdateDismissed and calls startCheck.
     * Otherwise the check starts now, provided the layout is ready. Tapping the enter text
     * restarts the logo and runs the check unless the dismissal already did.
     */
    private void onReadyToStart() {
        enterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterText.setVisibility(View.GONE);
                logoImage.setVisibility(View.VISIBLE);
                startLogoAnimation();
                userClickedStart = true;
                if (!isUpdateDismissed) startCheck();
            }
        });

        if (UpdateApkUtil.needUpdate(this, surveyApp)) {
            checkInstallPermission();

            // Registered after checkInstallPermission; dismissal callbacks from UpdateApkUtil
            // reach startCheck through it.
            UpdateApkUtil.setOnUpdateApkListener(new UpdateApkUtil.OnUpdateApkListener() {
                @Override
                public void dismiss() {
                    isUpdateDismissed = true;
                    startCheck();
                }
            });
        } else {
            if (isLayoutReady) {
                startCheck();
            }
        }
    }

    /**
     * Runs on the main thread after loginTask. A successful login goes through the
     * permission-guarded loginSuccess. Otherwise the whole loginMessage text is matched as a
     * result code. Code 1, or any text starting with 0-, opens LoginActivity with userIsExist.
     * Codes 2 to 6 show a fixed toast, and text starting with 7 shows what follows 7-. A token
     * error clears the saved token, an expired password still completes the online login, and
     * anything else falls back to the offline login.
     */
    private void handleLoginResult() {
        if (isLoginSuccess) {
            loginSuccess();
            return;
        }
        String result = loginMessage.toString();
        Intent intent = new Intent(this, LoginActivity.class);
        // For example, a text of 2 shows the wrong-password toast and opens LoginActivity without
        // extras, and a text of 7-account locked shows "account locked" before opening
        // LoginActivity.
        if (result.equals("1")) {
            intent.putExtra("userIsExist", true);
        } else if (result.equals("2")) {
            ToastUtil.showMsg(this, "用户名或密码错误");
        } else if (result.equals("3")) {
            ToastUtil.showMsg(this, "数据表中该用户没有simid");
        } else if (result.equals("4")) {
            ToastUtil.showMsg(this, "登录账户与设备已绑定，请修改账户信息！");
        } else if (result.equals("5")) {
            ToastUtil.showMsg(this, "该用户已绑定sim卡id");
        } else if (result.equals("6")) {
            ToastUtil.showMsg(this, "审核中...");
        } else if (result.startsWith("7")) {
            ToastUtil.showMsg(this, result.replace("7-", ""));
        } else if (result.startsWith("0-")) {
            intent.putExtra("userIsExist", true);
        } else if (result.equals("验证码不能为空,且长度必须是6位！") || result.equals("token已过期")) {
            // 清空缓存的token，回到登录界面重新登录
            SharedPrefrencesUtil.saveData(context, "user", "login_token", "");
        } else if (result.contains("密码") && result.contains("过期")) {
            // Treated as a success so the user reaches MainActivity; afterLogin records the
            // expired password on the way.
            loginSuccess();
            return;
        } else {
            // Any unrecognised text takes the offline route instead of the login screen.
            offlineLogin();
            return;
        }
        // Only codes 0- and 1 to 7 and the token cases reach this point, and they all end in
        // LoginActivity.
        if (cloudShapeWkt != null) {
            intent.putExtra("cloud_shape_wkt", cloudShapeWkt);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Reads the wkt query parameter from the launching URI. If a shape arrives while MainActivity
     * is already running, it is broadcast on cloud.call, every activity except MainActivity is
     * finished, and MainActivity is started again from the top activity with the shape. That path
     * returns before clearing sessions; every other case ends by clearing the server sessions.
     */
    private void parseIntentWkt() {
        cloudShapeWkt = null;
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                cloudShapeWkt = uri.getQueryParameter("wkt");

                if (cloudShapeWkt != null) {
                    Log.i("haha", "initIntent: " + cloudShapeWkt);
                    if (ActivityCollector.isMainInStack()) {
                        Intent intent2 = new Intent("cloud.call");
                        intent2.putExtra("cloud_shape_wkt", cloudShapeWkt);
                        sendBroadcast(intent2);

                        ActivityCollector.finishOtherActivityExceptMain();
                        Intent intent3 = new Intent(ActivityCollector.getTopActivity(), MainActivity.class);
                        intent3.putExtra("cloud_shape_wkt", cloudShapeWkt);
                        startActivity(intent3);
                        return;
                    }
                }
            }
        }
        surveyApp.getSurveyLogic().clearSessions();
    }

    //初始化引导页
    private void initGuidePages() {
        // Builds one ImageView per resource id in guideImageIds and loads it with Glide. The first
        // page is scaled down to fit without enlarging; later pages are stretched to fill.
        guideAdapter = new ItemPagerAdapter<Integer>(guideImageIds) {
            @Override
            public View createView(int i) {
                ImageView iv = new ImageView(context);
                iv.setScaleType(i == 0 ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                Glide.with(context).load(guideImageIds.get(i)).into(iv);
                return iv;
            }
        };

        guideAdapter.setListener(new ItemPagerAdapter.PagerItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Tapping any page but the last advances with animation. Tapping the last page
                // starts the check and shows the elapsed-seconds overlay. With three images, taps
                // on pages 0 and 1 advance and a tap on page 2 starts.
                if (position != guideImageIds.size() - 1) {
                    guidePager.setCurrentItem(position + 1, true);
                } else {
                    startCheck();
                    countdownSeconds = 0;
                    countdownLayout.setVisibility(View.VISIBLE);
                    // countdownSeconds was just set to 0, so the text starts blank and
                    // countdownTask fills in 1 after the first second.
                    countdownText.setText(countdownSeconds == 0 ? "" : "" + countdownSeconds);

                    uiHandler.postDelayed(countdownTask, 1000);
                }
            }
        });
        guidePager.setAdapter(guideAdapter);

        guidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The start text shows only on the first and last pages: with four pages, pages 0
                // and 3 show it while 1 and 2 hide it. Any page change also hides the indicator,
                // the version and the enter text.
                if (i == 0 || i == guideImageIds.size() - 1) {
                    startText.setVisibility(View.VISIBLE);
                } else {
                    startText.setVisibility(View.GONE);
                }

                indicatorImage.setVisibility(View.GONE);
                versionText.setVisibility(View.INVISIBLE);
                enterText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Returning false leaves every touch to the pager, so swiping still works.
        guidePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void checkAppVersion() {
        UpdateApkUtil.processVersion(this, surveyApp);
    }

    /**
     * @Description: 初始化服务
     */
    private void initServices() {
        // Push and the web SDK are initialized each time onStart reaches here. The server version
        // check then starts, but it runs only after initViews has finished.
        surveyApp.initPush();
        surveyApp.initQbSdk();

        if (isInitialized) {

        }

        checkServerVersion();
    }

    private void initViews() {

        // The application object carries the shared login state, the account and the item lists
        // that every route fills.
        surveyApp = (SurveyApp) getApplication();
        progressDialog = new ProgressDialog(context, R.style.Theme_AppCompat_DayNight_Dialog);

        String loginname = (String) SharedPrefrencesUtil.getData(context, "user", "loginname", "");
        String username = (String) SharedPrefrencesUtil.getData(context, "user", "username", "");
        // Copies an older saved username into loginname when loginname is missing, so the
        // credential check in loginOrRoute sees it.
        if (TextUtils.isEmpty(loginname) && !TextUtils.isEmpty(username))
            SharedPrefrencesUtil.saveData(context, "user", "loginname", username);

        defaultBgView = findViewById(R.id.default_bg);
        redBgView = findViewById(R.id.red_bg);
        versionText = (TextView) findViewById(R.id.version);
        adLayout = findViewById(R.id.ad_Layout);
        startText = (TextView) findViewById(R.id.text_start);
        guidePager = findViewById(R.id.guide_pager);
        indicatorImage = findViewById(R.id.indicator_image);
        logoImage = findViewById(R.id.logo_image);
        enterText = findViewById(R.id.text_enter);

        countdownLayout = findViewById(R.id.layout_countdown);
        countdownText = findViewById(R.id.text_countdown);
        countdownLayout.setVisibility(View.GONE);
        countdownLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming every touch keeps taps from reaching the pager and buttons beneath the
                // overlay while the countdown shows.
                return true;
            }
        });
        // Common.IS_RED_BG picks one of two backgrounds, together with a version text colour
        // readable on it.
        if (Common.IS_RED_BG) {
            redBgView.setVisibility(View.VISIBLE);
            defaultBgView.setVisibility(View.GONE);
            versionText.setTextColor(Color.WHITE);
        } else {
            redBgView.setVisibility(View.GONE);
            defaultBgView.setVisibility(View.VISIBLE);
            versionText.setTextColor(Color.parseColor("#666666"));
        }

        // The start button records when it was pressed under time/readTime, runs the check and
        // starts the elapsed-seconds overlay.
        startText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCheck();
                SharedPrefrencesUtil.saveData(context, "time", "readTime", System.currentTimeMillis());
                countdownSeconds = 0;
                countdownLayout.setVisibility(View.VISIBLE);
                countdownText.setText(countdownSeconds == 0 ? "" : "" + countdownSeconds);

                uiHandler.postDelayed(countdownTask, 1000);
            }
        });


        guideImageIds.clear();
        boolean isFrist = (boolean) SharedPrefrencesUtil.getData(context, "frist_workmate", "splash", true);
        // readTime defaults to 0 when the start button was never pressed.
        long readTime = (long) SharedPrefrencesUtil.getData(context, "time", "readTime", (long) 0);
        long interval = System.currentTimeMillis() - readTime;
        // 60*60*1000*5*24 is 432,000,000 ms, five days, which fits in an int, so the flag is true
        // when less than five days have passed since readTime.
        boolean interval5days = interval < 60 * 60 * 1000 * 5 * 24;

        versionText.setVisibility(View.VISIBLE);
        enterText.setVisibility(View.GONE);
        logoImage.setVisibility(View.VISIBLE);

        // The logo spins from the start. isLayoutReady is set right after so that onReadyToStart
        // may start the check.
        startLogoAnimation();
        adLayout.setVisibility(View.GONE);
        isLayoutReady = true;


        indicatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCheck();
            }
        });

        initGuidePages();
        // isInitialized is set only after the link is parsed and sessions cleared, which lets
        // checkServerVersion run from onStart afterwards.
        parseIntentWkt();
        isInitialized = true;

        // PRODUCT_ID must be set before checkServerVersion and the fake-location check, which both
        // send it. onCreate runs before onStart, so this holds.
        Common.PRODUCT_ID = "landwork";

        Common.VERSION_BETA = "版本: V";

        versionText.setText(Common.VERSION_BETA + SurveyApp.getLocalVersion(this));
    }

    private void startLogoAnimation() {
        // Starts the rotation defined in anim_rotate; onDestroy clears it.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        logoImage.startAnimation(anim);
    }

    private void openUnknownSourceSettings() {
        // Opens this app's page of the unknown-sources settings; request code 202 lets
        // onActivityResult resume the version check.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, 202);
    }

    public void checkServerVersion() {
        // Skips while initViews has not finished or an update is already being handled.
        if (!isInitialized || UpdateApkUtil.isHandlingUpdate()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Asks the server for the latest APK version of this product. Message 13 is then
                // sent whether or not the request succeeded, so the start flow always moves on.
                boolean isSuccess = surveyApp.getSurveyLogic().getApkVersionFromServer(surveyApp, UpdateApkUtil.getVersionName(context), Common.PRODUCT_ID, loginMessage);
                if (!isSuccess) {
                    retryDelay = 1000;
                }

                uiHandler.sendEmptyMessage(13);
            }
        }).start();

    }

    /**
     * Shows a progress dialog unless the activity is finishing. A worker thread then resolves the
     * server address, fetches the server's list of known fake-location apps and checks it against
     * this device. Every branch ends in showAppCheckResult, which hands the result back to the
     * main thread.
     */
    private void checkVirtualLocationApps() {
        progressDialog.setTitle("虚拟定位检测中…");
        if (!isFinishing()) {
            progressDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppInfo> launchableZNApps = new ArrayList<>();
                // If the live server lookup fails, the cached serverurl is tried only when the
                // cached productid matches the current product. Otherwise the check ends with an
                // empty list, which lets login proceed.
                if (!surveyApp.getSurveyLogic().getAppServerUrl(Common.AREACODE, Common.PRODUCT_ID, loginMessage)) {
                    String productid = (String) SharedPrefrencesUtil.getData(context, "user", "productid", "");
                    if (!productid.equals(Common.PRODUCT_ID)) {
                        showAppCheckResult(launchableZNApps);
                        return;
                    } else {
                        String serverurl = (String) SharedPrefrencesUtil.getData(context, "user", "serverurl", "");

                        if (TextUtils.isEmpty(serverurl) || !surveyApp.getSurveyLogic().getIpInfoFromServerUrl(serverurl, loginMessage)) {
                            showAppCheckResult(launchableZNApps);
                            return;
                        }
                    }
                }
                ArrayList<AppInfo> errorList = new ArrayList<AppInfo>();
                List<AppInfo> whiteList = new ArrayList<AppInfo>();
                List<AppInfo> packages = new ArrayList<AppInfo>();
                // When the list cannot be fetched, the check also ends with an empty result.
                if (surveyApp.getSurveyLogic().getInventedLocationAppList(errorList, loginMessage)) {
                    // 虚拟定位app对手机检测
                    List<AppInfo> list = filterLaunchableApps(errorList);
                    List<AppInfo> myList = filterRunningApps(errorList);
                    // Installed launchable matches come first, and running matches are added after
                    // them, skipping any package already in the result. Because each check is made
                    // against the growing result, an app found on several map lines is added only
                    // once.
                    launchableZNApps.addAll(list);
                    for (AppInfo myErrorApp : myList) {
                        boolean contains = false;
                        for (AppInfo launchableErrorApp : launchableZNApps) {
                            if (myErrorApp.getPackagename().equals(launchableErrorApp.getPackagename())) {
                                contains = true;
                                break;
                            }
                        }
                        if (!contains) {
                            launchableZNApps.add(myErrorApp);
                        }
                    }
                }
                showAppCheckResult(launchableZNApps);
            }
        }).start();
    }

    /**
     * 过滤虚拟定位列表，生成手机中已安装的APP
     *
     * @param errorList
     * @return
     */
    private List<AppInfo> filterLaunchableApps(List<AppInfo> errorList) {
        // Lists every launcher activity and, for each one, takes the first fake-location entry
        // with the same package and gives it the launcher label as its name. The names are set on
        // the AppInfo objects of errorList itself, so filterRunningApps' results carry them too. A
        // package with several launcher activities is added once per activity.
        List<AppInfo> myList = new ArrayList<AppInfo>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> apps2 = this.getPackageManager().queryIntentActivities(mainIntent,
                0);
        for (ResolveInfo info : apps2) {
            String pkg = info.activityInfo.packageName;
            String appName = info.activityInfo.loadLabel(this.getPackageManager()).toString();
            for (AppInfo app : errorList) {
                if (pkg.equals(app.getPackagename())) {
                    app.setApkname(appName);
                    myList.add(app);
                    break;
                }
            }
        }
        return myList;
    }

    /**
     * 过滤虚拟定位列表，生成正在运行的APP
     *
     * @param errorList
     * @return
     */
    private List<AppInfo> filterRunningApps(List<AppInfo> errorList) {
        List<AppInfo> myList = new ArrayList<AppInfo>();
        BufferedReader reader = null;
        try {
            // Scans this process's own memory map. Each line that contains a listed package name
            // adds that app, once per matching line, and the caller merges the repeats. A read
            // error ends the scan quietly with whatever was found so far.
            reader = new BufferedReader(new FileReader("/proc/self/maps"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                for (AppInfo app : errorList) {
                    if (!TextUtils.isEmpty(app.getPackagename()) && line.contains(app.getPackagename())) {
                        myList.add(app);
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return myList;
    }

    /**
     * May be called from a worker thread, so the work is posted to the main thread. There the
     * progress dialog closes; a non-empty list shows the warning, while an empty list continues to
     * loginOrRoute.
     */
    public void showAppCheckResult(final List<AppInfo> launchableZNApps) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (CollectionUtil.isNotEmpty(launchableZNApps)) {
                    showVirtualLocationWarning(launchableZNApps);
                    return;
                }

                loginOrRoute();
            }
        });
    }

    /**
     * 显示虚拟定位提醒
     *
     * @param apps 安装的虚拟定位APP
     */
    private void showVirtualLocationWarning(final List<AppInfo> apps) {
        // Joins the display names with 、 and, separately, the package names, skipping empty values
        // in both. For two apps named X and blank, with packages p.x and p.y, the names read X and
        // the packages read p.x、p.y.
        StringBuffer sb = new StringBuffer();
        for (AppInfo app : apps) {
            String s = app.getApkname();
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(s);
        }
        StringBuffer sb_package = new StringBuffer();
        for (AppInfo ai : apps) {
            String s = ai.getPackagename();
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (sb_package.length() > 0) {
                sb_package.append("、");
            }
            sb_package.append(s);
        }
        String message = "";
        // The names appear in parentheses only when at least one of them was known.
        if (sb.length() > 0) {
            message = "检测到您的手机安装了虚拟定位软件(" + sb + ")，请立刻卸载！";
        } else {
            message = "检测到您的手机安装了虚拟定位软件，请立刻卸载！";
        }
        // The whole message is drawn in red.
        SpannableString ss = new SpannableString(message);
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, message.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        final TwoButtonDialog2 dialog = new TwoButtonDialog2(context, null, ss);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The width is set after show, once the dialog's window exists, to the display width of
        // the top activity.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ActivityCollector.getTopActivity().getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(lp);

        // Only the right button (退出, exit) is labelled; the left one has an empty label.
        dialog.setLeftButtonText("");
        dialog.setRightButtonText("退出");
        dialog.setListener(new TwoButtonDialog2.ButtonListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                // Exit records in the user preferences that a fake-location app was found, with
                // its names and packages, before closing. Any other dismissal also finishes the
                // activity through the listener below, so the warning always ends the launch.
                SharedPreferences pre = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean("isInventedLocation", true);//有虚拟定位app
                edit.putString("InventedLocationname", sb.toString());//虚拟定位app名称
                edit.putString("InventedLocationname_package", sb_package.toString());//虚拟定位app的包名
                edit.commit();
                dialog.dismiss();
                finish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

    }

    /**
     * Runs once, after a clean check. It marks the privacy notice as seen, builds loginInfo from
     * the saved preferences, and then opens LoginActivity when the saved credentials are
     * incomplete, takes the offline route without network, or starts loginTask on a new thread.
     */
    public void loginOrRoute() {
        if (isLoginHandled) return;
        isLoginHandled = true;

        SharedPrefrencesUtil.saveData(context, "frist_workmate", "splash", false); //已经看过该提示

        // Without network, a login only goes ahead when the cached productid matches and its
        // cached serverurl resolves. Otherwise a toast is the only result and this screen stays
        // open.
        if (!ConnectUtil.isNetworkConnected(context)) {
            //没网,且serverurl与产品不对应（serverurl不应该是空），直接提示登陆失败
            String productid = (String) SharedPrefrencesUtil.getData(context, "user", "productid", "");
            if (!productid.equals(Common.PRODUCT_ID)) {
                ToastUtil.showMsg(context, "获取serverurl失败：" + loginMessage);
                return;
            } else {
                String serverurl = (String) SharedPrefrencesUtil.getData(context, "user", "serverurl", "");

                if (TextUtils.isEmpty(serverurl)) {
                    ToastUtil.showMsg(context, "缓存serverur为空");
                    return;
                }
                boolean isGetServerUrl = surveyApp.getSurveyLogic().getIpInfoFromServerUrl(serverurl, loginMessage);
                if (!isGetServerUrl) {
                    ToastUtil.showMsg(context, "获取缓存serverurl失败：" + loginMessage);
                    return;
                } else {
                    SharedPreferences loginpre = this.getSharedPreferences("user", this.MODE_PRIVATE);

                    //用户登录模式
                    loginInfo = new PubDef.GwLoginInfo();
                    // The mode defaults to 1 when unset. Mode 0 needs a login name and password,
                    // and mode 1 needs a phone number and token, so mode 1 with an empty saved
                    // token opens LoginActivity. Any other mode passes the check.
                    loginInfo.longMode = loginpre.getInt("loginmode_2.13", 1);
                    loginInfo.tel = loginpre.getString("login_tel", "");
                    loginInfo.token = loginpre.getString("login_token", "");
                    loginInfo.loginName = loginpre.getString("loginname", "");
                    loginInfo.passWord = loginpre.getString("password", "");
                    if ((loginInfo.longMode == 0 && (TextUtils.isEmpty(loginInfo.loginName) || TextUtils.isEmpty(loginInfo.passWord)))
                            || (loginInfo.longMode == 1 && (TextUtils.isEmpty(loginInfo.tel) || TextUtils.isEmpty(loginInfo.token)))) {
                        //登录信息无效，直接跳转到登陆界面
                        Intent intent = new Intent(this, LoginActivity.class);
                        if (cloudShapeWkt != null) {
                            intent.putExtra("cloud_shape_wkt", cloudShapeWkt);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        //准备登录
                        if (!ConnectUtil.isNetworkConnected(context)) {
                            offlineLogin();
                        } else {
                            new Thread(loginTask).start();
                        }
                    }
                }
            }
        } else {
            //用户登录模式
            SharedPreferences loginpre = this.getSharedPreferences("user", this.MODE_PRIVATE);
            loginInfo = new PubDef.GwLoginInfo();
            // Same credential rules as in the branch without network above.
            loginInfo.longMode = loginpre.getInt("loginmode_2.13", 1);
            loginInfo.tel = loginpre.getString("login_tel", "");
            loginInfo.token = loginpre.getString("login_token", "");
            loginInfo.loginName = loginpre.getString("loginname", "");
            loginInfo.passWord = loginpre.getString("password", "");
            if ((loginInfo.longMode == 0 && (TextUtils.isEmpty(loginInfo.loginName) || TextUtils.isEmpty(loginInfo.passWord)))
                    || (loginInfo.longMode == 1 && (TextUtils.isEmpty(loginInfo.tel) || TextUtils.isEmpty(loginInfo.token)))) {
                //登录信息无效，直接跳转到登陆界面
                Intent intent = new Intent(this, LoginActivity.class);
                if (cloudShapeWkt != null) {
                    intent.putExtra("cloud_shape_wkt", cloudShapeWkt);
                }
                startActivity(intent);
                finish();
            } else {
                //准备登录
                if (!ConnectUtil.isNetworkConnected(context)) {
                    offlineLogin();
                } else {
                    new Thread(loginTask).start();
                }
            }
        }
    }

    /**
     * Handles both cancel and deny for request 501. It follows the same offline route as
     * offlineLoginGranted but skips the database setup and the image-source load, so only data
     * backed by preferences is restored.
     */
    @PermissionCancel(rquestCode = 501)
    @PermissionDenied(rquestCode = 501)
    public void offlineLoginWithoutStorage() {
        ToastUtil.showMsg(SplashActivity.this, "离线登录，部分功能不能用！");
        SharedPreferences loginpre = this.getSharedPreferences("user", this.MODE_PRIVATE);
        String userid = loginpre.getString("userId", "");
        String username = loginpre.getString("username", "");

        surveyApp.setLogin(true);
        surveyApp.setOnlineLogin(false);
        surveyApp.setUserID(userid);
        surveyApp.setUserName(username);

        if (surveyApp.getApplyOss() == null) {
            surveyApp.setApplyOss(new PubDef.ApplyOss());
        }
        surveyApp.getApplyOss().bucket = (String) SharedPrefrencesUtil.getData(context, "user", "oss_bucket", "");
        surveyApp.getApplyOss().endpoint = (String) SharedPrefrencesUtil.getData(context, "user", "oss_endPoint", "");

        String user_imgurl = (String) SharedPrefrencesUtil.getData(context, "user", "user_imgurl", "");

        if (surveyApp.getApplyOss() != null &&
                !TextUtils.isEmpty(surveyApp.getApplyOss().bucket) && !TextUtils.isEmpty(surveyApp.getApplyOss().endpoint) &&
                !TextUtils.isEmpty(user_imgurl)) {
            String full_user_imgurl = "http://" + surveyApp.getApplyOss().bucket + "." + surveyApp.getApplyOss().endpoint + File.separator + user_imgurl;
            surveyApp.setUserImgUrl(full_user_imgurl);

            SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", full_user_imgurl);
        } else {
            surveyApp.setUserImgUrl("");
            SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", "");
        }

        // 获取云相关项目
        loadCloudItems();
        loadAnalyseItems();
        loadPhotoConfigs();

        Intent intent = new Intent(this, MainActivity.class);
        if (cloudShapeWkt != null) {
            intent.putExtra("cloud_shape_wkt", cloudShapeWkt);
        }
        startActivity(intent);

        finish();
    }

    /**
     * Appends photo limits to the application's list, parsing each entry with fastjson. Without a
     * saved photoConfigs value it uses built-in defaults with three area bands, 0–20, 20–200 and
     * 200–99999, whose photo caps are 24, 36 and 48 and video caps 3, 5 and 10.
     */
    private void loadPhotoConfigs() {
        String photoString = (String) SharedPrefrencesUtil.getData(context, "user", "photoConfigs", "");

        try {
            if (TextUtils.isEmpty(photoString)) {
                photoString = "[{\"areamin\":0,\"areamax\":20,\"photomin\":0,\"photomax\":24,\"videomin\":0,\"videomax\":3,\"dronemin\":0,\"dronemax\":999},{\"areamin\":20,\"areamax\":200,\"photomin\":0,\"photomax\":36,\"videomin\":0,\"videomax\":5,\"dronemin\":0,\"dronemax\":999},{\"areamin\":200,\"areamax\":99999,\"photomin\":0,\"photomax\":48,\"videomin\":0,\"videomax\":10,\"dronemin\":0,\"dronemax\":999}]";
            }
            JSONArray jsonArray = new JSONArray(photoString);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String s = jsonArray.getString(i);
                    if (TextUtils.isEmpty(s)) {
                        continue;
                    }
                    PhotoConfig entity = JSON.parseObject(s, PhotoConfig.class);
                    if (entity != null) {
                        surveyApp.getPhotoConfigs().add(entity);
                    }
                }
            }

        } catch (JSONException e) {
            // Only org.json's JSONException is caught here; entries added before a failure stay in
            // the list.
            e.printStackTrace();
        }
    }

    /**
     * Parses the same way as loadCloudItems but fills the analysis node list; an empty saved value
     * adds nothing.
     */
    private void loadAnalyseItems() {
        String analyseItems = (String) SharedPrefrencesUtil.getData(context, "user", "analyseItems", "");
        try {
            if (!TextUtils.isEmpty(analyseItems)) {
                JSONArray jsonArray = new JSONArray(analyseItems);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String s = jsonArray.getString(i);
                        if (TextUtils.isEmpty(s)) {
                            continue;
                        }
                        CloudNode entity = JSON.parseObject(s, CloudNode.class);
                        if (entity != null) {
                            surveyApp.getAnalyseNodeList().add(entity);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取保存的cloudItems字符串
    private void loadCloudItems() {
        // Each array element is read as a string and parsed with fastjson into a CloudNode. Empty
        // elements and null results are skipped, and nodes are appended to whatever the list
        // already holds.
        String cloudItems = (String) SharedPrefrencesUtil.getData(context, "user", "cloudItems", "");
        try {
            if (!TextUtils.isEmpty(cloudItems)) {
                JSONArray jsonArray = new JSONArray(cloudItems);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String s = jsonArray.getString(i);
                        if (TextUtils.isEmpty(s)) {
                            continue;
                        }
                        CloudNode entity = JSON.parseObject(s, CloudNode.class);
                        if (entity != null) {
                            surveyApp.getCloudNodeList().add(entity);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
