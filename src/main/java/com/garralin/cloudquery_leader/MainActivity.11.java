package com.garralin.cloudquery_leader;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.Media;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.location.LocationTracker;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class MainActivity extends AppCompatActivity implements MapMgr.OnMapMgrListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    private static final JoinPoint.StaticPart showWorkCircleMyJoinPoint = null;
    private static Annotation showWorkCircleMyAnnotation;
    private static final JoinPoint.StaticPart showWorkCircleMsgJoinPoint = null;
    private static Annotation showWorkCircleMsgAnnotation;
    private static final JoinPoint.StaticPart setLocateJoinPoint = null;
    private static Annotation setLocateAnnotation;

    long lastTime = 0L;
    private Looper looper;
    public ManagerHub pageManager;
    private SurveyApp surveyApp;
    private ViewGroup contentView;
    private MapMgr mapMgr;
    private LocationTracker locationManager;
    private StringBuffer logBuffer = new StringBuffer();

    private List<Task> tasks = new ArrayList<>();

    private InterestBean interestBean;

    Context context;

    StringBuffer errorMessage = new StringBuffer();

    private boolean hasIntentLayout = false;
    private boolean fromCloudList = false;
    private String msgId = null;
    private String cloudId;
    private int analyseType;

    private int chatType;
    private Personal chatPersonal = null;
    private WorkGroup workGroup = null;
    private boolean isCloudMode = false;
    private ProgressDialog progressDialog;

    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    private boolean fromInterestPoint = false;

    private Gallery gallery;
    private List<Media> mediaList;
    private TaskDczfPrj taskDczfPrj;
    private TaskDczfTb taskDczfTb;
    private ConfigTaskInfo configTaskInfo;
    private ConfigTaskTuban configTaskTuban;


    /**
     * Routes a relaunch intent to one detail page. The checks run in a fixed order, so an intent
     * carrying a gallery wins over task or cloud extras. Every extra is read again here, and one
     * that is absent leaves its field null or at its default.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("hh", "Main onNewIntent: ");
        handleIntent(intent);
        //多媒体
        gallery = (Gallery) intent.getSerializableExtra("gallery");
        //任务
        taskDczfPrj = (TaskDczfPrj) intent.getSerializableExtra("taskDczfPrj");
        taskDczfTb = (TaskDczfTb) intent.getSerializableExtra("taskDczfTb");
        configTaskInfo = (ConfigTaskInfo) intent.getSerializableExtra("taskTaskInfo");
        configTaskTuban = (ConfigTaskTuban) intent.getSerializableExtra("taskTaskTuban");
        mediaList = (List<Media>) intent.getSerializableExtra("onlineMedias");

        cloudId = intent.getStringExtra("cloudid");
        // A missing "analyseType" reads as 0, which takes the cloud query path below.
        analyseType = intent.getIntExtra("analyseType", 0);
        fromCloudList = intent.getBooleanExtra("BUNDLE_CLOUD_LIST", false);
        InterestBean.InterestPointBean interestPointBean = (InterestBean.InterestPointBean) intent.getSerializableExtra("interestPoint");
        if (gallery != null) {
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
            // All ten flags are false for every detail page opened from an intent here.
            showMap(false, false, false, false,
                    false, false, false, false,
                    false, false);
            pageManager.getGalleryDetailMgr().showLayout(gallery, true, false, isOnline, canCancel, shareId, userTarget, msgId);
        } else if (taskDczfPrj != null && taskDczfTb != null) {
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
            pageManager.getDailyTaskPrjTbDetailMgr().showLayout(taskDczfPrj, taskDczfTb, false, isOnline,
                    canCancel, shareId, userTarget, msgId, null, null,false);
        } else if (configTaskInfo != null && configTaskTuban != null) {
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
            // isUseNewDetail only picks which of the two detail managers gets the same arguments.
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
            boolean canAccept = intent.getBooleanExtra("canAccept", false);
            boolean canCancel = intent.getBooleanExtra("canCancel", false);
            String shareId = intent.getStringExtra("shareId");

            // An analyseType other than 0 or 1 still sets hasIntentLayout but opens no page.
            if (analyseType == 0) {
                CloudServiceRoot bean = new CloudServiceRoot();
                bean.setRequestId(cloudId);

                // The result of this lookup is not checked. The tags below come from whatever the
                // call left in bean.
                CloudDbManager.getInstance(context).getRootCloudQueryFromDbByRequestId(bean, errorMessage);
                // Tags are joined with no separator, so the contains checks below test one string.
                // With mixed tags, 基础查询 is chosen before 专题, and 专题 before 高级查询. For example, tags
                // 专题 and 高级查询 give "专题高级查询", which opens the plain service detail page.
                StringBuilder tagBuilder = new StringBuilder();
                for (CloudService tag : bean.getCloudServices()) {
                    tagBuilder.append(tag.tag);
                }
                String tag = tagBuilder.toString();
                if (tag.contains("基础查询")) {
                    for (int i = 0; i < bean.getCloudServices().size(); i++) {
                        // Only an exact tag match is taken here, while the 高级查询 branch accepts any
                        // tag that contains that text.
                        if (!"基础查询".equals(bean.getCloudServices().get(i).tag)) {
                            continue;
                        }
                        CloudService mService = new CloudService();
                        mService.id = bean.getCloudServices().get(i).id;
                        // A failed load only shows a toast. The page is still opened with the
                        // partly filled service.
                        if (!CloudDbManager.getInstance(context).getCloudQuerysFromDbById(mService, errorMessage)) {
                            ToastUtil.showMsg(context, "获取云查询失败！" + errorMessage.toString());
                        }

                        // This runs once per matching service, so when several match, the data of
                        // the last one stays on screen.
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
                CloudServiceRoot bean = new CloudServiceRoot();
                bean.setRequestId(cloudId);
                CloudDbManager.getInstance(context).getRootCloudAnalyseFromDbByRequestId(bean, errorMessage);

                pageManager.getCloudAnalyseDetailMgr().showLayout();
                pageManager.getCloudAnalyseDetailMgr().setData(bean, canAccept, canCancel, shareId, msgId);
            }

        } else if (interestPointBean != null) {
            // This path sets fromInterestPoint but leaves hasIntentLayout as it was before.
            fromInterestPoint = true;
            interestBean = (InterestBean) intent.getSerializableExtra("interestBean");
            // 把当前main界面的user页面的界面挂在到共有的界面里
            isCloudMode = pageManager.topPage() == pageManager.getUserMgr() ? true : false;
            if (isCloudMode) {
                // 隐藏界面（公有的）  显示提醒界面的时候  必须先隐藏上一个界面  执行完之后，再showLayout
                pageManager.getUserMgr().hiddenLayout();
            }
            // 如果从兴趣点详情界面跳转至提醒界面：此时兴趣点编辑界面挂在栈里面，需要把兴趣点界面退出,不然点击计算时，会跳回这个界面
            if (pageManager.getInterestPointEditMgr().isLayoutInStack()) {
                pageManager.getInterestPointEditMgr().backBtnClick();
            }
            showMap(false, false, false, false,
                    false, false, false, false,
                    false, false);
            pageManager.getInterestPointListMgr().showInterestPoint(interestPointBean);
        } else {
            // Plain relaunch. Both flags are cleared so onResume may restore the user page, and
            // every layer is shown again.
            hasIntentLayout = false;
            fromInterestPoint = false;
            super.onNewIntent(intent);
            showAllLayers();
        }

        // Runs after every branch, including the plain relaunch.
        parseChatIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tracking is paused and then stopped. onResume undoes these steps in reverse order.
        if (null != locationManager) {
            locationManager.pause();
            locationManager.stopTracking();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user page is restored only when no detail page came in with the last intent and it
        // had been hidden for one.
        if (!hasIntentLayout) {
            if (isCloudMode) { // 如果从提醒界面切换至一般界面，这个值应该为true
                pageManager.getUserMgr().showLayoutFromStack();
                isCloudMode = false;
            }
        }

        // While the database still needs initialising, message and task refreshes are skipped.
        // Location and the video service below still start.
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

            if (pageManager.getSnapToTaskMgr().isLayoutInStack()) {
                pageManager.getSnapToTaskMgr().refreshMsgView();
            }

            if (pageManager.getUserMgr() != null && pageManager.getUserMgr().isVisible()) {
                pageManager.getUserMgr().refreshMsgView();
            }

        }
        if (null != locationManager) {
            locationManager.resume();
            locationManager.startTracking();
        }
        // Called on every resume, not only the first.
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
        // Cancel on request code 101 only warns. The denied handler for the same code offers the
        // dialog again.
        ToastUtil.showMsg(context, "定位权限拒绝后，可能导致功能无法正常使用!");
    }

    /**
     * 定位权限拒绝的时候给一个弹窗 重新申请权限
     */
    @PermissionDenied(rquestCode = 101)
    public void permissionDenied() {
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
        // The queued run is dropped first so the reporter does not also fire later from the
        // handler. The immediate run happens on a new thread, not on the handler's thread.
        mainHandler.removeCallbacks(locationReporter);
        new Thread(locationReporter).start();
    }

    /**
     * 取消待执行的任务
     */
    public void cancelDelayedTask() {
        // Only the queued run is removed. A run already started on its own thread is not stopped.
        mainHandler.removeCallbacks(locationReporter);
    }

    /**
     * 扫一扫权限被拒绝
     */
    @PermissionDenied(rquestCode = 112)
    public void scanWithCameraPermissionDeny() {
        showPermissionDialog("App需要您的相机权限来进行扫描\n" + "否则无法正常运行,是否授权？");
    }

    /**
     * Same pairing as the other codes: denied asks again through a dialog, cancel only shows a
     * toast.
     */
    @PermissionCancel(rquestCode = 112)
    public void scanWithoutCameraPermission() {
        ToastUtil.showMsg(context, "摄像头权限被拒绝，该功能无法使用");
    }

    /**
     * The body runs only if PermissionAspect lets the join point proceed after checking
     * ACCESS_FINE_LOCATION. Request code 913 ties this method to the denied and cancel handlers
     * below.
     */
    @Override
    @Permission(requestCode = 913, value = Manifest.permission.ACCESS_FINE_LOCATION)
    public void setLocate(int index) {
        try {
            // index is boxed so it can travel in the join point's argument array and in os.
            JoinPoint point = Factory.makeJP(setLocateJoinPoint, this, this, Conversions.intObject(index));
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, Conversions.intObject(index), point};
            ProceedingJoinPoint point1 = new SetLocateClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = setLocateAnnotation;
            // The annotation is read by reflection on the first call and kept in a static field
            // for later calls.
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("setLocate", int.class).getAnnotation(Permission.class);
                setLocateAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(point1, (Permission) annotation);
        } catch (Throwable undeclared$) {
            // Any Throwable, checked ones included, is passed on through rethrow$, since the
            // method declares none.
            throw rethrow$(undeclared$);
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

    /**
     * Same path as setLocate, gated on WRITE_EXTERNAL_STORAGE with request code 109.
     */
    @Override
    @Permission(requestCode = 109, value = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showWorkCircle_Msg() {
        try {
            JoinPoint point = Factory.makeJP(showWorkCircleMsgJoinPoint, this, this);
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
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Same path as setLocate, gated on WRITE_EXTERNAL_STORAGE with request code 108.
     */
    @Override
    @Permission(requestCode = 108, value = Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void showWorkCircle_My() {
        try {
            JoinPoint point = Factory.makeJP(showWorkCircleMyJoinPoint, this, this);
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
            throw rethrow$(undeclared$);
        }
    }
}
