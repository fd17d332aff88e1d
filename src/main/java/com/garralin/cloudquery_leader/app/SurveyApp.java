package com.garralin.cloudquery_leader.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.ServiceSettings;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.base.bean.DataSourceEntity;
import com.garralin.base.bean.PatrolShotConfig;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudNode;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.entity.LocationReportBean;
import com.garralin.cloudquery_leader.gallery.bean.PhotoConfig;
import com.garralin.cloudquery_leader.help.bean.QuestionAnswerPic;
import com.garralin.cloudquery_leader.location.qxwz.QxwzLocationManager;
import com.garralin.cloudquery_leader.tracking.LocationSensorManager;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.video.online.team.VideoService;
import com.igexin.sdk.PushManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The application: the login state and the logged-in user's data shared by all screens, the
 * server clients (getSurveyLogic, getSurveyLogic2/3), the data folders (the user's folders are set
 * by initDbManager), the push, X5 and AMap location set-up, and the crash handler.
 */
public class SurveyApp extends Hilt_SurveyApp {

    private static SurveyApp instance;
    /** Set when an app that fakes the location was found on the device. */
    public static boolean haveFakeLoc = false;

    // Folders shared by all users
    public static String _3DTITLE_PATH = PubDef.APP_PATH + File.separator + PubDef._3D_DIR_NAME;
    public static String SAVE_PIC_PATH = PubDef.APP_PATH + File.separator + PubDef.SAVEPIC_DIR_NAME;
    public static String REGION_DB_PATH = PubDef.APP_PATH + File.separator + PubDef.DB_DIR_NAME + File.separator + PubDef.REGION_DB_FILENAME;
    public static String REGION_INFO_PATH = PubDef.APP_PATH + File.separator + PubDef.DB_DIR_NAME + File.separator + PubDef.REGION_INFO_FILENAME;
    public static String USER_MANUAL_PATH = PubDef.REPOSITORY_PATH;
    public static String OFFLINE_LAYER_PATH = PubDef.MBTILE_PATH;
    // Folders of the logged-in user (see initUserPaths)
    public static String USER_PATH;
    public static String TEMP_PATH;
    public static String CLOUD_TEMP_PATH;
    public static String CONFIG_TASK_PATH;
    public static String SAVE_MEDIAS_PATH;
    public static String GALLERY_DB_DIR_PATH;
    public static String GALLERY_DIR_PATH;
    public static String WYJZ_PATH;
    public static String WYJZ_DB_DIR_PATH;
    public static String MISSION_DB_PATH;
    public static String CHAT_DB_DIR_PATH;
    public static String VIDEO_DB_DIR_PATH;
    public static String INTEREST_DB_PATH;
    public static String DAILYTASK_DIR_PATH;
    public static String DAILYTASK_DB_DIR_PATH;

    static {
        initUserPaths("");
    }

    /** Coordinates are shown in GCJ-02 (AMap) rather than WGS84. */
    public boolean is_gcj02 = false;
    /** How many tasks are downloaded automatically (server config autoLoadNum). */
    public int autoLoadNum = 0;

    private SurveyLogic surveyLogic;
    private SurveyLogic2 surveyLogic2;
    private SurveyLogic3 surveyLogic3;

    private boolean login;
    private boolean onlineLogin;
    private boolean needBindAlias;
    private boolean dbInitialized;
    private boolean canContinueSendRequest = true;
    private String userID;
    private String userName;
    private String userImgUrl = "";
    private PubDef.ApplyOss applyOss;
    private final PubDef.UserAccount myAccount = new PubDef.UserAccount();
    private final List<PubDef.AreaEntity> areaList = new ArrayList<>();
    private PubDef.AreaEntity curAreaEntity;
    private PubDef.ApkInfo apkInfo;
    private final PubDef.GwBytes rqCode = new PubDef.GwBytes();

    private final List<CloudNode> cloudNodeList = new ArrayList<>();
    private final List<CloudNode> analyseNodeList = new ArrayList<>();
    private String analyzeTypes = "";
    private final List<PhotoConfig> photoConfigs = new ArrayList<>();
    private final List<DataSourceEntity> imageSourceList = new ArrayList<>();
    private List<RoleEntity> roleList;
    private final List<LocationReportBean> locationReportBeans = new ArrayList<>();
    private int reportState;
    private int reportInterval;
    private final List<List<String>> gdjcConfigs = new ArrayList<>();
    private final PatrolShotConfig xcShootConfig = new PatrolShotConfig();
    private final Set<String> handlingDczfMsgIds = new HashSet<>();

    private List<QuestionAnswerPic> picList = new ArrayList<>();
    private Object helpQuestion;
    private Object cloudErrorEntity;
    private boolean autoBackup;
    private boolean preview;
    private boolean video;
    private VideoService videoService;
    private FrameLayout contentView;

