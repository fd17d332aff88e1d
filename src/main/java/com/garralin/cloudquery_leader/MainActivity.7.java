package com.garralin.cloudquery_leader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.gallery.bean.Media;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.net.ApiClient;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.permission.util.PermissionUtils;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UpdateApkUtil;
import com.garralin.cloudquery_leader.view.TitleMessageThreeButtonDialog;
import com.garralin.cloudquery_leader.workmate.PersonAppealActivity;
import com.garralin.cloudquery_leader.workmate.bean.DicBean;
import com.garralin.mobile.ui.MapView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * Main screen. It hosts the map container and reacts to map manager and global layout events.
 */
public class MainActivity extends AppCompatActivity implements MapMgr.OnMapMgrListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final JoinPoint.StaticPart addNewCloudQueryStaticPart = null;
    private static Annotation addNewCloudQueryAnnotation;
    Context context;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private Looper looper;
    private MapView mapView;
    ViewGroup mapContainer;
    private String shareText;
    private String shareTitle;
    private PubDef.GwLoginInfo loginInfo;
    private ProgressDialog progressDialog;
    private TaskDczfPrj taskDczfPrj;
    private TaskDczfTb taskDczfTb;
    private List<Media> mediaList;
    private boolean hasLoaded = false;
    private boolean fromCloudList = false;
    private SurveyApp surveyApp;
    private MapMgr mapMgr;
    List<ViewGroup> viewGroups = new ArrayList<>();
    /**
     * Shared buffer that the logic and database calls use to report failures. Its text appears in
     * toasts.
     */
    StringBuffer errorMessage = new StringBuffer();
    /**
     * True while an auto-login attempt is in progress.
     */
    private boolean autoLoginRunning = false;
    /**
     * Server version of EUMN.DB, set while parsing the update response and written into the
     * downloaded file.
     */
    private int serverDbVersion;

    private void showFrozenAccountDialog() {
        if (ConnectUtil.isNetworkConnected(context) && surveyApp.isOnlineLogin()) {
            StringBuffer closeStatus = new StringBuffer();
            List<DicBean> appealStatusList = new ArrayList<>();
            boolean success = surveyApp.getSurveyLogic3().findUserProsecuteinfo(null
                    , closeStatus, appealStatusList, errorMessage);
            // The dialog is shown only when the query succeeds and reports either a pending
            // unfreeze request or at least one report reason.
            if (success && (closeStatus.length() > 0 || CollectionUtil.isNotEmpty(appealStatusList))) {
                String statusString;
                List<String> highlightList = new ArrayList<>();
                if (closeStatus.length() > 0) { // 申请解封中
                    statusString = "解封审核中，请耐心等待！";
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append("您被举报");
                    for (DicBean dicBean : appealStatusList) {
                        builder.append("“").append(dicBean.getText()).append("”").append("、");
                        highlightList.add(dicBean.getText());
                    }
                    // Drops the trailing "、" after the last report reason. This branch runs only
                    // with a non-empty list, because closeStatus is empty here and the outer
                    // condition then requires the list. For example, reasons A and B give
                    // "您被举报“A”、“B”" followed by the frozen-account text.
                    builder.deleteCharAt(builder.length() - 1);
                    statusString = builder.append("，该账户已被冻结，暂停使用。如若使用，请申请解封！").toString();
                }
                TitleMessageThreeButtonDialog dialog = new TitleMessageThreeButtonDialog(context,
                        statusString, null, 3);
                if (highlightList.size() > 0) {
                    dialog.setHighlights(highlightList);
                }
                // While an unfreeze request is pending, no appeal button is offered. Otherwise the
                // positive button opens the appeal screen.
                if (closeStatus.length() > 0) {
                    dialog.setButtonTexts(null, null);
                } else {
                    dialog.setButtonTexts(null, "解封申请");
                }
                dialog.setShowCloseButton(true);
                dialog.setCallback(new TitleMessageThreeButtonDialog.ThreeButtonListener() {
                    @Override
                    public void onNegativeClick(TitleMessageThreeButtonDialog dialog) {
                        dialog.dismiss();
                        SharedPreferences sharedPreferences = context.getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("password", "");
                        editor.putString("login_token", "");
                        editor.apply();
                        SharedPrefrencesUtil.saveData(context, "task_layer_filename","task_layer_key","");
                        AllConfigTaskInfoHelper.clear();
                        ActivityCollector.finishAll();
                        surveyApp.clearDbManager();
                        surveyApp.getSurveyLogic().clearSessions();
                        surveyApp.setCanContinueSendRequest(false);
                        surveyApp.unBindGetuiAlias(surveyApp.getUserID());
                        surveyApp.setNeedBindAlias(true);
                        NIMClient.getService(AuthService.class).logout(); // 退出人员聊天系统
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    @Override
                    public void onCloseClick(TitleMessageThreeButtonDialog dialog) {
                        dialog.dismiss();
                        SharedPreferences sharedPreferences = context.getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("password", "");
                        editor.putString("login_token", "");
                        editor.apply();
                        SharedPrefrencesUtil.saveData(context, "task_layer_filename","task_layer_key","");
                        AllConfigTaskInfoHelper.clear();
                        ActivityCollector.finishAll();
                        surveyApp.clearDbManager();
                        surveyApp.getSurveyLogic().clearSessions();
                        surveyApp.setCanContinueSendRequest(false);
                        surveyApp.unBindGetuiAlias(surveyApp.getUserID());
                        surveyApp.setNeedBindAlias(true);
                        NIMClient.getService(AuthService.class).logout(); // 退出人员聊天系统
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                    @Override
                    public void onPositiveClick(TitleMessageThreeButtonDialog dialog) {
                        PersonAppealActivity.start(context, appealStatusList);
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setWidthRatio(Double.valueOf(0.9));
            }
        }
    }

    private void updateEumnDatabase() {
        File localFile = new File(PubDef.APP_PATH + File.separator + "EUMN.DB");
        // Seeds the local database from the config task folder when it is absent, before its
        // version is read.
        if (!localFile.exists()) {
            File configFile = new File(SurveyApp.CONFIG_TASK_PATH + File.separator + "EUMN.DB");
            if (configFile.exists()) {
                boolean result = FileUtil.copyFile(SurveyApp.CONFIG_TASK_PATH + File.separator + "EUMN.DB"
                        , PubDef.APP_PATH + File.separator + "EUMN.DB");
                if (result) {
                    localFile = new File(PubDef.APP_PATH + File.separator + "EUMN.DB");
                }
            }
        }
        // Stays 0 when no database exists locally or in the config folder. The server is then
        // asked with version 0.
        int localVersion = 0;
        if (localFile.exists()) {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(localFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            if (database != null) {
                localVersion = database.getVersion();
                database.close();
            }
        }
        File finalLocalFile = localFile;
        compositeDisposable.add(ApiClient.getInstance()
                .checkEumnDbUpdate(surveyApp.getSurveyLogic().getUrlPrefix(), localVersion)
                .map(new io.reactivex.functions.Function<String, String>() {
                    @Override
                    public String apply(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject objectData = jsonObject.getJSONObject("data");
                            if (objectData != null) {
                                String path = objectData.getString("path");
                                // Stored in a field because the final step needs it. That step
                                // runs after the download and no longer has the JSON.
                                serverDbVersion = objectData.getInt("version");
                                return path;
                            }
                            return null;
                        } catch (Throwable thrown) {
                            throw rethrow$(thrown);
                        }
                    }
                })
                .filter(new io.reactivex.functions.Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        // An empty path means there is no update, and then the later download and
                        // version steps do not run.
                        return !TextUtils.isEmpty(s);
                    }
                })
                .flatMap(new io.reactivex.functions.Function<String, io.reactivex.ObservableSource<String>>() {
                    @Override
                    public io.reactivex.ObservableSource<String> apply(String s) {
                        // Removes the old local copy before downloading into the same path.
                        File file = new File(PubDef.APP_PATH + File.separator + "EUMN.DB");
                        if (file.exists()) {
                            file.delete();
                        }
                        boolean downloadResult = HttpDownloader.getInstance().downloadFile(s, PubDef.APP_PATH,
                                "EUMN.DB", new StringBuffer());
                        if (downloadResult) { // 下载成功
                            return io.reactivex.Observable.just(PubDef.APP_PATH + File.separator + "EUMN.DB");
                        }
                        return null;
                    }
                })
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) { // 更新生成的eumn.db
                        File downEumnFile = new File(s);
                        if (downEumnFile.exists()) {
                            SQLiteDatabase database = SQLiteDatabase.openDatabase(finalLocalFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                            if (database != null) {
                                // Writes the server version into the database header. The next
                                // check then reports this version instead of re-downloading.
                                database.setVersion(serverDbVersion);
                                database.close();
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    public void autoLogin() {
        Log.i("shareTest", "autoLogin: " + shareTitle + ", " + shareText);
        if (!ConnectUtil.isNetworkConnected(context) || surveyApp.isOnlineLogin()) {
            return;
        }
        // Prevents a second concurrent auto-login. Each failure return below clears the flag so a
        // later call can retry.
        if (autoLoginRunning) {
            return;
        }
        autoLoginRunning = true;
        // An empty product id falls back to "landwork" before the server URL is requested.
        if (TextUtils.isEmpty(Common.PRODUCT_ID)) {
            Common.PRODUCT_ID = "landwork";
        }
        ThreadUtil.runOnSubThreadC(() -> {
            final boolean bdc = surveyApp.getSurveyLogic().getAppServerUrl(Common.AREACODE
                    , Common.PRODUCT_ID, errorMessage);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!bdc) {   //未登录状态，暂时先获取ip
                        String prodid = (String) SharedPrefrencesUtil.getData(context, "user", "productid", "");
                        // This fallback applies only when the cached product id matches the
                        // current PRODUCT_ID. A cached server URL from another product is not used
                        // to derive the IP.
                        if (!prodid.equals(Common.PRODUCT_ID)) {
                            ToastUtil.showMsg(context, "获取PRODUCT_ID失败：" + errorMessage);
                            autoLoginRunning = false;
                            return;
                        }
                        String serverurl = (String) SharedPrefrencesUtil.getData(context, "user"
                                , "serverurl", "");
                        if (TextUtils.isEmpty(serverurl)) {
                            ToastUtil.showMsg(context, "缓存serverurl为空");
                            autoLoginRunning = false;
                            return;
                        } else {
                            boolean bip = surveyApp.getSurveyLogic().getIpInfoFromServerUrl(serverurl, errorMessage);
                            if (!bip) {
                                ToastUtil.showMsg(context, "获取缓存ip失败：" + errorMessage);
                                autoLoginRunning = false;
                                return;
                            }
                        }
                    }
                    Log.i("shareTest", "before login: " + shareText);
                    SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                    loginInfo = new PubDef.GwLoginInfo();
                    loginInfo.longMode = sharedPreferences.getInt("loginmode_2.13", 1);
                    loginInfo.tel = sharedPreferences.getString("login_tel", "");
                    loginInfo.token = sharedPreferences.getString("login_token", "");
                    loginInfo.loginName = sharedPreferences.getString("loginname", "");
                    loginInfo.passWord = sharedPreferences.getString("password", "");
                    // Login proceeds unless the stored credentials for the chosen mode are
                    // incomplete. Mode 0 needs login name and password, mode 1 needs phone and
                    // token, and mode defaults to 1. For example, mode 1 with an empty token opens
                    // LoginActivity instead. Any other mode value always proceeds.
                    if (!(loginInfo.longMode == 0 && (TextUtils.isEmpty(loginInfo.loginName)
                            || TextUtils.isEmpty(loginInfo.passWord))
                            || loginInfo.longMode == 1 && (TextUtils.isEmpty(loginInfo.tel) || TextUtils.isEmpty(loginInfo.token)))
                    ) {
                        ThreadUtil.runOnSubThreadC(() -> {
                            ArrayList<PubDef.AreaEntity> areas = new ArrayList<>();
                            hasLoaded = surveyApp.getSurveyLogic().login(UpdateApkUtil.getVersionName(context), surveyApp, loginInfo
                                    , PhoneUtil.getIMEI(context), PhoneUtil.getMyUUID(context)
                                    , null, areas, surveyApp.getMyAccount(), errorMessage);
                            // Runs on a worker thread. Only the sharing step is posted back to the
                            // UI thread.
                            if (hasLoaded) {
                                surveyApp.setLogin(true);
                                surveyApp.setOnlineLogin(true);
                                boolean isBindAlias = (boolean) SharedPrefrencesUtil.getData(context, "user", "isBindAlias", false);
                                if (!isBindAlias) {
                                    surveyApp.setNeedBindAlias(true);
                                } else {
                                    surveyApp.setNeedBindAlias(false);
                                }
                                String userId = (String) SharedPrefrencesUtil.getData(context, "user", "userId", "");
                                surveyApp.setUserID(userId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareNews2(shareTitle, shareText);
                                        // Cleared after sharing so the same shared text is not
                                        // posted again on a later login.
                                        shareText = null;
                                        shareTitle = null;
                                    }
                                });
                                Log.i("shareTest", "run: false   true");
                                afterLoginRequest(false, true);
                                //是否有存储的权限
                                if (PermissionUtils.hasPermissionRequest(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    initAfterLogin();
                                }
                            }
                            // Sent whether or not the login succeeded, so the handler also runs
                            // after a failed attempt.
                            mainHandler.sendEmptyMessage(101);
                        });
                    } else {
                        // When credentials are incomplete, any pending share title and text go to
                        // LoginActivity so they are not lost.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("news_share_text", shareText);
                        intent.putExtra("news_share_title", shareTitle);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        });
    }

    public void syncTaskMessages(String bizId) {
        List<PubDef.GwMessage> newMessageList = new ArrayList<>();
        List<PubDef.GwMessage> serverMessagList = new ArrayList<>();
        String messageRegionTime = buildRegionTimeJson(bizId);
        PubDef.GwMessage gwMessage = new PubDef.GwMessage();
        gwMessage.bizId = bizId;
        gwMessage.time = "0";
        UserDbManager.getInstance(context.getApplicationContext()).getLastTaskMessageByBizId(gwMessage, errorMessage);
        // The time starts as "0", so if the lookup leaves it unchanged, the server query starts
        // from time 0.
        long time = StringUtil.getLong(gwMessage.time);
        boolean b = surveyApp.getSurveyLogic().getTaskMessageOldByWorkAraes(bizId, time
                , messageRegionTime, serverMessagList, errorMessage);
        for (PubDef.GwMessage gwMessage1 : serverMessagList) {
            // Server messages that already exist locally and are handled are skipped. Only the
            // rest are saved and handled.
            if (!UserDbManager.getInstance(context).isMessageExistAndHandled(gwMessage1.id, errorMessage)) {
                newMessageList.add(gwMessage1);
            }
        }
        // Nothing is saved unless the server request succeeded and at least one new message
        // remains.
        if (b && CollectionUtil.isNotEmpty(newMessageList)) {
            boolean success = UserDbManager.getInstance(context).saveTextMessage(newMessageList, errorMessage);
            if (success) { // 消息保存成功，才可以继续处理
                handleMessages(newMessageList);
            }
        }
    }

    public void showMap(boolean loadOffline, boolean isShowConMapOptionBtn, boolean isShowConinitBtn, boolean isShowModeBtn, boolean isShowNightModeBtn, boolean isShowScaleBtn, boolean isShowScaleText, boolean isShowZoomInOutBtn, boolean isShowLocationBtn, boolean isShowOnlineMap) {
        // The container is made visible even when mapMgr is null, in which case no map is loaded
        // into it.
        mapContainer.setVisibility(View.VISIBLE);
        if (mapMgr != null)
            mapMgr.showMap(loadOffline, isShowConMapOptionBtn, isShowConinitBtn, isShowModeBtn, isShowNightModeBtn,
                    isShowScaleBtn, isShowScaleText, isShowZoomInOutBtn, isShowLocationBtn, isShowOnlineMap);
    }


    // Routed through PermissionAspect, which checks the storage permission before the call proceeds
    @Override
    @Permission(requestCode = 110, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void addNewCloudQuery(boolean isBuilding) {
        try {
            JoinPoint point = Factory.makeJP(addNewCloudQueryStaticPart, this, this, Conversions.booleanObject(isBuilding));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, Conversions.booleanObject(isBuilding), point};
            ProceedingJoinPoint proceedingPoint = new AddNewCloudQueryClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = addNewCloudQueryAnnotation;
            // The Permission annotation is read by reflection only on the first call. It is then
            // reused from the static field.
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("addNewCloudQuery", boolean.class)
                        .getAnnotation(Permission.class);
                addNewCloudQueryAnnotation = annotation;
            }
            // The aspect receives the join point and the annotation, and it decides whether the
            // method body runs.
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }
}
