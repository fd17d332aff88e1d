package com.garralin.cloudquery_leader;
import com.garralin.base.bean.GwPoint;
import com.garralin.base.bean.GwMessage;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.CloudAnalyseDetailMgr;
import com.garralin.cloudquery_leader.cloud.CloudServiceDetailMgr;
import com.garralin.cloudquery_leader.cloud.CloudServicesMgr;
import com.garralin.cloudquery_leader.cloud.CloudVipDetailNewMgr;
import com.garralin.cloudquery_leader.cloud.NewCloudMgr2;
import com.garralin.cloudquery_leader.cloud.bean.BaseCloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.base.cloud.bean.LandGradeEntity;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskDbHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskListMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanDetailMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanNewDetailMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskUploadActivity;
import com.garralin.cloudquery_leader.dailytask.DailyTaskPrjTbDetailMgr;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLoadRecord;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.upload.TaskUploadActivity;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.download.DownloadCallback;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.cloudquery_leader.entity.GwMassageDetail;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.OperRecord;
import com.garralin.cloudquery_leader.gallery.camera.SelfCameraActivity;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.db.RegionDb;
import com.garralin.cloudquery_leader.gallery.quicksnap.SnapDetailMgr;
import com.garralin.cloudquery_leader.interestpoint.InterestGroupDetailActivity;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBeanNet;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayerManager;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.permission.util.PermissionUtils;
import com.garralin.cloudquery_leader.regist.RegionBean;
import com.garralin.cloudquery_leader.tools.ToolsPopupWindow;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.DialogUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.UpdateApkUtil;
import com.garralin.cloudquery_leader.view.ActionDialog;
import com.garralin.cloudquery_leader.view.IgnoreAuthDialog;
import com.garralin.cloudquery_leader.view.NewsShareDialog;
import com.garralin.cloudquery_leader.view.RnameAndPhoneDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.TitleMessageThreeButtonDialog;
import com.garralin.cloudquery_leader.view.TwoButtonDialog2;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.CloudServiceListActivity;
import com.garralin.cloudquery_leader.workmate.ContactsActivity;
import com.garralin.cloudquery_leader.workmate.PersonAppealActivity;
import com.garralin.cloudquery_leader.workmate.PersonalDetailActivity;
import com.garralin.cloudquery_leader.workmate.bean.DicBean;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.ui.MapView;
import com.garralin.zxing.android.CaptureActivity;
import com.garralin.zxing.bean.ZxingConfig;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import garralin.tdtlibrary.util.DateUtil;
import garralin.tdtlibrary.util.NetworkUtil;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.math.BigInteger;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;
import com.garralin.cloudquery_leader.video.bean.VideoInfo;
import com.garralin.cloudquery_leader.video.db.VideoDb;



/**
 * Implements the map manager's listener, so the map's buttons call the overriding methods below
 * (most of them permission-wrapped), and the global layout listener, which passes content height
 * changes to the top page.
 */