    private LocationSensorManager locationService;
    private MyLocationOverlay myLocationOverlay;
    private QxwzLocationManager qxwzLocationManager;
    private AMapLocationClient gaodeLocationClient;
    private AMapLocation gaodeLocation;
    private long gaodedLocationTime;

    private RequestOptions userImgOption;
    private RequestOptions mapUserImgOption;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        surveyLogic = new SurveyLogic(this);
        surveyLogic2 = new SurveyLogic2(this);
        surveyLogic3 = new SurveyLogic3(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.setLogDir(PubDef.ERROR_LOG_DIR);
        crashHandler.init(this, surveyLogic);
        ARouter.init(this);
    }

    public static Context getContext() {
        return instance;
    }

    public static String getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The user's data folders: under PubDef.APP_PATH/<userId>. */
    private static void initUserPaths(String userId) {
        USER_PATH = PubDef.APP_PATH + (TextUtils.isEmpty(userId) ? "" : File.separator + userId);
        TEMP_PATH = USER_PATH + File.separator + PubDef.TEMP_DIR_NAME;
        CLOUD_TEMP_PATH = USER_PATH + File.separator + PubDef.CLOUD_DIR_NAME;
        CONFIG_TASK_PATH = USER_PATH + File.separator + PubDef.CONFIG_TASK_DIR_NAME;
        config.PathConstants.useTaskFolder(CONFIG_TASK_PATH);
        SAVE_MEDIAS_PATH = USER_PATH + File.separator + PubDef.SAVEMEDIAS_NAME;
        GALLERY_DB_DIR_PATH = USER_PATH + File.separator + PubDef.GALLERY_DIR_NAME;
        GALLERY_DIR_PATH = GALLERY_DB_DIR_PATH + File.separator + PubDef.GALLERY_MEDIA_DIR_NAME;
        WYJZ_PATH = USER_PATH + File.separator + PubDef.WYJZ_DIR_NAME;
        WYJZ_DB_DIR_PATH = WYJZ_PATH;
        MISSION_DB_PATH = WYJZ_DB_DIR_PATH + File.separator + PubDef.MISSION_DB_FILENAME;
        CHAT_DB_DIR_PATH = USER_PATH + File.separator + PubDef.CHAT_DIR_NAME;
        DAILYTASK_DIR_PATH = USER_PATH + File.separator + PubDef.DAILYTASK_DIR_NAME;
        DAILYTASK_DB_DIR_PATH = DAILYTASK_DIR_PATH;
        VIDEO_DB_DIR_PATH = USER_PATH + File.separator + PubDef.VIDEO_DIR_NAME + File.separator + PubDef.VIDEO_DB_FILENAME;
        INTEREST_DB_PATH = USER_PATH + File.separator + PubDef.INTEREST_DB_FILENAME;
    }

    /**
     * Makes the logged-in user's folders and opens the user database (user.db under USER_PATH).
     * Failures are written into msg.
     */
    public boolean initDbManager(StringBuffer msg) {
        initUserPaths(userID);
        for (String dir : new String[]{USER_PATH, TEMP_PATH, CLOUD_TEMP_PATH, CONFIG_TASK_PATH, SAVE_MEDIAS_PATH,
                GALLERY_DIR_PATH, WYJZ_PATH, CHAT_DB_DIR_PATH, DAILYTASK_DIR_PATH, new File(VIDEO_DB_DIR_PATH).getParent(),
                SAVE_PIC_PATH, new File(REGION_DB_PATH).getParent()}) {
            new File(dir).mkdirs();
        }
        // the user's task registry (ALLCONFIG_TASK.db, schema version 9) and the task package parser
        AllConfigTaskInfoHelper.clear();
        AllConfigTaskInfoHelper.init(this, CONFIG_TASK_PATH, 9);
        ParserConfigTaskManager.initContext(this);
        UserDbManager db = UserDbManager.getInstance(this);
        if (!db.initDb(USER_PATH + File.separator + PubDef.USER_DB_FILENAME, msg) || !db.checkDb(msg)) {
            return false;
        }
        dbInitialized = true;
        return true;
    }

    public boolean needInitDb() {
        return !dbInitialized;
    }

    /**
     * Closes the user database and drops its manager (on log-out): work of the session still running
     * finds no database instead of a closed one; the next user's initDbManager opens theirs.
     */
    public void clearDbManager() {
        UserDbManager.getInstance(this).clearInstance();
        dbInitialized = false;
    }

