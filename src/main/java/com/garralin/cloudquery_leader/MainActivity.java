package com.garralin.cloudquery_leader;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.CloudServicesMgr;
import com.garralin.cloudquery_leader.cloud.bean.BaseCloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.Media;
import com.garralin.cloudquery_leader.gallery.quicksnap.SnapDetailMgr;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UpdateApkUtil;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.view.LayoutPanel;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import com.garralin.mobile.ui.MapView;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;

public class MainActivity extends AppCompatActivity
        implements MapMgr.OnMapMgrListener, ViewTreeObserver.OnGlobalLayoutListener {
    public static int sRequestCount = 0;
    public static boolean interestSyncing = false;
    private static final JoinPoint.StaticPart aspectPart1 = null;
    private static Annotation aspectAnnotation1;
    private static final JoinPoint.StaticPart aspectPart2 = null;
    private static Annotation aspectAnnotation2;
    private static final JoinPoint.StaticPart aspectPart3 = null;
    private static Annotation aspectAnnotation3;
    private static final JoinPoint.StaticPart aspectPart4 = null;
    private static Annotation aspectAnnotation4;
    private static final JoinPoint.StaticPart aspectPart5 = null;
    private static Annotation aspectAnnotation5;
    private static final JoinPoint.StaticPart aspectPart6 = null;
    private static Annotation aspectAnnotation6;
    private static final JoinPoint.StaticPart aspectPart7 = null;
    private static Annotation aspectAnnotation7;
    private static final JoinPoint.StaticPart aspectPart8 = null;
    private static Annotation aspectAnnotation8;
    private static final JoinPoint.StaticPart aspectPart9 = null;
    private static Annotation aspectAnnotation9;
    private static final JoinPoint.StaticPart aspectPart10 = null;
    private static Annotation aspectAnnotation10;
    private static final JoinPoint.StaticPart aspectPart11 = null;
    private static Annotation aspectAnnotation11;
    private static final JoinPoint.StaticPart aspectPart12 = null;
    private static Annotation aspectAnnotation12;
    private static final JoinPoint.StaticPart aspectPart13 = null;
    private static Annotation aspectAnnotation13;
    long lastTime = 0;
    Context context;
    int pendingCount;
    UploadProgressDialog downloadDialog;
    TwoButtonDialog2 commonDialog;
    int messageSeq;
    boolean isOffline;
    long lastSyncTime;
    List<ViewGroup> viewGroups = new ArrayList<>();
    int lastAction;
    private MapView mapView;
    private Handler uiHandler;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private SurveyApp surveyApp;
    private ViewGroup contentView;
    private Looper looper;
    private Handler cloudHandler;
    private Gallery gallery;
    private TaskDczfPrj taskDczfPrj;
    private TaskDczfTb taskDczfTb;
    private ProgressDialog progressDialog;
    private int serverDbVersion;
    private Thread loopThread;
    private StringBuffer logBuffer = new StringBuffer();
    private String cloudId;
    private ArrayList<String> missionIds = new ArrayList<>();
    private List<Task> tasks = new ArrayList<>();
    private String shareTitle;
    private String shareText;
    private boolean hasLoaded = false;
    StringBuffer errorMessage = new StringBuffer();
    private int lastContentHeight = 0;
    private long startTime = 0;
    private int locateState = 1;
    StringBuffer errorLog = new StringBuffer();
    private int analyseType;
    private boolean isCloudPolling = false;
    private boolean hasIntentLayout = false;
    private boolean fromCloudList = false;
    private ConfigTaskInfo configTaskInfo;
    private MyLocationOverlay locationManager;
    int lastRequestCode;
    private MapMgr mapMgr;
    private FrameLayout frameLayout;
    private LayoutPanel layoutPanel;
    private String msgId = null;
    private Personal chatPersonal = null;
    private WorkGroup workGroup = null;
    private boolean isCloudMode = false;
    private RevokeReceiver revokeReceiver;
    private CloudQueryReceiver cloudCallReceiver;
    private BackButtonReceiver backButtonReceiver;
    private ActivityResultReceiver activityResultReceiver;
    private TaskLayerRefreshReceiver taskChangeReceiver;
    private ConfigTaskTuban configTaskTuban;
    ViewGroup mapContainer;
    private boolean fromInterestPoint = false;
    private int chatType;
    private InterestBean interestBean;
    private List<Media> mediaList;
    public ManagerHub pageManager;
    private TitleMessageDialog offlineTipsPanel;
    private OfflineTipsReceiver connectivityReceiver;
    private ReloadReceiver reloadReceiver;
    private MsgViewRefreshReceiver newMsgReceiver;
    private MessageReceiver newMsgPushReceiver;
    private PubDef.GwLoginInfo loginInfo;
    Runnable cloudResultPoller = new Runnable() {
        @Override
        public void run() {
            // This local start time shadows the field of the same name and is used only to space
            // out the next pass below.
            long lastTime = System.currentTimeMillis();
            // The checks short-circuit in order, so the network is not touched unless the flag is
            // set, the local database still has a cloud being analysed, the login is online and a
            // connection exists.
            if (CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT//刷新云结果的标识
                    && CloudDbManager.getInstance(context).hasAnalysingCloud(errorMessage)
                    && surveyApp.isOnlineLogin()
                    && ConnectUtil.isNetworkConnected(context)) {
                List<CloudService> cloudServices = new ArrayList<>();
                if (surveyApp.getSurveyLogic().getCloudResult(cloudServices, errorMessage)) {
                    Log.i("haha","main getCloudResult");

                    if (cloudServices.size() > 0) {
                        List<CloudService> dbCloudList = new ArrayList<>();
                        List<CloudService> pdfCloudList = new ArrayList<>();
                        for (CloudService cloudService : cloudServices){
                            // Results whose id is not already in the local cloud database are
                            // skipped, so only requests made on this device are downloaded.
                            if (!CloudDbManager.getInstance(context).isExistCloudId(cloudService.id,errorMessage)) {
                                continue;
                            }
                            // Connectivity is checked again for each result, so a connection lost
                            // partway through skips the remaining downloads instead of failing
                            // them.
                            if (!ConnectUtil.isNetworkConnected(context)) {
                                continue;
                            }
                            // A typeMark of 1 means the result is a PDF, which goes to
                            // pdfCloudList; every other result is fetched as a .db file into
                            // dbCloudList.
                            if (cloudService.typeMark == 1){
                                String cloudPdfSdcardDir = SurveyApp.USER_PATH + File.separator + "cloud" + File.separator + "pdf" + File.separator + cloudService.requestId + File.separator + cloudService.id + File.separator;
                                String fileName;
                                // The "NO." prefix is added only when bh is numeric and below the
                                // last analysed number plus 2. For example, with a last number of
                                // 5, bh "6" gives "NO.6" + tag + "p.pdf", while bh "7" gives "7" +
                                // tag + "p.pdf".
                                if (StringUtil.isNumeric(cloudService.bh) && Integer.valueOf(cloudService.bh) < 2 +CloudDbManager.getInstance(context.getApplicationContext()).getLastAnalyseBh(errorMessage)){
                                    fileName = "NO."+cloudService.bh+ cloudService.tag + "p.pdf";
                                }else {
                                    fileName = cloudService.bh;
                                    fileName += cloudService.tag + "p.pdf";
                                }

                                if (!surveyApp.getSurveyLogic().downloadCloudAnalysePdf(cloudPdfSdcardDir, fileName, 1, cloudService.requestId, cloudService.tag, errorMessage)) {
                                    errorMessage.append(errorMessage).append("\n");
                                    continue;
                                }
                                // pdfPath is set only after a successful download, so the checks
                                // below always see the full path.
                                cloudService.pdfPath = cloudPdfSdcardDir + fileName;
                                pdfCloudList.add(cloudService);
                                continue;
                            }
                            // An empty url and the literal text "null" are treated the same, and
                            // the url is requested again; if that also comes back empty, the
                            // result is skipped for this pass.
                            if (TextUtils.isEmpty(cloudService.url) || "null".equals(cloudService.url)) {
                                cloudService.url = surveyApp.getSurveyLogic().getCloudServiceDbUrl(
                                        cloudService.requestId, cloudService.tag, errorMessage);
                                if (TextUtils.isEmpty(cloudService.url)) {
                                    continue;
                                }
                            }

                            if (!surveyApp.getSurveyLogic().downloadCloudResult(cloudService.id, cloudService.url, errorMessage)) {
                                continue;
                            }
                            Log.i("haha","main downloadCloudResult " + cloudService.id);

                            dbCloudList.add(cloudService);
                        }
                        //db空异常处理
                        for (int i = dbCloudList.size()-1; i >= 0 ;i--) {
                            CloudService cloudService = dbCloudList.get(i);
                            String result = SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db";
                            if (!FileUtil.isFileExist(result)) {
                                dbCloudList.remove(cloudService);
                                errorMessage.append(cloudService.id+".db not exist!").append("\n");
                                continue;
                            }
                            try {
                                long size = FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db");
                                // A zero-size file marks the cloud as state 3 and announces only
                                // this id at once. The entry stays in dbCloudList, so it is also
                                // reported to the server and included in the final broadcast.
                                if (size == 0) {
                                    cloudService.state = 3;
                                    Log.e("MainActivity", "run: " +"获取到的db文件大小为0" );
                                    if (!CloudDbManager.getInstance(context).updateCloudAnalyzeState(cloudService,errorMessage)) {
                                        Log.e("haha", "run: " +errorMessage);
                                    }
                                    Intent intent = new Intent("new.cloud.result");
                                    ArrayList<String> ids = new ArrayList<>();
                                    ids.add(cloudService.id);
                                    intent.putStringArrayListExtra("ids",ids);
                                    sendBroadcast(intent);
                                    continue;
                                }
                            }catch (IOException e){
                                dbCloudList.remove(cloudService);
                                errorMessage.append("获取"+cloudService.id+"db文件大小失败："+e.getMessage()).append("\n");
                                continue;
                            }
                            String dbFilePath = SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db";
                            // If the import fails, the entry is dropped, so that cloud is neither
                            // reported nor announced.
                            if (!CloudDbManager.getInstance(context).importCloudFromDownload(surveyApp.getCloudNodeList(), dbFilePath, errorMessage)) {
                                dbCloudList.remove(cloudService);
                            }
                        }
                        //pdf空异常处理
                        for (int i = pdfCloudList.size()-1; i >= 0 ;i--){
                            CloudService cloudService = pdfCloudList.get(i);
                            if (!FileUtil.isFileExist(cloudService.pdfPath)) {
                                pdfCloudList.remove(cloudService);
                                errorMessage.append(cloudService.id+" pdf not exist!").append("\n");
                                continue;
                            }

                            try {
                            long size = FileUtil.getFileSize(cloudService.pdfPath);
                            // As with the .db files, an empty PDF is set to state 3 and broadcast
                            // here, but it is left in pdfCloudList and still reported.
                            if (size == 0){
                                cloudService.state = 3;
                                Log.e("haha"," 获取到的pdf文件大小为0");
                                if (!CloudDbManager.getInstance(context).updateCloudAnalyzeState(cloudService,errorMessage)) {
                                    Log.e("haha", "run: " +errorMessage);
                                }
                                Intent intent = new Intent("new.cloud.result");
                                ArrayList<String> ids = new ArrayList<>();
                                ids.add(cloudService.id);
                                intent.putStringArrayListExtra("ids",ids);
                                sendBroadcast(intent);
                                continue;
                            }
                            }catch (IOException e){
                                pdfCloudList.remove(cloudService);
                                errorMessage.append("获取"+cloudService.id+" pdf文件大小失败："+e.getMessage()).append("\n");
                                continue;
                            }

                            // A usable path marks the cloud as state 1. If saving that fails, the
                            // entry is removed; the state 3 branch keeps the entry in the list.
                            if (!TextUtils.isEmpty(StringUtil.getString(cloudService.pdfPath, "null", ""))) {
                                cloudService.state = 1;
                                if (!CloudDbManager.getInstance(context).updateCloudAnalyze(cloudService,errorMessage)) {
                                    pdfCloudList.remove(cloudService);
                                }
                            }else {
                                cloudService.state = 3;
                                if (!CloudDbManager.getInstance(context).updateCloudAnalyzeState(cloudService,errorMessage)) {
                                    Log.e("haha", "run: " +errorMessage);
                                }
                            }
                        }
                        //上报服务
                        ArrayList<String> serverIds = new ArrayList<>();
                        ArrayList<String> requestIds = new ArrayList<>();
                        for (BaseCloudService cloudService : dbCloudList){
                            serverIds.add( cloudService.id);
                            if (!requestIds.contains(cloudService.requestId)) {
                                requestIds.add(cloudService.requestId);
                            }
                        }
                        for (BaseCloudService cloudService : pdfCloudList) {
                            serverIds.add(cloudService.id);
                            if (!requestIds.contains(cloudService.requestId)) {
                                requestIds.add(cloudService.requestId);
                            }
                        }
                        if (serverIds.size() > 0){
                            // When offline, this check only adds a message; the report and the
                            // broadcast still go ahead.
                            if (!ConnectUtil.isNetworkConnected(context)) {
                                errorMessage.append("当前网络连接不可用，请打开网络后再重试！").append("\n");
                            }
                            surveyApp.getSurveyLogic().reportCloud(serverIds, errorMessage);
                            // Listeners receive the ids under "ids", and under "requestIds" only
                            // when that list is not empty.
                            Intent intent = new Intent("new.cloud.result");
                            intent.putStringArrayListExtra("ids",serverIds);
                            if (CollectionUtil.isNotEmpty(requestIds)) {
                                intent.putStringArrayListExtra("requestIds",requestIds);
                            }
                            sendBroadcast(intent);
                        }

                    }
                }
            }
            long duration = System.currentTimeMillis() - lastTime;
            // Passes are spaced to start about 2 s apart. A pass that took 500 ms waits 1500 ms,
            // while one that took more than 2 s is posted again at once.
            if (duration > 2000) {
                uiHandler.post(this);
            } else {
                uiHandler.postDelayed(this, 2000 - duration);
            }
        }
    };
    Runnable backgroundSyncTask = new VideoRequestPoller(this);
    /**
     * 在线心跳
     */
    Runnable onlineHeartbeat = new Runnable() {
        @Override
        public void run() {
            // Returning here skips the postDelayed below, so the heartbeat stops for good for an
            // offline login.
            if (!surveyApp.isOnlineLogin()) {//离线登录时，不发心跳
                return;
            }
            // A heartbeat is sent only while the app is in the foreground and more requests are
            // allowed; the 60 s loop keeps running either way.
            if (ConnectUtil.isNetworkConnected(MainActivity.this)) {
                if (!PhoneUtil.isBackground(MainActivity.this)
                        &&
                        surveyApp.isCanContinueSendRequest()//是否可以继续发送请求
                ) {
                    //启动发送在线心跳
                    surveyApp.getSurveyLogic().isOnLine(UpdateApkUtil.getVersionName(MainActivity.this), errorMessage);
                }

            }

            mainHandler.postDelayed(this, 60 * 1000);
            // The background clock starts at the first tick seen in the background and resets on
            // any foreground tick. Because it is checked once a minute, the app closes 20 to 21
            // minutes after it goes to the background.
            if (PhoneUtil.isBackground(MainActivity.this)) {//app在后台时计时
                if (startTime == 0) {//进入后台 开始计时
                    startTime = System.currentTimeMillis();
                }
                if (System.currentTimeMillis() - startTime > 1000 * 60 * 20) {//20分钟后关闭app
                    ActivityCollector.finishAll();
                    surveyApp.stopGaodeLocation();
                    surveyApp.onAppDestory();
                }
            } else {
                startTime = 0;
            }
        }
    };
    /**
     * 位置上报
     */
    Runnable locationReporter = new Runnable() {
        @Override
        public void run() {
            //状态 0：正常 1：失败
            if (surveyApp.getReportState() > 0
                    &&
                    surveyApp.isOnlineLogin()//离线登录时，不发位置上报
                    &&
                    ConnectUtil.isNetworkConnected(context)
                    &&
                    !PhoneUtil.isBackground(context)
                    &&
                    locationManager != null
                    &&
                    locationManager.getPoint() != null
                    ) {
                PubDef.GwPoint gwPoint = new PubDef.GwPoint();
                // The overlay gives micro-degrees, so 39900000 becomes 39.9.
                gwPoint.dLat = locationManager.getPoint().getLatitudeE6() * 1.0 / 1e6;
                gwPoint.dLon = locationManager.getPoint().getLongitudeE6() * 1.0 / 1e6;
                // The outcome is stored as 0 for success or 1 for failure and passed with the next
                // report. It starts at 1 before any report has been made.
                locateState = surveyApp.getSurveyLogic().reportLocation(surveyApp.getUserID(), gwPoint, locateState, errorMessage) ? 0 : 1;
            }
            // getReportInterval() is in seconds, so 30 schedules the next run in 30000 ms; the
            // loop is rescheduled whether or not a report was sent.
            mainHandler.postDelayed(this, surveyApp.getReportInterval() * 1000);
        }
    };

    /**
     * 任务刷新Recevicer 用于接收到通知，按任务类型自动刷新图层
     */
    class TaskLayerRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                // Each listed task type refreshes its own layer; an intent without "taskTypes"
                // does nothing.
                ArrayList<String> taskTypes = intent.getStringArrayListExtra("taskTypes");
                if (taskTypes != null) {
                    for (String taskType : taskTypes) {
                        mapMgr.taskLayerReciverRefresh(taskType);
                    }
                }
            }
        }
    }

    class MsgViewRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // mapMgr is checked for null here, but pageManager is used without a check, so it must
            // exist before this receiver is registered.
            if (mapMgr != null) {
                mapMgr.refreshMsgView();
            }
            if (pageManager.getDailyTaskListMgr().isLayoutInStack()) {
                pageManager.getDailyTaskListMgr().refreshMsgView();
            }
            if (pageManager.getUserMgr() != null && pageManager.getUserMgr().isVisible()) {
                pageManager.getUserMgr().refreshMsgView();
            }
        }
    }

    class OfflineTipsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The offline tips are refreshed before the automatic login is tried.
            refreshOfflineTips();
            autoLogin();
        }
    }

    class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAll();
        }
    }

    class ActivityResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // -9876 marks a missing extra; onActivityResult is forwarded only when both the
            // request code and the result code are present.
            int backCode = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            if (backCode != -9876 && resultCode != -9876) {
                onActivityResult(backCode, resultCode, intent);
            }
        }
    }

    class BackButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseLayout layout = pageManager.topPage();
            // SnapDetailMgr uses its own back handler; every other top page gets the normal
            // backBtnClick.
            if (layout instanceof SnapDetailMgr) {
                ((SnapDetailMgr) layout).snapBackBtnClick();
            } else {
                pageManager.topPage().backBtnClick();
            }
        }
    }

    class CloudQueryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String cloudShapeWKT = intent.getStringExtra("cloud_shape_wkt");
                if (cloudShapeWKT != null && surveyApp != null) {
                    // With an offline login, a new cloud query is refused with a message, and the
                    // shape is dropped rather than queued.
                    if (!surveyApp.isOnlineLogin()) {
                        ToastUtil.showMsg(MainActivity.this.context, "离线登录状态，无法新增云查询请求！");
                        return;
                    }
                    if (mapMgr != null) {
                        mapMgr.addNewCloudQuery(cloudShapeWKT);
                    }
                }
            }
        }
    }

}