public class MainActivity extends AppCompatActivity
        implements MapMgr.OnMapMgrListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * onCreate writes the display's densityDpi here; it is static, so it can be read without an
     * activity instance.
     */
    public static int sRequestCount = 0;
    /**
     * Cleared when syncInterestPoints starts a request and set in both its success and error
     * handlers; onIntersetClick refuses to open the interest-point page while it is false.
     */
    public static boolean interestSyncing = false;
    // Join points of the @Permission methods, built by initJoinPoints in the static block below.
    private static JoinPoint.StaticPart initLocationPoint;
    private static JoinPoint.StaticPart hideMapShowCloudAndSnapPoint;
    private static JoinPoint.StaticPart hideMapShowCloudPoint;
    private static JoinPoint.StaticPart hideMapShowIntelligentSurveyPoint;
    private static JoinPoint.StaticPart hideMapShowTaskPoint;
    private static JoinPoint.StaticPart hideMapShowNewsPoint;
    private static JoinPoint.StaticPart hideMapShowWorkBenchPoint;
    private static JoinPoint.StaticPart addNewCloudQueryPoint;
    private static JoinPoint.StaticPart workCircleMyPoint;
    private static JoinPoint.StaticPart workCircleMsgPoint;
    private static JoinPoint.StaticPart snapCameraPart;
    private static JoinPoint.StaticPart scanPart;
    private static JoinPoint.StaticPart setLocatePoint;
    /**
     * Time of the last back press on the bare map, used by onBackPressed to require a second press
     * within 1500 ms before exiting.
     */
    long lastTime = 0;
    Context context;
    /**
     * Number of messages in the batch being applied, set by MessageProcessor; onTaskProgress
     * compares the finished sequence number with it to detect the end of the batch.
     */
    int pendingCount;
    /**
     * Progress dialog for large task syncs; startTaskSync creates it once and reuses it, and it is
     * shown only when isOffline is set.
     */
    UploadProgressDialog downloadDialog;
    TwoButtonDialog2 commonDialog;
    /**
     * Sequence number of finished messages in the current batch, reset to 0 by MessageProcessor
     * and incremented by onMessageReceived.
     */
    int messageSeq;
    /**
     * True when the batch's summed record count exceeds surveyApp.autoLoadNum; it switches on the
     * blocking progress dialog and its updates.
     */
    boolean isOffline;
    /**
     * Last time a download progress update was posted; DownloadCallback.onProgress uses it to post
     * at most once every 2000 ms.
     */
    long lastSyncTime;
    /**
     * Stack of full-screen view groups, with the map container at index 0; back presses hide and
     * pop the top one, and a size of 1 means only the map is left.
     */
    List<ViewGroup> viewGroups = new ArrayList<>();
    /**
     * Sum of message.count over the batch in handleMessages; it is the total that the progress
     * dialog measures against, and above 1000 it picks the "large data" text.
     */
    int lastAction;
    private MapView mapView;
    /**
     * Bound to the Looper of loopThread, not the main thread; messagePoller reposts itself on it
     * every 60 seconds.
     */
    private Handler uiHandler;
    /**
     * Holds the Rx subscriptions started here so releaseResources can dispose them together.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private SurveyApp surveyApp;
    private ViewGroup contentView;
    /**
     * Both startMessageLoop and startCloudResultPolling store their thread's Looper here, so it
     * holds the one assigned last; releaseResources also quits both loops through uiHandler and
     * cloudHandler.
     */
    private Looper looper;
    /**
     * Bound to the cloud polling thread's Looper; cloudResultPoller reposts itself on it.
     */
    private Handler cloudHandler;
    /**
     * Gallery passed in by onNewIntent; when set together with hasIntentLayout, onBackPressed
     * sends the user back to the chat or list that opened it.
     */
    private Gallery gallery;
    private TaskDczfPrj taskDczfPrj;
    private TaskDczfTb taskDczfTb;
    private ProgressDialog progressDialog;
    /**
     * Version reported by the server in updateEumnDatabase's map step and written into the local
     * EUMN.DB by the subscriber after the download.
     */
    private int serverDbVersion;
    private Thread loopThread;
    /**
     * Text confirmed with the server when message 2 is handled and it is non-empty.
     */
    private StringBuffer logBuffer = new StringBuffer();
    /**
     * Cloud request id from onNewIntent; non-empty opens a cloud detail page and makes back return
     * to the chat or cloud list.
     */
    private String cloudId;
    /**
     * Sent along with the "source.mission.del" broadcast from message 2.
     */
    private ArrayList<String> missionIds = new ArrayList<>();
    /**
     * Task list that message 4 saves through WyjzDbManager.syncTasks.
     */
    private List<Task> tasks = new ArrayList<>();
    /**
     * Shared text and title kept while auto-login runs, so autoLogin can post the share once login
     * succeeds; cleared after each send or refusal.
     */
    private String shareTitle;
    private String shareText;
    /**
     * Result of the last login or area switch; handleLoginResult and message 3 read it to pick
     * between success and failure handling.
     */
    private boolean hasLoaded = false;
    /**
     * Shared error text across the main thread, the polling threads and workers; calls append to
     * it and it is not cleared between calls in this class, and handleLoginResult reads its whole
     * content as the login's result code.
     */
    StringBuffer errorMessage = new StringBuffer();
    /**
     * Content height at the previous layout pass; onGlobalLayout reports only changes against it.
     */
    private int lastContentHeight = 0;
    /**
     * When the app went to the background, or 0 while it is in front; the heartbeat closes the app
     * after 20 minutes in the background.
     */
    private long startTime = 0;
    /**
     * Outcome of the last location report, 0 after success and 1 after failure, passed back into
     * the next reportLocation call.
     */
    private int locateState = 1;
    /**
     * Failure text collected while a batch of task messages is applied; startTaskSync clears it
     * and recordTaskLoad shows and clears it at the end of the batch.
     */
    StringBuffer errorLog = new StringBuffer();
    /**
     * From the "analyseType" extra: 0 opens a cloud query detail, 1 a cloud analysis detail.
     */
    private int analyseType;
    /**
     * Set by initLocation2; once true, locateMap no longer re-initialises location and only moves
     * the map.
     */
    private boolean isCloudPolling = false;
    /**
     * True while a detail page opened from an outside intent is showing; onBackPressed uses it to
     * return to the source screen and onResume skips restoring the user page.
     */
    private boolean hasIntentLayout = false;
    /**
     * From the "BUNDLE_CLOUD_LIST" extra; picks the cloud service list rather than the chat as the
     * back target.
     */
    private boolean fromCloudList = false;
    private ConfigTaskInfo configTaskInfo;
    /**
     * Location overlay created by initLocation2 on the map helper; it supplies the point for
     * location reports and new galleries, and is paused and resumed with the activity.
     */
    private MyLocationOverlay locationManager;
    /**
     * Running count of records finished in the batch, increased by message.count in
     * onMessageReceived; it is the progress value shown in the dialog.
     */
    int lastRequestCode;
    private MapMgr mapMgr;
    private FrameLayout frameLayout;
    /**
     * Share dialog that receives the region (request 1199) and task group (request 1198) chosen in
     * other activities, when it is showing.
     */
    private NewsShareDialog layoutPanel;
    private String msgId = null;
    private Personal chatPersonal = null;
    private WorkGroup workGroup = null;
    /**
     * True when the user page was on top as an intent-opened detail page covered it; onResume
     * shows the user page again and clears this.
     */
    private boolean isCloudMode = false;
    private RevokeReceiver revokeReceiver;
    private CloudQueryReceiver cloudCallReceiver;
    private BackButtonReceiver backButtonReceiver;
    private ActivityResultReceiver activityResultReceiver;
    private TaskLayerRefreshReceiver taskChangeReceiver;
    private ConfigTaskTuban configTaskTuban;
    ViewGroup mapContainer;
    /**
     * Set when onNewIntent shows an interest point; back then reopens InterestGroupDetailActivity
     * with interestBean.
     */
    private boolean fromInterestPoint = false;
    private int chatType;
    private InterestBean interestBean;
    private List<Media> mediaList;
    /**
     * Holds every page manager and the stack of visible pages drawn in the content view.
     */
    public ManagerHub pageManager;
    /**
     * Dialog asking for the missing real name or phone number.
     */
    private TitleMessageDialog offlineTipsPanel;
    private OfflineTipsReceiver connectivityReceiver;
    private ReloadReceiver newMsgPushReceiver;
    private MessageReceiver newMsgReceiver;
    /**
     * Credentials read from the "user" preferences by autoLogin for its background login.
     */
    private PubDef.GwLoginInfo loginInfo;
    /**
     * Runs on the cloud polling thread. Each pass fetches finished cloud results, downloads a PDF
     * for typeMark 1 and a result database otherwise, checks the files, imports or stores them,
     * reports the accepted ids to the server and broadcasts "new.cloud.result". It then reposts
     * itself so that passes start about 2000 ms apart.
     */
    Runnable cloudResultPoller = new Runnable() {
        @Override
        public void run() {
            // Start time of this pass, a local that hides the activity field of the same name.
            long lastTime = System.currentTimeMillis();
            // A pass does nothing but repost when polling is switched off, no local request is
            // still analysing, the login is offline or there is no network.
            if (CloudServicesMgr.NEED_LOOP_NEW_CLOUD_RESULT//刷新云结果的标识
                    && CloudDbManager.getInstance(context).hasAnalysingCloud(errorMessage)
                    && surveyApp.isOnlineLogin()
                    && ConnectUtil.isNetworkConnected(context)) {
                List<CloudService> cloudServices = new ArrayList<>();
                // getCloudResult fills cloudServices and returns false on failure, which skips the
                // pass.
                if (surveyApp.getSurveyLogic().getCloudResult(cloudServices, errorMessage)) {
                    Log.i("haha","main getCloudResult");

                    if (cloudServices.size() > 0) {
                        List<CloudService> dbCloudList = new ArrayList<>();
                        List<CloudService> pdfCloudList = new ArrayList<>();
                        for (CloudService cloudService : cloudServices){
                            // Results whose id is not in the local cloud database are skipped.
                            if (!CloudDbManager.getInstance(context).isExistCloudId(cloudService.id,errorMessage)) {
                                continue;
                            }
                            // Checked per item because each item downloads; items left once the
                            // network drops are skipped, not marked.
                            if (!ConnectUtil.isNetworkConnected(context)) {
                                continue;
                            }
                            // typeMark 1 results are PDFs; the rest go on to the database download
                            // below.
                            if (cloudService.typeMark == 1){
                                // Each PDF goes under cloud/pdf/<requestId>/<id>/ in the user
                                // directory.
                                String cloudPdfSdcardDir = SurveyApp.USER_PATH + File.separator + "cloud" + File.separator + "pdf" + File.separator + cloudService.requestId + File.separator + cloudService.id + File.separator;
                                String fileName;
                                // A numeric bh lower than the last analysed bh plus 2 gets a "NO."
                                // prefix; with a last bh of 5 and tag "T", bh "6" gives
                                // "NO.6Tp.pdf" and bh "7" gives "7Tp.pdf". BigInteger allows bh
                                // values longer than a long, and a non-numeric bh takes the plain
                                // branch.
                                if (StringUtil.isNumeric(cloudService.bh) && new BigInteger(cloudService.bh).compareTo(BigInteger.valueOf(2 +CloudDbManager.getInstance(context.getApplicationContext()).getLastAnalyseBh(errorMessage))) < 0){
                                    fileName = "NO."+cloudService.bh+ cloudService.tag + "p.pdf";
                                }else {
                                    fileName = cloudService.bh;
                                    fileName += cloudService.tag + "p.pdf";
                                }

                                // A failed download leaves the result for a later pass; the
                                // newline separates this error from the next in errorMessage.
                                if (!surveyApp.getSurveyLogic().downloadCloudAnalysePdf(cloudPdfSdcardDir, fileName, 1, cloudService.requestId, cloudService.tag, errorMessage)) {
                                    errorMessage.append("\n");
                                    continue;
                                }
                                // The PDF path is recorded for the checks below and the item skips
                                // the database handling.
                                cloudService.pdfPath = cloudPdfSdcardDir + fileName;
                                pdfCloudList.add(cloudService);
                                continue;
                            }
                            // An empty or literal "null" url is replaced by one from the server;
                            // if that is also empty the item is skipped.
                            if (TextUtils.isEmpty(cloudService.url) || "null".equals(cloudService.url)) {
                                cloudService.url = surveyApp.getSurveyLogic().getCloudServiceDbUrl(
                                        cloudService.requestId, cloudService.tag, errorMessage);
                                if (TextUtils.isEmpty(cloudService.url)) {
                                    continue;
                                }
                            }

                            // A downloaded result is expected at CLOUD_TEMP_PATH/<id>.db, which
                            // the next loop checks.
                            if (!surveyApp.getSurveyLogic().downloadCloudResult(cloudService.id, cloudService.url, errorMessage)) {
                                continue;
                            }
                            Log.i("haha","main downloadCloudResult " + cloudService.id);

                            dbCloudList.add(cloudService);
                        }
                        //db空异常处理
                        for (int i = dbCloudList.size()-1; i >= 0 ;i--) {
                            // Walks backwards so removals do not shift the items still to be
                            // visited.
                            CloudService cloudService = dbCloudList.get(i);
                            String result = SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db";
                            // A missing file drops the result from the report and notes it in
                            // errorMessage.
                            if (!FileUtil.isFileExist(result)) {
                                dbCloudList.remove(cloudService);
                                errorMessage.append(cloudService.id+".db not exist!").append("\n");
                                continue;
                            }
                            try {
                                long size = FileUtil.getFileSize(SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db");
                                // An empty database is marked state 3 and announced alone; it
                                // stays in dbCloudList, so its id is also in the report and
                                // broadcast below.
                                if (size == 0) {
                                    cloudService.state = 3;
                                    Log.e("MainActivity", "run: " +"获取到的db文件大小为0" );
                                    // A failed state update is only logged.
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
                                // When the size cannot be read, the result is dropped from the
                                // report.
                                dbCloudList.remove(cloudService);
                                errorMessage.append("获取"+cloudService.id+"db文件大小失败："+e.getMessage()).append("\n");
                                continue;
                            }
                            String dbFilePath = SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db";
                            // Imports the downloaded database against the cloud node list; a
                            // failed import drops the result from the report.
                            if (!CloudDbManager.getInstance(context).importCloudFromDownload(surveyApp.getCloudNodeList(), dbFilePath, errorMessage)) {
                                dbCloudList.remove(cloudService);
                            }
                        }
                        //pdf空异常处理
                        for (int i = pdfCloudList.size()-1; i >= 0 ;i--){
                            CloudService cloudService = pdfCloudList.get(i);
                            // Same checks for PDFs: a missing file drops the result, and an empty
                            // one is marked state 3 and announced at once.
                            if (!FileUtil.isFileExist(cloudService.pdfPath)) {
                                pdfCloudList.remove(cloudService);
                                errorMessage.append(cloudService.id+" pdf not exist!").append("\n");
                                continue;
                            }

                            try {
                            long size = FileUtil.getFileSize(cloudService.pdfPath);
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

                            // A path that passes the StringUtil check marks the result state 1 and
                            // saves it, and a failed save drops it from the report; otherwise it
                            // is marked state 3.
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
                        // Collects every accepted result id, and each request id once, for the
                        // report and the broadcast.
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
                        // Nothing is reported or broadcast when no result was accepted in this
                        // pass.
                        if (serverIds.size() > 0){
                            // Without a network the note is added, but the report is still
                            // attempted.
                            if (!ConnectUtil.isNetworkConnected(context)) {
                                errorMessage.append("当前网络连接不可用，请打开网络后再重试！").append("\n");
                            }
                            // The broadcast is sent whatever reportCloud returns.
                            surveyApp.getSurveyLogic().reportCloud(serverIds, errorMessage);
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
            // A pass that took 500 ms reposts with a 1500 ms delay; one over 2000 ms reposts at
            // once.
            long duration = System.currentTimeMillis() - lastTime;
            if (duration > 2000) {
                cloudHandler.post(this);
            } else {
                cloudHandler.postDelayed(this, 2000 - duration);
            }
        }
    };
    /**
     * Started on its own thread by initAfterLogin; after that it reposts itself on mainHandler
     * every 60 seconds.
     */
    Runnable backgroundSyncTask = new VideoRequestPoller(this);
    /**
     * 在线心跳
     */
    Runnable onlineHeartbeat = new Runnable() {
        // Started on a new thread by onCreate; from the repost on, later runs come through
        // mainHandler.
        @Override
        public void run() {
            // Returning here also skips the repost below, so the heartbeat chain ends while the
            // login is offline.
            if (!surveyApp.isOnlineLogin()) {//离线登录时，不发心跳
                return;
            }
            // A heartbeat is sent only with a network, while the app is in front and while the app
            // allows further requests.
            if (ConnectUtil.isNetworkConnected(MainActivity.this)) {
                if (!PhoneUtil.isBackground(MainActivity.this)
                        &&
                        surveyApp.isCanContinueSendRequest()//是否可以继续发送请求
                ) {
                    //启动发送在线心跳
                    ThreadUtil.runOnSubThreadC(new Runnable() {
                        @Override
                        public void run() {
                            // isOnLine sends the app version as the heartbeat, on a worker so the
                            // network call stays off the calling thread.
                            surveyApp.getSurveyLogic().isOnLine(UpdateApkUtil.getVersionName(MainActivity.this), errorMessage);
                        }
                    });
                }

            }

            // Reposted before the background check, so the chain goes on unless the app is closed
            // below.
            mainHandler.postDelayed(this, 60 * 1000);
            if (PhoneUtil.isBackground(MainActivity.this)) {//app在后台时计时
                // The first tick in the background starts the clock; each tick back in front
                // resets it to 0.
                if (startTime == 0) {//进入后台 开始计时
                    startTime = System.currentTimeMillis();
                }
                // 1000 * 60 * 20 = 1,200,000 ms; after 20 minutes in the background, all
                // activities are finished and the app is shut down.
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
        // Sends the user's position when reporting is on, the login is online, there is a network,
        // the app is in front and the overlay has a point; it always reposts itself at the
        // interval from getReportInterval, in seconds.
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
                // The overlay gives micro-degrees, so a latitude of 39904200 becomes 39.9042
                // degrees.
                GwPoint gwPoint = new GwPoint();
                gwPoint.dLat = locationManager.getPoint().getLatitudeE6() * 1.0 / 1e6;
                gwPoint.dLon = locationManager.getPoint().getLongitudeE6() * 1.0 / 1e6;
                // reportLocation receives the previous outcome and its own result becomes the next
                // one: 0 on success, 1 on failure.
                locateState = surveyApp.getSurveyLogic().reportLocation(surveyApp.getUserID(), gwPoint, locateState, errorMessage) ? 0 : 1;
            }
            mainHandler.postDelayed(this, surveyApp.getReportInterval() * 1000);
        }
    };

    /**
     * 任务刷新Recevicer 用于接收到通知，按任务类型自动刷新图层
     */
    class TaskLayerRefreshReceiver extends BroadcastReceiver {
        /**
         * Refreshes the map's task layer for each entry in "taskTypes"; a "task.change" intent
         * without that list does nothing here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                ArrayList<String> taskTypes = intent.getStringArrayListExtra("taskTypes");
                if (taskTypes != null) {
                    for (String taskType : taskTypes) {
                        mapMgr.taskLayerReciverRefresh(taskType);
                    }
                }
            }
        }
    }

    /**
     * Refreshes the unread-message views of the map, the daily task list when it is in the stack,
     * and the user page when it is visible.
     */
    class MsgViewRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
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

    /**
     * Registered for connectivity changes: updates every offline banner, then tries autoLogin,
     * which returns at once without a network or when already online.
     */
    class OfflineTipsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates the offline banners before the login attempt changes the login state.
            refreshOfflineTips();
            autoLogin();
        }
    }

    /**
     * A "new.msg.push" broadcast pulls messages again through refreshAll.
     */
    class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAll();
        }
    }

    /**
     * Lets other components deliver a result through the "com.leader.activity_for_result"
     * broadcast instead of startActivityForResult.
     */
    class ActivityResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int backCode = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            if (backCode != -9876 && resultCode != -9876) {
                // The same onActivityResult as a real activity result, so the same request and
                // result codes apply.
                onActivityResult(backCode, resultCode, intent);
            }
        }
    }

    /**
     * On "chat.back", goes back on the top page; a snap detail page uses its own snapBackBtnClick.
     */
    class BackButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseLayout layout = pageManager.topPage();
            if (layout instanceof SnapDetailMgr) {
                ((SnapDetailMgr) layout).snapBackBtnClick();
            } else {
                pageManager.topPage().backBtnClick();
            }
        }
    }

    /**
     * On "cloud.call", starts a new cloud query from the WKT shape in the intent; offline logins
     * are refused with a toast.
     */
    class CloudQueryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String cloudShapeWKT = intent.getStringExtra("cloud_shape_wkt");
                if (cloudShapeWKT != null && surveyApp != null) {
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

    /**
     * Set true when the class loads and cleared by finishInit, so the guide check runs for the
     * first main screen of each process.
     */
    public static boolean firstStart;


    TwoButtonDialog2 twoButtonDialog;

    boolean globalLayoutDone;

    int rootWidth;

    int rootHeight;

    long lastBackTime;

    private MsgViewRefreshReceiver msgViewRefreshReceiver;

    /**
     * Guards against starting autoLogin again while a login is running; handleLoginResult and
     * autoLogin's early failure exits clear it.
     */
    private boolean autoLoginRunning = false;

    /**
     * Filled by getTaskBizList and saved as the task business table in afterLoginRequest.
     */
    private List<TaskBiz> taskBizList = new ArrayList<>();

    /**
     * Projects fetched for the old-data handling of business "1" in afterLoginRequest.
     */
    private List<TaskPrj> myProjectList = new ArrayList<>();

    /**
     * Filled in afterLoginRequest and saved by message 105.
     */
    private List<LandGradeEntity> landGradeList = new ArrayList<>();

    /**
     * Region database version and URL; getRegionDbInfoFromServer fills it and updateRegionData
     * reads it, so before that fetch it holds the defaults.
     */
    private PubDef.VersionEntity versionInfo = new PubDef.VersionEntity();

    static {
        // Builds the join points before any instance exists, since the @Permission wrappers read
        // them.
        initJoinPoints();
        firstStart = true;
    }

    /**
     * @apiNote 启动一个新的线程，循环定时处理返回结果：每5分钟一次
     */
    private void startCloudResultPolling() {
        // Cloud results are only polled for an online login.
        if (!surveyApp.isOnlineLogin()) {
            return;
        }
        // A dedicated thread keeps cloudResultPoller's blocking network and file work off the main
        // thread.
        Thread cloudThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Looper.prepare must come before the Handler is created, or new Handler() would
                // have no Looper to bind to.
                Looper.prepare();
                looper = Looper.myLooper();
                // Created on this thread, so the handler and everything posted to it run here.
                cloudHandler = new Handler();
                cloudHandler.post(cloudResultPoller);
                // Blocks here, running posted work, until the Looper is quit in releaseResources.
                Looper.loop();
            }
        });
        cloudThread.start();
    }

    /**
     * Pulls new messages once a minute on the message loop while the login is online and a
     * connection exists.
     */
    Runnable messagePoller = new Runnable() {
        // Pulls messages only while online with a network, but always reposts, so polling resumes
        // by itself once conditions return.
        @Override
        public void run() {
            // syncMessages runs on the message loop thread here, so its network calls do not block
            // the UI.
            if (surveyApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(context)) {
                syncMessages();
            }
            uiHandler.postDelayed(this, 60 * 1000);
        }
    };

    /**
     * @apiNote 启动一个新的线程，在其 Looper 上运行 messagePoller
     */
    private void startMessageLoop() {
        // As with cloud polling, the message loop starts only for an online login.
        if (!surveyApp.isOnlineLogin()) {
            return;
        }
        // Kept in loopThread so releaseResources can interrupt it.
        loopThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                looper = Looper.myLooper();
                // Same Looper-then-Handler order as the cloud thread.
                uiHandler = new Handler();
                uiHandler.post(messagePoller);
                Looper.loop();
            }

        });
        loopThread.start();
    }

    // The first main screen of this process shows the guide (message 17).
    private void finishInit() {
        // firstStart is static, so a second MainActivity in the same process skips the guide.
        if (firstStart) {
            firstStart = false;
            mainHandler.sendEmptyMessage(17);
        }
    }

    // 用户已登录时，延时启动后台任务与轮询
    private void initAfterLogin() {
        // Without a user id there are no user databases to open, so nothing starts.
        if (TextUtils.isEmpty(surveyApp.getUserID()))
            return;

        // The database managers are set up at once, before the delayed work below touches them.
        surveyApp.initDbManager(errorMessage);

        // Deferred by 1000 ms. Each call starts another set of threads and loops, so the callers
        // gate it on needInitDb or on the storage permission.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The video request poller starts on its own thread and then reposts on
                // mainHandler.
                new Thread(backgroundSyncTask).start();

                // 开始消息循环检测
                startMessageLoop();

                // 开始云查询结果循环检测
                startCloudResultPolling();

                Log.i("shareTest", "run2: true   false");
                // true asks for the storage-side requests (task groups, businesses, region data)
                // and false skips the account-side ones, which onCreate and autoLogin request.
                afterLoginRequest(true, false);

                // Then come config task sync, the enum database check, pending upload reminders
                // and queued gallery deletions.
                syncConfigTasks();

                updateEumnDatabase();

                checkPendingTasks();

                syncGalleryDeletions();
            }
        }, 1000);
    }

    /**
     * detectFileUriExposure needs API 18.
     */
    @TargetApi(18)
    private void disableFileUriExposure() {
        // 置空 VmPolicy，不再检测 file:// Uri 暴露
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The policy installed here is built before detectFileUriExposure is called, so it is an
        // empty one with no detections; the later call changes only the builder.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Pulls messages on a worker, only while online with a network.
     */
    private void refreshAll() {
        if (surveyApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(context)) {
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    syncMessages();
                }
            });
        }
    }

    /**
     * Writes -77 under "SP_BIZ_SETTING" for the seven fixed business ids the first time it runs
     * for each user, and for any of them whose value is missing (the 999 default); it also
     * rewrites an id already stored as 999. The per-user flag then stops the first-run branch from
     * running again.
     */
    private void initBizSettings() {
        String baseId1 = "33472b7e-410e-426d-b09e-6ffa72257e35";
        String baseId2 = "4dceed7b-e30d-4ac1-82f6-0375c93a5be9";
        String baseId3 = "befb26a0-0128-4b23-9770-35d85d6e4a0d";
        String baseId4 = "e8e8b6ec-f114-435c-b01c-8ccb562e08e8";
        String baseId5 = "057091df-5c02-492f-bf4a-3d5a2095b51c";
        String baseId6 = "337b96b6-65c6-4293-8954-0114f6433fd2";
        String baseId7 = "7165c5ec-d7f7-4bcb-b25c-7c78204326c3";

        // Prefix of the per-user flag key in the "user" preferences, "invisible" followed by the
        // user id.
        String product = "invisible";
        String[] strs = new String[]{baseId1, baseId2, baseId3, baseId4, baseId5, baseId6, baseId7};
        for (String str : strs) {
            // 用户尚未标记过时，隐藏这些业务
            boolean invisible = (Integer) SharedPrefrencesUtil.getData(context, "user", product + surveyApp.getUserID(), 0) == 0;
            if (invisible)
                SharedPrefrencesUtil.saveData(context, "SP_BIZ_SETTING", str, -77);

            // 添加新加入的产品id隐藏
            if ((Integer) SharedPrefrencesUtil.getData(context, "SP_BIZ_SETTING", str, 999) == 999) {
                SharedPrefrencesUtil.saveData(context, "SP_BIZ_SETTING", str, -77);
            }
        }

        // 标记这个字段过了这一步
        SharedPrefrencesUtil.saveData(context, "user", product + surveyApp.getUserID(), 1);
    }

    /**
     * Logs in to the NIM chat service with the account's accid and token; success needs no action
     * here, and failures and exceptions show a long toast with the code or exception.
     */
    private void loginNim() {
        // 加载账号
        String account = surveyApp.getMyAccount().accid;

        // 加载 token
        String token = surveyApp.getMyAccount().token;

        // getMyAccount must be filled by the login before this runs.
        LoginInfo info = new LoginInfo(account, token);
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo param) {
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(MainActivity.this.context,
                                "网易云服务器连接失败，请检查网络并退出重新登录！code_" + code, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(MainActivity.this.context,
                                "网易云服务器连接失败，请检查网络并退出重新登录！exception_" + exception.toString(), Toast.LENGTH_LONG).show();
                    }
                });

    }

    /**
     * Registers ActivityResultReceiver; onDestroy unregisters it.
     */
    private void registerActivityResultReceiver() {
        // 接收以广播转发的 onActivityResult 结果
        activityResultReceiver = new ActivityResultReceiver();
        IntentFilter filter = new IntentFilter("com.leader.activity_for_result");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(activityResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(activityResultReceiver, filter);
        }
    }

    private void registerAllReceivers() {
        // 注册消息广播接收器
        msgViewRefreshReceiver = new MsgViewRefreshReceiver();
        // Each receiver is kept in a field so onDestroy can unregister it, with null checks for
        // the ones never registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ChatActivity.BROADCAST_ACTION);
        registerReceiver(msgViewRefreshReceiver, filter);
        // 初始化广播接收器
        newMsgPushReceiver = new ReloadReceiver();
        IntentFilter n = new IntentFilter("new.msg.push");
        registerReceiver(newMsgPushReceiver, n);

        newMsgReceiver = new MessageReceiver();
        n = new IntentFilter("new.msg");
        registerReceiver(newMsgReceiver, n);

        revokeReceiver = new RevokeReceiver();
        n = new IntentFilter("revoke.msg.push");
        registerReceiver(revokeReceiver, n);

        taskChangeReceiver = new TaskLayerRefreshReceiver();
        n = new IntentFilter("task.change");
        registerReceiver(taskChangeReceiver, n);

        backButtonReceiver = new BackButtonReceiver();
        n = new IntentFilter("chat.back");
        registerReceiver(backButtonReceiver, n);

        cloudCallReceiver = new CloudQueryReceiver();
        n = new IntentFilter("cloud.call");
        registerReceiver(cloudCallReceiver, n);

        connectivityReceiver = new OfflineTipsReceiver();
        // Connectivity changes drive OfflineTipsReceiver.
        n = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, n);
    }

    /**
     * One-button notice that the server failed to return results; the left button is given no
     * text.
     */
    private void showErrorDialog() {
        final TwoButtonDialog2 dialog = new TwoButtonDialog2(context, "异常通知", "非常抱歉，服务器出现故障，未能返回结果，稳定后请再次重试！");
        dialog.show();

        // The width can only be set after show, once the dialog has a window; it is set to the
        // full display width.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = getWindowManager().getDefaultDisplay().getWidth(); //dialog宽度
        dialog.getWindow().setAttributes(p);

        dialog.setLeftButtonText("");
        dialog.setRightButtonText("知道了");
        dialog.setListener(new TwoButtonDialog2.ButtonListener() {

            @Override
            public void onRightButtonClick() {
                dialog.dismiss();
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
    }

    private void showNewsDialog() {
        // Posted to the main Looper with a 1000 ms delay, so it can be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionDialog dialog = new ActionDialog(context);
                // The dialog's action closes the activity.
                dialog.setListener(new ActionDialog.ActionListener() {
                    @Override
                    public void onAction() {
                        MainActivity.this.finish();
                    }
                });
                dialog.show();
                dialog.setWidthRatio(0.7);

                // Tells the news pages that an item was added.
                Intent newsIntent = new Intent("news.add");
                sendBroadcast(newsIntent);
            }
        }, 1000);
    }

    /**
     * Built during field initialisation with no Looper argument, so it binds to the thread that
     * creates the activity, the main thread. It handles the UI-side messages: 3 after an area
     * switch, 16 for the first locate, 17 for the guide, 101 after a background login, and 104 and
     * 105 to save lists fetched in afterLoginRequest.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String state;
            switch (msg.what) {
                case 2:
                    // Message 2 carries "action#taskcode" in msg.obj; the leading action picks the
                    // broadcast, and the delete actions pass the part after "#" as "taskcode".
                    pageManager.getUserMgr().refreshMessage();

                    state = (String) msg.obj;
                    // An empty state only refreshes messages and confirms logBuffer.
                    if (!state.equals("")) {
                        // With "<ACTION_TASK_DEL value>#T1", res[0] matches ACTION_TASK_DEL and
                        // "T1" is sent as the task code.
                        String[] res = state.split("#");
                        if (res[0].equals(String.valueOf(PubDef.MessageAction.ACTION_REVOKE))) {
                            Intent intent = new Intent("mission.revoke");
                            sendBroadcast(intent);
                        } else if (res[0].equals(String.valueOf(PubDef.MessageAction.ACTION_ASSIGN))) {
                            Intent intent = new Intent("mission.new");
                            sendBroadcast(intent);
                        } else if (res[0].equals(String.valueOf(PubDef.MessageAction.ACTION_REPROOF))) {
                            Intent intent = new Intent("mission.state.change");
                            sendBroadcast(intent);
                        } else if (res[0].equals(String.valueOf(PubDef.MessageAction.ACTION_MISSION_DEL))) {
                            Intent intent = new Intent("source.mission.del");
                            intent.putExtra("taskcode", res[1]);
                            intent.putStringArrayListExtra("missionIds", missionIds);

                            sendBroadcast(intent);
                        } else if (res[0].equals(String.valueOf(PubDef.MessageAction.ACTION_TASK_DEL))) {
                            Intent intent = new Intent("source.task.del");
                            intent.putExtra("taskcode", res[1]);

                            sendBroadcast(intent);
                        }

                        // Any non-empty state also opens UpdateTaskActivity with the full state
                        // text.
                        Intent updateActivity = new Intent(MainActivity.this, UpdateTaskActivity.class);
                        updateActivity.putExtra("state", state);
                        startActivity(updateActivity);
                    }

                    // logBuffer is confirmed in full whenever it holds text.
                    if (logBuffer.toString().length() > 0)
                        surveyApp.getSurveyLogic().confirmMessage(logBuffer.toString(), errorMessage);
                    break;
                // Sent by the area switch in onActivityResult after switchArea has set hasLoaded.
                case 3:
                    // 区域切换通知数据加载完毕
                    progressDialog.dismiss();
                    // A failed switch appends errorMessage, which may still hold text from earlier
                    // calls.
                    if (!hasLoaded)
                        ToastUtil.showMsg(context, "区域切换失败！---" + errorMessage.toString());
                    break;
                // Saves the tasks list into the Wyjz database and reports a failure.
                case 4:
                    // 保存图层信息
                    if (WyjzDbManager.getInstance(context) == null
                            || !WyjzDbManager.getInstance(context).syncTasks(tasks, errorMessage))
                        ErrorReporter.report(context, "保存图层信息失败：" + errorMessage);
                    break;
                // Sent once, 1000 ms after onCreate; -1 goes straight to the map manager, not
                // through the permission-wrapped setLocate.
                case 16:
                    mapMgr.setLocate(-1);
                    break;
                // Sent by finishInit; the guide is anchored to the map container's root view.
                case 17:
                    showGuidePopup(mapContainer.getRootView());
                    break;
                // Sent at the end of autoLogin's background login, success or failure.
                case 101:
                    handleLoginResult();
                    break;
                // The image source list is fetched on a worker; saving is done here.
                case 104:
                    if (UserDbManager.getInstance(context) == null || !UserDbManager.getInstance(context).saveImageSourceListToDb(surveyApp.getImageSourceList(), errorMessage))
                        ErrorReporter.report(context, "保存影像数据源信息失败：" + errorMessage);
                    break;
                // Land grade labels fetched in afterLoginRequest are saved here.
                case 105:
                    if (UserDbManager.getInstance(context) == null || !UserDbManager.getInstance(context).saveLandGradeLabelListToDb(landGradeList, errorMessage))
                        ErrorReporter.report(context, "保存耕地等别标注信息失败：" + errorMessage);
                    break;
                default:
                    break;
            }
        }
    };

    //业务层配置同步
    private void syncConfigTasks() {
        // The whole sync runs on a worker: it drops tasks that the server no longer lists, loads
        // the databases the server sends for tasks, refreshes the stored states, and finally
        // applies the business settings.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // Filled by getConfigTaskList; a failed fetch skips the update and removal steps.
                List<LownerConfigInfo> netServiceTasks = new ArrayList<>();
                if (surveyApp.getSurveyLogic().getConfigTaskList(netServiceTasks, errorMessage)) {
                    //比较本地数据库 是否有差异
                    AllConfigTaskInfoHelper helper = AllConfigTaskInfoHelper.getHelper();
                    //服务塔易更新时间
                    if (CollectionUtil.isNotEmpty(netServiceTasks)) {
                        // Each task's server time is stored before the comparison with the local
                        // list.
                        for (LownerConfigInfo lowerConfigTask : netServiceTasks) {
                            helper.updateLownerConfigTaskTime(lowerConfigTask);
                        }
                    }
                    //判断本地任务列表是否有服务器不包含的数据
                    List<LownerConfigInfo> localServiceTasks = helper.getAllLowerConfigTask();
                    // Local tasks whose lowerId is missing from the server list are collected for
                    // removal.
                    if (localServiceTasks != null) {
                        // With local tasks "A","B","C" and server tasks "A","C", only "B" is
                        // removed.
                        List<LownerConfigInfo> willDeleteTasks = new ArrayList<>();
                        for (LownerConfigInfo localInfo : localServiceTasks) {
                            boolean isContain = false;
                            for (int i = 0; i < netServiceTasks.size(); i++) {
                                LownerConfigInfo netInfo = netServiceTasks.get(i);
                                if (localInfo.lowerId.equals(netInfo.lowerId)) {
                                    isContain = true;
                                    break;
                                }
                            }
                            if (!isContain) {
                                willDeleteTasks.add(localInfo);
                            }
                        }
                        // Removal backs up an existing database first, so a later reload within
                        // seven days can use the copy.
                        if (willDeleteTasks.size() != 0) {
                            //将失效的任务备份到本地
                            for (LownerConfigInfo lowerConfigTask : willDeleteTasks) {
                                // Tasks without a database path, or whose file is gone, skip the
                                // backup; their entry is still deleted.
                                if (!TextUtils.isEmpty(lowerConfigTask.locaDbpath)) {
                                    File dbFile = new File(lowerConfigTask.locaDbpath);
                                    if (!dbFile.exists()) {
                                        continue;
                                    }
                                    //删除备份文件
                                    String backupPath = SurveyApp.CONFIG_TASK_PATH + File.separator + "backup";
                                    // The backup goes to backup/<lowerId>, replacing any earlier
                                    // copy, and its time goes to "file_task_back_up_data" for the
                                    // seven-day check.
                                    FileUtil.mkDirs(backupPath);
                                    String filePath = backupPath + File.separator + lowerConfigTask.lowerId;
                                    File backupFile = new File(filePath);
                                    if (backupFile.exists()) {
                                        backupFile.delete();
                                    }
                                    FileUtil.copyFile(lowerConfigTask.locaDbpath, filePath);
                                    SharedPrefrencesUtil.saveData(context, "file_task_back_up_data",lowerConfigTask.lowerId, System.currentTimeMillis());
                                    // The task's database is deleted only after the copy.
                                    dbFile.delete();
                                }
                                // The entry leaves the config table whether or not there was a
                                // database.
                                helper.deleteLowerConfigTask(lowerConfigTask.lowerId);
                            }
                            // Sent once after all removals so task lists reload.
                            Intent intent = new Intent("task.change");
                            sendBroadcast(intent);
                        }
                    }
                }
                //配置任务数据库
                List<LownerConfigInfo> localServiceTasks = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
                //传入存在的任务编号
                JSONArray arr = new JSONArray();
                // Only ids whose database file exists go into the JSON array, e.g. ["A","C"].
                if (CollectionUtil.isNotEmpty(localServiceTasks)) {
                    for (LownerConfigInfo lowerConfigTask : localServiceTasks) {
                        if (!TextUtils.isEmpty(lowerConfigTask.locaDbpath)) {
                            File file = new File(lowerConfigTask.locaDbpath);
                            if (file.exists()) {
                                arr.put(lowerConfigTask.lowerId);
                            }
                        }
                    }
                }
                // getConfigTaskDbUrls returns the packages the server wants loaded; when it fails
                // or returns none, the else branch refreshes the stored states instead.
                List<GwMessage> dbUrls = new ArrayList<>();
                // Each entry's bizId names the task and data holds its package URL.
                if (surveyApp.getSurveyLogic().getConfigTaskDbUrls(arr.toString(), dbUrls, errorMessage)
                        && CollectionUtil.isNotEmpty(dbUrls)) {
                    //下载配置任务数据库
                    for (final GwMessage message : dbUrls) {
                        // A backup from removal is reused instead of downloading, if it is recent.
                        String backupPath = SurveyApp.CONFIG_TASK_PATH + File.separator + "backup";
                        FileUtil.mkDirs(backupPath);
                        String file_path = backupPath + File.separator + message.bizId;
                        File file = new File(file_path);
                        // A missing time defaults to now, so a backup with no recorded time counts
                        // as fresh.
                        long taskTime = (Long) SharedPrefrencesUtil.getData(context,"file_task_back_up_data",message.bizId,System.currentTimeMillis());
                        // 七天内的本地备份直接解析，否则重新下载
                        if (file.exists()&&(System.currentTimeMillis()-taskTime<7*24*60*60*1000)) {
                            // A backup younger than 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms
                            // (which fits in an int) is parsed in place; a parse error is noted
                            // and the task skipped.
                            try {
                                // parserTask loads the package into the task's local database
                                // according to isUpdate, taskMode and action.
                                ParserConfigTaskManager.getInstance().parserTask(message.bizId, message.isUpdate, message.taskMode, message.action, file.getAbsolutePath());
                                // showConfigTask then pulls the task's current state from the
                                // server.
                                showConfigTask(message.bizId);
                                if (CollectionUtil.isNotEmpty(netServiceTasks)) {
                                    for (LownerConfigInfo info : netServiceTasks) {
                                        if (info.lowerId.equals(message.bizId)) {
                                            updateConfigTaskTime(info.lowerId, info.createTime);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorMessage.append(e.getMessage());
                                continue;
                            }
                        } else {
                            // Otherwise the package is downloaded to TEMP_PATH under the last path
                            // segment of its URL.
                            String tempPath = SurveyApp.TEMP_PATH;
                            String tempName = null;
                            if (!TextUtils.isEmpty(message.data)) {
                                // For "a/b/pkg.db" the name is "pkg.db"; a URL without a separator
                                // gives no name and the entry is skipped.
                                final int pos = message.data.lastIndexOf(File.separator);
                                if (pos != -1) {
                                    tempName = message.data.substring(pos + File.separator.length());
                                }
                            }
                            if (TextUtils.isEmpty(tempName)) {
                                continue;
                            }
                            FileUtil.mkDirs(tempPath);
                            // An older file of the same name is deleted first.
                            final File tempFile = new File(tempPath, tempName);
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            // Parsing happens in onSuccess; a failed download is only logged.
                            HttpDownloader.getInstance().download(message.data, tempPath, tempName, new DownloadCallback() {
                                @Override
                                public void onProgress(int progress, long total, long read) {

                                }

                                @Override
                                public void onSuccess() {

                                    Log.i("message", "download-finish: " + DateUtil.getCurrentTime());
                                    try {
                                        // Same parse and state update as for a backup; an
                                        // IOException is only printed.
                                        ParserConfigTaskManager.getInstance().parserTask(message.bizId, message.isUpdate, message.taskMode, message.action, tempFile.getAbsolutePath());
                                        showConfigTask(message.bizId);
                                        if (CollectionUtil.isNotEmpty(netServiceTasks)) {
                                            for (LownerConfigInfo info : netServiceTasks) {
                                                if (info.lowerId.equals(message.bizId)) {
                                                    updateConfigTaskTime(info.lowerId, info.createTime);
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.i("message", "download-fail: " + message.data + ",  " + e.getMessage());
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                        // -9 means the business has no setting yet; it is stored as 999.
                        int taskSetting = (int) SharedPrefrencesUtil.getData(context, "SP_BIZ_SETTING", message.bizId, -9);
                        if (taskSetting == -9) {
                            SharedPrefrencesUtil.saveData(context, "SP_BIZ_SETTING", message.bizId, 999);
                        }
                    }
                    // Sent after the loop, so task lists reload for the entries processed.
                    Intent intent = new Intent("task.change");
                    sendBroadcast(intent);
                }else {
                    // Without packages to load, the state, mgcd and classId of each local task are
                    // synced from the server.
                    List<LownerConfigInfo> lowerInfos = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
                    List<String> lowerIds = new ArrayList<>();
                    if (CollectionUtil.isNotEmpty(lowerInfos)) {
                        for (LownerConfigInfo lowerInfo : lowerInfos) {
                            lowerIds.add(lowerInfo.lowerId);
                        }
                    }
                    List<LownerConfigInfo> taskInfos = new ArrayList<>();
                    // getTaskInfos runs only when there are local ids.
                    if (CollectionUtil.isNotEmpty(lowerIds) && surveyApp.getSurveyLogic().getTaskInfos(lowerIds, taskInfos, errorMessage)) {
                        if (CollectionUtil.isNotEmpty(lowerInfos) && CollectionUtil.isNotEmpty(taskInfos)) {
                            for (LownerConfigInfo lowerInfo : lowerInfos) {
                                for (LownerConfigInfo taskInfo : taskInfos) {
                                    if (lowerInfo.lowerId.equals(taskInfo.lowerId)) {
                                        // The origin and task code are always written; the entry
                                        // is rewritten only when state, mgcd or classId differ.
                                        ConfigTaskDbHelper.getInstance().updateOrigin(taskInfo.origin, taskInfo.taskCode, lowerInfo.lowerId);
                                        // Null classIds compare as empty text, so null and ""
                                        // count as equal.
                                        if (lowerInfo.getState() != taskInfo.getState() || lowerInfo.getMgcd() != taskInfo.getMgcd() ||
                                                !StringUtil.getString(lowerInfo.classId, "").equals(StringUtil.getString(taskInfo.classId, ""))) {
                                            lowerInfo.setState(taskInfo.getState());
                                            lowerInfo.setMgcd(taskInfo.getMgcd());
                                            lowerInfo.classId = taskInfo.classId;
                                            AllConfigTaskInfoHelper.getHelper().updateLowerConfigTask(lowerInfo);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                //更新业务设置
                initBizSettings();
            }
        });
    }

    //业务层收藏点同步

    private void syncInterestPoints() {
        // The sync runs only while online with a network; otherwise interestSyncing keeps its
        // value.
        if (this.surveyApp.isOnlineLogin() && NetworkUtil.isNetworkConnected(context)) {
            interestSyncing = false;
            NetworkApiClient api = NetworkApiClient.getInstance();
            // The result arrives through RxJavaUtil's main-thread transformer, and the
            // subscription is kept so it can be disposed.
            io.reactivex.disposables.Disposable disposable = api.getMyInterestGroups(surveyApp.getSurveyLogic().getUrlPrefix(), 1, 100)
                    .compose(RxJavaUtil.transformerToMain())
                    .subscribe(new io.reactivex.functions.Consumer<String>() {
                        @Override
                        public void accept(String response) {
                            // The response is parsed with fastjson; a null parse skips the import
                            // but still ends the sync.
                            InterestBeanNet netBeans = JSON.parseObject(response, InterestBeanNet.class);
                            if (netBeans != null) {
                                InterestDao interestDao = InterestDao.getInstance(MainActivity.this.context);
                                interestDao.importNetGroups(netBeans, errorMessage);
                            }
                            // Marked done before the map layer redraws with the imported points.
                            interestSyncing = true;
                            mapMgr.refreshIntpointsOnMapLayer();
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // An error also ends the sync, so the interest-point button works
                            // again.
                            interestSyncing = true;
                            if (throwable != null) {
                                if (throwable.getMessage() != null) {
                                    Toast.makeText(MainActivity.this.context, "同步收藏点出错：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
            // Added so releaseResources can dispose it.
            this.compositeDisposable.add(disposable);
        }
    }

    //同步删除标记
    private void syncGalleryDeletions() {
        // Deletions are pushed only while online with a network; records stay queued otherwise.
        if (this.surveyApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(this.context)) {
            final List<OperRecord> records = new ArrayList<>();

            // The pending operation records are read on the calling thread; the server calls run
            // on a worker.
            if (GalleryDbManager.getInstance(this.context.getApplicationContext()).getOperRecords(records, errorMessage) && CollectionUtil.isNotEmpty(records)) {
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        for (OperRecord rec : records) {
                            // Only deletions the server accepts go on; failed ones keep their
                            // record for the next call.
                            if (surveyApp.getSurveyLogic().delGalleryFromServer(rec.getObjId(), errorMessage)) {
                                // Fly results are also deleted when a local record for the object
                                // still exists.
                                if (GalleryDbManager.getInstance(MainActivity.this.context.getApplicationContext()).hasRecord(rec.getObjId(), errorMessage)) {
                                    surveyApp.getSurveyLogic().deleteFlyResults(rec.getObjId(), errorMessage);
                                }

                                // The record is removed after the server delete, so it is not sent
                                // again.
                                GalleryDbManager.getInstance(MainActivity.this.context.getApplicationContext()).deleteRecord(rec.getObjId(), errorMessage);
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * 同步消息
     */
    private void syncMessages() {
        // Four kinds are fetched: system, work group, prosecution notices and task messages.
        ArrayList<GwMessage> systemMessages = new ArrayList<>();
        List<GwMessage> workGroupMessages = new ArrayList<>();
        ArrayList<GwMessage> prosecuteMessages = new ArrayList<>();
        List<GwMessage> taskMessages = new ArrayList<>();
        List<GwMessage> messages = new ArrayList<>();

        // Each getter fills its list, and its boolean decides whether that kind counts as new.
        boolean hasNewSystemMessage = surveyApp.getSurveyLogic().getSystemMessageFromServer(systemMessages, errorMessage);

        boolean hasNewWorkGroupMessage = surveyApp.getSurveyLogic().getWorkGroupMessageFromServer(workGroupMessages, errorMessage);

        boolean hasNewProsecuteMessage = surveyApp.getSurveyLogic3().getProsecuteNotices(prosecuteMessages, errorMessage);

        // Only set by the task branch below.
        boolean hasNewTaskMessage = false;
        //获取任务消息metadata信息
        GwMessage metaMessage = new GwMessage();
        // The server's last task message tells which business has news and when.
        if (surveyApp.getSurveyLogic().getLastTaskMessage(metaMessage, errorMessage) && !TextUtils.isEmpty(metaMessage.bizId)) {
            // The local last time for that business starts from "0" and is replaced when a stored
            // message exists.
            GwMessage messageTag = new GwMessage();
            messageTag.bizId = metaMessage.bizId;
            messageTag.time = "0";
            UserDbManager.getInstance(context.getApplicationContext()).getLastTaskMessageByBizId(messageTag, errorMessage);
            long lastTime = StringUtil.getLong(messageTag.time);
            // With a server time of 1700 and a local time of 1500, task messages since 1500 are
            // fetched; equal or older times fetch nothing.
            if (StringUtil.getLong(metaMessage.time) > lastTime) {
                // A newest message with action 15 is taken alone without fetching the rest.
                if (metaMessage.action == 15) {
                    //消息待增加到集合中
                    taskMessages.add(metaMessage);
                    hasNewTaskMessage = true;
                } else {
                    //考虑一次取回所有消息（耗时）
                    List<GwMessage> newTaskMessages = new ArrayList<>();
                    // The per-region last handled times let the server send only what each region
                    // is missing.
                    String regionTimeConditions = buildRegionTimeJson(metaMessage.bizId);
                    hasNewTaskMessage = surveyApp.getSurveyLogic().getTaskMessageOldByWorkAraes(metaMessage.bizId, lastTime, regionTimeConditions, newTaskMessages, errorMessage);
                    // Messages already stored and handled locally are dropped.
                    for (GwMessage message : newTaskMessages) {
                        //如果本地已经存在此消息，且被处理，则不需做处理
                        if (!UserDbManager.getInstance(context).isMessageExistAndHandled(message.id, errorMessage)) {
                            taskMessages.add(message);
                        }
                    }
                }
            }
        }


        // Nothing is saved or confirmed when none of the four calls reported news.
        if (!hasNewSystemMessage && !hasNewTaskMessage && !hasNewWorkGroupMessage && !hasNewProsecuteMessage) {
            return;
        }

        // Every kind is saved together, and the task messages are also applied below.
        messages.addAll(systemMessages);
        messages.addAll(workGroupMessages);
        messages.addAll(prosecuteMessages);
        messages.addAll(taskMessages);

        // An empty combined list ends here.
        if (!CollectionUtil.isNotEmpty(messages)) {
            return;
        }

        // 保存到本地保证成功在继续
        if (!UserDbManager.getInstance(context).saveTextMessage(messages, errorMessage)) {
            // Messages are only confirmed with the server after they are stored locally.
            return; //保存失败就没必要确认消息
        }

        // 写入本地成功之后，确认消息（这个可以一个一个的源源不断处理）
        StringBuilder builder = new StringBuilder();
        // Ids are joined as "a,b,c"; messages without an id are left out.
        for (GwMessage msg : messages) {
            if (!TextUtils.isEmpty(msg.id)) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(msg.id);
            }
        }
        if (builder.length() > 0) {
            surveyApp.getSurveyLogic().confirmMessage(builder.toString(), errorMessage);
        }

        // A work group message of type 7 with the dismiss action removes that chat locally.
        if (CollectionUtil.isNotEmpty(workGroupMessages)) {
            //检测是否有群解散的消息，直接删除本地会话
            for (GwMessage message : workGroupMessages) {
                if (message.type == 7 && message.action == PubDef.MessageAction.ACTION_WORK_GROUP_DISMISS.intValue()) {
                    deleteChatMessage(message);
                }
            }
        }

        // Only task messages are applied to the local data.
        if (CollectionUtil.isNotEmpty(taskMessages)) {
            handleMessages(taskMessages);
        }
    }

    /**
     * On a new thread, reports the use of a mocked position when "isInventedLocation" is set in
     * the "user" preferences, and clears the flag once the server accepts it.
     */
    private void reportInventedLocation2() {
        // 启动线程，执行上报操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info = "";
                // The "user" preferences hold the flag, the user name and the mocked location's
                // name.
                SharedPreferences preferences = context.getSharedPreferences("user",
                        Context.MODE_PRIVATE);
                boolean isInventedLocation = preferences.getBoolean("isInventedLocation", false);

                if (isInventedLocation) {
                    // The report is a JSON object with the user name, current county code when
                    // known, the current time and the location name.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // 用户名
                        jsonObject.put("username", preferences.getString("username", ""));

                        // 当前区域code
                        if (surveyApp.getCurAreaEntity() != null){
                            jsonObject.put("countyCode", surveyApp.getCurAreaEntity().countyCode);
                        }

                        // 发生时间
                        jsonObject.put("time", System.currentTimeMillis());

                        // 虚拟位置名称
                        jsonObject.put("InventedLocationName", preferences.getString("InventedLocationname", ""));
                        // If building the JSON throws, info stays "" and an empty report is still
                        // sent.
                        info = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 执行上报
                    if (surveyApp.getSurveyLogic().reportInventedLocation(1, info, errorMessage)) {
                        // The flag is cleared only after a successful report, so a failure reports
                        // again next time.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("isInventedLocation", false);
                        editor.commit();
                    }
                    Log.i("test", "reportInventedLocation::" + errorMessage.toString());
                }
            }
        }).start();
    }

    /**
     * Returns true when online with a network and at least one of the two auth flags is false; in
     * that case it also shows the auth notice unless it was ignored within the last seven days. It
     * returns false offline or when both flags are set.
     */
    private boolean checkUserAuth() {
        // Offline, no check is made and false is returned.
        if (ConnectUtil.isNetworkConnected(context) && surveyApp.isOnlineLogin()) {
            //检验用户账户有效性
            Boolean enableUserAuth = (Boolean) SharedPrefrencesUtil.getData(context, "user", "enableUserAuth", false);
            // Both flags come from the "user" preferences, defaulting to false.
            Boolean enableUserOrgAuth = (Boolean) SharedPrefrencesUtil.getData(context, "user", "enableUserOrgAuth", false);
            // Both must be true for the account to pass without the notice.
            if (!(enableUserAuth && enableUserOrgAuth)) {
                //检验忽略时间
                long startTime = (long) SharedPrefrencesUtil.getData(context, "user", "ignore_auth_start_time", -1L);
                // -1 means never ignored; 60 * 60 * 1000 * 24 * 7 = 604,800,000 ms fits in an int,
                // so the notice comes back a week after the last dismissal.
                if (startTime < 0 || System.currentTimeMillis() - startTime > 60 * 60 * 1000 * 24 * 7) {
                    IgnoreAuthDialog ignoreDialog = new IgnoreAuthDialog(context);
                    ignoreDialog.setCanceledOnTouchOutside(false);
                    ignoreDialog.show();
                    ignoreDialog.setWidthRatio(0.85);
                    // Every dismissal, including the automatic one, saves the ignore time.
                    ignoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ignoreDialog.saveIgnoreAuthTime();
                        }
                    });
                    // The notice closes itself after 5000 ms.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ignoreDialog != null) {
                                ignoreDialog.dismiss();
                            }
                        }
                    }, 5000);
                }
                // Returns true whether or not the notice showed.
                return true;
            }
        }
        return false;
    }

    /**
     * Called once for each finished message with its sequence number; the dialog steps forward in
     * offline mode, and when the number equals pendingCount the batch is complete and its load
     * time is recorded.
     */
    private void onTaskProgress(final int finishedCount, final String loweId, final long loadTime) {
        // The dialog is touched only in offline mode, and only on the UI thread.
        if (isOffline) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows lastRequestCode finished records out of lastAction.
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        downloadDialog.updateProgress(lastRequestCode, lastAction);
                    }
                    // With three messages the third call has finishedCount 3 == pendingCount 3,
                    // and the dialog closes 500 ms later.
                    if (finishedCount == pendingCount) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadDialog != null && downloadDialog.isShowing()) {
                                    downloadDialog.dismiss();
                                }
                            }
                        }, 500);
                    }
                }
            });

        }
        // recordTaskLoad runs on the calling thread, which is a worker or a download callback
        // thread.
        if (finishedCount == pendingCount) {
            // The record uses the bizId and time of the message that finished last.
            recordTaskLoad(loweId, loadTime);
        }
    }

    private int currentIndex;

    /**
     * Handles two kinds of share: a text/plain ACTION_SEND from another app, and the
     * "news_share_text" extras this app passes back from the login screen.
     */
    private void handleIntent(Intent intent) {
        // Intents without a share return at once.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        Log.i("MainActivity", "onCreate: " + intent.getAction() + "," + intent.getType() + ", " + intent.getData());
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // Only plain text shares are handled.
            if ("text/plain".equals(type)) {
                shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
                shareTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
                Log.i("MainActivity", "handleText: " + shareText + ", " + shareTitle);
                // An empty share is ignored.
                if (TextUtils.isEmpty(shareText)) {
                    return;
                }
                // Not logged in: the text stays in shareText and shareTitle, and autoLogin sends
                // it once the login succeeds.
                if (!surveyApp.isLogin()) {
                    Log.i("shareTest", "checkNewsShareCall: ");
                    if (!autoLoginRunning) {
                        autoLogin();
                    }
                } else {
                    // Logged in online: sent at once and the fields cleared; offline: refused and
                    // cleared.
                    if (surveyApp.isOnlineLogin()) {
                        shareNews2(shareTitle, shareText);
                        shareText = null;
                        shareTitle = null;
                    } else {
                        ToastUtil.showMsg(context, "离线登录状态，无法分享新闻！");
                        shareTitle = null;
                        shareText = null;
                    }
                }
            }
        } else {
            // The other path reads the extras that autoLogin and this method hand to
            // LoginActivity.
            String ocrText = intent.getStringExtra("news_share_text");
            String title = intent.getStringExtra("news_share_title");
            Log.i("MainActivity", "handleText2: " + ocrText + ", " + title);
            // Intents without these extras stop here.
            if (TextUtils.isEmpty(ocrText)) {
                return;
            }
            // Not logged in: the share goes to LoginActivity and this activity ends.
            if (!surveyApp.isLogin()) {
                Intent intentLogin = new Intent(this, LoginActivity.class);
                intentLogin.putExtra("news_share_text", ocrText);
                intentLogin.putExtra("news_share_title", title);
                startActivity(intentLogin);
                finish();
            } else {
                if (surveyApp.isOnlineLogin()) {
                    shareNews2(title, ocrText);
                } else {
                    ToastUtil.showMsg(context, "离线登录状态，无法新增云查询请求！");
                }
            }
        }
    }

    /**
     * 指引页面
     */

    private void showGuidePopup(View view) {
        //第一次
        Boolean isFrist = (Boolean) SharedPrefrencesUtil.getData(this, "FRISTACTION", "fristMain", true);
        // Shown while "fristMain" in "FRISTACTION" is true, its default.
        if (isFrist) {
            // The guide layout is shown full screen in a focusable popup.
            View view1 = LayoutInflater.from(context).inflate(R.layout.layout_guide_two, null);
            ImageView close = view1.findViewById(R.id.guide_close);
            PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Tapping the backdrop closes the guide without clearing the flag, so it shows again
            // on the next first screen.
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Only the close button clears the flag for good.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPrefrencesUtil.saveData(context, "FRISTACTION", "fristMain", false);
                    popupWindow.dismiss();
                }
            });

            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Anchored at the top left of the given view's window.
            popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 0, 0);
        }
    }

    /**
     * 切换到首页
     */
    static final void showHome(MainActivity activity, JoinPoint point) {
        // The user databases are set up first if they are not ready.
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        // Shows the cloud services page, passing true.
        activity.pageManager.getCloudServicesMgr().showLayout(true);
    }

    /**
     * 打开新增云查询页面
     */
    static final void syncCloudQuery(MainActivity activity, boolean isbackground, JoinPoint point) {
        // Offline logins and missing networks are refused with a toast before any page changes.
        if (!activity.surveyApp.isOnlineLogin()) {
            ToastUtil.showMsg(activity.context, "离线登录状态，不支持使用该功能!");
            return;
        }
        boolean network1 = ConnectUtil.isNetworkConnected(activity.context);
        if (!network1) {
            ToastUtil.showMsg(activity.context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        // Databases are set up first when needed.
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        // Catalog and interest-point pages are closed first, so the new query page sits over the
        // map.
        if (activity.pageManager.getCatalogMgr().isDetailShown())
            activity.pageManager.getCatalogMgr().backBtnClick();
        // A visible catalog also closes its detail page.
        if (activity.pageManager.getCatalogMgr().isVisible()) {
            activity.pageManager.getCatalogMgr().backBtnClick();
            activity.pageManager.getCatalogDetailMgr().backBtnClick();
        }
        if (activity.pageManager.getCatalogDetailMgr().isLayoutInStack())
            activity.pageManager.getCatalogDetailMgr().backBtnClick();

        //关闭兴趣点列表
        if (activity.pageManager.getInterestPointListMgr().isShown())
            activity.pageManager.getInterestPointListMgr().backBtnClick();

        //关闭新增兴趣点
        if (activity.pageManager.getInterestPointMgr().isLayoutInStack())
            activity.pageManager.getInterestPointMgr().backBtnClick();

        // The new query page is shown, then told which kind of request to make.
        activity.pageManager.getNewCloudMgr().showLayout();
        NewCloudMgr2 newCloudMgr = activity.pageManager.getNewCloudMgr();
        // isbackground selects setData(2, 1) and otherwise setData(1, 1).
        if (isbackground) {
            newCloudMgr.setData(2, 1);
        } else
            newCloudMgr.setData(1, 1);



    }

    /**
     * 定位
     */
    static final void locateMap(MainActivity activity, int locate, JoinPoint point) {
        // Location is set up only the first time; later calls only move the map.
        if (!activity.isCloudPolling) {
            activity.initLocation2(true);
        }
        // The map manager may be null, in which case only location is set up.
        MapMgr mapMgr = activity.mapMgr;
        if (mapMgr != null) {
            mapMgr.setLocate(locate);
        }
    }

    /**
     * Counts one finished message: its record count goes to lastRequestCode for progress, and
     * onTaskProgress checks whether the batch is done.
     */
    private void onMessageReceived(GwMessage message) {
        // Sequence numbers start at 1, since MessageProcessor resets messageSeq to 0.
        int seq=++messageSeq;
        this.lastRequestCode += message.count;
        // A missing or unreadable time falls back to now.
        onTaskProgress(seq, message.bizId, StringUtil.getLong(message.time, System.currentTimeMillis()));
    }

    /**
     * Downloads the package of a pushed message on a worker and loads it: type 3 is a config task
     * package, and a DCZF assignment for business "6" is imported into the gallery database. Other
     * messages get no task and nothing runs.
     */
    private void downloadMessageFile(final GwMessage message, Context context) {
        Runnable task = null;
        // A type 3 message is a config task package whose userData holds detail in JSON.
        if (message.type == 3) {
            // The parsed task name and data ids are not used further in this branch.
            final GwMassageDetail massage = JSON.parseObject(message.userData, GwMassageDetail.class);
            String taskName = "";
            String bizIds = "";
            if (massage != null) {
                taskName = massage.getTaskBizName();
                bizIds = massage.getDataIds() == null ? "" : TextUtils.join(",", massage.getDataIds());
            }

            String uri = message.data;
            String saveDir = SurveyApp.TEMP_PATH;
            String fileName = null;
            // The file name is the last path segment of data; "x/y/p.db" gives "p.db".
            if (!TextUtils.isEmpty(uri)) {
                int index = uri.lastIndexOf(File.separator);
                if (index != -1) {
                    fileName = uri.substring(index + File.separator.length());
                }
            }
            // No name, no download.
            if (TextUtils.isEmpty(fileName)) return;

            FileUtil.mkDirs(saveDir);
            final File file = new File(saveDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            // The runnable does the network and file work off the calling thread.
            task = new Runnable() {
                @Override
                public void run() {
                    // The data URL is passed through getObsUrl, with the raw URL kept when that
                    // returns empty.
                    String url = surveyApp.getSurveyLogic().getObsUrl(message.data, errorMessage);
                    if (TextUtils.isEmpty(url)) {
                        url = message.data;
                    }
                    // A failed download skips parsing, but the UI step below still runs.
                    boolean success = surveyApp.getSurveyLogic().downloadSamllFile(file, errorMessage, url);
                    if (success) {
                        try {
                            // A parse error returns before the UI step, so no broadcast goes out
                            // for it.
                            ParserConfigTaskManager.getInstance().parserTask(message.bizId, message.isUpdate, message.taskMode, message.action, file.getAbsolutePath());
                            UserDbManager db = UserDbManager.getInstance(MainActivity.this.context);
                            // Marked handled only after a successful parse.
                            db.updateMessageHandle(message.id, true, errorMessage);

                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMessage.append(e.getMessage());
                            return;
                        }
                    }
                    // The rest runs on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is announced when the task has no local entry.
                            LownerConfigInfo task = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(message.bizId);

                            if (task == null) {
                                return;
                            }

                            // A business without a setting (-9) gets 999.
                            int bizSetting = (int) SharedPrefrencesUtil.getData(MainActivity.this.context, "SP_BIZ_SETTING", message.bizId, -9);
                            if (bizSetting == -9) {
                                SharedPrefrencesUtil.saveData(MainActivity.this.context, "SP_BIZ_SETTING", message.bizId, 999);
                            }

                            // "new.msg.config" refreshes config message views, and "task.change"
                            // with isAdd and bizid reloads the task lists.
                            Intent intent = new Intent("new.msg.config");
                            sendBroadcast(intent);

                            Intent intent2 = new Intent("task.change");
                            intent2.putExtra("isAdd", true);
                            intent2.putExtra("bizid", message.bizId);
                            MainActivity.this.context.sendBroadcast(intent2);
                        }
                    });
                }
            };

        } else if (message.action == PubDef.MessageAction.ACTION_TASK_DCZF_ASSIGN.intValue()) {
            // Only DCZF assignments for business "6" are downloaded.
            if (!"6".equals(message.bizId)) {
                return;
            }
            String uri = message.data;
            String saveDir = SurveyApp.TEMP_PATH;
            String fileName = null;
            if (!TextUtils.isEmpty(uri)) {
                int index = uri.lastIndexOf(File.separator);
                if (index != -1) {
                    fileName = uri.substring(index + File.separator.length());
                }
            }
            if (TextUtils.isEmpty(fileName)) return;

            FileUtil.mkDirs(saveDir);
            final File file = new File(saveDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            task = new Runnable() {
                @Override
                public void run() {
                    String url = surveyApp.getSurveyLogic().getObsUrl(message.data, errorMessage);
                    if (TextUtils.isEmpty(url)) {
                        url = message.data;
                    }
                    boolean success = surveyApp.getSurveyLogic().downloadSamllFile(file, errorMessage, url);
                    if (success) {
                        ArrayList<String> taskIds = new ArrayList<>();
                        ArrayList<String> biztypeList = new ArrayList<>();
                        ArrayList<Gallery> gallerys = new ArrayList<>();
                        // Imports the task file into the gallery database, which fills the new
                        // task ids, business types and galleries.
                        boolean result = GalleryDbManager.getInstance(MainActivity.this.context).importTaskFile(file.getAbsolutePath(), null, biztypeList, taskIds, gallerys, errorMessage);
                        UserDbManager db = UserDbManager.getInstance(MainActivity.this.context);
                        // Marked handled once downloaded, whether or not the import succeeded.
                        db.updateMessageHandle(message.id, true, errorMessage);
                        // "task.change" goes out only when the import brought in tasks or types.
                        if (result && (CollectionUtil.isNotEmpty(taskIds) || CollectionUtil.isNotEmpty(biztypeList))) {
                            Intent intent = new Intent("task.change");
                            intent.putExtra("isAdd", true);
                            intent.putStringArrayListExtra("taskIds", taskIds);
                            intent.putStringArrayListExtra("taskTypes", biztypeList);
                            intent.putExtra("bizid", message.bizId);
                            MainActivity.this.context.sendBroadcast(intent);
                        }
                    }
                    // "new.msg.dczf" goes out after every attempt, even a failed download.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intentdczf = new Intent("new.msg.dczf");
                            sendBroadcast(intentdczf);
                        }
                    });
                }
            };
        }
        // Only messages that built a task start a worker.
        if (task != null) {
            ThreadUtil.runOnSubThreadC(task);
        }
    }

    /**
     * Pulls one config task's server state and writes origin, task code, state, mgcd and classId
     * into the local tables.
     */
    private void updateLowerConfig(LownerConfigInfo lownerConfigInfo) {
        // Null entries and entries without a lowerId are ignored.
        if (lownerConfigInfo == null || TextUtils.isEmpty(lownerConfigInfo.lowerId)) return;

        List<String> lowerIds = new ArrayList<>();
        lowerIds.add(lownerConfigInfo.lowerId);
        List<LownerConfigInfo> taskInfos = new ArrayList<>();
        // A failed or empty server answer leaves the local entry as it is.
        boolean success = surveyApp.getSurveyLogic().getTaskInfos(lowerIds, taskInfos, errorMessage);
        if (!success) return;
        if (CollectionUtil.isEmpty(taskInfos)) return;

        for (LownerConfigInfo task : taskInfos) {
            if (!lownerConfigInfo.lowerId.equals(task.lowerId)) {
                continue;
            }
            // The origin and task code are always written.
            ConfigTaskDbHelper.getInstance().updateOrigin(task.origin, task.taskCode, task.lowerId);

            // The entry is rewritten only when state, mgcd or classId changed, with null and ""
            // counting as the same classId.
            if (lownerConfigInfo.getState() != task.getState() || lownerConfigInfo.getMgcd() != task.getMgcd()
                    || !StringUtil.getString(lownerConfigInfo.classId, "").equals(StringUtil.getString(task.classId, ""))) {
                lownerConfigInfo.setState(task.getState());
                lownerConfigInfo.setMgcd(task.getMgcd());
                lownerConfigInfo.classId = task.classId;
                AllConfigTaskInfoHelper.getHelper().updateLowerConfigTask(lownerConfigInfo);
            }
            break;
        }
    }

    /**
     * Runs once at the end of a batch: stores the load record, updates business settings,
     * announces the change and shows any collected errors.
     */
    private void recordTaskLoad(String bizId, long time) {
        TaskLoadRecord record = new TaskLoadRecord();
        record.setBizId(bizId);
        record.setTime(time);

        // The load record keeps the time of the batch's last message for this business.
        GalleryDbManager.getInstance(context).saveTaskLoadRecord(record, errorMessage);
        // Business "6" also has its last load time saved separately.
        if("6".equals(bizId)){
            GalleryDbManager.getInstance(context).saveLoadTime(bizId, record.getTime(), errorMessage);
        }

        // A business without a setting (-9) gets 999.
        int bizSetting = (int) SharedPrefrencesUtil.getData(MainActivity.this.context, "SP_BIZ_SETTING", bizId, -9);
        if (bizSetting == -9) {
            SharedPrefrencesUtil.saveData(MainActivity.this.context, "SP_BIZ_SETTING", bizId, 999);
        }
        // initBizSettings runs again, so the fixed businesses keep their values.
        initBizSettings();
        //通知list数据更新
        Intent intent = new Intent("task.change");
        intent.putExtra("bizid", bizId);
        context.sendBroadcast(intent);
        // The same buffer as errorLog, read now and cleared after the toast.
        StringBuffer errorMessage2 = errorLog;
        // The toast is shown only when something failed in the batch.
        if (errorMessage2.length() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsgInCenterLong(context, "数据同步失败：" + errorMessage2.toString());
                    // Cleared on the UI thread after showing, so the next batch starts empty.
                    errorLog.setLength(0);
                }
            });
        }
    }

    /**
     * Sends the first link in a shared text to the server as a news item, with the category taken
     * from the text before the link.
     */
    private void shareNews2(String title, String text) {
        Log.i("shareTest", "handleText: " + title + ", " + text);
        // An empty text sends nothing.
        if (TextUtils.isEmpty(text)) return;
        // extractUrls returns the links found in the text.
        String[] urls = NewsShareDialog.extractUrls(text);
        // extractUrls leaves the slots after the last link null, so a text without a link has a null first slot
        if (urls.length == 0 || urls[0] == null) return;
        String url = urls[0];
        // The category is all text before the first occurrence of the first link.
        String category = text.substring(0, text.indexOf(urls[0]));
        if (!TextUtils.isEmpty(category)) {
            int index1 = category.indexOf("【");
            int index2 = category.indexOf("】");
            if (index1 != -1 && index2 != -1 && index2 > index1) {
                category = category.substring(index1+1, index2);
            }
        }
        final String finalCategory = category;
        // shareNews runs on a worker; the result is shown on the UI thread.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                boolean success = surveyApp.getSurveyLogic2().shareNews(finalCategory, url, null, null, errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success shows the news dialog, which closes this activity when its
                        // action is used.
                        if (success) {
                            showNewsDialog();
                        } else {
                            ToastUtil.showMsg(context, "分享失败：" + String.valueOf(errorMessage));
                        }
                    }
                });
            }
        });
    }

    /**
     * Reminds the user to submit pending results; the callers open it once at least 10 are pending
     * (count > 9).
     */
    private void showUploadReminder(String bizId, String bname, final ConfigTaskInfo taskInfo, final ConfigTaskTuban taskTuban) {
        String info = "系统检测到【" + bname + "任务】有超过10个图斑未提交，请尽快提交";
        final TitleMessageDialog dialog = new TitleMessageDialog(context, info, "成果提交提醒", 2);
        // Only the positive "立即提交" button is given text.
        dialog.setButtonTexts(null, "立即提交");

        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog titleMessageDialog) {
                titleMessageDialog.dismiss();
                // Business "6" opens TaskUploadActivity with request code 14, the code whose
                // result refreshes the daily task list.
                if ("6".equals(bizId)) {
                    Intent intent = new Intent(context, TaskUploadActivity.class);
                    intent.putExtra("request_code", 14);
                    intent.putExtra("bizId", bizId);
                    startActivity(intent);
                } else {
                    // A config task needs both its info and a tuban; without them the button only
                    // closes the dialog.
                    if (taskInfo == null || taskTuban == null) {
                        return;
                    }
                    Intent intent = new Intent(context, ConfigTaskUploadActivity.class);
                    intent.putExtra("taskInfo", taskInfo);
                    intent.putExtra("taskTuban", taskTuban);
                    // An empty filter passes no extra condition to the upload page.
                    intent.putExtra("filterSql", "");
                    context.startActivity(intent);
                }
            }

            @Override
            public void onNegativeClick(TitleMessageDialog titleMessageDialog) {
                titleMessageDialog.dismiss();
            }
        });
        dialog.show();
        // Sized to 90% of the width and 32% of the height.
        dialog.setSize(0.90, 0.32);
    }

    /**
     * 处理收到的消息
     *
     * @param messages
     */
    private void handleMessages(final List<GwMessage> messages) {
        // 从早到晚排序
        Collections.sort(messages, new Comparator<GwMessage>() {
            // Sorts by time, oldest first; an unparseable time counts as 0 and sorts first.
            @Override
            public int compare(GwMessage o1, GwMessage o2) {
                long time1 = StringUtil.getLong(o1.time, 0l);
                long time2 = StringUtil.getLong(o2.time, 0l);
                // Explicit comparisons avoid the int overflow a subtraction of two longs could
                // cause.
                if (time1 > time2) return 1;
                else if (time1 < time2) return -1;
                else
                    return 0;
            }
        });
        // 最新一条消息的 action 为 15 时，只保留这一条
        if (messages.size() > 1) {
            // After sorting, the last item is the newest.
            GwMessage msgLast = messages.get(messages.size() - 1);
            // When the newest has action 15, every earlier message is dropped, so three messages
            // ending in action 15 leave only that one.
            if (msgLast.action == 15) {
                messages.clear();
                messages.add(msgLast);
            }
        }
        // lastAction becomes the batch's total record count, e.g. counts 400 and 700 give 1100.
        lastAction = 0;
        for (GwMessage message : messages) {
            lastAction += message.count;
        }
        // If autoLoadNum were 500, a total of 1100 would sync offline with the blocking dialog;
        // otherwise the batch runs quietly.
        if (lastAction > surveyApp.autoLoadNum) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog needs the UI thread, so offline mode starts from there.
                    isOffline = true;
                    // startTaskSync hands the work to a worker, so the UI thread is not held.
                    startTaskSync(messages, true);
                }
            });

        } else {
            // The quiet path starts from the calling thread.
            isOffline = false;
            startTaskSync(messages, true);
        }

    }

    private String pendingText;

    private TaskDczfTb currentDczfTb;

    /**
     * Marks old cloud requests that are missing from the new results and were made at least five
     * minutes ago as failed, then shows an error and broadcasts the ids of top-level ones.
     */
    private void handleUnfinishedCloudServices(List<CloudService> oldCloudQueryList, List<CloudService> cloudServices) {
        // Ids of failed top-level requests, announced at the end.
        List<String> ids = new ArrayList<>();
        for (CloudService service : oldCloudQueryList) {
            boolean isExist = false;
            for (CloudService cloudService : cloudServices) {
                // Requests or results with a null id never match.
                if (service.id == null) {
                    continue;
                }
                if (cloudService.id == null) {
                    continue;
                }
                // A request counts as answered when any result has the same id.
                if (service.id.equals(cloudService.id)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                try {
                    // requestTime is parsed with the database format; a parse error skips the
                    // request.
                    Date requestDate = Constant.SDF_REQUESTTIME_DB.parse(service.requestTime);
                    //5分钟
                    if (requestDate != null) {
                        // 5 * 60 * 1000 = 300,000 ms; a request made 4 minutes ago is left alone,
                        // one made 6 minutes ago is marked state 3.
                        if (System.currentTimeMillis() - requestDate.getTime() >= 5 * 60 * 1000) {
                            service.state = 3;
                            boolean ret = CloudDbManager.getInstance(context).updateCloudAnalyzeState(service, errorMessage);
                            if (!ret) {
                                Log.e("haha", "run: " + errorMessage);
                            }
                            // Only requests whose parentId is "-1" go into the broadcast.
                            if (service.parentId != null && service.parentId.equals("-1")) {
                                ids.add(service.id);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The dialog and broadcast happen once for all failed requests.
        if (CollectionUtil.isNotEmpty(ids)) {
            showErrorDialog();

            //通知这些任务已经处理完毕
            Intent taskNoneReply = new Intent("cloud.result.none");
            // "cloud.result.none" tells the cloud pages these requests will not get results.
            taskNoneReply.putStringArrayListExtra("ids", (ArrayList<String>) ids);
            sendBroadcast(taskNoneReply);
        }
    }

    /**
     * Prepares the progress dialog in offline mode, clears the batch error log, and applies the
     * messages on a worker through MessageProcessor.
     */
    private void startTaskSync(final List<GwMessage> messages, boolean notification) {
        // Only offline mode shows the dialog, and it cannot be cancelled by the user.
        if (isOffline) {
            if (downloadDialog == null) {
                downloadDialog = new UploadProgressDialog(context);
            }
            // The header and action button are hidden, so the dialog only shows progress.
            downloadDialog.setShowHeader(false);
            downloadDialog.setUploading(false);
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            // More than 1000 records selects the "large data" text.
            if (lastAction > 1000) {
                downloadDialog.setMessageText("任务同步数据较大，请耐心等待...");
            } else {
                downloadDialog.setMessageText("任务数据正在同步，请等待...");
            }
            // A dialog already showing is reused.
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
            if (lastAction > 1000) {
                downloadDialog.setMessageText("任务同步数据较大，请耐心等待...");
            } else {
                downloadDialog.setMessageText("任务数据正在同步，请等待...");
            }
            downloadDialog.setActionVisible(false);
            // Progress starts at 0 of 100 until the first message is counted.
            downloadDialog.updateProgress(0, 100);
        }
        // Failures of the earlier batch must not be shown again.
        errorLog.setLength(0);
        // MessageProcessor resets the batch counters before applying the messages.
        ThreadUtil.runOnSubThreadC(new MessageProcessor(this, messages));
    }

    /**
     * Shows that the region data is missing; true means no download URL was given, false that the
     * download failed. Every dismissal closes this activity.
     */
    private void showRegionDataError(boolean isPathEmpty) {
        String msg = "";
        if (isPathEmpty) {
            msg = "区域数据路径为空";
        } else {
            msg = "区域数据未加载成功，请在网络\n较好的条件下重试！";
        }
        // One-button dialog whose button exits.
        final TitleMessageDialog dialog = new TitleMessageDialog(context, null, msg, 2);
        dialog.setButtonTexts(null, "退出");
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog panel) {
                // Exiting clears the password and token, so the next start cannot log in by
                // itself, then closes every activity and the databases.
                dialog.dismiss();
                //清除登录密码，防止自动登录
                SharedPreferences.Editor edit = context.getSharedPreferences("user", 0).edit();
                // The password key is also read by autoLogin.
                edit.putString("password", "");
                //同时清掉token
                edit.putString("login_token", "");
                edit.commit();

                // All activities close before the databases are cleared.
                ActivityCollector.finishAll();
                surveyApp.clearDbManager();
                MainActivity.this.finish();
            }

            @Override
            public void onNegativeClick(TitleMessageDialog panel) {
                panel.dismiss();
            }
        });
        // Any dismissal, including the exit button's, finishes this activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // Outside taps cannot close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setSize(0.9, 0.23);
    }

    /**
     * 登录后发起的请求，在线登录且有网络时在子线程执行
     */
    private void afterLoginRequest(boolean needStorageRequest, boolean needOtherRequest) {
        // Offline logins and missing networks skip every server request and only check the region
        // data.
        Log.i("shareTest", "afterLoginRequest: " + needStorageRequest + ", " + needOtherRequest);
        // The region data check still runs, against whatever versionInfo holds.
        if (!ConnectUtil.isNetworkConnected(this) || !surveyApp.isOnlineLogin()) {
            // 获取区域信息
            updateRegionData();
            return;
        }
        // Every server call below runs on one worker, in order.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                Log.i("shareTest", "run3: " + needStorageRequest + ", " + needOtherRequest);
                // The account-side requests: location report settings, roles, storage bucket,
                // avatar URL, cloud nodes, configs and the auto-load threshold.
                if (needOtherRequest) {
                    Log.i("shareTest", "run4: needOtherRequest = true");
                    //获取位置上报信息
                    surveyApp.getSurveyLogic2().getLocationReportBeans(surveyApp.getLocationReportBeans(), errorMessage);
                    //getRoleList 获取角色表
                    if (surveyApp.getRoleList() == null || surveyApp.getRoleList().size() == 0) {
                        // Roles are fetched only when none are cached, into a new list if needed.
                        if (surveyApp.getRoleList() == null) {
                            surveyApp.setRoleList(new ArrayList<>());
                        }
                        // A failed role fetch is only reported.
                        boolean success = surveyApp.getSurveyLogic().getRoleList(surveyApp.getRoleList(), errorMessage);
                        if (!success) {
                            ErrorReporter.report(context, "获取角色列表失败：" + errorMessage);
                        }
                    }
                    //1、申请图片OSS
                    if (surveyApp.getApplyOss() == null) {
                        // The storage settings object is created when missing, so getapplyOSS has
                        // one to fill.
                        surveyApp.setApplyOss(new PubDef.ApplyOss());
                    }
                    // On success the bucket and endpoint are saved; on failure the saved ones are
                    // loaded back.
                    boolean ossResult = surveyApp.getSurveyLogic().getapplyOSS(surveyApp.getApplyOss(), errorMessage);
                    if (ossResult) {
                        SharedPrefrencesUtil.saveData(context, "user", "oss_bucket", surveyApp.getApplyOss().bucket);
                        SharedPrefrencesUtil.saveData(context, "user", "oss_endPoint", surveyApp.getApplyOss().endpoint);
                    } else {
                        //读取本地保存的值
                        surveyApp.getApplyOss().bucket = (String) SharedPrefrencesUtil.getData(context, "user", "oss_bucket", "");
                        // Falling back to the saved values keeps a missing network from wiping the
                        // avatar URL.
                        surveyApp.getApplyOss().endpoint = (String) SharedPrefrencesUtil.getData(context, "user", "oss_endPoint", "");
                    }

                    //再次处理图片url
                    String userImgUrl = (String) SharedPrefrencesUtil.getData(context, "user", "user_imgurl", "");
                    // When the bucket, endpoint or stored avatar path is missing, the full avatar
                    // URL is blanked.
                    if (surveyApp.getApplyOss() == null || TextUtils.isEmpty(surveyApp.getApplyOss().bucket) || TextUtils.isEmpty(surveyApp.getApplyOss().endpoint) || TextUtils.isEmpty(userImgUrl)) {
                        surveyApp.setUserImgUrl("");
                        SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", "");
                    } else {
                        // A stored path without "http" is made absolute.
                        if (!userImgUrl.contains("http")) {
                            String fullImgUrl = "http://" + surveyApp.getApplyOss().bucket + "." + surveyApp.getApplyOss().endpoint + File.separator + userImgUrl;
                            surveyApp.setUserImgUrl(fullImgUrl);
                            SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", fullImgUrl);
                        }
                    }

                    //获取云查询节点信息
                    surveyApp.getSurveyLogic().getCloudQueryItems(surveyApp.getCloudNodeList(), 0, errorMessage);
                    //获取云分析节点信息
                    surveyApp.getSurveyLogic().getCloudQueryItems(surveyApp.getAnalyseNodeList(), 1, errorMessage);
                    // the config keys (robot page, camera and media settings) into the "user" preferences; before
                    // getConfig, whose photo-count limits are kept under "photoConfigs" as the key photoLimit is
                    com.garralin.cloudquery_leader.app.net.interf.ConfigInterface.getInstance(context).getAllConfigs(errorMessage);
                    //getConfig
                    surveyApp.getSurveyLogic().getConfig(surveyApp.getPhotoConfigs(), errorMessage);
                    //从服务端获取自动上传任务数量
                    int autoLoadNum = surveyApp.getSurveyLogic().getAutoLoadNumConfig(errorMessage);
                    // A returned 0 keeps the current threshold.
                    if (autoLoadNum != 0) {
                        surveyApp.autoLoadNum = autoLoadNum;
                    }
                }

                // The storage-side requests: task groups, task businesses, old data, image
                // sources, land grades and the region database.
                if (needStorageRequest) {
                    Log.i("shareTest", "run5: needStorageRequest = true");
                    boolean isYwListGot = false;
                    List<TaskGroup> taskGroups = new ArrayList<>();
                    // getYwList fills the business groups.
                    isYwListGot = surveyApp.getSurveyLogic3().getYwList(false, taskGroups, errorMessage);

                    //清空原有的业务大类数据，重新写入本次获取的业务大类数据
                    if (isYwListGot) {
                        // The old groups are cleared only after a successful fetch, and the new
                        // ones are added only if the clear worked.
                        boolean isClearAllTaskGroup = AllConfigTaskInfoHelper.getHelper().clearAllTaskGroup();
                        if (isClearAllTaskGroup && CollectionUtil.isNotEmpty(taskGroups)) {
                            for (TaskGroup taskGroup : taskGroups) {
                                AllConfigTaskInfoHelper.getHelper().addTaskGroup(taskGroup);
                            }
                        }
                    }

                    //GetTaskBizList 获取业务表数据
                    boolean taskResult = surveyApp.getSurveyLogic().getTaskBizList(taskBizList, errorMessage);
                    // The business table is cleared and refilled from a successful fetch.
                    if (taskResult) {
                        //清空业务表数据
                        boolean isSuccess = GalleryDbManager.getInstance(context).clearTaskBizTable(errorMessage);
                        if (!isSuccess) {
                            Log.e("haha", "清空业务表数据失败: " + errorMessage);
                        }
                        // Each business's last load time, if any, is copied from its load record.
                        if (CollectionUtil.isNotEmpty(taskBizList)) {
                            GalleryDbManager.getInstance(context).saveTaskBizList(taskBizList, errorMessage);
                            //处理本地是否存在老数据
                            for (TaskBiz taskBiz : taskBizList) {
                                //查询老数据任务加载时间
                                TaskLoadRecord taskLoadRecord = GalleryDbManager.getInstance(context).getTaskLoadRecord(taskBiz.getId(), errorMessage);
                                // A record with a time above 0 is the proof of an earlier load.
                                if (taskLoadRecord != null && taskLoadRecord.getTime() > 0) {
                                    //保存该业务最后一次加载任务数据的时间
                                    isSuccess = GalleryDbManager.getInstance(context).saveTaskLoadTime(taskBiz.getId(), taskLoadRecord.getTime(), errorMessage);
                                }
                                // Only business "1" has old data to convert; the loop stops after
                                // it.
                                if (!"1".equals(taskBiz.getId())) {
                                    continue;
                                }
                                //处理本地老数据
                                boolean productList = GalleryDbManager.getInstance(context).needHandleOldData(errorMessage);
                                // The old product data is converted using the user's projects,
                                // then cleared.
                                if (productList) {
                                    boolean myYbrwPrjList = surveyApp.getSurveyLogic().getMyYbrwPrjList(myProjectList, errorMessage);
                                    if (myYbrwPrjList && CollectionUtil.isNotEmpty(myProjectList)) {
                                        boolean oldData = GalleryDbManager.getInstance(context).handleOldData(myProjectList, errorMessage);
                                        if (oldData) {
                                            //清空产品图数据
                                            boolean oldData1 = GalleryDbManager.getInstance(context).clearProductData(errorMessage);
                                            if (!oldData1) {
                                                Log.e("haha", "处理老数据失败: " + errorMessage);
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    //获取照片来源类型
                    boolean imageSourceList = surveyApp.getSurveyLogic().getImageSourceListFromServer(surveyApp.getImageSourceList(), errorMessage);
                    // The UI thread saves the fetched image sources (message 104).
                    if (imageSourceList) {
                        mainHandler.sendEmptyMessage(104);
                    }
                    //获取土地等级列表
                    boolean landGrade = surveyApp.getSurveyLogic().getLandGradeLabel(landGradeList, errorMessage);
                    // The UI thread saves the land grade labels (message 105).
                    if (landGrade) {
                        mainHandler.sendEmptyMessage(105);
                    }
                    //获取行政区划边界服务db配置信息
                    boolean result = surveyApp.getSurveyLogic()
                            .getRegionDbInfoFromServer(versionInfo, errorMessage);
                    // A failed region fetch leaves versionInfo as it was.
                    if (!result) {
                        ErrorReporter.report(context, "获取行政区划边界db信息失败：" + errorMessage);
                    }

                    // updateRegionData runs on the UI thread, since it may show a dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateRegionData();
                        }
                    });
                }
            }
        });
    }

    static final void showPrimaryPage(MainActivity activity, JoinPoint point) {
        // The user databases are set up first when needed.
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        // Shows the cloud services page without an argument.
        activity.pageManager.getCloudServicesMgr().showLayout();
    }

    /**
     * Removes a dismissed group's chat: its media paths, then its basic record, keyed by
     * message.data, and tells open chats to close.
     */
    private void deleteChatMessage(GwMessage message) {
        // message.data holds the chat id.
        boolean res = ChatDbManager.getInstance(context).deleteMediaLocalPath(message.data, errorMessage);
        // The basic record is deleted only when the media step succeeded.
        if (res == true) {
            res = ChatDbManager.getInstance(context).deleteBasicByID(message.data, errorMessage);
        }
        // Sent whatever the deletes returned, so an open chat for this id closes.
        Intent intent = new Intent();
        intent.setAction(ChatActivity.BROADCAST_FINISH_ACTIVITY);
        intent.putExtra("chat_id", message.data);
        context.sendBroadcast(intent);
        // "BROADCAST_NEW_GROUP" makes group lists reload.
        Intent newIntent = new Intent();
        newIntent.setAction("BROADCAST_NEW_GROUP");
        context.sendBroadcast(newIntent);
    }

    /**
     * Asks the user to complete a missing real name or phone; the first argument is the name and
     * the second the phone.
     */
    private void showIncompleteInfoDialog(final String userName, final String userPhone) {
        // Two-button dialog that cannot be cancelled or closed by an outside tap.
        offlineTipsPanel = new TitleMessageDialog(context, null, "您的信息不完善，\n请立即补充完整！", 2);
        offlineTipsPanel.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog panel) {
                // The completion dialog asks only for the fields that are empty.
                panel.dismiss();

                //补充完整
                RnameAndPhoneDialog profileDialog = new RnameAndPhoneDialog(context, surveyApp, TextUtils.isEmpty(userName), TextUtils.isEmpty(userPhone));
                // Closing the completion dialog also hides the soft keyboard.
                profileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // context is this activity, so the cast to Activity holds.
                        InputMethodManager imManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imManager.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
                profileDialog.setWidthRatio(0.85);
                profileDialog.show();
            }

            @Override
            public void onNegativeClick(TitleMessageDialog panel) {
                // "退出" ends this screen and goes back to login.
                panel.dismiss();
                finish();
                Intent intent1 = new Intent(context, LoginActivity.class);
                context.startActivity(intent1);
            }
        });
        // The user has to choose one of the two buttons.
        offlineTipsPanel.setCancelable(false);
        offlineTipsPanel.setCanceledOnTouchOutside(false);

        offlineTipsPanel.setButtonTexts("退出", "立即补充");
        offlineTipsPanel.show();

        offlineTipsPanel.setSize(0.89, 0.24);
    }

    /**
     * Starts the app's location service, creates the online map if needed, adds the location
     * overlay, and hands the overlay to the app.
     */
    private void initLocation2(boolean canSetImagePath) {
        // Set first, so locateMap skips this method from now on.
        isCloudPolling = true;
        surveyApp.initGaodeLocation();

        // 添加用户位置显示层

        if (mapMgr != null) {
            //初始化在线地图
            if (mapMgr.getMapHelper() == null) {
                // The overlay needs the map helper, which only exists once the online map is set
                // up.
                mapMgr.initOnlineMap();
            }
            // The overlay becomes the source for location reports and new galleries.
            locationManager = mapMgr.getMapHelper().addLocationOverlay(this);
        }

        // When the map manager is null, the overlay stored here is whatever was set before.
        surveyApp.setMyLocationOverlay(locationManager);
    }

    /**
     * Builds the per-region last-handled times of a business's messages as a JSON array; it
     * returns "" when the regions cannot be fetched or none exist.
     */
    private String buildRegionTimeJson(String taskBizId) {
        List<RegionEntity> regionEntityList = new ArrayList<>();
        RegionEntity regionEntity;
        // The server lists the work regions of this business.
        boolean isGetRegionSuc = surveyApp.getSurveyLogic().getRegionesByTaskId(taskBizId, regionEntityList, errorMessage);
        if (isGetRegionSuc && CollectionUtil.isNotEmpty(regionEntityList)) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < regionEntityList.size(); i++) {
                    regionEntity = regionEntityList.get(i);
                    // Regions with an empty code are skipped.
                    if (TextUtils.isEmpty(regionEntity.getCode())) {
                        continue;
                    }
                    JSONObject addObj = new JSONObject();
                    // Codes are sent as numbers; an unparseable code becomes 0.
                    addObj.put("regionCode", StringUtil.getLong(regionEntity.getCode(), 0L));
                    GwMessage message = new GwMessage();
                    //根据区域编码获取最后处理的消息时间
                    UserDbManager.getInstance(context.getApplicationContext()).getLastHandledTaskBizMessageByAreaCode(taskBizId, regionEntity.getCode(), message, errorMessage);
                    // The time of the last handled message of that region.
                    String timeReq = message.time;
                    // No handled message yet means 0.
                    if (TextUtils.isEmpty(timeReq)) {
                        timeReq = "0";
                    }
                    // Region "110101" with a last time of 1500 gives
                    // {"regionCode":110101,"time":1500}.
                    addObj.put("time", Long.valueOf(StringUtil.getLong(timeReq, 0L)));
                    jsonArray.put(addObj);
                }
                // Any JSON error falls through to the empty result.
                return jsonArray.toString();
            } catch (Exception e) {

            }
        }
        return "";
    }

    static final void showSecondaryPage(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        // Shows the map container with every map control hidden, then the quick snap page.
        activity.showMap(false, false, false, false, false, false, false, false, false, false);
        activity.pageManager.getQuickSnapMgr().showLayout();
    }

    /**
     * Copies a task's createTime onto its stored entry and saves the time.
     */
    private void updateConfigTaskTime(String code, String createTime) {
        LownerConfigInfo taskConfig;
        AllConfigTaskInfoHelper allConfigTaskInfoHelper = AllConfigTaskInfoHelper.getHelper();
        // The entry is looked up by task code.
        taskConfig = allConfigTaskInfoHelper.getLowerConfigTask(code);
        if (taskConfig != null) {
            taskConfig.createTime = createTime;
        }
        AllConfigTaskInfoHelper.getHelper().updateLownerConfigTaskTime(taskConfig);
    }

    /**
     * Only initialises the database manager, without the after-login threads the other pages
     * start.
     */
    static final void showNewsPanel(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.surveyApp.initDbManager(activity.errorMessage);
        }
        // Shows the map with controls hidden, then the news page.
        activity.showMap(false, false, false, false, false, false, false, false, false, false);
        activity.pageManager.getNewsPageMgr().showLayout();
    }

    /**
     * Two-button prompt for a missing permission; "去授权" opens the app's system settings.
     */
    private void showPermissionDialog(String message) {
        TwoButtonDialog2 dialog = new TwoButtonDialog2(context, null, message);
        // Outside taps cannot close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //设置对话框的宽度为手机屏幕的90%
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width comes from the top activity's display, at 90%.
        Display d = ActivityCollector.getTopActivity().getWindowManager().getDefaultDisplay();
        lp.width = (int) (d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(lp);
        // "取消" only closes the dialog.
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
        // Saves 7 as the last page; exiting from the map saves 6.
        SharedPrefrencesUtil.saveData(activity.context, "user", "SP_LAST_MGR", 7);
    }

    /**
     * Pulls a task's server state right after its package is loaded.
     */
    private void showConfigTask(String code) {
        // updateLowerConfig ignores a null entry.
        LownerConfigInfo lowerConfigTask = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(code);
        updateLowerConfig(lowerConfigTask);
    }

    /**
     * Shows the map with controls hidden, then the workbench page.
     */
    static final void showWorkbenchPanel(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        activity.showMap(false, false, false, false, false, false, false, false, false, false);
        activity.pageManager.getWorkbenchMgr().showLayout();
    }

    static final void refreshLogin(MainActivity activity, JoinPoint point) {
        // Only sets up location again.
        activity.initLocation2(true);
    }

    /**
     * FLAG_LAYOUT 111 opens the contacts view; openGroupContacts passes 114.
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

    /**
     * Opens the scanner with request code 15, which onActivityResult handles.
     */
    static final void openScanner(MainActivity activity, JoinPoint point) {
        Intent scanIntent = new Intent(activity.context, CaptureActivity.class);
        // The scanner is set to shake, decode bar codes and not beep, with a framed scan area.
        ZxingConfig zxingConfig = new ZxingConfig();
        zxingConfig.setPlayBeep(false);
        zxingConfig.setShake(true);
        zxingConfig.setDecodeBarCode(true);
        zxingConfig.setReactColor(2131034154);
        zxingConfig.setFrameLineColor(2131034154);
        zxingConfig.setScanLineColor(2131034154);
        zxingConfig.setFullScreenScan(false);
        // The scanner reads its settings from the "zxingConfig" extra.
        scanIntent.putExtra("zxingConfig", zxingConfig);
        activity.startActivityForResult(scanIntent, 15);
    }

    static final void openSnapCamera(MainActivity activity, JoinPoint point) {
        // Catalog and interest-point pages are closed first, the same as for a new cloud query.
        if (activity.pageManager.getCatalogMgr().isDetailShown()) {
            activity.pageManager.getCatalogMgr().backBtnClick();
        }
        if (activity.pageManager.getCatalogMgr().isVisible()) {
            activity.pageManager.getCatalogMgr().backBtnClick();
            activity.pageManager.getCatalogDetailMgr().backBtnClick();
        }
        if (activity.pageManager.getCatalogDetailMgr().isLayoutInStack()) {
            activity.pageManager.getCatalogDetailMgr().backBtnClick();
        }
        if (activity.pageManager.getInterestPointListMgr().isShown()) {
            activity.pageManager.getInterestPointListMgr().backBtnClick();
        }
        if (activity.pageManager.getInterestPointMgr().isLayoutInStack()) {
            activity.pageManager.getInterestPointMgr().backBtnClick();
        }
        // Databases are set up before the camera can save anything.
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        // Photos go under gallery in the user directory.
        Intent intent = new Intent(activity.context, SelfCameraActivity.class);
        intent.putExtra("gallery_dir",
                SurveyApp.USER_PATH + File.separator + "gallery");
        intent.putExtra("isRecordMode", false);
        intent.putExtra("from_tag", 1);
        // The current map type is passed to the camera.
        intent.putExtra("map_type", activity.mapMgr.getCurMapType());
        // Request 71 is set both as an extra and as the request code; onActivityResult handles it
        // only when the result's from_tag is 1.
        intent.putExtra("request_code", 71);
        activity.startActivityForResult(intent, 71);
    }

    /**
     * Opens the chat contacts for a chat notification in the intent, no sooner than one second
     * after this call.
     */
    private void parseChatIntent(Intent data) {
        // Taken at entry, so the one-second wait counts from here.
        final long launchTime = SystemClock.elapsedRealtime();
        // The notification's message comes in this extra.
        if (data.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage content = (IMMessage) data.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            // Removed from the intent, so handling the same intent again does not open it twice.
            data.removeExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            Intent contactIntent = new Intent(context, ContactsActivity.class);
            // The content is passed on under the same extra name.
            Intent args = new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", content);
            contactIntent.putExtras(args);
            // The wait runs on a worker, so the UI is not blocked.
            ThreadUtil.runOnSubThreadS(new Runnable() {
                @Override
                public void run() {
                    long curTime = SystemClock.elapsedRealtime();
                    // Reached after 300 ms, the worker sleeps the remaining 700 ms.
                    if (curTime - launchTime < 1000L) {
                        try {
                            Thread.sleep(1000L - (curTime - launchTime));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // startActivity is called from the worker thread.
                    startActivity(contactIntent);
                }
            });
        }
    }

    /**
     * Tells each screen with an offline banner to update it: the map, the cloud services and quick
     * snap pages when they are in the stack, and the top ContactsActivity.
     */
    private void refreshOfflineTips() {
        if (mapMgr != null) {
            mapMgr.refreshOfflineTips();
        }
        // Pages that are not in the stack are skipped.
        if (pageManager.getCloudServicesMgr().isLayoutInStack()) {
            pageManager.getCloudServicesMgr().refreshOfflineTips();
        }
        if (pageManager.getQuickSnapMgr().isLayoutInStack()) {
            pageManager.getQuickSnapMgr().refreshOfflineTips();
        }
        // Only a ContactsActivity on top is updated.
        if (ActivityCollector.getTopActivity() instanceof ContactsActivity) {
            ContactsActivity contactsActivity = (ContactsActivity) ActivityCollector.getTopActivity();
            contactsActivity.refreshOfflineTips();
        }
    }

    /**
     * Handles message 101 after autoLogin's background login; it reads errorMessage as the failure
     * code, and only unknown failures leave the user on this screen.
     */
    private void handleLoginResult() {
        // On failure, known codes send the user to LoginActivity.
        if (!hasLoaded) {
            Intent loginIntent;
            // "1" means the user already exists, which LoginActivity gets as userIsExist.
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
                // An unknown failure stays here; an expired password also checks that the profile
                // is complete.
                if (errorMessage.toString().contains("密码已过期")) {
                    checkLoginInfo();
                }
                // The banners show the offline state and the guard is released before returning.
                refreshOfflineTips();
                autoLoginRunning = false;
                return;
            }
            // Known failures replace this screen with login.
            startActivity(loginIntent);
            finish();
        } else {
            // On success both login flags are set, the auth notice is checked, the stored user
            // name is loaded and the chat service logs in.
            surveyApp.setLogin(true);
            surveyApp.setOnlineLogin(true);
            checkUserAuth();
            String userName = (String) SharedPrefrencesUtil.getData(context, "user", "username", "");
            surveyApp.setUserName(userName);
            loginNim();
        }
        // The banners now show the new state, and autoLogin can run again.
        refreshOfflineTips();
        autoLoginRunning = false;
    }

    private static void initJoinPoints() {
        // The factory is keyed by the source file name and this class.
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
     * Returns false when the stored phone and real name are both set; otherwise it shows the
     * completion dialog and returns true.
     */
    private boolean checkLoginInfo() {
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        sp.getString("password", "");
        sp.getInt("pwd_out_of_date", 0);
        // Both values come from the "user" preferences.
        String phone = sp.getString("phone_num", "");
        String rName = sp.getString("rname", "");
        boolean infoIncomplete = false;
        // Both present means nothing to ask.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(rName)) {
            return false;
        } else if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(rName)) {
            // The name goes first, as showIncompleteInfoDialog expects.
            showIncompleteInfoDialog(rName, phone);
        }
        infoIncomplete = true;
        return infoIncomplete;
    }

    /**
     * Downloads the region database when the local file is missing or the server's version is
     * newer, and shows the error dialog when there is no file and none can be obtained.
     */
    private void updateRegionData() {
        File regionFile = new File(SurveyApp.REGION_DB_PATH);
        File regionInfo = new File(SurveyApp.REGION_INFO_PATH);
        // The server's version and URL come from versionInfo, filled in afterLoginRequest.
        final String version = versionInfo.version;
        boolean needDownload = false;
        if (regionFile.exists()) {
            // The local version is the first line of the info file.
            String localVersion = RegionDb.readFirstLine(regionInfo);
            // Versions are compared as doubles, so "2.1" over "2.0" downloads and unparseable text
            // counts as 0.0.
            if (StringUtil.getDouble(version, 0.0) > StringUtil.getDouble(localVersion, 0.0)) {
                needDownload = true;
            }
        } else {
            // A missing database always needs a download.
            needDownload = true;
        }

        if (needDownload) {
            final String downloadUrl = versionInfo.url;
            // With no URL, an existing database is kept; without one, an empty version is written
            // and the missing-path error shown.
            if (TextUtils.isEmpty(downloadUrl)) {
                if (!regionFile.exists()) {
                    RegionDb.writeStringToFile("", regionInfo);
                    showRegionDataError(true);
                }
            } else {
                // The download runs on its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String obsUrl = null;
                        // URLs on object storage are first turned into a download link with
                        // getObsUrl, with the raw URL used when that is empty.
                        if (downloadUrl.contains("obs") || downloadUrl.contains("myhwclouds.com")) {
                            obsUrl = surveyApp.getSurveyLogic().getObsUrl(downloadUrl, errorMessage);
                        }

                        // A failed download shows the error on the UI thread, but only when there
                        // is still no local database.
                        if (!RegionDb.downloadRegionDb(null, TextUtils.isEmpty(obsUrl) ? downloadUrl : obsUrl, errorMessage)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!regionFile.exists()) {
                                        RegionDb.writeStringToFile("", regionInfo);
                                        showRegionDataError(false);
                                    }
                                }
                            });
                        } else {
                            // On success the new version is written and the region database
                            // reloaded.
                            RegionDb.writeStringToFile(version, regionInfo);
                            RegionDb.getInstance(context).updateDb(SurveyApp.REGION_DB_PATH, errorMessage);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Starts a new cloud query when this activity was opened with a "cloud_shape_wkt" extra.
     */
    private void handleCloudShapeIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String wkt = intent.getStringExtra("cloud_shape_wkt");
        if (wkt != null) {
            // Offline logins are refused with a toast.
            if (surveyApp.isOnlineLogin()) {
                mapMgr.addNewCloudQuery(wkt);
            } else {
                ToastUtil.showMsg(context, "离线登录状态，无法新增云查询请求！");
            }
        }
    }

    private static Annotation addNewCloudQueryAnnotation;

    /**
     * Checks whether the account is frozen; if so, it shows either the appeal-under-review notice
     * or the reported reasons with an appeal button, and both closing buttons log the user out.
     */
    private void showFrozenAccountDialog() {
        // Offline, nothing is checked.
        if (ConnectUtil.isNetworkConnected(context) && surveyApp.isOnlineLogin()) {
            StringBuffer closeStatus = new StringBuffer();
            List<DicBean> appealStatusList = new ArrayList<>();
            // closeStatus is filled while an appeal is under review, appealStatusList with the
            // reported reasons.
            boolean success = surveyApp.getSurveyLogic3().findUserProsecuteinfo(null
                    , closeStatus, appealStatusList, errorMessage);
            // Nothing shows unless the call worked and returned something.
            if (success && (closeStatus.length() > 0 || CollectionUtil.isNotEmpty(appealStatusList))) {
                String statusString;
                List<String> highlightList = new ArrayList<>();
                // An appeal under review takes priority over the reasons.
                if (closeStatus.length() > 0) { // 申请解封中
                    statusString = "解封审核中，请耐心等待！";
                } else {
                    // With reasons A and B the text starts "您被举报“A”、“B”" once the trailing "、" is
                    // removed.
                    StringBuilder builder = new StringBuilder();
                    builder.append("您被举报");
                    for (DicBean dicBean : appealStatusList) {
                        builder.append("“").append(dicBean.getText()).append("”").append("、");
                        highlightList.add(dicBean.getText());
                    }
                    // Removes the final "、".
                    builder.deleteCharAt(builder.length() - 1);
                    statusString = builder.append("，该账户已被冻结，暂停使用。如若使用，请申请解封！").toString();
                }
                TitleMessageThreeButtonDialog dialog = new TitleMessageThreeButtonDialog(context,
                        statusString, null, 3);
                // The reasons are highlighted in the message.
                if (highlightList.size() > 0) {
                    dialog.setHighlights(highlightList);
                }
                // Under review, neither button gets text; otherwise the positive button offers an
                // appeal.
                if (closeStatus.length() > 0) {
                    dialog.setButtonTexts(null, null);
                } else {
                    dialog.setButtonTexts(null, "解封申请");
                }
                // The close button also logs out, the same as the negative button.
                dialog.setShowCloseButton(true);
                dialog.setCallback(new TitleMessageThreeButtonDialog.ThreeButtonListener() {
                    @Override
                    public void onNegativeClick(TitleMessageThreeButtonDialog dialog) {
                        // Logging out clears the password, the token and the stored task layer,
                        // closes every activity and the databases, stops further requests, rebinds
                        // the alias and logs out of chat before opening login.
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
                        // Stops the heartbeat from sending further requests.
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
                        // The appeal page gets the reported reasons.
                        PersonAppealActivity.start(context, appealStatusList);
                    }
                });
                // The user has to use a button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setWidthRatio(Double.valueOf(0.9));
            }
        }
    }

    /**
     * Keeps EUMN.DB in the app directory up to date: it copies the bundled file from the config
     * task directory when missing, sends the local SQLite version to the server, downloads a newer
     * file when the server returns a path, and stamps the server version on it.
     */
    private void updateEumnDatabase() {
        File localFile = new File(PubDef.APP_PATH + File.separator + "EUMN.DB");
        // The config task directory's copy is used when the app directory has none.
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
        // A missing file reports version 0, which asks for the full database.
        int localVersion = 0;
        if (localFile.exists()) {
            // The version is the SQLite user_version of the file.
            SQLiteDatabase database = SQLiteDatabase.openDatabase(localFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            if (database != null) {
                localVersion = database.getVersion();
                database.close();
            }
        }
        // A final copy, since the lambda-like classes below need an effectively final variable.
        File finalLocalFile = localFile;
        compositeDisposable.add(NetworkApiClient.getInstance()
                .checkEumnDbUpdate(surveyApp.getSurveyLogic().getUrlPrefix(), localVersion)
                .map(new io.reactivex.functions.Function<String, String>() {
                    @Override
                    public String apply(String s) {
                        try {
                            // The response is {"data":{"path":..,"version":..}}; the version is
                            // kept in serverDbVersion for the subscriber.
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject objectData = jsonObject.getJSONObject("data");
                            if (objectData != null) {
                                String path = objectData.getString("path");
                                // Stored before the path is returned, so the subscriber sees this
                                // run's version.
                                serverDbVersion = objectData.getInt("version");
                                return path;
                            }
                            return null;
                        } catch (Throwable thrown) {
                            // A JSON error is rethrown unchecked and ends in the error consumer.
                            throw sneakyThrow(thrown);
                        }
                    }
                })
                .filter(new io.reactivex.functions.Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        // An empty path means no update and ends the chain here.
                        return !TextUtils.isEmpty(s);
                    }
                })
                .flatMap(new io.reactivex.functions.Function<String, io.reactivex.ObservableSource<String>>() {
                    @Override
                    public io.reactivex.ObservableSource<String> apply(String s) {
                        // The old file is deleted first, so the download replaces it.
                        File file = new File(PubDef.APP_PATH + File.separator + "EUMN.DB");
                        if (file.exists()) {
                            file.delete();
                        }
                        // The download's own error text is discarded.
                        boolean downloadResult = HttpDownloader.getInstance().downloadFile(s, PubDef.APP_PATH,
                                "EUMN.DB", new StringBuffer());
                        if (downloadResult) { // 下载成功
                            return io.reactivex.Observable.just(PubDef.APP_PATH + File.separator + "EUMN.DB");
                        }
                        // RxJava 2 rejects null, so a missing data object or a failed download
                        // ends the chain in the error consumer, which ignores it.
                        return null;
                    }
                })
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) { // 更新生成的eumn.db
                        // Only a file that exists is stamped.
                        File downEumnFile = new File(s);
                        if (downEumnFile.exists()) {
                            // The file opened is finalLocalFile's path, the same path the download
                            // wrote.
                            SQLiteDatabase database = SQLiteDatabase.openDatabase(finalLocalFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
                            if (database != null) {
                                // The new version makes the next check report it.
                                database.setVersion(serverDbVersion);
                                database.close();
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    // Failures are dropped without a message.
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Logs in with the stored credentials in the background when there is a network and the login
     * is not online, then sends any pending share; message 101 ends the run in handleLoginResult.
     */
    public void autoLogin() {
        Log.i("shareTest", "autoLogin: " + shareTitle + ", " + shareText);
        // Nothing to do offline or when already online.
        if (!ConnectUtil.isNetworkConnected(context) || surveyApp.isOnlineLogin()) {
            return;
        }
        // A running login is not started again.
        if (autoLoginRunning) {
            return;
        }
        autoLoginRunning = true;
        // An empty product id falls back to "landwork".
        if (TextUtils.isEmpty(Common.PRODUCT_ID)) {
            Common.PRODUCT_ID = "landwork";
        }
        // The server address lookup runs on a worker, the credential checks on the UI thread.
        ThreadUtil.runOnSubThreadC(() -> {
            final boolean bdc = surveyApp.getSurveyLogic().getAppServerUrl(Common.AREACODE
                    , Common.PRODUCT_ID, errorMessage);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When the lookup fails, the cached server URL is used, but only if the cached
                    // product id matches the current one.
                    if (!bdc) {   //未登录状态，暂时先获取ip
                        String prodid = (String) SharedPrefrencesUtil.getData(context, "user", "productid", "");
                        // A different product id ends the run and releases the guard.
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
                            // The cached server URL is resolved to its address; failure ends the
                            // run.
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
                    // Login mode 1 is the default; mode 0 needs a name and password, mode 1 a
                    // phone and token.
                    loginInfo.longMode = sharedPreferences.getInt("loginmode_2.13", 1);
                    loginInfo.tel = sharedPreferences.getString("login_tel", "");
                    loginInfo.token = sharedPreferences.getString("login_token", "");
                    loginInfo.loginName = sharedPreferences.getString("loginname", "");
                    loginInfo.passWord = sharedPreferences.getString("password", "");
                    // A missing credential for the stored mode goes to LoginActivity; any other
                    // mode value goes on to the login.
                    if (!(loginInfo.longMode == 0 && (TextUtils.isEmpty(loginInfo.loginName)
                            || TextUtils.isEmpty(loginInfo.passWord))
                            || loginInfo.longMode == 1 && (TextUtils.isEmpty(loginInfo.tel) || TextUtils.isEmpty(loginInfo.token)))
                    ) {
                        // The login itself runs on another worker.
                        ThreadUtil.runOnSubThreadC(() -> {
                            ArrayList<PubDef.AreaEntity> areas = new ArrayList<>();
                            // login fills areas and the account, and writes failure codes into
                            // errorMessage for handleLoginResult.
                            hasLoaded = surveyApp.getSurveyLogic().login(UpdateApkUtil.getVersionName(context), surveyApp, loginInfo
                                    , PhoneUtil.getIMEI(context), PhoneUtil.getMyUUID(context)
                                    , null, areas, surveyApp.getMyAccount(), errorMessage);
                            // On success the login flags are set before the follow-up work reads
                            // them.
                            if (hasLoaded) {
                                surveyApp.setLogin(true);
                                surveyApp.setOnlineLogin(true);
                                // The push alias is bound again when it was not bound before.
                                boolean isBindAlias = (boolean) SharedPrefrencesUtil.getData(context, "user", "isBindAlias", false);
                                if (!isBindAlias) {
                                    surveyApp.setNeedBindAlias(true);
                                } else {
                                    surveyApp.setNeedBindAlias(false);
                                }
                                // The user id comes from the "user" preferences.
                                String userId = (String) SharedPrefrencesUtil.getData(context, "user", "userId", "");
                                surveyApp.setUserID(userId);
                                // The share waiting in shareText and shareTitle is sent on the UI
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareNews2(shareTitle, shareText);
                                        shareText = null;
                                        shareTitle = null;
                                    }
                                });
                                Log.i("shareTest", "run: false   true");
                                // Only the account-side requests; initAfterLogin adds the storage
                                // side.
                                afterLoginRequest(false, true);
                                //是否有存储的权限
                                if (PermissionUtils.hasPermissionRequest(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    // With the storage permission, the after-login threads start.
                                    initAfterLogin();
                                }
                            }
                            // Sent whether or not the login worked.
                            mainHandler.sendEmptyMessage(101);
                        });
                    } else {
                        // Without usable credentials the share moves to the login screen, which
                        // hands it back later.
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

    /**
     * Pulls a business's task messages newer than the last stored one, keeps those not yet
     * handled, and stores and applies them; loadOnlineData calls it on a worker.
     */
    public void syncTaskMessages(String bizId) {
        List<GwMessage> newMessageList = new ArrayList<>();
        List<GwMessage> serverMessagList = new ArrayList<>();
        // The per-region times limit what the server returns.
        String messageRegionTime = buildRegionTimeJson(bizId);
        GwMessage gwMessage = new GwMessage();
        gwMessage.bizId = bizId;
        // "0" stays when no message is stored, which fetches all of them.
        gwMessage.time = "0";
        UserDbManager.getInstance(context.getApplicationContext()).getLastTaskMessageByBizId(gwMessage, errorMessage);
        long time = StringUtil.getLong(gwMessage.time);
        // b is the fetch's success; the list is filtered either way.
        boolean b = surveyApp.getSurveyLogic().getTaskMessageOldByWorkAraes(bizId, time
                , messageRegionTime, serverMessagList, errorMessage);
        for (GwMessage gwMessage1 : serverMessagList) {
            // Messages already stored and handled are dropped.
            if (!UserDbManager.getInstance(context).isMessageExistAndHandled(gwMessage1.id, errorMessage)) {
                newMessageList.add(gwMessage1);
            }
        }
        // Nothing is stored unless the fetch worked and something new remains.
        if (b && CollectionUtil.isNotEmpty(newMessageList)) {
            boolean success = UserDbManager.getInstance(context).saveTextMessage(newMessageList, errorMessage);
            if (success) { // 消息保存成功，才可以继续处理
                // Applied only once stored, so the handled flags have rows to update.
                handleMessages(newMessageList);
            }
        }
    }

    /**
     * Shows the map container and passes the control flags to the map manager.
     */
    public void showMap(boolean loadOffline, boolean isShowConMapOptionBtn, boolean isShowConinitBtn, boolean isShowModeBtn, boolean isShowNightModeBtn, boolean isShowScaleBtn, boolean isShowScaleText, boolean isShowZoomInOutBtn, boolean isShowLocationBtn, boolean isShowOnlineMap) {
        // The container shows even when the map manager is null.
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
            // The join point carries the boxed argument, which the closure reads back.
            JoinPoint point = Factory.makeJP(addNewCloudQueryPoint, this, this, Conversions.booleanObject(isBuilding));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, Conversions.booleanObject(isBuilding), point};
            // Request code 110 pairs with newCloudWithStorageDeny and newCloudWithoutStorage,
            // which carry the same code in their annotations.
            ProceedingJoinPoint proceedingPoint = new AddNewCloudQueryClosure(args).linkClosureAndJoinPoint(69648);
            // The @Permission annotation is looked up once by reflection and cached in a static
            // field.
            Annotation annotation = addNewCloudQueryAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("addNewCloudQuery", boolean.class)
                        .getAnnotation(Permission.class);
                addNewCloudQueryAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is passed on unchanged.
            throw sneakyThrow(thrown);
        }
    }

    private static Annotation initLocationAnnotation;

    private static Annotation hideMapShowCloudAndSnapAnnotation;

    private static Annotation hideMapShowCloudAnnotation;

    private static Annotation hideMapShowIntelligentSurveyAnnotation;

    private static Annotation hideMapShowTaskAnnotation;

    private static Annotation hideMapShowNewsAnnotation;

    private static Annotation hideMapShowWorkBenchAnnotation;

    /**
     * 检查待上传数据
     */
    public void checkPendingTasks() {
        //检查在线登陆
        boolean isOnline = ConnectUtil.isNetworkConnected(this);
        // Reminders are only shown while online with a network.
        if (!isOnline || !surveyApp.isOnlineLogin()) {
            return;
        }
        List<BizRoot> bizRoots = new ArrayList<>();
        //普通调查
        TaskBiz norSurveyBiz = GalleryDbManager.getInstance(getApplicationContext()).getTaskBiz("6", errorMessage);
        // Business "6" joins the list with its stored order, where a negative order becomes 999.
        if (norSurveyBiz != null) {
            // A missing setting reads as 999.
            int order = (int) SharedPrefrencesUtil.getData(context, "SP_BIZ_SETTING", "6", 999);
            norSurveyBiz.setOrder(order);
            if (norSurveyBiz.getOrder() < 0) norSurveyBiz.setOrder(999);
            bizRoots.add(norSurveyBiz);

        }

        //配置任务 下级配置项目
        List<LownerConfigInfo> lownerConfigInfos = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        // Every config task joins the list with the same order rule.
        if (CollectionUtil.isNotEmpty(lownerConfigInfos)) {
            for (LownerConfigInfo lownerConfigInfo : lownerConfigInfos) {
                int order = (int) SharedPrefrencesUtil.getData(context, "SP_BIZ_SETTING", lownerConfigInfo.lowerId, 999);
                lownerConfigInfo.setOrder(order);
                if (lownerConfigInfo.getOrder() < 0) lownerConfigInfo.setOrder(999);
            }
            bizRoots.addAll(lownerConfigInfos);
        }


        // The sort uses only createTime, newest text first; business "6" has "" and sorts last.
        Collections.sort(bizRoots, new Comparator<BizRoot>() {
            @Override
            public int compare(BizRoot o1, BizRoot o2) {
                String o1Name = "";
                if (o1 instanceof LownerConfigInfo) o1Name = ((LownerConfigInfo) o1).createTime;
                String o2Name = "";
                if (o2 instanceof LownerConfigInfo) o2Name = ((LownerConfigInfo) o2).createTime;
                // A reversed string comparison: "b" sorts before "a".
                return StringUtil.getString(o2Name, "").compareTo(StringUtil.getString(o1Name, ""));
            }
        });

        // The first entry with more than 9 pending items shows a reminder and ends the check.
        for (Object obj : bizRoots) {
            if (obj instanceof TaskBiz) {
                TaskBiz norSurvey = (TaskBiz) obj;
                //普通调查有数据
                if (norSurveyBiz != null) {
                    // For business "6", the pending count comes from the gallery database.
                    long count = GalleryDbManager.getInstance(getApplicationContext()).getPendingCount(errorMessage);
                    // 10 or more pending items trigger the reminder.
                    if (count > 9) {
                        showUploadReminder("6", norSurvey.getName(), null, null);
                        return;
                    }
                }
            } else if (obj instanceof LownerConfigInfo) {
                LownerConfigInfo lownerConfigInfo = (LownerConfigInfo) obj;
                // Config tasks without a database are skipped.
                if (TextUtils.isEmpty(lownerConfigInfo.locaDbpath)) {//下属配置任务 配置任务地址为null
                    continue;
                }
                // The task's database is read through its own helper.
                ConfigTaskDao lownerConfigTaskDao = new ConfigTaskHelper(lownerConfigInfo.locaDbpath);
                //获取配置任务包信息对象
                List<ConfigTaskInfo> configTaskInfos = lownerConfigTaskDao.getConfigTaskInfos(ConfigTaskInfo.class);
                if (CollectionUtil.isEmpty(configTaskInfos)) {
                    continue;

                }
                // Only the first task info is used.
                ConfigTaskInfo bean = configTaskInfos.get(0);
                //暂时假设配置任务包只有一个子任务包
                String tableName = bean.f_tablename;
                // A task without a table or fields is skipped.
                if (TextUtils.isEmpty(tableName)) {//没配置子任务包
                    continue;
                }
                List<TaskField> taskFields = lownerConfigTaskDao.getTaskFieldsByTableName(TaskField.class, tableName);
                if (CollectionUtil.isEmpty(taskFields)) {//没配置子任务字段
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                // Rows with f_status 3 or 5 are the ones counted as pending.
                builder.append("select * from ").append(bean.f_tablename).append(" where f_status = 3 or f_status  = 5");
                List<ConfigTaskTuban> configTaskTubans = ConfigTaskDataManagerFactory.getConfigTaskDataManager(this, lownerConfigInfo.locaDbpath, tableName, taskFields).selectDatas(builder.toString(), errorMessage);
                // 12 matching rows show the reminder, passing the first row to the upload page.
                if (configTaskTubans != null && configTaskTubans.size() > 9) {
                    showUploadReminder(lownerConfigInfo.lowerId, lownerConfigInfo.getShowTaskName(), bean, configTaskTubans.get(0));
                    return;
                }
            }
        }
    }

    /**
     * Fetches and applies one business's messages on a worker, when online with a network and
     * given an id.
     */
    public void loadOnlineData(String missionId) {
        if (!surveyApp.isOnlineLogin()) {
            return;
        }
        // Without a network nothing runs.
        if (ConnectUtil.isNetworkConnected(context)) {
            if (TextUtils.isEmpty(missionId)) {
                return;
            }
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    syncTaskMessages(missionId);
                }

            });
        }
    }

    public int getMapType() {
        if (mapMgr != null) {
            return mapMgr.getCurMapType();
        }
        // 1 is used when the map manager does not exist.
        return 1;
    }

    /**
     * Request code 102 matches hideMapShowCloudAndSnap.
     */
    @PermissionDenied(rquestCode = 102)
    public void cloudAndSnapWithStorageDeny() {
        showPermissionDialog("App需要您的文件存储权限来读写数据\n否则无法正常运行,是否授权？");
    }

    @PermissionCancel(rquestCode = 102)
    public void cloudAndSnapWithoutStorage() {
        ToastUtil.showMsg(context, "文件存储权限被拒绝，该功能无法使用");
    }

    @PermissionDenied(rquestCode = 103)
    public void cloudWithStorageDeny() {
        showPermissionDialog("App需要您的文件存储权限来读写数据\n否则无法正常运行,是否授权？");
    }

    @PermissionCancel(rquestCode = 103)
    public void cloudWithoutStorage() {
        ToastUtil.showMsg(context, "文件存储权限被拒绝，该功能无法使用");
    }

    public MapMgr getMapMgr() {
        return mapMgr;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Returns null until the map view exists.
     */
    public Projection getBaseProjection2() {
        if (mapView != null) {
            return mapView.getOptions().getBaseProjection();
        }
        return null;
    }

    public void hideLocationArea() {
        if (mapMgr != null) {
            mapMgr.hideLocAreaBtn();
        }
    }

    /**
     * Each call resets the configuration to defaults, so settings such as font scale go back to
     * their defaults for this activity.
     */
    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        final Configuration conf = new Configuration();
        conf.setToDefaults();
        // updateConfiguration changes the shared Resources object before it is returned.
        res.updateConfiguration(conf, res.getDisplayMetrics());
        return res;
    }

    public void hideMainTopUi() {
        if (mapMgr != null) {
            mapMgr.setTopUiVisible(false);
        }
    }

    public void showMainTopUi() {
        if (mapMgr != null) {
            mapMgr.setTopUiVisible(true);
        }
    }

    public void hideMainBottomUi() {
        if (mapMgr != null) {
            mapMgr.setBottomUiVisible(false);
        }
    }

    public void showMainBottomUi() {
        if (mapMgr != null) {
            mapMgr.setBottomUiVisible(true);
        }
    }

    public void hideMainSideUi() {
        if (mapMgr != null) {
            mapMgr.setSideUiVisible(false);
        }
    }

    public void hideLocationButton() {
        if (mapMgr != null) {
            mapMgr.hideLocBtn();
        }
    }

    /**
     * Request code 103 pairs with cloudWithStorageDeny and cloudWithoutStorage, which carry the
     * same code.
     */
    @Override
    @Permission(requestCode = 103, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowCloud() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(hideMapShowCloudPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            // The closure carries this activity and the join point for the aspect to proceed with.
            ProceedingJoinPoint proceedingPoint = new MainActivityCAroundClosure(os).linkClosureAndJoinPoint(69648);
            // The annotation is cached after its first reflective lookup.
            Annotation annotation = hideMapShowCloudAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("hideMapShowCloud").getAnnotation(Permission.class);
                hideMapShowCloudAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Rethrows without wrapping, since the method declares no exceptions.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Request code 102 pairs with cloudAndSnapWithStorageDeny and cloudAndSnapWithoutStorage.
     */
    @Override
    @Permission(requestCode = 102, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowCloudAndSnap() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(hideMapShowCloudAndSnapPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            ProceedingJoinPoint proceedingPoint = new HideMapShowCloudAndSnapClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = hideMapShowCloudAndSnapAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("hideMapShowCloudAndSnap")
                        .getAnnotation(Permission.class);
                hideMapShowCloudAndSnapAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Request code 104 pairs with quickSnapWithStorageDeny and quickSnapWithoutStoragePermission.
     */
    @Override
    @Permission(requestCode = 104, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowIntelligentSurvey() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(hideMapShowIntelligentSurveyPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            ProceedingJoinPoint proceedingPoint = new HideMapShowIntelligentSurveyClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = hideMapShowIntelligentSurveyAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("hideMapShowIntelligentSurvey")
                        .getAnnotation(Permission.class);
                hideMapShowIntelligentSurveyAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Request code 105 pairs with newsWithStorageDeny and newsWithoutStorage.
     */
    @Override
    @Permission(requestCode = 105, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowNews() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(hideMapShowNewsPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            ProceedingJoinPoint proceedingPoint = new HideMapShowNewsClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = hideMapShowNewsAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("hideMapShowNews").getAnnotation(Permission.class);
                hideMapShowNewsAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Needs no permission and shows the platform page directly.
     */
    @Override
    public void hideMapShowPlatform() {
        pageManager.getPlatformMgr().showLayout();
    }

    /**
     * Request code 106 pairs with taskWithStorageDeny and taskWithoutStoragePermission.
     */
    @Override
    @Permission(requestCode = 106, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowTask() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(hideMapShowTaskPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            ProceedingJoinPoint proceedingPoint = new MainActivityEAroundClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = hideMapShowTaskAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("hideMapShowTask").getAnnotation(Permission.class);
                hideMapShowTaskAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Shows the user page directly, without a permission check.
     */
    @Override
    public void hideMapShowUser() {
        pageManager.getUserMgr().showLayout();
    }

    /**
     * Request code 107 pairs with workBenchWitStorageDeny and workBenchWithoutStorage.
     */
    @Override
    @Permission(requestCode = 107, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowWorkBench() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(hideMapShowWorkBenchPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            ProceedingJoinPoint proceedingPoint = new HideMapShowWorkBenchClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = hideMapShowWorkBenchAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("hideMapShowWorkBench")
                        .getAnnotation(Permission.class);
                hideMapShowWorkBenchAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Hides the map container.
     */
    public void hideLoading() {
        mapContainer.setVisibility(View.GONE);
    }

    /**
     * Request code 101 pairs with permissionDenied and permissionCancel; onCreate calls this
     * method.
     */
    @Permission(requestCode = 101, value = "android.permission.ACCESS_FINE_LOCATION")
    public void initLocation() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(initLocationPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            ProceedingJoinPoint proceedingPoint = new InitLocationClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = initLocationAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("initLocation").getAnnotation(Permission.class);
                initLocationAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public void hideSobotButton() {
        if (mapMgr != null) {
            mapMgr.hideSobotBtn();
        }
    }

    /** The last attachment state that the Beidou probe reported; the cameras get it with each shot. */
    private com.lanlanix.device.util.AttachmentState lanlanixAttachState;

    /**
     * Registered with LocationDeviceHelper in onCreate and removed in onDestroy; only the
     * disconnect and attachment callbacks change state.
     */
    private final com.garralin.base.location.precise.GwLocListener lanlanixListener = new com.garralin.base.location.precise.GwLocListener() {
        @Override
        public void onConnected(com.garralin.base.location.precise.GwLocSource source, com.garralin.base.location.precise.GwLocDeviceType deviceType, String name) {
        }

        @Override
        public void onDisconnect(com.garralin.base.location.precise.GwLocSource source, com.garralin.base.location.precise.GwLocDeviceType deviceType, String name) {
            // A disconnect clears the state, so the cameras stop getting a stale value.
            lanlanixAttachState = null;
        }

        @Override
        public void onDiscoveryFinish() {
        }

        @Override
        public void onGetLocation(com.garralin.base.location.GwLocation location) {
        }

        @Override
        public void onSatellitesChanged(ArrayList<com.lanlanix.device.bean.SatelliteInfo> satellites) {
        }

        @Override
        public void onLanlanixAttachmentStateChanged(com.lanlanix.device.util.AttachmentState state) {
            // Each report replaces the previous state.
            lanlanixAttachState = state;
        }
    };

    /**
     * Null when no device is connected or nothing has been reported yet.
     */
    public com.lanlanix.device.util.AttachmentState getLanlanixAttachState() {
        return lanlanixAttachState;
    }

    /** What a config-task list hands to the message sync: its red dots, its stored data and the answer to a large count. */
    public interface IMsgCount {
        boolean isRegionHaveRedDot();

        boolean isWebDataNullInDb();

        /** false holds the sync until the user answers through callback. */
        boolean msgCount(int count, IMsgCountCallback callback);

        void goH5DBWork();
    }

    /**
     * The answer to msgCount's question.
     */
    public interface IMsgCountCallback {
        /**
         * true goes on with the held batch; false drops it.
         */
        void handle(boolean goOn);
    }

    /**
     * Stops this screen's background work: it quits both loop threads, disposes the Rx
     * subscriptions, removes the reposting runnables, closes the databases and empties the temp
     * directories.
     */
    public void releaseResources() {
        // Quitting the Looper ends Looper.loop on its thread.
        if (looper != null) {
            looper.quit();
            looper = null;
        }

        // The message loop thread is also interrupted.
        if (loopThread != null) {
            if (loopThread.isAlive()) {
                loopThread.interrupt();
            }
            loopThread = null;
        }

        // Disposing stops pending subscriber callbacks.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Pending posts are removed before the loop is quit, on both loop threads.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.getLooper().quit();
        }

        if (cloudHandler != null) {
            cloudHandler.removeCallbacksAndMessages(null);
            cloudHandler.getLooper().quit();
        }

        // The quick snap page's own handler is cleared too.
        if (pageManager.getQuickSnapMgr() != null) {
            pageManager.getQuickSnapMgr().handler.removeCallbacksAndMessages(null);
        }

        // This activity leaves the collector, so finishAll no longer reaches it.
        ActivityCollector.removeActivity(this);
        // The three mainHandler chains stop reposting.
        mainHandler.removeCallbacks(locationReporter);
        mainHandler.removeCallbacks(onlineHeartbeat);
        mainHandler.removeCallbacks(backgroundSyncTask);
        // The user databases close.
        surveyApp.clearDbManager();
        // Files in TEMP_PATH and CLOUD_TEMP_PATH are deleted.
        FileUtil.deleteAllFilesOfDir(SurveyApp.TEMP_PATH, true);
        FileUtil.deleteAllFilesOfDir(SurveyApp.CLOUD_TEMP_PATH, true);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The map manager unregisters its receivers.
        if (mapMgr != null) {
            mapMgr.unregisterReceiver();
        }
    }

    public void showGoogleMapImage() {
        if (mapMgr != null) {
            mapMgr.showGoogleMapImg();
        }
    }

    public void showGoogleMapStreetView() {
        if (mapMgr != null) {
            mapMgr.showGoogleMapStreet();
        }
    }

    public void showAllLayers() {
        // Map with every control shown except night mode, zoom, location and online map.
        showMap(true, true, true, true, false, true, true, false, false, false);
    }

    /** The map's logo, which sits below the title bar; the place-search result panel moves it down while it shows. */
    public View getLogoView() {
        return findViewById(R.id.map_logo);
    }

    /** Puts the logo back below the title bar, as the layout places it. */
    public void resetMapLayout() {
        View logo = getLogoView();
        android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) logo.getLayoutParams();
        // Puts the logo back below its anchor with a 4 dp top margin.
        params.addRule(android.widget.RelativeLayout.BELOW, R.id.map_logo_anchor);
        params.topMargin = DensityUtil.dip2px(this, 4);
        logo.setLayoutParams(params);
    }

    /**
     * Request code 110 matches addNewCloudQuery.
     */
    @PermissionDenied(rquestCode = 110)
    public void newCloudWithStorageDeny() {
        showPermissionDialog("App需要您的文件存储权限来读写数据\n否则无法正常运行,是否授权？");
    }

    @PermissionCancel(rquestCode = 110)
    public void newCloudWithoutStorage() {
        ToastUtil.showMsg(context, "文件存储权限被拒绝，该功能无法使用");
    }

    @PermissionDenied(rquestCode = 105)
    public void newsWithStorageDeny() {
        showPermissionDialog("App需要您的文件存储权限来读写数据\n否则无法正常运行,是否授权？");
    }

    @PermissionCancel(rquestCode = 105)
    public void newsWithoutStorage() {
        ToastUtil.showMsg(context, "文件存储权限被拒绝，该功能无法使用");
    }

    public void showOnlineMapImage() {
        if (mapMgr != null) {
            mapMgr.showOnlineMapImg();
        }
    }

    /**
     * Handles results from other activities and those forwarded by ActivityResultReceiver. Results
     * are dispatched first on resultCode (RESULT_OK or 2), then on requestCode, and passed on to
     * super at the end unless a branch returns first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Runs for every result, so it needs mapMgr to exist.
        surveyApp.getLocationService().setOrientationSensor(mapMgr.getSensor());
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // 223: the chosen regions as "1,2,3" go to the config task list in the stack.
                    case 223:
                        final List<RegionBean> regionBeans = (List<RegionBean>) data.getExtras().getSerializable("regionList");
                        if (regionBeans != null && regionBeans.size() > 0) {

                            // Joins the ids with commas and removes the trailing one.
                            StringBuilder builder = new StringBuilder();
                            for (RegionBean area : regionBeans) {
                                builder.append(area.getId()).append(",");
                            }
                            builder.deleteCharAt(builder.length() - 1);

                            // The config task list takes priority over the auto list.
                            if (pageManager.getConfigTaskListMgr().isLayoutInStack()) {
                                pageManager.getConfigTaskListMgr().registZyq(builder.toString());
                            } else if (pageManager.getConfigTaskAutoListMgr().isLayoutInStack()) {
                                pageManager.getConfigTaskAutoListMgr().registZyq(builder.toString());
                            }

                        }
                        break;
                    // 1199: region for the share dialog, if it is showing.
                    case 1199:
                        final RegionBean region = (RegionBean) data.getExtras().getSerializable("region");
                        if (region != null) {
                            if (layoutPanel != null && layoutPanel.isShowing()) {
                                layoutPanel.setRegion(region);
                            }
                        }
                        break;
                    // 1198: task group for the share dialog.
                    case 1198:
                        final TaskGroup taskGroup = (TaskGroup) data.getExtras().getSerializable("selYw");
                        if (taskGroup != null) {
                            if (layoutPanel != null && layoutPanel.isShowing()) {
                                layoutPanel.setTaskGroup(taskGroup);
                            }
                        }
                        break;
                    // 10003: a missing isAdd counts as true and refreshes the plot media.
                    case 10003:
                        if (data.getBooleanExtra("isAdd", true)) {
                            if (pageManager.getConfigZjdPlotAreaMgr().isLayoutInStack()) {
                                pageManager.getConfigZjdPlotAreaMgr().refreshMedia();
                            }
                        }
                        break;
                    // 1112: images from the picker are saved to the plot page.
                    case 1112:
                        ArrayList<String> images = data.getStringArrayListExtra("picker_result");
                        if (pageManager.getConfigZjdPlotAreaMgr().isLayoutInStack()) {
                            pageManager.getConfigZjdPlotAreaMgr().saveMediaFiles(images);
                        }
                        break;
                    case 1113://删除
                        final Media deleteMedia = (Media) data.getSerializableExtra("deleteMedia");
                        if (pageManager.getConfigZjdPlotAreaMgr().isLayoutInStack()) {
                            pageManager.getConfigZjdPlotAreaMgr().deleteMedia(deleteMedia);
                        }
                        break;
                    // 6: refresh the message views when is_refresh is true.
                    case 6:
                        if (data != null && data.hasExtra("is_refresh")) {
                            final boolean refresh = data.getBooleanExtra("is_refresh", false);
                            if (refresh) {
                                if (mapMgr != null) {
                                    mapMgr.refreshMsgView();
                                }


                                if (pageManager.getDailyTaskListMgr().isLayoutInStack()) {
                                    pageManager.getDailyTaskListMgr().refreshMsgView();
                                }
                            }
                        }
                        break;
                    // 12: opens the export dialog for the returned task.
                    case 12:
                        Task dailyTask = new Task();
                        dailyTask.setCode(data.getStringExtra("taskcode"));
                        dailyTask.setName(data.getStringExtra("taskname"));
                        pageManager.getMessageDetailMgr().showExportDialog(dailyTask);
                        break;
                    // 13: reload quick snap data; 14: reload the daily task list after an upload.
                    case 13:
                        if (pageManager.getQuickSnapMgr().isLayoutInStack()) {
                            pageManager.getQuickSnapMgr().refrashDatas();
                        }
                        break;
                    case 14:
                        if (pageManager.getDailyTaskTbListMgr().isLayoutInStack()) {
                            pageManager.getDailyTaskTbListMgr().refreshDatas();
                        }
                        break;

                    // 1 is the location settings screen from onCreate; nothing to do.
                    case 1:
                        break;
                    case 15://扫描二维码结果
                        if (data == null) {
                            break;
                        }
                        // The scanned text decides the action by its prefix.
                        String codedContent = data.getStringExtra("codedContent");
                        // "login:" asks before confirming a login, with the key after the colon.
                        if (codedContent.startsWith("login:")) {
                            final String finalCodedContent = codedContent;
                            // The dialog uses the udesk library's alert style.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, cn.udesk.R.style.Theme_AppCompat_DayNight_Dialog_Alert).setTitle("确认登录?").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    // The login call runs inside the Flowable; RxJavaUtil's
                                    // transformer delivers the result.
                                    Disposable disposable = Flowable.just(finalCodedContent).flatMap(new Function<String, Publisher<Boolean>>() {
                                        @Override
                                        public Publisher<Boolean> apply(String s) {
                                            if (s.contains(":")) {
                                                // "login:abc" gives the key "abc".
                                                String key = s.split(":")[1];
                                                boolean isOK = surveyApp.getSurveyLogic().loginQRCode(key, errorMessage);
                                                if (isOK) {
                                                    return Flowable.just(isOK);
                                                } else {
                                                    // A failed call ends in the error consumer with
                                                    // errorMessage's text.
                                                    return Flowable.error(new Throwable(errorMessage.toString()));
                                                }
                                            } else {
                                                // Text without a colon counts as a wrong key.
                                                return Flowable.just(false);
                                            }
                                        }
                                    }).compose(RxJavaUtil.<Boolean>flowableTransformerToMain()).subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean listGenericResult) {
                                            ToastUtil.showMsg(context, listGenericResult ? "登录成功!" : "返回的key错误!");
                                            dialog.dismiss();
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            ToastUtil.showMsg(context, throwable.toString());
                                            dialog.dismiss();
                                        }
                                    });
                                    // Added so releaseResources can dispose it.
                                    compositeDisposable.add(disposable);
                                }
                            });
                            alertDialog.create().show();
                        } else if (codedContent.startsWith("workGroup:")) {
                            final String finalCodedContent2 = codedContent;
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, cn.udesk.R.style.Theme_AppCompat_DayNight_Dialog_Alert).setTitle("确认加入?").setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    // Same Flowable shape as the login confirmation.
                                    Disposable disposable = Flowable.just(finalCodedContent2).flatMap(new Function<String, Publisher<Boolean>>() {
                                        @Override
                                        public Publisher<Boolean> apply(String s) {
                                            boolean isOK = surveyApp.getSurveyLogic().applyWorkGroupByQRCode(s, errorMessage);
                                            if (isOK) {
                                                return Flowable.just(isOK);
                                            } else {
                                                return Flowable.error(new Throwable(errorMessage.toString()));
                                            }
                                        }
                                    }).compose(RxJavaUtil.<Boolean>flowableTransformerToMain()).subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean listGenericResult) {
                                            dialog.dismiss();
                                            ToastUtil.showMsgInCenterLong(context, listGenericResult ? "加入成功!" : "加入失败!");
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) {
                                            dialog.dismiss();
                                            ToastUtil.showMsgInCenterLong(context, "加入失败：" + throwable.getMessage());
                                        }
                                    });
                                    compositeDisposable.add(disposable);
                                }
                            });
                            alertDialog.create().show();
                        } else if (codedContent.startsWith("Tools:")) {
                            // substring(6) drops the six characters of "Tools:".
                            String jsonStr = codedContent.substring(6);
                            JSONObject json = null;
                            try {
                                json = new JSONObject(jsonStr);
                            } catch (JSONException e) {
                                ToastUtil.showMsgInCenterLong(context, "解析二维码失败：" + e.getMessage());
                                // Bad JSON shows a toast and returns, which skips
                                // super.onActivityResult.
                                return;
                            }
                            // The popup appears at the bottom of the screen.
                            ToolsPopupWindow wm = new ToolsPopupWindow(MainActivity.this.context, json);
                            wm.showAtLocation(mapContainer.getRootView(), Gravity.BOTTOM, 0, 0);
                        } else if (codedContent.startsWith("datasign:")) {
                            // A data-signature code opens the signature page once its account and age check out.
                            com.garralin.cloudquery_leader.util.QrScanHandler.handleQrCodeScanResult(codedContent, mapContainer, this, progressDialog, compositeDisposable);
                        } else if (codedContent.startsWith("http")) {
                            // A text starting with "http" opens in a browser.
                            Uri uri = Uri.parse(codedContent);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            // Any other text is a user code looked up on a worker.
                            final String finalCodedContent1 = codedContent;
                            progressDialog.setTitle("用户搜索中…");
                            progressDialog.show();
                            final Personal personal = new Personal();
                            ThreadUtil.runOnSubThreadC(new Runnable() {
                                @Override
                                public void run() {
                                    // The search fills personal and reports success.
                                    final boolean isOK = surveyApp.getSurveyLogic().searchWorkGroupInfoToServer(finalCodedContent1, personal, errorMessage);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (isOK) {
                                                progressDialog.dismiss();
                                                // An empty id means no such user.
                                                if (!TextUtils.isEmpty(personal.getId())) {
                                                    // The user themselves or a friend opens mode 2,
                                                    // anyone else mode 1.
                                                    if (personal.getId().equals(surveyApp.getUserID()) || personal.isMyFriend()) {
                                                        PersonalDetailActivity.start(context, personal, 2, 2);
                                                    } else {
                                                        PersonalDetailActivity.start(context, personal, 1, 2);
                                                    }
                                                } else {
                                                    ToastUtil.showMsg(context, "用户不存在！" + errorMessage.toString());
                                                }
                                            } else {
                                                progressDialog.dismiss();
                                                ToastUtil.showMsg(context, "用户搜索失败！" + errorMessage.toString());
                                            }
                                        }
                                    });
                                }
                            });
                        }
                        break;

                    // 18: adds a media item taken with its position and azimuth to the news media
                    // page.
                    case 18:
                        double lon = data.getDoubleExtra("news_media_lon", 0);
                        double lat = data.getDoubleExtra("news_media_lat", 0);
                        double azimutn = data.getDoubleExtra("news_media_azimuth", 0);
                        String local_path = data.getStringExtra("news_media_local_path");
                        if (pageManager.getNewsMediaListMgr().isLayoutInStack()) {
                            pageManager.getNewsMediaListMgr().addMedia(lon, lat, azimutn, local_path);
                        }
                        break;

                    // 71: the camera's result. Each check below returns, which skips
                    // super.onActivityResult.
                    case 71:
                        // Only results started with from_tag 1 are handled.
                        final int from_tag = data.getIntExtra("from_tag", 0);
                        if (from_tag != 1)
                            return;

                        // Only an added photo that asks for its detail goes on.
                        boolean isAdd = data.getBooleanExtra("isAdd", false);
                        if (!isAdd)
                            return;

                        final boolean is_show_gallery_detail = data.getBooleanExtra("is_show_gallery_detail", false);
                        if (!is_show_gallery_detail)
                            return;

                        // The new gallery's id.
                        String galleryId = data.getStringExtra("gallery_id");
                        if (TextUtils.isEmpty(galleryId) || galleryId.equals(""))
                            return;

                        // A gallery that already has a shape opens directly.
                        Gallery query_gallery = new Gallery();
                        query_gallery.setId(galleryId);
                        final boolean isQueryGallerySuccess = GalleryDbManager.getInstance(context).queryGallery(query_gallery, errorMessage);
                        if (isQueryGallerySuccess && !TextUtils.isEmpty(query_gallery.getShape())) {
                            showMap(false, false, false, false, false, false, false, false, false, false);
                            pageManager.getSnapDetailMgr().showLayout(query_gallery, true, false, false, false, null, null, null);
                            return;
                        } else {
                            // Otherwise a new gallery is built at the current location after a
                            // place-name lookup.
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(MainActivity.this);
                            }
                            progressDialog.show();
                            final String transfer_galleryId = galleryId;
                            // The lookup runs inside Observable.create, with the result delivered
                            // through RxJavaUtil's transformer.
                            Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> e) throws Exception {
                                    StringBuffer name = new StringBuffer();
                                    // Needs a current location point.
                                    boolean res = GalleryDbManager.getInstance(context).queryLocationName(surveyApp, locationManager.getPoint().getLongitudeE6() / 1E6, locationManager.getPoint().getLatitudeE6() / 1E6, name, errorMessage);
                                    if (res) {
                                        e.onNext(name.toString());
                                        e.onComplete();
                                    } else {
                                        e.onError(new Throwable(errorMessage.toString()));
                                    }
                                }
                            }).compose(RxJavaUtil.<String>transformerToMain()).subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) {
                                    Gallery newGallery = new Gallery();
                                    newGallery.setId(transfer_galleryId);
                                    // The gallery is placed at the overlay's current point.
                                    newGallery.setLon(locationManager.getPoint().getLongitudeE6() / 1E6);
                                    newGallery.setLat(locationManager.getPoint().getLatitudeE6() / 1E6);
                                    newGallery.setName(s);
                                    newGallery.setCreatTime(System.currentTimeMillis() + "");
                                    // -1 means the count failed; the name is then left unset.
                                    int size = GalleryDbManager.getInstance(context).getGallerySize(errorMessage);
                                    if (size == -1) {
                                        ToastUtil.showMsgInCenterLong(context, "getGallerySize获取随手拍数目出错：" + errorMessage);
                                    } else {
                                        // Size 7 gives "07号" and 12 gives "12号".
                                        newGallery.setGalleryName((size < 10 ? "0" : "") + size + "号");
                                    }
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    // A failed save shows a toast, but the detail page still
                                    // opens.
                                    boolean res = GalleryDbManager.getInstance(context).saveGallery(newGallery, true, errorMessage);
                                    if (!res) {
                                        Toast.makeText(context, "strErr:" + errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                    if (!is_show_gallery_detail)
                                        return;
                                    showMap(false, false, false, false, false, false, false, false, false, false);
                                    pageManager.getSnapDetailMgr().showLayout(newGallery, true, false, false, false, null, null, null);

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    // A failed lookup closes the dialog and shows the error.
                                    Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });

                            // Added so releaseResources can dispose it.
                            compositeDisposable.add(disposable);

                        }


                        break;
                    // 21 to 25 go to the message list page.
                    case 21:
                    case 22:
                    case 25:
                    case 23:
                    case 24:
                        pageManager.getMessageListMgr().onActivityResult(requestCode, resultCode, data);
                        break;
                    // 10000 starts screen sharing with the returned data.
                    case 10000:
                        surveyApp.startShareScreen(data);
                        break;
                    // 11: the area chosen in SwitchAreaActivity.
                    case 11:
                        final int fromTag = data.getIntExtra("fromTag", 0);
                        final PubDef.AreaEntity area = (PubDef.AreaEntity) data.getSerializableExtra("area");
                        // Only the default entry switches area; the export entry does nothing
                        // here.
                        if (fromTag == SwitchAreaActivity.FROM_DEFAULT) {//切换行政区
                            // Choosing the current county does nothing.
                            if (!area.countyCode.equals(surveyApp.getCurAreaEntity().countyCode)) {
                                progressDialog.setTitle("正在进入" + area.countyName);
                                progressDialog.show();
                                // The switch runs on mainHandler after 100 ms, and message 3
                                // closes the dialog.
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hasLoaded = surveyApp.switchArea(area, errorMessage);

                                        // Message 3 reports a failed switch.
                                        mainHandler.sendEmptyMessage(3);
                                    }

                                }, 100);

                            }
                        } else if (fromTag == SwitchAreaActivity.FROM_EXPORT) {
                        }
                        break;
                }
                break;
            // 2 is the result code used for a changed plot media item.
            case 2:
                switch (requestCode) {
                    case 1113://修改
                        if (pageManager.getConfigZjdPlotAreaMgr().isLayoutInStack()) {
                            Media media2 = (Media) data.getSerializableExtra("changeMedia");
                            pageManager.getConfigZjdPlotAreaMgr().changeMedia(media2);
                        }
                        break;
                }
                break;
        }
        // Reached unless a branch returned early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    boolean isFirstLoad;

    private String mMessage;

    private String extraMessage;

    private ActionDialog actionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map license is registered before the layout builds its MapView.
        super.onCreate(savedInstanceState);
        MapView.registerLicense("YOUR_MAP_LICENSE_KEY", getApplicationContext());
        setContentView(R.layout.activity_main);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stores densityDpi in sRequestCount.
        sRequestCount = dm.densityDpi;
        //当前activity进入收集
        ActivityCollector.addActivity(this);
        // context is this activity for the rest of the class.
        context = this;
        surveyApp = (SurveyApp) getApplication();
        // Allows heartbeats again after a freeze logout turned them off.
        surveyApp.setCanContinueSendRequest(true);
        // Clears the DCZF message ids marked as being handled.
        surveyApp.getHandlingDczfMsgIds().clear();
        // Installs the empty VmPolicy.
        disableFileUriExposure();
        // Device location callbacks start here and are removed in onDestroy.
        com.garralin.base.location.LocationDeviceHelper.getInstance().registerListener(this, lanlanixListener);
        // Created before any subscription is added.
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // The navigation bar is measured early.
        DensityUtil.hasNavBar(context);
        DensityUtil.getNavigationBarHeight(context);
        if (surveyApp.getMyAccount() != null) {
            // The centre of the account's current area, kept by the login (0.0 when the login named none).
            surveyApp.getMyAccount().dCenterLat = (float) SharedPrefrencesUtil.getData(context, "user", "lat", (float) 0.0);
            // The centre saved at login; 0.0 when none was saved.
            surveyApp.getMyAccount().dCenterLon = (float) SharedPrefrencesUtil.getData(context, "user", "lon", (float) 0.0);
        }

        mapView = (MapView) findViewById(R.id.mapView);
        contentView = (ViewGroup) findViewById(R.id.viewContent);

        mapContainer = (ViewGroup) findViewById(R.id.viewMap);

        // The page stack draws into viewContent, the map into viewMap.
        pageManager = new ManagerHub(this, contentView);
        // The map manager calls back here for its buttons.
        this.mapMgr = new MapMgr(this, mapContainer);
        mapMgr.setOnMapMgrListener(this);

        // The map container is the base of the viewGroups stack.
        viewGroups.add(this.mapContainer);
        // State 6 is also set when back presses return to the map alone.
        mapMgr.setStateShow(6);

        // Goes through the permission wrapper with request code 101.
        initLocation();

        // Shared progress dialog for area switches, scans and gallery saves.
        this.progressDialog = new ProgressDialog(this);

        Common.SetProgressDialog(progressDialog, 0);


        //检测键盘是否弹起
        frameLayout = (FrameLayout) findViewById(android.R.id.content);
        // The app keeps the content frame for other screens.
        surveyApp.setContentView(frameLayout);

        // Content height changes, such as the keyboard opening, reach onGlobalLayout.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // checkLoginInfo runs only when the auth check returned false; an incomplete profile then
        // stops setup here, before the receivers are registered, and onDestroy's null checks cover
        // that.
        if (!checkUserAuth() && checkLoginInfo()) {
            return;
        }
        // The freeze check runs before the background work starts.
        showFrozenAccountDialog();
        // Background work starts at once only with the storage permission.
        if (PermissionUtils.hasPermissionRequest(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            initAfterLogin();
        }

        // After 500 ms, the heartbeat starts on a new thread and the account-side requests run.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(onlineHeartbeat).start();//开启在线心跳
                afterLoginRequest(false, true);
            }
        }, 500);


        // Without GPS, this screen closes and the location settings open.
        if (!PhoneUtil.isGPSOpen(context)) {
            ToastUtil.showMsg(this, "请手动打开GPS");
            finish();
            // Started after finish; request 1 has no handling.
            startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
        }
        // A pending expert reply for non-"man" users shows a notice.
        Boolean man = (Boolean) SharedPrefrencesUtil.getData(context, "type", "man", false);
        int hasNewAnswer = (int) SharedPrefrencesUtil.getData(context, "user", "hasNewAnswer", 0);
        if (!man && hasNewAnswer == 1) {
            DialogUtil.getMessageDialog(MainActivity.this, "有专家回复了你的问题，是否立即查看？", (d, w) -> {
                d.dismiss();
            }).setCancelable(false).show();
        }
        // Interest points sync now, so the interest button becomes usable.
        syncInterestPoints();
        // A chat notification in the launch intent opens the contacts.
        parseChatIntent(getIntent());
        // Message 16 centres the map 1000 ms later.
        mainHandler.postDelayed(() -> {
            Message rmsg = mainHandler.obtainMessage();
            rmsg.what = 16;
            mainHandler.sendMessage(rmsg);
        }, 1000);

        // Shares and cloud shapes in the launch intent are handled.
        handleIntent(getIntent());
        handleCloudShapeIntent();

        // Receivers go in after the managers they call exist.
        registerAllReceivers();
        registerActivityResultReceiver();
        // Last, so the guide shows over the finished screen.
        finishInit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing during video, or when the video player handles it.
        if (surveyApp.isVideo()) {
            return;
        } else if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }

        // A visible page on top gets the back press first.
        if (pageManager.isTopPageVisible()) {
            //处理FragmentPage相关跳转逻辑
            BaseLayout baseLayout = pageManager.topPage();
            // 从聊天或云服务列表打开的详情页，返回时回到来源页面
            if(hasIntentLayout && ((baseLayout instanceof CloudServiceDetailMgr || baseLayout instanceof CloudVipDetailNewMgr || baseLayout instanceof CloudAnalyseDetailMgr) && !TextUtils.isEmpty(cloudId)
                    ||baseLayout instanceof SnapDetailMgr && gallery != null
                    || baseLayout instanceof DailyTaskPrjTbDetailMgr && taskDczfTb != null && taskDczfPrj != null
                    || baseLayout instanceof ConfigTaskTubanNewDetailMgr  && configTaskInfo != null&& configTaskTuban != null
                    || baseLayout instanceof ConfigTaskTubanDetailMgr && configTaskInfo != null && configTaskTuban != null)){
                // Back from an intent-opened detail returns to the chat or cloud list it came from
                // and clears the saved state.
                if(pageManager.getUserMgr().isVisible()){
                    pageManager.getUserMgr().hiddenLayout();
                }
                // fromCloudList picks the cloud list over the chat.
                if(fromCloudList)
                    CloudServiceListActivity.startFrom(context,workGroup,true);
                else
                    ChatActivity.startFrom(context,chatType,chatPersonal,workGroup,true);
                // Cleared so the next back press goes through the stack.
                hasIntentLayout = false;
                chatType = 0;
                chatPersonal = null;
                workGroup = null;
                msgId = null;
                gallery = null;
                cloudId = null;
                taskDczfPrj = null;
                taskDczfTb = null;
                return;
            }
            // Back from an interest point reopens its group detail page.
            if(fromInterestPoint){
                showAllLayers();
                // The group detail gets the saved interestBean.
                Intent intentW = new Intent(this, InterestGroupDetailActivity.class);
                intentW.putExtra("data",interestBean);
                startActivity(intentW);
                fromInterestPoint = false;
                interestBean = null;
            }else
            if ((pageManager.getPages().size() == 0))  {
                this.mapContainer.setVisibility(View.VISIBLE);
                showAllLayers();
            }
            // Snap and config tuban detail pages go back with their own snap back handler.
            if(baseLayout instanceof SnapDetailMgr){
                ((SnapDetailMgr) baseLayout).snapBackBtnClick();
                // When the last page closes and only the map is left, the full map reappears.
                if ((pageManager.getPages().size() == 0) && (viewGroups.size() == 1)) {
                    this.mapContainer.setVisibility(View.VISIBLE);
                    showAllLayers();
                }
            }else if(baseLayout instanceof ConfigTaskTubanDetailMgr){
                ((ConfigTaskTubanDetailMgr) baseLayout).snapBackBtnClick();
                if ((pageManager.getPages().size() == 0) && (viewGroups.size() == 1)) {
                    this.mapContainer.setVisibility(View.VISIBLE);
                    showAllLayers();
                }
            }else
                pageManager.topPage().backBtnClick();

            // The same check for the other back paths.
            if ((pageManager.getPages().size() == 0) && (viewGroups.size() == 1)) {
                this.mapContainer.setVisibility(View.VISIBLE);
                showAllLayers();
            }
        } else if (viewGroups.size() == 1) {
            // With only the map left, a second press within 1500 ms exits; the first shows a
            // toast.
            showAllLayers();

            long currentTime = System.currentTimeMillis();
            // Presses 1000 ms apart exit; 2000 ms apart only show the toast again.
            if (currentTime - lastTime > 1500) {
                lastTime = currentTime;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                // Saves 6 as the last page.
                SharedPrefrencesUtil.saveData(context, "user", "SP_LAST_MGR", 6);
                this.finish();
                // Stops the background work before the process is killed.
                releaseResources();

                // Ends the whole process, so nothing after this runs.
                System.exit(-1);
            }
        } else {
            // Otherwise hides the top view group and shows the one below.
            viewGroups.get(viewGroups.size() - 1).setVisibility(View.GONE);
            viewGroups.remove(viewGroups.size() - 1);
            viewGroups.get(viewGroups.size() - 1).setVisibility(View.VISIBLE);
            // Back at the map, state 6 is restored.
            if(viewGroups.size() == 1){
                mapMgr.setStateShow(6);
            }
        }
    }

    private com.garralin.cloudquery_leader.location.precise.BleLocationMgr bleLocationMgr;

    /** The Bluetooth LE positioning device of the device list. */
    public com.garralin.cloudquery_leader.location.precise.BleLocationMgr getBleLocationMgr() {
        // Created on first use and kept for the life of the activity.
        if (bleLocationMgr == null) {
            bleLocationMgr = new com.garralin.cloudquery_leader.location.precise.BleLocationMgr(this);
        }
        return bleLocationMgr;
    }

    @Override
    protected void onDestroy() {
        // The device listener, background work and receivers are torn down here.
        super.onDestroy();
        com.garralin.base.location.LocationDeviceHelper.getInstance().unregisterListener(lanlanixListener);
        // Also called on the exit path of onBackPressed.
        releaseResources();
        // Each receiver is unregistered only if it was registered, then dropped.
        if (msgViewRefreshReceiver != null) {
            unregisterReceiver(msgViewRefreshReceiver);
            msgViewRefreshReceiver = null;
        }
        if (activityResultReceiver != null) {
            unregisterReceiver(activityResultReceiver);
            activityResultReceiver = null;
        }


        if (newMsgPushReceiver != null) {
            unregisterReceiver(newMsgPushReceiver);
            newMsgPushReceiver = null;
        }
        if (newMsgReceiver != null) {
            unregisterReceiver(newMsgReceiver);
            newMsgReceiver = null;
        }
        if (revokeReceiver != null) {
            unregisterReceiver(revokeReceiver);
            revokeReceiver = null;
        }
        if (taskChangeReceiver != null) {
            unregisterReceiver(taskChangeReceiver);
            taskChangeReceiver = null;
        }
        if(backButtonReceiver != null){
            unregisterReceiver(backButtonReceiver);
            backButtonReceiver = null;
        }
        if (cloudCallReceiver != null) {
            unregisterReceiver(cloudCallReceiver);
            cloudCallReceiver = null;
        }
        if(connectivityReceiver != null){
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        // The root height is read but not used.
        frameLayout.getRootView().getHeight();
        // Content height now; a keyboard opening from 1800 to 1000 gives a change of -800.
        int viewHeight = frameLayout.getHeight();
        int heightChange = viewHeight - lastContentHeight;
        // The first pass reports the whole height, since the last value starts at 0.
        if (lastContentHeight != viewHeight) {
            lastContentHeight = viewHeight;
        } else {
            return;
        }
        // Only a visible top page is told.
        if (pageManager.isTopPageVisible()) {
            pageManager.topPage().onContentLayoutHeightChange(heightChange);
        }
    }

    @Override
    public void onIntersetClick(){
        // Refused until the interest points have synced.
        if(!interestSyncing){
            Toast.makeText(context,"收藏点正在同步，请稍后点击！",Toast.LENGTH_SHORT).show();
            return;
        }
        pageManager.getInterestPointMgr().showLayout();
    }

    private static Annotation showWorkCircleMyAnnotation;

    private static Annotation showWorkCircleMsgAnnotation;

    private static Annotation setLocateAnnotation;

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered to a running activity: shares first, then whichever detail the extras
        // name.
        Log.i("hh", "Main onNewIntent: ");
        // Shares in the new intent are handled first.
        handleIntent(intent);
        //多媒体
        gallery = (Gallery) intent.getSerializableExtra("gallery");
        //任务
        taskDczfPrj = (TaskDczfPrj) intent.getSerializableExtra("taskDczfPrj");
        // Every detail field is overwritten from the new intent, null when absent, which also
        // resets the back target.
        taskDczfTb = (TaskDczfTb) intent.getSerializableExtra("taskDczfTb");
        configTaskInfo = (ConfigTaskInfo) intent.getSerializableExtra("taskTaskInfo");
        configTaskTuban = (ConfigTaskTuban) intent.getSerializableExtra("taskTaskTuban");
        // Online media for the config detail page.
        mediaList = (List<Media>) intent.getSerializableExtra("onlineMedias");

        // cloudId and analyseType select a cloud detail page below.
        cloudId = intent.getStringExtra("cloudid");
        analyseType = intent.getIntExtra("analyseType", 0);
        // Picks the back target for cloud details.
        fromCloudList = intent.getBooleanExtra("BUNDLE_CLOUD_LIST", false);
        // An interest point to show on the map.
        InterestBean.InterestPointBean interestPointBean = (InterestBean.InterestPointBean) intent.getSerializableExtra("interestPoint");
        // Checked in order: gallery, DCZF project and tuban, config task and tuban, cloud id,
        // interest point.
        if (gallery != null) {
            hasIntentLayout = true;
            msgId = intent.getStringExtra("msgId");
            chatType = intent.getIntExtra("chatType", 0);
            chatPersonal = (Personal) intent.getSerializableExtra("personal");
            workGroup = (WorkGroup) intent.getSerializableExtra("workGroup");
            // 把当前main界面的user页面的界面挂在到共有的界面里）
            isCloudMode = pageManager.topPage() == pageManager.getUserMgr() ? true : false;
            // When the user page was on top it is hidden, and onResume brings it back.
            if (isCloudMode) {
                // 隐藏界面（公有的）
                pageManager.getUserMgr().hiddenLayout();
            }
            // Flags and ids the detail page uses for sharing and cancelling.
            boolean isOnline = intent.getBooleanExtra("isOnline", false);
            boolean canCancel = intent.getBooleanExtra("canCancel", false);

            String shareId = intent.getStringExtra("shareId");
            String userTarget = intent.getStringExtra("userTarget");
            showMap(false, false, false, false,
                    false, false, false, false,
                    false, false);
            // Snap detail on a map with its controls hidden.
            pageManager.getSnapDetailMgr().showLayout(gallery, true, false, isOnline, canCancel, shareId, userTarget, msgId);
        } else if (taskDczfPrj != null && taskDczfTb != null) {
            // A DCZF project and tuban open the daily task detail.
            hasIntentLayout = true;
            msgId = intent.getStringExtra("msgId");
            chatType = intent.getIntExtra("chatType", 0);
            chatPersonal = (Personal) intent.getSerializableExtra("personal");
            workGroup = (WorkGroup) intent.getSerializableExtra("workGroup");
            // 把当前main界面的user页面的界面挂在到共有的界面里）
            isCloudMode = pageManager.topPage() == pageManager.getUserMgr() ? true : false;
            if (isCloudMode) {
                // 隐藏界面（公有的）
                pageManager.getUserMgr().hiddenLayout();
            }
            boolean isOnline = intent.getBooleanExtra("isOnline", false);
            boolean canCancel = intent.getBooleanExtra("canCancel", false);
            String shareId = intent.getStringExtra("shareId");
            String userTarget = intent.getStringExtra("userTarget");
            showMap(false, false, false, false,
                    false, false, false, false,
                    false, false);
            // Same flags; the trailing arguments are null, null and false.
            pageManager.getDailyTaskPrjTbDetailMgr().showLayout(taskDczfPrj, taskDczfTb, false, isOnline,
                    canCancel, shareId, userTarget, msgId, null, null,false);
        } else if (configTaskInfo != null && configTaskTuban != null) {
            // A config task and tuban open one of two detail pages.
            hasIntentLayout = true;
            msgId = intent.getStringExtra("msgId");
            chatType = intent.getIntExtra("chatType", 0);
            chatPersonal = (Personal) intent.getSerializableExtra("personal");
            workGroup = (WorkGroup) intent.getSerializableExtra("workGroup");

            // 把当前main界面的user页面的界面挂在到共有的界面里）
            isCloudMode = pageManager.topPage() == pageManager.getUserMgr() ? true : false;
            if (isCloudMode) {
                // 隐藏界面（公有的）
                pageManager.getUserMgr().hiddenLayout();
            }
            boolean isOnline = intent.getBooleanExtra("isOnline", false);
            boolean canCancel = intent.getBooleanExtra("canCancel", false);
            String shareId = intent.getStringExtra("shareId");
            String userTarget = intent.getStringExtra("userTarget");
            showMap(false, false, false, false,
                    false, false, false, false,
                    false, false);
            // isUseNewDetail picks the newer detail page.
            if (configTaskInfo.isUseNewDetail()){ //新的详情页面
                pageManager.getConfigTaskTubanNewDetailMgr().showLayout
                        (configTaskInfo, configTaskTuban, false, isOnline, mediaList,
                                canCancel, shareId, userTarget, msgId);
            }else {
                pageManager.getConfigTaskTubanDetailMgr().showLayout
                        (configTaskInfo, configTaskTuban, false, isOnline, mediaList,
                                canCancel, shareId, userTarget, msgId);
            }

        }
        // 提醒界面过来
        else if (!TextUtils.isEmpty(cloudId)) {
            // A cloud id opens a cloud result page.
            hasIntentLayout = true;
            msgId = intent.getStringExtra("msgId");
            chatType = intent.getIntExtra("chatType", 0);
            chatPersonal = (Personal) intent.getSerializableExtra("personal");
            workGroup = (WorkGroup) intent.getSerializableExtra("workGroup");
            // 把当前main界面的user页面的界面挂在到共有的界面里）
            isCloudMode = pageManager.topPage() == pageManager.getUserMgr() ? true : false;
            if (isCloudMode) {
                // 隐藏界面（公有的）  显示提醒界面的时候  必须先隐藏上一个界面  执行完之后，再showLayout
                pageManager.getUserMgr().hiddenLayout();
            }
            // canAccept is passed to the detail page.
            boolean canAccept = intent.getBooleanExtra("canAccept", false);
            boolean canCancel = intent.getBooleanExtra("canCancel", false);
            String shareId = intent.getStringExtra("shareId");

            // Type 0 is a cloud query, type 1 an analysis.
            if (analyseType == 0) {
                // The request's root record and its services are loaded by request id.
                CloudServiceRoot bean = new CloudServiceRoot();
                bean.setRequestId(cloudId);

                CloudDbManager.getInstance(context).getRootCloudQueryFromDbByRequestId(bean, errorMessage);
                // The services' tags are joined so the first check can look across all of them.
                StringBuilder tagBuilder = new StringBuilder();
                for (CloudService tag : bean.getCloudServices()) {
                    tagBuilder.append(tag.tag);
                }
                String tag = tagBuilder.toString();
                // Base queries come first, then topics, then advanced queries.
                if (tag.contains("基础查询")) {
                    // For each service with that tag the detail is shown and set, so with several
                    // the last one's data stays set.
                    for (int i = 0; i < bean.getCloudServices().size(); i++) {
                        // Base queries and topics need the exact tag; advanced queries only need
                        // it inside the tag.
                        if (!"基础查询".equals(bean.getCloudServices().get(i).tag)) {
                            continue;
                        }
                        CloudService mService = new CloudService();
                        mService.id = bean.getCloudServices().get(i).id;
                        if (!CloudDbManager.getInstance(context).getCloudQuerysFromDbById(mService, errorMessage)) {
                            ToastUtil.showMsg(context, "获取云查询失败！" + errorMessage.toString());
                        }

                        // A failed load shows a toast, but the page still opens.
                        pageManager.getCloudServiceDetailMgr().showLayout();
                        pageManager.getCloudServiceDetailMgr().setData(bean, mService, CloudMod.Normal, null, canAccept, canCancel, shareId, msgId);
                    }
                } else if (tag.contains("专题")) {
                    for (int i = 0; i < bean.getCloudServices().size(); i++) {
                        if (!"专题".equals(bean.getCloudServices().get(i).tag)) {
                            continue;
                        }
                        CloudService mService = new CloudService();
                        mService.id = bean.getCloudServices().get(i).id;
                        if (!CloudDbManager.getInstance(context).getCloudQuerysFromDbById(mService, errorMessage)) {
                            ToastUtil.showMsg(context, "获取云查询失败！" + errorMessage.toString());
                        }

                        pageManager.getCloudServiceDetailMgr().showLayout();
                        pageManager.getCloudServiceDetailMgr().setData(bean, mService, CloudMod.Normal, null, canAccept, canCancel, shareId, msgId);
                    }
                } else if (tag.contains("高级查询")) {
                    // An advanced query opens the VIP detail page with the root's name.
                    for (int i = 0; i < bean.getCloudServices().size(); i++) {
                        if (!bean.getCloudServices().get(i).tag.contains("高级查询")) {
                            continue;
                        }
                        CloudService mService = new CloudService();
                        mService.id = bean.getCloudServices().get(i).id;
                        if (!CloudDbManager.getInstance(context).getCloudQuerysFromDbById(mService, errorMessage)) {
                            ToastUtil.showMsg(context, "获取云查询失败！" + errorMessage.toString());
                        }

                        pageManager.getCloudVipDetailMgr().showLayout();
                        pageManager.getCloudVipDetailMgr().setData(bean, mService, CloudMod.Normal, bean.getName(), canAccept, canCancel, shareId, msgId);
                    }
                }

            } else if (analyseType == 1) {
                // An analysis opens the analysis detail for the whole request.
                CloudServiceRoot bean = new CloudServiceRoot();
                bean.setRequestId(cloudId);
                CloudDbManager.getInstance(context).getRootCloudAnalyseFromDbByRequestId(bean, errorMessage);

                pageManager.getCloudAnalyseDetailMgr().showLayout();
                pageManager.getCloudAnalyseDetailMgr().setData(bean, canAccept, canCancel, shareId, msgId);
            }

        } else if (interestPointBean != null) {
            // The interest point's page is left in place, and back reopens its group.
            fromInterestPoint = true;
            // The group bean that back sends to InterestGroupDetailActivity.
            interestBean = (InterestBean) intent.getSerializableExtra("interestBean");
            // 把当前main界面的user页面的界面挂在到共有的界面里
            isCloudMode = pageManager.topPage() == pageManager.getUserMgr() ? true : false;
            if (isCloudMode) {
                // 隐藏界面（公有的）  显示提醒界面的时候  必须先隐藏上一个界面  执行完之后，再showLayout
                pageManager.getUserMgr().hiddenLayout();
            }
            // 如果从兴趣点详情界面跳转至提醒界面：此时兴趣点编辑界面挂在栈里面，需要把兴趣点界面退出,不然点击计算时，会跳回这个界面
            if (pageManager.getInterestPointEditMgr().isLayoutInStack()) {
                // A stacked interest-point edit page is closed so it does not come back later.
                pageManager.getInterestPointEditMgr().backBtnClick();
            }
            showMap(false, false, false, false,
                    false, false, false, false,
                    false, false);
            // The list page shows the point on the map.
            pageManager.getInterestPointListMgr().showPoint(interestPointBean);
        } else {
            // An intent without details clears the intent state and shows the full map.
            hasIntentLayout = false;
            fromInterestPoint = false;
            // super is only called in this branch.
            super.onNewIntent(intent);
            showAllLayers();
        }

        // A chat notification in the intent opens the contacts.
        parseChatIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tracking pauses with the activity and resumes in onResume.
        if (null != locationManager) {
            locationManager.pause();
            locationManager.stopTracking();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user page hidden for an intent detail comes back once no intent detail shows.
        if (!hasIntentLayout) {
            if (isCloudMode) { // 如果从提醒界面切换至一般界面，这个值应该为true
                pageManager.getUserMgr().showLayoutFromStack();
                isCloudMode = false;
            }
        }

        // Message views refresh only when the databases are ready.
        if (!surveyApp.needInitDb()) {
            // 重置text
            if (pageManager.getUserMgr() != null) {
                pageManager.getUserMgr().refreshMessage();
            }

            if (mapMgr != null) {
                mapMgr.refreshMsgView();
                mapMgr.refreshTaskNewView2();
                mapMgr.refreshConfigTaskNewView2();
            }

            if (pageManager.getDailyTaskListMgr().isLayoutInStack()) {
                pageManager.getDailyTaskListMgr().refreshMsgView();
            }

            if (pageManager.getUserMgr() != null && pageManager.getUserMgr().isVisible()) {
                pageManager.getUserMgr().refreshMsgView();
            }

        }
        // Location tracking resumes with the activity.
        if (null != locationManager) {
            locationManager.resume();
            locationManager.startTracking();
        }
        // The app's video service starts on each resume.
        surveyApp.startVideoService();

    }

    /**
     * 显示在线地图
     */
    public void showOnlineMap() {
        if (null != mapMgr) {
            mapMgr.showOnlineMapVec();
        }
    }

    /**
     * 定位拒绝了
     */
    @PermissionCancel(rquestCode = 101)
    public void permissionCancel() {
        ToastUtil.showMsg(context, "定位权限拒绝后，可能导致功能无法正常使用!");
    }

    /**
     * 定位权限拒绝的时候给一个弹窗 重新申请权限
     */
    @PermissionDenied(rquestCode = 101)
    public void permissionDenied() {
        // Request code 101 matches initLocation.
        showPermissionDialog("App需要您的定位权限来进行定位\n" + "否则无法正常运行,是否授权？");
    }

    /**
     * 显示离线地图
     */
    public void showTdtOfflineMap() {
        if (null != mapMgr) {
            mapMgr.showTdtOfflineMapImg();
        }
    }

    /**
     * 存储权限被拒绝的时候给一个弹窗 重新申请权限
     */
    @PermissionDenied(rquestCode = 104)
    public void quickSnapWithStorageDeny() {
        showPermissionDialog("App需要您的文件存储权限来读写数据\n" + "否则无法正常运行,是否授权？");
    }

    /**
     * 文件权限被拒绝
     */
    @PermissionCancel(rquestCode = 104)
    public void quickSnapWithoutStoragePermission() {
        ToastUtil.showMsg(context, "文件存储权限被拒绝，该功能无法使用");
    }

    /**
     * 取消待执行的任务，并在新线程中立即执行
     */
    public void startDelayedTask() {
        // Runs the location report at once on a new thread; it then reposts itself on mainHandler.
        mainHandler.removeCallbacks(locationReporter);
        new Thread(locationReporter).start();
    }

    /**
     * 取消待执行的任务
     */
    public void cancelDelayedTask() {
        // Removes the pending report; a run already executing still reposts.
        mainHandler.removeCallbacks(locationReporter);
    }

    /**
     * 扫一扫权限被拒绝
     */
    @PermissionDenied(rquestCode = 112)
    public void scanWithCameraPermissionDeny() {
        showPermissionDialog("App需要您的相机权限来进行扫描\n" + "否则无法正常运行,是否授权？");
    }

    @PermissionCancel(rquestCode = 112)
    public void scanWithoutCameraPermission() {
        ToastUtil.showMsg(context, "摄像头权限被拒绝，该功能无法使用");
    }

    /**
     * Request code 913 pairs with setLocateWithPermissionDeny and setLocateWithoutPermission.
     */
    @Override
    @Permission(requestCode = 913, value = Manifest.permission.ACCESS_FINE_LOCATION)
    public void setLocate(int index) {
        try {
            // The boxed index goes into the join point and the closure.
            JoinPoint point = Factory.makeJP(setLocatePoint, this, this, Conversions.intObject(index));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, Conversions.intObject(index), point};
            ProceedingJoinPoint point1 = new SetLocateClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = setLocateAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("setLocate", int.class).getAnnotation(Permission.class);
                setLocateAnnotation = annotation;
            }
            // The aspect decides whether the body runs.
            aspect.aProceedingJoinPoint(point1, (Permission) annotation);
        } catch (Throwable undeclared$) {
            // Any Throwable, checked ones included, is passed on through sneakyThrow, since the
            // method declares none.
            throw sneakyThrow(undeclared$);
        }
    }

    /**
     * 定位拒绝了
     */
    @PermissionDenied(rquestCode = 913)
    public void setLocateWithPermissionDeny() {
        showPermissionDialog("App需要您的定位权限来进行定位\n" + "否则无法正常运行,是否授权？");
    }

    /**
     * 定位权限被拒绝
     */
    @PermissionCancel(rquestCode = 913)
    public void setLocateWithoutPermission() {
        ToastUtil.showMsg(context, "定位权限被拒绝，该功能无法使用");
    }

    @Override
    @Permission(requestCode = 109, value = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showWorkCircle_Msg() {
        // Request code 109 pairs with workCircleMsgWithStorageDeny and
        // workCircleMsgWithoutStorage.
        try {
            JoinPoint point = Factory.makeJP(workCircleMsgPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            ProceedingJoinPoint point1 = new ShowWorkCircleMsgClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = showWorkCircleMsgAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("showWorkCircle_Msg").getAnnotation(Permission.class);
                showWorkCircleMsgAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(point1, (Permission) annotation);
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    /**
     * Request code 108 pairs with workCircleMyWithStorageDeny and workCircleMyWithoutStorage.
     */
    @Override
    @Permission(requestCode = 108, value = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showWorkCircle_My() {
        try {
            JoinPoint point = Factory.makeJP(workCircleMyPoint, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            ProceedingJoinPoint point1 = new ShowWorkCircleMyClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = showWorkCircleMyAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("showWorkCircle_My").getAnnotation(Permission.class);
                showWorkCircleMyAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(point1, (Permission) annotation);
        } catch (Throwable undeclared$) {
            throw sneakyThrow(undeclared$);
        }
    }

    private static Annotation toSnapCameraAnnotation;

    private static Annotation toScanAnnotation;

    @PermissionDenied(rquestCode = 108)
    public void workCircleMyWithStorageDeny() {
        showPermissionDialog("App需要您的文件存储权限来读写数据\n否则无法正常运行,是否授权？");
    }

    @PermissionCancel(rquestCode = 108)
    public void workCircleMyWithoutStorage() {
        ToastUtil.showMsg(context, "文件存储权限被拒绝，该功能无法使用");
    }

    /**
     * Request code 111 matches toSnapCamera; the prompt lists only the permissions still missing.
     */
    @PermissionDenied(rquestCode = 111)
    public void snapCameraPermissionDey() {
        // Each of the four permissions is checked on its own.
        boolean isStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
        boolean isCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED;
        boolean isRecord = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED;
        boolean isLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED;
        // With the camera and location missing, the text names those two and then asks.
        StringBuilder msg = new StringBuilder("App需要您的" );
        if(!isStorage){
            msg.append("文件存储权限来存储数据，\n");
        }
        if(!isCamera){
            msg.append("相机权限来进行拍照，\n");
        }
        if(!isRecord){
            msg.append("麦克风权限来进行录音，\n");
        }
        if(!isLocation){
            msg.append("定位权限来进行定位，\n");
        }
        // The question closes the message.
        msg.append( "否则无法正常运行,是否授权？");
        showPermissionDialog(msg.toString());
    }

    @PermissionDenied(rquestCode = 106)
    public void taskWithStorageDeny() {
        showPermissionDialog("App需要您的文件存储权限来读写数据\n否则无法正常运行,是否授权？");
    }

    @PermissionDenied(rquestCode = 107)
    public void workBenchWitStorageDeny() {
        showPermissionDialog("App需要您的文件存储权限来读写数据\n否则无法正常运行,是否授权？");
    }

    @PermissionDenied(rquestCode = 109)
    public void workCircleMsgWithStorageDeny() {
        showPermissionDialog("App需要您的文件存储权限来读写数据\n否则无法正常运行,是否授权？");
    }

    @PermissionCancel(rquestCode = 109)
    public void workCircleMsgWithoutStorage(){
        ToastUtil.showMsg(context, "文件存储权限被拒绝，该功能无法使用");
    }

    @PermissionCancel(rquestCode = 107)
    public void workBenchWithoutStorage(){
        ToastUtil.showMsg(context, "文件存储权限被拒绝，该功能无法使用");
    }

    /**
     * Request code 111 matches toSnapCamera when the permission request is cancelled.
     */
    @PermissionCancel(rquestCode = 111)
    public void testCancel() {
        Toast.makeText(context, "权限被拒绝，无法使用该功能", Toast.LENGTH_SHORT).show();
    }

    @PermissionCancel(rquestCode = 106)
    public void taskWithoutStoragePermission(){
        ToastUtil.showMsg(context, "文件存储权限被拒绝，该功能无法使用");
    }

    // The body runs through PermissionAspect, which checks the annotated permissions first.
    @Override
    @Permission(value = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode = 111)
    public void toSnapCamera() {
        try {
            // Request code 111 covers the camera, fine location and storage together.
            JoinPoint point = Factory.makeJP(snapCameraPart, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, point};
            // The closure carries the activity and join point.
            ProceedingJoinPoint proceedingPoint = new ToSnapCameraClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = toSnapCameraAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("toSnapCamera").getAnnotation(Permission.class);
                toSnapCameraAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // The body runs through PermissionAspect, which checks the annotated permission first.
    @Override
    @Permission(value = {Manifest.permission.CAMERA}, requestCode = 112)
    public void toScan() {
        // Request code 112 pairs with scanWithCameraPermissionDeny and
        // scanWithoutCameraPermission.
        try {
            JoinPoint point = Factory.makeJP(scanPart, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, point};
            ProceedingJoinPoint proceedingPoint = new ToScanClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = toScanAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("toScan").getAnnotation(Permission.class);
                toScanAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked throwable leaves without a throws
        // clause; the return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

    /**
     * On "new.msg", handles pushed messages: packages of type 2 and 3 download and load, a
     * dismissed group is removed, then the message views refresh.
     */
    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // Intents carrying 95271 under "TASK_LAYER_RECIVER_STR" are ignored.
            if (intent != null && intent.getIntExtra("TASK_LAYER_RECIVER_STR", -1) == 95271) {
                return;
            }

            if (intent != null) {
                // The messages come as a serialised list.
                List<GwMessage> messages = (List<GwMessage>) intent.getSerializableExtra("message");
                if (messages != null) {
                    for (GwMessage message : messages) {
                        if (message != null) {
                            // Types 2 and 3 download a package; downloadMessageFile decides what
                            // loads.
                            if (message.type == 2 || message.type == 3) {
                                downloadMessageFile(message, ActivityCollector.getTopActivity());
                            }else if(message.type==7){
                                // Type 7 with the dismiss action removes the group chat.
                                if(message.action==PubDef.MessageAction.ACTION_WORK_GROUP_DISMISS.intValue()){
                                    deleteChatMessage(message);
                                }
                            }
                        }
                    }
                }
            }
            //刷新通讯相关界面
            if (mapMgr != null) {
                // The views refresh whatever the messages were.
                mapMgr.refreshMsgView();
            }
            if (pageManager.getDailyTaskListMgr().isLayoutInStack()) {
                pageManager.getDailyTaskListMgr().refreshMsgView();
            }

        }
    }

    // Removes the local data of revoked tasks and closes the pages that show them.
    class RevokeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The revoked messages are read on the receiving thread before going to a worker.
            final Serializable revoke = intent.getSerializableExtra("revoke");
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    // The list is checked on the worker; local data and pages change on the UI
                    // thread.
                    final List list = (ArrayList) revoke;
                    // An empty list skips the UI work, but the broadcast below is still sent.
                    if (CollectionUtil.isNotEmpty(list)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Gallery ids of business "6", without repeats.
                                List<String> galleryIds = new ArrayList<>();
                                for (GwMessage message : (List<GwMessage>) list) {
                                    String bizId = message.bizId;
                                    // Business "6" revokes galleries listed in data as "id1,id2".
                                    if ("6".equals(bizId)) {
                                        if (!TextUtils.isEmpty(message.data)) {
                                            // "a,b,a" collects "a" and "b".
                                            String[] ids = message.data.split(",");
                                            for (String id : ids) {
                                                if (!galleryIds.contains(id)) {
                                                    galleryIds.add(id);
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                    // Other businesses are config tasks; unknown ones are skipped.
                                    LownerConfigInfo lowerConfigTask = AllConfigTaskInfoHelper.getHelper()
                                            .getLowerConfigTask(bizId);
                                    // No local entry, nothing to remove.
                                    if (lowerConfigTask == null) {
                                        continue;
                                    }
                                    // With a database path, only actions 14 and 15 act; without
                                    // one, the entry is deleted below.
                                    if (!TextUtils.isEmpty(lowerConfigTask.locaDbpath)) {
                                        File file = new File(lowerConfigTask.locaDbpath);
                                        if (!file.exists()) {
                                            continue;
                                        }
                                        // A missing database file skips the message and keeps the
                                        // entry.
                                        int action = message.action;
                                        // 14 removes single rows; the task itself stays.
                                        if (action == 14) {
                                            ConfigTaskDao dao = new ConfigTaskHelper(lowerConfigTask.locaDbpath);
                                            // Only the first task info and its table are used.
                                            List configTaskInfos = dao.getConfigTaskInfos(ConfigTaskInfo.class);
                                            if (CollectionUtil.isEmpty(configTaskInfos)) {
                                                continue;
                                            }
                                            String tableName = ((ConfigTaskInfo) configTaskInfos.get(0)).f_tablename;
                                            List taskFields = dao.getTaskFieldsByTableName(TaskField.class, tableName);
                                            if (CollectionUtil.isEmpty(taskFields)) {
                                                continue;
                                            }
                                            // The manager for the task's table.
                                            ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(
                                                    MainActivity.this.context, lowerConfigTask.locaDbpath, tableName, taskFields);
                                            // userData lists the ids of the rows to remove.
                                            GwMassageDetail detail = JSON.parseObject(message.userData, GwMassageDetail.class);
                                            if (detail == null) {
                                                continue;
                                            }
                                            List<String> dataIds = detail.getDataIds();
                                            if (CollectionUtil.isEmpty(dataIds)) {
                                                continue;
                                            }
                                            // An open detail page showing a removed row is closed
                                            // before the row goes.
                                            for (String dataId : dataIds) {
                                                BaseLayout topPage = pageManager.topPage();
                                                if (topPage instanceof ConfigTaskTubanDetailMgr) {
                                                    ConfigTaskTubanDetailMgr detailMgr = (ConfigTaskTubanDetailMgr) topPage;
                                                    if (dataId.equals(detailMgr.getTubanId())) {
                                                        detailMgr.snapBackBtnClick();
                                                        if (pageManager.getPages().size() == 0 && viewGroups.size() == 1) {
                                                            mapContainer.setVisibility(View.VISIBLE);
                                                            showAllLayers();
                                                        }
                                                    }
                                                }
                                                // Each row and its media are deleted.
                                                dataManager.deleteData(" f_id = ? ", new String[]{dataId});
                                                dataManager.deleteMedia(" f_galleryid = ? ", new String[]{dataId});
                                            }
                                            // Skips deleting the task's entry.
                                            continue;
                                        }
                                        // Actions other than 14 and 15 change nothing.
                                        if (action != 15) {
                                            continue;
                                        }
                                        // 15 revokes the whole task: its pages close, its database
                                        // file is deleted, and its entry is removed.
                                        BaseLayout topPage = pageManager.topPage();
                                        if (topPage instanceof ConfigTaskTubanDetailMgr) {
                                            ConfigTaskTubanDetailMgr detailMgr = (ConfigTaskTubanDetailMgr) topPage;
                                            // A detail page of this task closes, then its list
                                            // page if it is next.
                                            if (bizId.equals(detailMgr.getBizId())) {
                                                detailMgr.snapBackBtnClick();
                                                // The page under the closed detail.
                                                BaseLayout nextPage = pageManager.topPage();
                                                if (nextPage instanceof ConfigTaskListMgr
                                                        && bizId.equals(((ConfigTaskListMgr) nextPage).getBizId())) {
                                                    nextPage.backBtnClick();
                                                    if (pageManager.getPages().size() == 0 && viewGroups.size() == 1) {
                                                        mapContainer.setVisibility(View.VISIBLE);
                                                        showAllLayers();
                                                    }
                                                }
                                                // With no pages and only the map left, the full map
                                                // shows.
                                                if (pageManager.getPages().size() == 0 && viewGroups.size() == 1) {
                                                    mapContainer.setVisibility(View.VISIBLE);
                                                    showAllLayers();
                                                }
                                            }
                                        } else if (topPage instanceof ConfigTaskListMgr
                                                && bizId.equals(((ConfigTaskListMgr) topPage).getBizId())) {
                                            // A list page of the task on top closes.
                                            topPage.backBtnClick();
                                            if (pageManager.getPages().size() == 0 && viewGroups.size() == 1) {
                                                mapContainer.setVisibility(View.VISIBLE);
                                                showAllLayers();
                                            }
                                        }
                                        // The task's database file is deleted after its pages
                                        // close.
                                        file.delete();
                                    }
                                    // Reached for action 15 and for entries without a database
                                    // path.
                                    AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(bizId);
                                }
                                // The collected galleries are deleted together.
                                if (galleryIds.size() > 0) {
                                    GalleryDbManager.getInstance(MainActivity.this.context)
                                            .deleteGalleryByIds(galleryIds, errorMessage);
                                }
                            }
                        });
                    }
                    // Sent from the worker right after the UI work is posted, so it does not wait
                    // for those deletions.
                    Intent changeIntent = new Intent("task.change");
                    changeIntent.putExtra("isAdd", false);
                    // Names the first revoked message's business, or "" for an empty list.
                    changeIntent.putExtra("bizid",
                            CollectionUtil.isNotEmpty(list) ? ((GwMessage) list.get(0)).bizId : "");
                    MainActivity.this.context.sendBroadcast(changeIntent);
                }
            });
        }
    }

    /**
     * Applies one batch of task messages on a worker thread, in order. Each message is counted as
     * finished through onMessageReceived, either at the end of the loop or from the download
     * callback, and onTaskProgress records the load once the count reaches pendingCount.
     */
    static class MessageProcessor implements Runnable {

        /**
         * The processor reads and writes the activity's batch counters and shared buffers.
         */
        final MainActivity activity;
        /**
         * Raw list, cast to GwMessage when iterated.
         */
        final List messages;

        MessageProcessor(MainActivity activity, List list) {
            this.activity = activity;
            this.messages = list;
        }
        @Override
        public void run() {
            // The batch counters reset before any message is counted.
            activity.pendingCount = this.messages.size();
            activity.messageSeq = 0;
            activity.lastRequestCode = 0;
            // An empty batch closes the offline dialog and records nothing.
            if (activity.pendingCount == 0) {
                if(activity.isOffline){
                    activity.runOnUiThread(new DismissDialogTask(this));
                }
                return;
            }
            // Messages are applied in the order given, oldest first after handleMessages' sort.
            for (GwMessage message : ((List<GwMessage>) this.messages)) {
                // 19 and 20 apply only to business "7"; for other businesses the loop goes on to
                // the next message.
                if (message.action == 19 || message.action == 20) {
                    if (!"7".equals(message.bizId)) {
                        continue;
                    }
                    // Tuban ids from "id1,id2", without repeats.
                    List<String> ids = new ArrayList<String>();
                    if (!TextUtils.isEmpty(message.data)) {
                        String[] dat = message.data.split(",");
                        if (dat != null && dat.length > 0) {
                            for (int i = 0; i < dat.length; i++) {
                                if (!ids .contains(dat[i])) {
                                    ids.add(dat[i]);
                                }
                            }
                        }
                    }
                    for(String dat: ids) {
                        // 19 updates each tuban, 20 refreshes it; failures go to errorLog.
                        if (message.action == 19) {
                            boolean isSuccess = GalleryDbManager.getInstance(activity.context).updateTubanById(dat, activity.errorMessage);
                            if (!isSuccess) {
                                activity.errorLog.append(activity.errorMessage);
                            }
                        } else {
                            boolean isSuccess = GalleryDbManager.getInstance(activity.context).refreshTubanById(dat, activity.errorMessage);
                            if (!isSuccess) {
                                activity.errorLog.append(activity.errorMessage);
                            }
                        }

                    }
                    // Marked handled after every id is processed.
                    UserDbManager.getInstance(activity.context).updateMessageHandle(message.id, true, activity.errorMessage);
                } else if (message.action == 3 || message.action == 14 || message.action == 15) {
                    // 3, 14 and 15 remove data.
                    List<String> dataIds = new ArrayList<String>();
                    // Marked handled before any deletion is tried.
                    UserDbManager.getInstance(activity.context).updateMessageHandle(message.id, true, activity.errorMessage);
                    // Business "6" deletes the listed galleries in one call.
                    if ("6".equals(message.bizId)) {
                        if (!TextUtils.isEmpty(message.data)) {
                            String[] dat = message.data.split(",");
                            if (dat != null && dat.length > 0) {
                                for (int i = 0; i < dat.length; i++) {
                                    if (!dataIds.contains(dat[i])) {
                                        dataIds.add(dat[i]);
                                    }
                                }
                            }
                        }
                        // A failure adds the current errorMessage to errorLog.
                        boolean isSuccess = GalleryDbManager.getInstance(activity.context).deleteGalleries(dataIds, activity.errorMessage);
                        if (!isSuccess) {
                            activity.errorLog.append(activity.errorMessage);
                        }
                    } else if ("7".equals(message.bizId)) {
                        // Business "7" deletes each tuban and its media.
                        List<String> ids = new ArrayList<String>();
                        if (!TextUtils.isEmpty(message.data)) {
                            String[] dat = message.data.split(",");
                            if (dat != null && dat.length > 0) {
                                for (int i = 0; i < dat.length; i++) {
                                    if (!ids .contains(dat[i])) {
                                        ids.add(dat[i]);
                                    }
                                }
                            }
                        }
                        for (String id: ids) {
                            // Each delete is checked on its own, so a failure on one id does not
                            // stop the rest.
                            boolean isSuccess = GalleryDbManager.getInstance(activity.context).deleteTubanById(id, "7", activity.errorMessage);
                            if (!isSuccess) {
                                activity.errorLog.append(activity.errorMessage);
                            }
                            // Media is deleted even when the tuban delete failed.
                            isSuccess = GalleryDbManager.getInstance(activity.context).deleteTubanMediaById(id, "7", activity.errorMessage);
                            if (!isSuccess) {
                                activity.errorLog.append(activity.errorMessage);
                            }
                        }
                    } else {
                        // Other businesses are config tasks by id.
                        String taskID = message.bizId;
                        // Unknown tasks are skipped.
                        LownerConfigInfo info = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskID);
                        if (info != null) {
                            // Tasks without a database path have their entry deleted at once.
                            if (!TextUtils.isEmpty(info.locaDbpath)) {
                                File backupFile = new File(info.locaDbpath);
                                if (backupFile.exists()) {
                                    // 14 deletes the rows listed in userData, as in
                                    // RevokeReceiver.
                                    if (message.action == 14) {
                                        // The first task info gives the table name.
                                        ConfigTaskHelper helper = new ConfigTaskHelper(info.locaDbpath);
                                        List<ConfigTaskInfo> configTasks = helper.getConfigTaskInfos(ConfigTaskInfo.class);
                                        if (!CollectionUtil.isEmpty(configTasks)) {
                                            // Without fields, nothing is deleted.
                                            List<TaskField> fields = helper.getTaskFieldsByTableName(TaskField.class, configTasks.get(0).f_tablename);
                                            if (!CollectionUtil.isEmpty(fields)) {
                                                // The table's data manager does the deletes.
                                                ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(activity.context, info.locaDbpath, configTasks.get(0).f_tablename, fields);
                                                // userData is JSON listing the row ids.
                                                GwMassageDetail detail =  JSON.parseObject(message.userData, GwMassageDetail.class);
                                                if (detail != null) {
                                                    List<String> ids = detail.getDataIds();
                                                    if (!CollectionUtil.isEmpty(ids)) {
                                                        for (String id: ids) {
                                                            // An open detail page of this row and task is closed
                                                            // on the UI thread.
                                                            BaseLayout mgr = activity.pageManager.topPage();
                                                            if (mgr instanceof ConfigTaskTubanDetailMgr) {
                                                                ConfigTaskTubanDetailMgr detailMgr = (ConfigTaskTubanDetailMgr) mgr;
                                                                String opendId = detailMgr.getTubanId();
                                                                String curTaskId = detailMgr.getBizId();
                                                                // Both the row id and the task id must match.
                                                                if (id.equals(opendId) && taskID.equals(curTaskId)) {
                                                                    // The close runs on the UI thread; the delete goes
                                                                    // on here without waiting.
                                                                    activity.runOnUiThread(new SnapBackTask(this, mgr));
                                                                }
                                                            }
                                                            //删除图斑和相关附件
                                                            dataManager.deleteData(" f_id = ? ", new String[]{id} );
                                                            // Media rows reference the tuban by f_galleryid.
                                                            dataManager.deleteMedia(" f_galleryid = ? ", new String[]{id});
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else if (message.action == 15){
                                        // 15 closes the task's pages, then deletes its database
                                        // and entry.
                                        BaseLayout mgr = activity.pageManager.topPage();
                                        if (mgr instanceof ConfigTaskTubanDetailMgr) {
                                            String curTaskId = ((ConfigTaskTubanDetailMgr) mgr).getBizId();
                                            // A detail page of this task closes, then its list
                                            // page if it is next.
                                            if (taskID.equals(curTaskId)) {
                                                //删除任务，返回
                                                activity.runOnUiThread(new BackIfMatchTask(this, mgr, taskID));
                                            }
                                        } else if (mgr instanceof ConfigTaskListMgr){
                                            // A list page of this task on top closes.
                                            String curTaskId = ((ConfigTaskListMgr) mgr).getBizId();
                                            if (taskID.equals(curTaskId)) {
                                                //删除任务，返回
                                                activity.runOnUiThread(new BackTask(this, mgr));
                                            }
                                        }
                                        // The deletes are not held for the posted page closes.
                                        backupFile.delete();
                                        AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(taskID);
                                    }
                                }
                            } else {
                                // No database path: only the entry goes.
                                AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(taskID);
                            }

                        }
                    }
                } else if (message.action == PubDef.MessageAction.ACTION_TASK_DCZF_ASSIGN.intValue() || message.action == PubDef.MessageAction.ACTION_ASSIGN.intValue()) {
                    // Assignments download their package to TEMP_PATH.
                    String url = message.data;
                    String downloadDir = SurveyApp.TEMP_PATH;
                    String filename = null;
                    if (!TextUtils.isEmpty(url)) {
                        int index = url.lastIndexOf(File.separator);
                        if (index != -1) {
                            filename = url.substring(index + File.separator.length());
                        }
                    }

                    // A URL without a file name is counted at once, without a download.
                    if (!TextUtils.isEmpty(filename)) {
                        FileUtil.mkDirs(downloadDir);
                        // Any old file of the same name is removed first.
                        File fileBck = new File(downloadDir, filename);
                        if (fileBck.exists()) {
                            fileBck.delete();
                        }

                        Log.i("message", "download-start: "+ DateUtil.getCurrentTime());
                        // Counting moves to DownloadCallback, which calls onMessageReceived when
                        // the download ends.
                        HttpDownloader.getInstance().download(url, downloadDir, filename, new DownloadCallback(this, message, fileBck));
                        // the download callback reports the message once the download ends
                        continue;
                    }
                }
                // Every branch above that does not skip the message is counted here.
                activity.onMessageReceived(message);
            }

        }

        /**
         * Closes a page on the UI thread and shows the full map when nothing else is left.
         */
        static class BackTask implements Runnable {
            final MessageProcessor processor;
            final BaseLayout layout;
            BackTask(MessageProcessor processor, BaseLayout layout) {
                this.processor = processor;
                this.layout = layout;
            }

            @Override
            public void run() {
                // Goes back on the given page first.
                layout.backBtnClick();
                // No pages and only the map view group mean the full map shows.
                if(processor.activity.pageManager.getPages().size() == 0){
                    if(processor.activity.viewGroups.size() == 1){
                        processor.activity.mapContainer.setVisibility(View.VISIBLE);
                        processor.activity.showAllLayers();
                    }
                }
            }
        }

        /**
         * Closes a config tuban detail, then the task's list page if it is next on top, and shows
         * the full map when nothing is left.
         */
        static class BackIfMatchTask implements Runnable {
            final MessageProcessor processor;
            final BaseLayout layout;
            final String id;

            BackIfMatchTask(MessageProcessor processor, BaseLayout layout, String id) {
                this.processor = processor;
                this.layout = layout;
                this.id = id;
            }

            @Override
            public void run() {
                ((ConfigTaskTubanDetailMgr) layout).snapBackBtnClick();
                //关闭相应任务图斑列表
                BaseLayout mgr = processor.activity.pageManager.topPage();
                // Only a list page of the same task id closes.
                if (mgr instanceof ConfigTaskListMgr) {
                    String curTaskId = ((ConfigTaskListMgr) mgr).getBizId();
                    if (id.equals(curTaskId)) {
                        //删除任务，返回
                        mgr.backBtnClick();
                        if(processor.activity.pageManager.getPages().size() == 0){
                            if(processor.activity.viewGroups.size() == 1){
                                processor.activity.mapContainer.setVisibility(View.VISIBLE);
                                processor.activity.showAllLayers();
                            }
                        }
                    }
                }
                // Checked again for when the detail was the last page.
                if(processor.activity.pageManager.getPages().size() == 0){
                    if(processor.activity.viewGroups.size() == 1){
                        processor.activity.mapContainer.setVisibility(View.VISIBLE);
                        processor.activity.showAllLayers();
                    }
                }
            }
        }

        /**
         * Closes the offline progress dialog on the UI thread when it is showing.
         */
        static class DismissDialogTask implements  Runnable{
            final MessageProcessor processor;

            DismissDialogTask(MessageProcessor processor) {
                this.processor = processor;
            }

            @Override
            public void run() {
                // Null when the batch never used the dialog.
                if(processor.activity.downloadDialog != null && processor.activity.downloadDialog.isShowing()) {
                    processor.activity.downloadDialog.dismiss();
                }
            }
        }

        /**
         * Closes a config tuban detail page on the UI thread, then shows the full map if nothing
         * else is left.
         */
        static class SnapBackTask implements Runnable {
            final MessageProcessor processor;
            final BaseLayout layout;

            SnapBackTask(MessageProcessor processor, BaseLayout layout) {
                this.processor = processor;
                this.layout = layout;
            }

            @Override
            public void run() {
                ((ConfigTaskTubanDetailMgr) layout).snapBackBtnClick();
                // No pages and only the map view group left.
                if(processor.activity.pageManager.getPages().size() == 0){
                    if(processor.activity.viewGroups.size() == 1){
                        processor.activity.mapContainer.setVisibility(View.VISIBLE);
                        processor.activity.showAllLayers();
                    }
                }
            }
        }

        /**
         * Ends one assignment's download: success loads the package by business, error and cancel
         * only count the message, and every path calls onMessageReceived once.
         */
        static class DownloadCallback implements com.garralin.cloudquery_leader.download.DownloadCallback{
            final MessageProcessor processor;
            final GwMessage message;
            final File file;

            DownloadCallback(MessageProcessor processor, GwMessage message, File file){
                this.processor = processor;
                this.message = message;
                this.file = file;
            }
            @Override
            public void onProgress(int progress, long total, long current) {
                long currentTime = System.currentTimeMillis();
                // Only messages over 1000 records post progress, at most once every 2000 ms.
                if(message.count > 1000 && (currentTime - processor.activity.lastSyncTime) > 2000){
                    processor.activity.lastSyncTime = currentTime;
                    // Posted to the UI thread, where the dialog is updated.
                    processor.activity.runOnUiThread(new ProgressUpdateTask(this, progress));
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed download is counted without loading or marking the message handled.
                Log.i("message", "download-fail: "+ DateUtil.getCurrentTime());
                // Counting keeps the batch moving so onTaskProgress can reach the end.
                processor.activity.onMessageReceived(message);
            }

            @Override
            public void onCancel() {
                // A cancelled download is counted the same way.
                processor.activity.onMessageReceived(message);
            }

            @Override
            public void onSuccess() {
                Log.i("message", "download-finish: "+ DateUtil.getCurrentTime());

                // bizId picks the importer: "6" uses importPhotoPackage, "-7" uses
                // importTubanGalleryPackage; a config task's package (type 3) goes to parserTask,
                // and "7" and the other businesses' task packages use importTubanPackage.
                if("6".equals(message.bizId)){
                    // Business "6" loads a photo package; the id lists it fills are not read here.
                    ArrayList<String> dataIds = new ArrayList<String>();
                    ArrayList<String> mediaIds = new ArrayList<String>();
                    ArrayList<Gallery> galleries = new ArrayList<Gallery>();
                    if (!GalleryDbManager.getInstance(processor.activity.context).importPhotoPackage(new File(file.getAbsolutePath()).getAbsolutePath(), null, mediaIds, dataIds, galleries, processor.activity.errorMessage)) {
                        processor.activity.errorLog.append(processor.activity.errorMessage);
                    }
                    // Marked handled even when the import failed, with the failure in errorLog.
                    UserDbManager.getInstance(processor.activity.context).updateMessageHandle(message.id, true, processor.activity.errorMessage);
                    processor.activity.onMessageReceived(message);
                }else if("-7".equals(message.bizId)){
                    ArrayList<String> dataIds = new ArrayList<String>();
                    ArrayList<String> mediaIds = new ArrayList<String>();
                    ArrayList<Gallery> galleries = new ArrayList<Gallery>();
                    if (!GalleryDbManager.getInstance(processor.activity.context).importTubanGalleryPackage(new File(file.getAbsolutePath()).getAbsolutePath(), null, mediaIds, dataIds, galleries, processor.activity.errorMessage)) {
                        processor.activity.errorLog.append(processor.activity.errorMessage);
                    }
                    UserDbManager.getInstance(processor.activity.context).updateMessageHandle(message.id, true, processor.activity.errorMessage);
                    processor.activity.onMessageReceived(message);
                }else if(!"7".equals(message.bizId) && message.type == GwMessage.TYPE_CONFIG_TASK){
                    boolean result;
                    try {
                        Log.i("message", "insert-start: "+ DateUtil.getCurrentTime());
                        ParserConfigTaskManager.getInstance().parserTask(message.bizId, message.isUpdate, message.taskMode, message.action, file.getAbsolutePath());
                        Log.i("message", "insert-finish: "+ DateUtil.getCurrentTime());
                        // Marked handled only after the parse succeeds.
                        UserDbManager.getInstance(processor.activity.context).updateMessageHandle(message.id, true, processor.activity.errorMessage);
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = false;
                        processor.activity.errorMessage.append(e.getMessage());
                    }

                    if (!result) {
                        processor.activity.errorLog.append(processor.activity.errorMessage);
                    }
                    processor.activity.onMessageReceived(message);
                } else {
                    // Business "7" and other task packages go to importTubanPackage.
                    if (!GalleryDbManager.getInstance(processor.activity.context).importTubanPackage(new File(file.getAbsolutePath()).getAbsolutePath(), processor.activity.errorMessage)) {
                        processor.activity.errorLog.append(processor.activity.errorMessage);
                    }
                    // Marked handled whatever the import returned.
                    UserDbManager.getInstance(processor.activity.context).updateMessageHandle(message.id, true, processor.activity.errorMessage);
                    processor.activity.onMessageReceived(message);
                }
            }

            /**
             * Moves the dialog forward while a large package downloads.
             */
            static class ProgressUpdateTask implements Runnable{
                final DownloadCallback callback;
                private final int progress;
                ProgressUpdateTask(DownloadCallback callback, int progress){
                    this.callback = callback;
                    this.progress = progress;
                }

                @Override
                public void run() {
                    if(callback.processor.activity.downloadDialog != null && callback.processor.activity.downloadDialog.isShowing()){
                        // The download fills up to 90% of the message's count: with 200 records
                        // done, 50% of a 2000-record message gives 200 + 0.5 * 2000 * 0.9 = 1100
                        // of lastAction, and onMessageReceived adds the full count afterwards.
                        callback.processor.activity.downloadDialog.updateProgress(callback.processor.activity.lastRequestCode + (int)(((progress * 0.01) * callback.message.count) * 0.9), callback.processor.activity.lastAction);
                    }
                }
            }
        }
    }

    /**
     * Checks every 60 seconds for a video request that has waited over a minute and shows a
     * failure notice for it.
     */
    static class VideoRequestPoller implements Runnable {
        final MainActivity activity;

        VideoRequestPoller(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Reposted first, so the early return below still keeps the chain going.
            activity.mainHandler.postDelayed(this, 60000);
            // One notice at a time.
            if (activity.commonDialog != null && activity.commonDialog.isShowing()) {
                // 已有一个弹窗，避免多个弹出
                return;
            }
            // Set when the stored request is over a minute old.
            boolean showDelay = false;
            final VideoInfo videoInfo = new VideoInfo();
            // queryVideo fills the stored request, if any.
            if (VideoDb.getInstance(activity).queryVideo(videoInfo, activity.errorMessage)) {
                long curTime = System.currentTimeMillis();
                // An empty or "null" time never triggers the notice.
                if (!TextUtils.isEmpty(videoInfo.time) && !videoInfo.time.equals("null")) {
                    long lastTime = Long.parseLong(videoInfo.time);
                    // A request stamped 90,000 ms ago triggers it; one 30,000 ms ago does not.
                    if (curTime - lastTime > 60000) {
                        showDelay = true;
                    }
                }
            }

            // The dialog is built on the UI thread.
            if (showDelay) {
                // The retry task carries the poller and the request.
                activity.runOnUiThread(new VideoRetryTask(this, videoInfo));
            }
        }

        /**
         * Shows the failure notice with the request's task name and code.
         */
        static class VideoRetryTask implements Runnable {
            final VideoInfo videoInfo;
            final VideoRequestPoller poller;

            VideoRetryTask(VideoRequestPoller poller, VideoInfo videoInfo) {
                this.videoInfo = videoInfo;
                this.poller = poller;
            }

            @Override
            public void run() {
                // Stored in commonDialog so the poller can see it is showing.
                poller.activity.commonDialog = new TwoButtonDialog2(poller.activity.context, "视频请求失败！", "任务：" + videoInfo.taskName + "\n编号：" + videoInfo.code);
                poller.activity.commonDialog.show();
                // 设置Dialog宽度
                WindowManager.LayoutParams attributes = poller.activity.commonDialog.getWindow().getAttributes();
                // Full display width.
                attributes.width = poller.activity.getWindowManager().getDefaultDisplay().getWidth();
                poller.activity.commonDialog.getWindow().setAttributes(attributes);
                poller.activity.commonDialog.setLeftButtonText("");
                poller.activity.commonDialog.setRightButtonText("知道了");
                // Only the right button closes it.
                poller.activity.commonDialog.setCancelable(false);
                poller.activity.commonDialog.setCanceledOnTouchOutside(false);
                // The right button also removes the request.
                poller.activity.commonDialog.setListener(new VideoRetryDialogListener(this));
            }

            /**
             * Handles the notice's buttons; the left one has no text and does nothing.
             */
            static class VideoRetryDialogListener implements TwoButtonDialog2.ButtonListener{
                final VideoRetryTask retryTask;

                VideoRetryDialogListener(VideoRetryTask task) {
                    retryTask = task;
                }

                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    // Closes the notice, deletes the request so it does not show again, and resets
                    // the video icon on a visible config detail.
                    retryTask.poller.activity.commonDialog.dismiss();
                    // Deleted by id.
                    VideoDb.getInstance(retryTask.poller.activity).deleteVideo(retryTask.videoInfo.id, retryTask.poller.activity.errorMessage);
                    // The icon only needs resetting while the config detail is visible.
                    if(retryTask.poller.activity.pageManager.getConfigTaskTubanDetailMgr().isVisible()){
                        retryTask.poller.activity.pageManager.getConfigTaskTubanDetailMgr().resetVideoIcon();
                    }
                }
            }
        }
    }

    /**
     * Opens the H5 database sync page of a config task. autoRun (the sync paths) lets the page
     * start the sync by itself; the page's own button passes false and the user starts it there.
     */
    public void openH5DbWork(String classId, String bizId, boolean autoRun) {
        Intent intent = new Intent(this, com.garralin.cloudquery_leader.workbench.H5OffinePkgWorkDbActivity.class);
        intent.putExtra(com.garralin.cloudquery_leader.workbench.H5OffinePkgWorkDbActivity.FROM_WEB_TASKID, classId);
        intent.putExtra(com.garralin.cloudquery_leader.workbench.H5OffinePkgWorkDbActivity.FROM_WEB_TASK_BIZ_ID, bizId);
        // The page gets the access token stored under "user", or "" when there is none.
        intent.putExtra(com.garralin.cloudquery_leader.workbench.H5OffinePkgWorkDbActivity.FROM_WEB_TOKEN,
                (String) SharedPrefrencesUtil.getData(context, "user", "access_token", ""));
        intent.putExtra(com.garralin.cloudquery_leader.workbench.H5OffinePkgWorkDbActivity.IS_AUTO_RUN, autoRun);
        startActivity(intent);
    }

    /**
     * Fetches a config task's new messages on a worker thread: the whole task when allAreas is set
     * or no region code is given, else only the given operation areas. force (full sync) asks from
     * time 0 and applies handled messages again; otherwise from the last stored message of the task.
     * msgCount sees the total record count first and may hold the batch until the user answers.
     * The messages are stored and applied by handleMessages, whose end broadcasts "task.change".
     */
    public void getNewMsgsAndHandle(String bizId, List<String> regionCodes, boolean allAreas, boolean isGdzlgx, boolean force, IMsgCount msgCount) {
        // Needs a business id, an online login and a network.
        if (TextUtils.isEmpty(bizId) || !surveyApp.isOnlineLogin() || !ConnectUtil.isNetworkConnected(this)) {
            return;
        }
        // The fetch, filter and save run on a worker.
        ThreadUtil.runOnSubThreadC(() -> {
            StringBuffer err = new StringBuffer();
            long time = 0;
            // A full sync keeps time 0 and fetches everything.
            if (!force) {
                GwMessage last = new GwMessage();
                last.bizId = bizId;
                last.time = "0";
                // Otherwise the time of the business's last stored message, 0 when none.
                UserDbManager.getInstance(context.getApplicationContext()).getLastTaskMessageByBizId(last, err);
                time = StringUtil.getLong(last.time, 0L);
            }
            List<GwMessage> serverMessages = new ArrayList<>();
            com.garralin.cloudquery_leader.app.net.interf.NoticeInterface notice =
                    com.garralin.cloudquery_leader.app.net.interf.NoticeInterface.getInstance(context);
            // The region route sends the codes joined as "a,b"; allAreas or an empty list asks for
            // the whole business.
            boolean ok = allAreas || CollectionUtil.isEmpty(regionCodes)
                    ? notice.getTaskMessageByBizIdAndTime(bizId, time, serverMessages, err)
                    : notice.getTaskMessageByWorkAraes(bizId, time, TextUtils.join(",", regionCodes), serverMessages, err);
            // A failed fetch shows a toast with this call's own error text.
            if (!ok) {
                runOnUiThread(() -> ToastUtil.showMsg(context, "获取任务消息失败：" + err));
                return;
            }
            List<GwMessage> messages = new ArrayList<>();
            int count = 0;
            // count sums message.count over the kept messages, e.g. 300 and 700 give 1000.
            for (GwMessage message : serverMessages) {
                // A full sync keeps handled messages too, so they apply again.
                if (force || !UserDbManager.getInstance(context).isMessageExistAndHandled(message.id, err)) {
                    messages.add(message);
                    count += message.count;
                }
            }
            // Nothing kept means nothing to ask or apply.
            if (messages.isEmpty()) {
                return;
            }
            // Stored first, then applied, so the handled flags have rows to update.
            Runnable apply = () -> {
                if (UserDbManager.getInstance(context).saveTextMessage(messages, err)) {
                    handleMessages(messages);
                }
            };
            // No listener, or a listener that returns true, applies the batch at once on this
            // worker; false holds it until the callback answers.
            if (msgCount == null || msgCount.msgCount(count, goOn -> {
                if (goOn) {
                    // A later yes applies it on a new worker; a no drops the batch.
                    ThreadUtil.runOnSubThreadC(apply);
                }
            })) {
                // Runs on the current worker.
                apply.run();
            }
        });
    }

    /** Sets the gap in dp between the map's bottom edge and the tools anchored there (cloud-query buttons, service button). */
    public void setMapToolsBottomMargin(int dp) {
        // The tools are the add-cloud-query button and the service button.
        for (int id : new int[]{R.id.map_add_cloud_query, R.id.iv_sobot}) {
            View tool = findViewById(id);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tool.getLayoutParams();
            // The dp value goes through dip2px before it is set as the bottom margin.
            params.bottomMargin = DensityUtil.dip2px(this, dp);
            tool.setLayoutParams(params);
        }
    }
}