    /** Ends the session: closes the screens and the database, forgets the server session and the push alias, leaves IM. */
    public void userLogOut() {
        ActivityCollector.finishAll();
        clearDbManager();
        surveyLogic.clearSessions();
        setCanContinueSendRequest(false);
        unBindGetuiAlias(userID);
        setNeedBindAlias(true);
        setLogin(false);
        NIMClient.getService(AuthService.class).logout();
    }

    /** Stops what runs for the whole app before the process goes. */
    public void onAppDestory() {
        stopGaodeLocation();
        if (locationService != null) {
            locationService.stopLocating();
            locationService.stopOrientation();
        }
        clearDbManager();
    }

    // ---- push, X5, AMap location ------------------------------------------------------------

    public void initPush() {
        PushManager.getInstance().initialize(this);
    }

    /** Removes the push alias (the user id) of this device; the next login binds it again. */
    public void unBindGetuiAlias(String alias) {
        if (!TextUtils.isEmpty(alias)) {
            PushManager.getInstance().unBindAlias(this, alias, true);
        }
        getSharedPreferences("user", MODE_PRIVATE).edit().putBoolean("isBindAlias", false).apply();
    }

    /** Whether the X5 (TBS) web core loaded, so documents can be shown through it. */
    public boolean tbsEnable;

