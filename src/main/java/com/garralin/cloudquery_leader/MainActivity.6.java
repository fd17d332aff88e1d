package com.garralin.cloudquery_leader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.Media;
import com.garralin.cloudquery_leader.gallery.camera.SelfCameraActivity;
import com.garralin.cloudquery_leader.gallery.db.RegionDb;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.permission.util.PermissionUtils;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;
import com.garralin.cloudquery_leader.workmate.ContactsActivity;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.mobile.ui.MapView;
import com.garralin.zxing.android.CaptureActivity;
import com.garralin.zxing.bean.ZxingConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Main screen that hosts the map container and the page managers. It listens for map-manager
 * events and global layout changes.
 */
public class MainActivity extends AppCompatActivity
        implements MapMgr.OnMapMgrListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static JoinPoint.StaticPart initLocationPoint = null;
    private static JoinPoint.StaticPart hideMapShowCloudAndSnapPoint = null;
    private static JoinPoint.StaticPart hideMapShowCloudPoint = null;
    private static JoinPoint.StaticPart hideMapShowIntelligentSurveyPoint = null;
    private static JoinPoint.StaticPart hideMapShowTaskPoint = null;
    private static JoinPoint.StaticPart hideMapShowNewsPoint = null;
    private static JoinPoint.StaticPart hideMapShowWorkBenchPoint = null;
    private static JoinPoint.StaticPart addNewCloudQueryPoint = null;
    private static JoinPoint.StaticPart workCircleMyPoint = null;
    private static JoinPoint.StaticPart workCircleMsgPoint = null;
    private static JoinPoint.StaticPart snapCameraPart = null;
    private static JoinPoint.StaticPart scanPart = null;
    private static JoinPoint.StaticPart setLocatePoint = null;
    public ManagerHub pageManager;//展示manager的地方
    ViewGroup mapContainer;
    private MapView mapView;
    private MapMgr mapMgr;
    Context context;//上下文
    private SurveyApp surveyApp;
    private ViewGroup contentView;
    private MyLocationOverlay locationManager;
    private FrameLayout frameLayout;
    private ConfigTaskTuban configTaskTuban;
    TwoButtonDialog2 commonDialog;
    private Gallery gallery;
    private List<Media> mediaList;
    long lastTime = 0L;
    List<ViewGroup> viewGroups = new ArrayList<>();
    private boolean hasLoaded = false;
    /**
     * Shared by the login and region-download paths. Callers read it by exact text or prefix, so
     * its content decides the branch taken. It is written from worker threads.
     */
    StringBuffer errorMessage = new StringBuffer();
    private long startTime = 0L;
    private int locateState = 1;
    StringBuffer errorLog = new StringBuffer();
    private WorkGroup workGroup = null;
    private boolean isCloudMode = false;
    private boolean autoLoginRunning = false;
    private PubDef.VersionEntity versionInfo = new PubDef.VersionEntity();
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private String shareText;
    int pendingCount;

    /**
     * Sets createTime on the lower config task that matches code, then stores it.
     */
    private void updateConfigTaskTime(String code, String createTime) {
        LownerConfigInfo taskConfig;
        AllConfigTaskInfoHelper allConfigTaskInfoHelper = AllConfigTaskInfoHelper.getHelper();
        taskConfig = allConfigTaskInfoHelper.getLowerConfigTask(code);
        if (taskConfig != null) {
            taskConfig.createTime = createTime;
        }
        AllConfigTaskInfoHelper.getHelper().updateLownerConfigTaskTime(taskConfig);
    }

    /**
     * Static handler that receives the activity explicitly; point is not read. Unlike the other
     * panels, this one only initialises the database manager and writes any failure into
     * errorMessage.
     */
    static final void showNewsPanel(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.surveyApp.initDbManager(activity.errorMessage);
        }
        activity.showMap(false, false, false, false, false, false, false, false, false, false);
        activity.pageManager.getNewsPageMgr().showLayout();
    }

    /**
     * Dialog shown when a permission is missing. The right button opens the system settings and
     * the left one only closes the dialog. Tapping outside does not close it.
     */
    private void showPermissionDialog(String message) {
        TwoButtonDialog2 dialog = new TwoButtonDialog2(context, null, message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //设置对话框的宽度为手机屏幕的90%
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display d = ActivityCollector.getTopActivity().getWindowManager().getDefaultDisplay();
        // The width is 90% of the top activity's display width, for example 1080 px gives 972 px.
        // The attributes are applied after show().
        lp.width = (int) (d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(lp);
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("去授权");
        dialog.setListener(new TwoButtonDialog2.ButtonListener() {
            @Override
            public void onLeftButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
                PermissionUtils.startAndroidSettings(context);
            }
        });
    }

    static final void showSurveyPanel(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        activity.showMap(false, false, false, false, false, false, false, false, false, false);
        activity.pageManager.getDailyTaskListMgr().showLayout();
        // Remembers the last shown panel in the "user" preferences.
        SharedPrefrencesUtil.saveData(activity.context, "user", "SP_LAST_MGR", 7);
    }

    private void showConfigTask(String code) {
        LownerConfigInfo lowerConfigTask = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(code);
        updateLowerConfig(lowerConfigTask);
    }

    static final void showWorkbenchPanel(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        activity.showMap(false, false, false, false, false, false, false, false, false, false);
        activity.pageManager.getWorkbenchMgr().showLayout();
    }

    static final void refreshLogin(MainActivity activity, JoinPoint point) {
        activity.initLocation2(true);
    }

    /**
     * 111 and 114 select the layout ContactsActivity opens with.
     */
    static final void openContacts(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        Intent contactIntent = new Intent(activity.context, ContactsActivity.class);
        contactIntent.putExtra("FLAG_LAYOUT", 111);
        activity.context.startActivity(contactIntent);
    }

    static final void openGroupContacts(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        Intent contactIntent = new Intent(activity.context, ContactsActivity.class);
        contactIntent.putExtra("FLAG_LAYOUT", 114);
        activity.context.startActivity(contactIntent);
    }

    static final void openScanner(MainActivity activity, JoinPoint point) {
        Intent scanIntent = new Intent(activity.context, CaptureActivity.class);
        ZxingConfig zxingConfig = new ZxingConfig();
        zxingConfig.setPlayBeep(false);
        zxingConfig.setShake(true);
        zxingConfig.setDecodeBarCode(true);
        zxingConfig.setReactColor(2131034154);
        zxingConfig.setFrameLineColor(2131034154);
        zxingConfig.setScanLineColor(2131034154);
        zxingConfig.setFullScreenScan(false);
        scanIntent.putExtra("zxingConfig", zxingConfig);
        // The result of the scan comes back with request code 15.
        activity.startActivityForResult(scanIntent, 15);
    }

    /**
     * Closes the catalog, catalog detail and interest-point pages before opening the camera. This
     * way the user returns to the map page.
     */
    static final void openSnapCamera(MainActivity activity, JoinPoint point) {
        if (activity.pageManager.getCatalogMgr().canGoBack()) {
            activity.pageManager.getCatalogMgr().backBtnClick();
        }
        if (activity.pageManager.getCatalogMgr().isVisible()) {
            activity.pageManager.getCatalogMgr().backBtnClick();
            activity.pageManager.getCatalogDetailMgr().backBtnClick();
        }
        if (activity.pageManager.getCatalogDetailMgr().canGoBack()) {
            activity.pageManager.getCatalogDetailMgr().backBtnClick();
        }
        if (activity.pageManager.getInterestPointListMgr().canGoBack()) {
            activity.pageManager.getInterestPointListMgr().backBtnClick();
        }
        if (activity.pageManager.getInterestPointMgr().isLayoutInStack()) {
            activity.pageManager.getInterestPointMgr().backBtnClick();
        }
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        Intent intent = new Intent(activity.context, SelfCameraActivity.class);
        intent.putExtra("gallery_dir",
                SurveyApp.USER_PATH + File.separator + "gallery");
        intent.putExtra("isRecordMode", false);
        intent.putExtra("from_tag", 1);
        intent.putExtra("map_type", activity.mapMgr.getCurMapType());
        // The request code is sent both as an extra and to startActivityForResult. Both must stay
        // 71 so the result can be matched.
        intent.putExtra("request_code", 71);
        activity.startActivityForResult(intent, 71);
    }

    /**
     * Forwards a chat notification to the contacts screen. The extra is removed from the incoming
     * intent so the same notification is not forwarded a second time if this intent is handled
     * again. If the extra is absent, nothing happens.
     */
    private void parseChatIntent(Intent data) {
        final long launchTime = SystemClock.elapsedRealtime();
        if (data.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage content = (IMMessage) data.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            data.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            Intent contactIntent = new Intent(context, ContactsActivity.class);
            Intent args = new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", content);
            contactIntent.putExtras(args);
            ThreadUtil.runOnSubThreadS(new Runnable() {
                @Override
                public void run() {
                    // Waits until at least 1000 ms have passed since launchTime before opening
                    // contacts. For example, if 300 ms have passed it sleeps 700 ms. If 1000 ms or
                    // more have passed it starts at once. The wait runs on a worker thread so the
                    // UI thread is never blocked.
                    long curTime = SystemClock.elapsedRealtime();
                    if (curTime - launchTime < 1000L) {
                        try {
                            Thread.sleep(1000L - (curTime - launchTime));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivity(contactIntent);
                }
            });
        }
    }

    /**
     * Refreshes offline tips on the map, on cloud-services and quick-snap pages only when they are
     * in the stack, and on the contacts screen only when it is the top activity.
     */
    private void refreshOfflineTips() {
        if (mapMgr != null) {
            mapMgr.refreshOfflineTips();
        }
        if (pageManager.getCloudServicesMgr().isLayoutInStack()) {
            pageManager.getCloudServicesMgr().refreshOfflineTips();
        }
        if (pageManager.getQuickSnapMgr().isLayoutInStack()) {
            pageManager.getQuickSnapMgr().refreshOfflineTips();
        }
        if (ActivityCollector.getTopActivity() instanceof ContactsActivity) {
            ContactsActivity contactsActivity = (ContactsActivity) ActivityCollector.getTopActivity();
            contactsActivity.refreshOfflineTips();
        }
    }

    /**
     * Handles errorMessage, the result of the automatic login, when hasLoaded is false. "1" to "6"
     * are exact codes. Any text starting with "7" is shown after removing "7-". Any text starting
     * with "0-" goes back to login without a toast. The two listed messages also clear the saved
     * login_token. Every one of these branches opens LoginActivity and finishes this screen.
     */
    private void handleLoginResult() {
        if (!hasLoaded) {
            Intent loginIntent;
            if (errorMessage.toString().equals("1")) {
                loginIntent = new Intent(context, LoginActivity.class);
                loginIntent.putExtra("userIsExist", true);
            } else if (errorMessage.toString().equals("2")) {
                ToastUtil.showMsg(context, "用户名或密码错误");
                loginIntent = new Intent(context, LoginActivity.class);
            } else if (errorMessage.toString().equals("3")) {
                ToastUtil.showMsg(context, "数据表中该用户没有simid");
                loginIntent = new Intent(context, LoginActivity.class);
            } else if (errorMessage.toString().equals("4")) {
                ToastUtil.showMsg(context, "登录账户与设备已绑定，请修改账户信息！");
                loginIntent = new Intent(context, LoginActivity.class);
            } else if (errorMessage.toString().equals("5")) {
                ToastUtil.showMsg(context, "该用户已绑定sim卡id");
                loginIntent = new Intent(context, LoginActivity.class);
            } else if (errorMessage.toString().equals("6")) {
                ToastUtil.showMsg(context, "审核中...");
                loginIntent = new Intent(context, LoginActivity.class);
            } else if (errorMessage.toString().startsWith("7")) {
                ToastUtil.showMsg(context, errorMessage.toString().replace("7-", ""));
                loginIntent = new Intent(context, LoginActivity.class);
            } else if (errorMessage.toString().startsWith("0-")) {
                loginIntent = new Intent(context, LoginActivity.class);
            } else if (errorMessage.toString().equals("验证码不能为空,且长度必须是6位！") || errorMessage.toString().equals("token已过期")) {
                SharedPrefrencesUtil.saveData(context, "user", "login_token", "");
                loginIntent = new Intent(context, LoginActivity.class);
            } else {
                if (errorMessage.toString().contains("密码已过期")) {
                    checkLoginInfo();
                }
                refreshOfflineTips();
                autoLoginRunning = false;
                return;
            }
            startActivity(loginIntent);
            finish();
        } else {
            surveyApp.setLogin(true);
            surveyApp.setOnlineLogin(true);
            checkUserAuth();
            String userName = (String) SharedPrefrencesUtil.getData(context, "user", "username", "");
            surveyApp.setUserName(userName);
            loginNim();
        }
        refreshOfflineTips();
        autoLoginRunning = false;
    }


    /**
     * Builds the join-point descriptors for the methods named here. Each method name and parameter
     * list must match the real method signature. Otherwise advice reports the wrong method.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        initLocationPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initLocation", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 1958);
        hideMapShowCloudAndSnapPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hideMapShowCloudAndSnap", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 4718);
        snapCameraPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "toSnapCamera", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 4973);
        scanPart=factory.makeSJP("method-execution", factory.makeMethodSig("1", "toScan", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 5045);
        setLocatePoint=factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLocate", "com.garralin.cloudquery_leader.MainActivity", "int", "locateState", "", "void"), 5072);
        hideMapShowCloudPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hideMapShowCloud", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 4737);
        hideMapShowIntelligentSurveyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hideMapShowIntelligentSurvey", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 4763);
        hideMapShowTaskPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hideMapShowTask", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 4790);
        hideMapShowNewsPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hideMapShowNews", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 4825);
        hideMapShowWorkBenchPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hideMapShowWorkBench", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 4847);
        addNewCloudQueryPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addNewCloudQuery", "com.garralin.cloudquery_leader.MainActivity", "boolean", "isPolygon", "", "void"), 4868);
        workCircleMyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showWorkCircle_My", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 4924);
        workCircleMsgPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showWorkCircle_Msg", "com.garralin.cloudquery_leader.MainActivity", "", "", "", "void"), 4945);
    }

    /**
     * Returns false when both phone and real name are stored. Otherwise it shows the
     * incomplete-info dialog and returns true.
     */
    private boolean checkLoginInfo() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        sp.getString("password", "");
        sp.getInt("pwd_out_of_date", 0);
        String phone = sp.getString("phone_num", "");
        String rName = sp.getString("rname", "");
        boolean infoIncomplete = false;
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(rName)) {
            return false;
        } else if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(rName)) {
            showIncompleteInfoDialog(rName, phone);
        }
        infoIncomplete = true;
        return infoIncomplete;
    }

    /**
     * Decides whether to download the region database. It downloads when the database file is
     * missing or the server version is higher. Versions are compared as doubles, and unparsable
     * text counts as 0.0. For example, "2.1" beats "2.0", but "1.10" (1.1) does not beat "1.9".
     */
    private void updateRegionData() {
        File regionFile = new File(SurveyApp.REGION_DB_PATH);
        File regionInfo = new File(SurveyApp.REGION_INFO_PATH);
        final String version = versionInfo.version;
        boolean needDownload = false;
        if (regionFile.exists()) {
            String localVersion = RegionDb.readFirstLine(regionInfo);
            if (StringUtil.getDouble(version, 0.0) > StringUtil.getDouble(localVersion, 0.0)) {
                needDownload = true;
            }
        } else {
            needDownload = true;
        }

        if (needDownload) {
            final String downloadUrl = versionInfo.url;
            // With no download URL, the error is only reported when there is no local database at
            // all. An existing older database stays in use.
            if (TextUtils.isEmpty(downloadUrl)) {
                if (!regionFile.exists()) {
                    RegionDb.writeStringToFile("", regionInfo);
                    showRegionDataError(true);
                }
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String obsUrl = null;
                        // Only URLs containing "obs" or "myhwclouds.com" are resolved through
                        // getObsUrl. If that yields an empty result, the original URL is used.
                        if (downloadUrl.contains("obs") || downloadUrl.contains("myhwclouds.com")) {
                            obsUrl = surveyApp.getSurveyLogic().getObsUrl(downloadUrl, errorMessage);
                        }

                        if (!RegionDb.downloadRegionDb(null, TextUtils.isEmpty(obsUrl) ? downloadUrl : obsUrl, errorMessage)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed download is only reported when no local database
                                    // exists. The error dialog runs on the UI thread.
                                    if (!regionFile.exists()) {
                                        RegionDb.writeStringToFile("", regionInfo);
                                        showRegionDataError(false);
                                    }
                                }
                            });
                        } else {
                            // The version is written only after a successful download. This way a
                            // failed attempt is retried on the next check.
                            RegionDb.writeStringToFile(version, regionInfo);
                            RegionDb.getInstance(context).updateDb(SurveyApp.REGION_DB_PATH, errorMessage);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Adds a cloud query from a WKT shape passed in the launch intent. This is only allowed while
     * logged in online.
     */
    private void handleCloudShapeIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String wkt = intent.getStringExtra("cloud_shape_wkt");
        if (wkt != null) {
            if (surveyApp.isOnlineLogin()) {
                mapMgr.addNewCloudQuery(wkt);
            } else {
                ToastUtil.showMsg(context, "离线登录状态，无法新增云查询请求！");
            }
        }
    }
}