    public void initQbSdk() {
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                tbsEnable = isX5Core;
            }
        });
    }

    /** Starts AMap (Gaode) positioning; the last fix and its time are kept. */
    public void initGaodeLocation() {
        if (gaodeLocationClient != null) {
            return;
        }
        try {
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            ServiceSettings.updatePrivacyShow(this, true, true);
            ServiceSettings.updatePrivacyAgree(this, true);
            gaodeLocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            return;
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        gaodeLocationClient.setLocationOption(option);
        gaodeLocationClient.setLocationListener(location -> {
            if (location != null && location.getErrorCode() == 0) {
                gaodeLocation = location;
                gaodedLocationTime = System.currentTimeMillis();
            }
        });
        gaodeLocationClient.startLocation();
    }

    public void stopGaodeLocation() {
        if (gaodeLocationClient != null) {
            gaodeLocationClient.stopLocation();
            gaodeLocationClient.onDestroy();
            gaodeLocationClient = null;
        }
    }

    public AMapLocation getGaodeLocation() {
        return gaodeLocation;
    }

    public long getGaodedLocationTime() {
        return gaodedLocationTime;
    }

    public LocationSensorManager getLocationService() {
        if (locationService == null) {
            locationService = new LocationSensorManager(this);
        }
        return locationService;
    }

    public MyLocationOverlay getMyLocationOverlay() {
        return myLocationOverlay;
    }

    public void setMyLocationOverlay(MyLocationOverlay myLocationOverlay) {
        this.myLocationOverlay = myLocationOverlay;
    }

    public QxwzLocationManager getQxwzLocationManager() {
        if (qxwzLocationManager == null) {
            qxwzLocationManager = new QxwzLocationManager(this);
        }
        return qxwzLocationManager;
    }

    /** Whether positioning by the QXWZ high-precision service is switched on (setting "isQxwzLocation"). */
    public boolean isQxwzLocation() {
        return getSharedPreferences("user", MODE_PRIVATE).getBoolean("isQxwzLocation", false);
    }

    public String getDevcieId() {
        return com.garralin.cloudquery_leader.util.PhoneUtil.getIMEI(this);
    }

    // ---- video call ---------------------------------------------------------------------------

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setVideoService(VideoService videoService) {
        this.videoService = videoService;
    }

    /** Shows the window of a running video call again when the app comes back to the front. */
    public void startVideoService() {
        if (videoService != null && video) {
            startService(new Intent(this, VideoService.class));
        }
    }

    /** Hands the screen-capture permission to the running video call. */
    public void startShareScreen(Intent data) {
        if (videoService != null) {
            videoService.startScreenCapture(data);
        }
    }

    // ---- user and session ---------------------------------------------------------------------

    public SurveyLogic getSurveyLogic() {
        return surveyLogic;
    }

    public SurveyLogic2 getSurveyLogic2() {
        return surveyLogic2;
    }

    public SurveyLogic3 getSurveyLogic3() {
        return surveyLogic3;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isOnlineLogin() {
        return onlineLogin;
    }

    public void setOnlineLogin(boolean onlineLogin) {
        this.onlineLogin = onlineLogin;
    }

    public void setNeedBindAlias(boolean needBindAlias) {
        this.needBindAlias = needBindAlias;
    }

    public boolean isCanContinueSendRequest() {
        return canContinueSendRequest;
    }

    public void setCanContinueSendRequest(boolean canContinueSendRequest) {
        this.canContinueSendRequest = canContinueSendRequest;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public void setUserImgUrl(String userImgUrl) {
        this.userImgUrl = userImgUrl;
    }

    public RequestOptions getUserImgOption() {
        if (userImgOption == null) {
            userImgOption = new RequestOptions().circleCrop().placeholder(R.drawable.ic_logominihead_f).error(R.drawable.ic_logominihead_f);
        }
        return userImgOption;
    }

    public RequestOptions getMapUserImgOption() {
        if (mapUserImgOption == null) {
            mapUserImgOption = new RequestOptions().circleCrop().placeholder(R.drawable.ic_logominihead_f).error(R.drawable.ic_logominihead_f);
        }
        return mapUserImgOption;
    }

    public PubDef.ApplyOss getApplyOss() {
        return applyOss;
    }

    public void setApplyOss(PubDef.ApplyOss applyOss) {
        this.applyOss = applyOss;
    }

    public PubDef.UserAccount getMyAccount() {
        return myAccount;
    }

    /** The user's work areas, filled at login. */
    public List<PubDef.AreaEntity> getAreaList() {
        return areaList;
    }

    /** The work area being worked in: the one marked current, else the first. */
    public PubDef.AreaEntity getCurAreaEntity() {
        if (curAreaEntity == null) {
            for (PubDef.AreaEntity area : areaList) {
                if (area.isCurrent == 1) {
                    curAreaEntity = area;
                }
            }
            if (curAreaEntity == null && !areaList.isEmpty()) {
                curAreaEntity = areaList.get(0);
            }
        }
        return curAreaEntity;
    }

    public void setAreaList(List<PubDef.AreaEntity> areas) {
        areaList.clear();
        areaList.addAll(areas);
        curAreaEntity = null;
    }

    /** Makes area the current work area and keeps its code in the "user" settings. */
    public boolean switchArea(PubDef.AreaEntity area, StringBuffer msg) {
        msg.setLength(0);
        if (area == null || TextUtils.isEmpty(area.countyCode)) {
            msg.append("区域为空");
            return false;
        }
        for (PubDef.AreaEntity a : areaList) {
            a.isCurrent = a.countyCode.equals(area.countyCode) ? 1 : 0;
        }
        area.isCurrent = 1;
        curAreaEntity = area;
        SharedPreferences.Editor edit = getSharedPreferences("user", MODE_PRIVATE).edit();
        edit.putString("countyCode", area.countyCode).apply();
        return true;
    }

    public PubDef.ApkInfo getApkInfo() {
        return apkInfo;
    }

    public void setApkInfo(PubDef.ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    /** The app's download QR code, fetched from the config centre. */
    public PubDef.GwBytes getRQCode() {
        return rqCode;
    }

    public List<CloudNode> getCloudNodeList() {
        return cloudNodeList;
    }

    public List<CloudNode> getAnalyseNodeList() {
        return analyseNodeList;
    }

    public String getAnalyzeTypes() {
        return analyzeTypes;
    }

    public void setAnalyzeTypes(String analyzeTypes) {
        this.analyzeTypes = analyzeTypes;
    }

    public List<PhotoConfig> getPhotoConfigs() {
        return photoConfigs;
    }

    public List<DataSourceEntity> getImageSourceList() {
        return imageSourceList;
    }

    public List<RoleEntity> getRoleList() {
        return roleList;
    }

    public void setRoleList(List<RoleEntity> roleList) {
        this.roleList = roleList;
    }

    public List<LocationReportBean> getLocationReportBeans() {
        return locationReportBeans;
    }

    public int getReportState() {
        return reportState;
    }

    public void setReportState(int reportState) {
        this.reportState = reportState;
    }

    public int getReportInterval() {
        return reportInterval;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }

    public List<List<String>> getGdjcConfigs() {
        return gdjcConfigs;
    }

    public PatrolShotConfig getXcShootConfig() {
        return xcShootConfig;
    }

    public Set<String> getHandlingDczfMsgIds() {
        return handlingDczfMsgIds;
    }

    /** The pictures handed to the picture viewer. */
    public List<QuestionAnswerPic> getPics() {
        return picList;
    }

    public void setPicList(List<QuestionAnswerPic> picList) {
        this.picList = picList;
    }

    public void setHelpQuestion(Object helpQuestion) {
        this.helpQuestion = helpQuestion;
    }

    public void setCloudErrorEntity(Object cloudErrorEntity) {
        this.cloudErrorEntity = cloudErrorEntity;
    }

    public Object getHelpQuestion() {
        return helpQuestion;
    }

    public Object getCloudErrorEntity() {
        return cloudErrorEntity;
    }

    public boolean isAutoBackup() {
        return autoBackup;
    }

    public void setAutoBackup(boolean autoBackup) {
        this.autoBackup = autoBackup;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public FrameLayout getContentView() {
        return contentView;
    }

    public void setContentView(FrameLayout contentView) {
        this.contentView = contentView;
    }
}
