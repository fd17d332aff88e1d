package com.garralin.cloudquery_leader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;
import com.garralin.cloudquery_leader.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.ui.MapView;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Main screen activity. It hosts the map and the panel manager, listens to MapMgr events and
 * global layout changes, and routes the storage-dependent pages through PermissionAspect.
 */
public class MainActivity extends AppCompatActivity
        implements MapMgr.OnMapMgrListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Each permission-guarded method has a join-point static part and an annotation slot. The slot
     * starts null and is filled by reflection on the first call, then reused.
     */
    private static final JoinPoint.StaticPart INIT_LOCATION_STATIC_PART = null;
    private static Annotation initLocationAnnotation;
    private static final JoinPoint.StaticPart HIDE_MAP_SHOW_CLOUD_AND_SNAP_STATIC_PART = null;
    private static Annotation hideMapShowCloudAndSnapAnnotation;
    private static final JoinPoint.StaticPart HIDE_MAP_SHOW_CLOUD_STATIC_PART = null;
    private static Annotation hideMapShowCloudAnnotation;
    private static final JoinPoint.StaticPart HIDE_MAP_SHOW_INTELLIGENT_SURVEY_STATIC_PART = null;
    private static Annotation hideMapShowIntelligentSurveyAnnotation;
    private static final JoinPoint.StaticPart HIDE_MAP_SHOW_TASK_STATIC_PART = null;
    private static Annotation hideMapShowTaskAnnotation;
    private static final JoinPoint.StaticPart HIDE_MAP_SHOW_NEWS_STATIC_PART = null;
    private static Annotation hideMapShowNewsAnnotation;
    private static final JoinPoint.StaticPart HIDE_MAP_SHOW_WORK_BENCH_STATIC_PART = null;
    private static Annotation hideMapShowWorkBenchAnnotation;
    private ViewGroup contentView;
    public PanelManager pageManager = null;
    private MapView mapView = null;
    private Handler uiHandler;
    private Handler cloudHandler;
    private ProgressDialog progressDialog = null;
    private StringBuffer logBuffer = new StringBuffer();
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private Looper looper;
    private Thread loopThread;
    private boolean hasLoaded = false;
    private MapMgr mapMgr = null;
    private MyLocationOverlay locationManager;
    Context context;
    long lastTime = 0L;
    StringBuffer errorMessage = new StringBuffer();
    List<ViewGroup> viewGroups = new ArrayList<>();
    private ArrayList<String> missionIds = new ArrayList<>();
    private List<Task> tasks = new ArrayList<>();
    private SurveyApp surveyApp;

    Runnable backgroundSyncTask = new VideoRequestPoller(this);

    ViewGroup mapContainer;

    /**
     * 检查待上传数据
     */
    public void checkPendingTasks() {
        //检查在线登陆
        boolean isOnline = ConnectUtil.isNetworkConnected(this);
        if (!isOnline || !surveyApp.isOnlineLogin()) {
            return;
        }
        List<BizRoot> bizRoots = new ArrayList<>();
        //普通调查
        TaskBiz norSurveyBiz = GalleryDbManager.getInstance(getApplicationContext()).getTaskBiz("6", errorMessage);
        if (norSurveyBiz != null) {
            // Stored display order, defaulting to 999. A negative stored value is replaced with
            // 999 on the next line.
            int order = (int) SharedPrefrencesUtil.getData(context, "SP_BIZ_SETTING", "6", 999);
            norSurveyBiz.setOrder(order);
            if (norSurveyBiz.getOrder() < 0) norSurveyBiz.setOrder(999);
            bizRoots.add(norSurveyBiz);

        }

        //配置任务 下级配置项目
        List<LownerConfigInfo> lownerConfigInfos = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
        if (CollectionUtil.isNotEmpty(lownerConfigInfos)) {
            for (LownerConfigInfo lownerConfigInfo : lownerConfigInfos) {
                // The order key is the lower config id. It defaults to 999 and negatives are reset
                // to 999, the same as for the normal survey.
                int order = (int) SharedPrefrencesUtil.getData(context, "SP_BIZ_SETTING", lownerConfigInfo.lowerId, 999);
                lownerConfigInfo.setOrder(order);
                if (lownerConfigInfo.getOrder() < 0) lownerConfigInfo.setOrder(999);
            }
            bizRoots.addAll(lownerConfigInfos);
        }


        // Sorts newest createTime first, comparing the strings in descending order. TaskBiz
        // entries compare as "" and so come after any config with a non-empty createTime. The sort
        // is stable, so entries with equal keys keep their insertion order, normal survey first.
        Collections.sort(bizRoots, new Comparator<BizRoot>() {
            @Override
            public int compare(BizRoot o1, BizRoot o2) {
                String o1Name = "";
                if (o1 instanceof LownerConfigInfo) o1Name = ((LownerConfigInfo) o1).createTime;
                String o2Name = "";
                if (o2 instanceof LownerConfigInfo) o2Name = ((LownerConfigInfo) o2).createTime;
                return StringUtil.getString(o2Name, "").compareTo(StringUtil.getString(o1Name, ""));
            }
        });

        for (Object obj : bizRoots) {
            if (obj instanceof TaskBiz) {
                TaskBiz norSurvey = (TaskBiz) obj;
                //普通调查有数据
                if (norSurveyBiz != null) {
                    // The normal survey's pending count comes from the gallery database, not from
                    // the TaskBiz object.
                    long count = GalleryDbManager.getInstance(getApplicationContext()).getPendingCount(errorMessage);
                    // More than 9 means the reminder appears from the 10th pending item on; 9 or
                    // fewer is silent.
                    if (count > 9) {
                        showUploadReminder("6", norSurvey.getName(), null, null);
                        return;
                    }
                }
            } else if (obj instanceof LownerConfigInfo) {
                LownerConfigInfo lownerConfigInfo = (LownerConfigInfo) obj;
                // A config with no local database path cannot be opened, so it is skipped rather
                // than failing the whole check.
                if (TextUtils.isEmpty(lownerConfigInfo.locaDbpath)) {//下属配置任务 配置任务地址为null
                    continue;
                }
                ConfigTaskDao lownerConfigTaskDao = new ConfigTaskHelper(lownerConfigInfo.locaDbpath);
                //获取配置任务包信息对象
                List<ConfigTaskInfo> configTaskInfos = lownerConfigTaskDao.getConfigTaskInfos(ConfigTaskInfo.class);
                if (CollectionUtil.isEmpty(configTaskInfos)) {
                    continue;

                }
                // Only the first package info is read. Any further sub-packages in the list are
                // never checked.
                ConfigTaskInfo bean = configTaskInfos.get(0);
                //暂时假设配置任务包只有一个子任务包
                String tableName = bean.f_tablename;
                if (TextUtils.isEmpty(tableName)) {//没配置子任务包
                    continue;
                }
                // Without field definitions the data manager has no columns to map, so the table
                // is skipped.
                List<TaskField> taskFields = lownerConfigTaskDao.getTaskFieldsByTableName(TaskField.class, tableName);
                if (CollectionUtil.isEmpty(taskFields)) {//没配置子任务字段
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                // Rows with f_status 3 or 5 are the ones counted as pending upload.
                builder.append("select * from ").append(bean.f_tablename).append(" where f_status = 3 or f_status  = 5");
                List<ConfigTaskTuban> configTaskTubans = ConfigTaskDataManagerFactory.getConfigTaskDataManager(this, lownerConfigInfo.locaDbpath, tableName, taskFields).selectDatas(builder.toString(), errorMessage);
                // A null result counts as no pending rows. The first matching row is passed along
                // with the package info for the reminder.
                if (configTaskTubans != null && configTaskTubans.size() > 9) {
                    showUploadReminder(lownerConfigInfo.lowerId, lownerConfigInfo.getShowTaskName(), bean, configTaskTubans.get(0));
                    return;
                }
            }
        }
    }

    /**
     * Requires an online login, a network connection and a non-empty mission id, in that order.
     * The sync runs on a worker thread so the caller is not blocked by network work.
     */
    public void loadOnlineData(String missionId) {
        if (!surveyApp.isOnlineLogin()) {
            return;
        }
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
        // Falls back to map type 1 when the MapMgr has not been created yet.
        return 1;
    }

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
     * Resets the configuration to defaults on every call. Resources therefore resolve with
     * fontScale 1.0 whatever the system font size is. This runs on each getResources call,
     * including the framework's own calls.
     */
    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        final Configuration conf = new Configuration();
        conf.setToDefaults();
        res.updateConfiguration(conf, res.getDisplayMetrics());
        return res;
    }

    public void hideLocationButton() {
        if (mapMgr != null) {
            mapMgr.hideLocBtn();
        }
    }

    /**
     * Storage permission is requested under code 103. The body runs as a closure that
     * PermissionAspect proceeds into; a denial or cancel goes to the code-103 handlers above.
     */
    @Override
    @Permission(requestCode = 103, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowCloud() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(HIDE_MAP_SHOW_CLOUD_STATIC_PART, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            ProceedingJoinPoint proceedingPoint = new HideMapShowCloudClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = hideMapShowCloudAnnotation;
            if (annotation == null) {
                // Reflective lookup happens only on the first call; later calls reuse the cached
                // static field.
                annotation = MainActivity.class.getDeclaredMethod("hideMapShowCloud").getAnnotation(Permission.class);
                hideMapShowCloudAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Uses code 102, so its denial and cancel handlers are cloudAndSnapWithStorageDeny and
     * cloudAndSnapWithoutStorage.
     */
    @Override
    @Permission(requestCode = 102, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowCloudAndSnap() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(HIDE_MAP_SHOW_CLOUD_AND_SNAP_STATIC_PART, this, this);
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
            throw rethrow(throwable);
        }
    }

    /**
     * Code 104 storage request, wrapped in the same aspect sequence as the other guarded pages.
     */
    @Override
    @Permission(requestCode = 104, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowIntelligentSurvey() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(HIDE_MAP_SHOW_INTELLIGENT_SURVEY_STATIC_PART, this, this);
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
            throw rethrow(throwable);
        }
    }

    /**
     * Code 105 pairs with newsWithStorageDeny and newsWithoutStorage.
     */
    @Override
    @Permission(requestCode = 105, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowNews() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(HIDE_MAP_SHOW_NEWS_STATIC_PART, this, this);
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
            throw rethrow(throwable);
        }
    }

    /**
     * Not permission-guarded. The platform page opens directly through the panel manager, which
     * must already exist.
     */
    @Override
    public void hideMapShowPlatform() {
        pageManager.getPlatformMgr().showLayout();
    }

    /**
     * Code 106 storage request, wrapped by the permission aspect.
     */
    @Override
    @Permission(requestCode = 106, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowTask() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(HIDE_MAP_SHOW_TASK_STATIC_PART, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] os = {this, point};
            ProceedingJoinPoint proceedingPoint = new HideMapShowTaskClosure(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = hideMapShowTaskAnnotation;
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("hideMapShowTask").getAnnotation(Permission.class);
                hideMapShowTaskAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Not permission-guarded, like hideMapShowPlatform. pageManager must be non-null.
     */
    @Override
    public void hideMapShowUser() {
        pageManager.getUserMgr().showLayout();
    }

    /**
     * Code 107 storage request, wrapped by the permission aspect.
     */
    @Override
    @Permission(requestCode = 107, value = "android.permission.WRITE_EXTERNAL_STORAGE")
    public void hideMapShowWorkBench() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(HIDE_MAP_SHOW_WORK_BENCH_STATIC_PART, this, this);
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
            throw rethrow(throwable);
        }
    }

    public void hideLoading() {
        mapContainer.setVisibility(View.GONE);
    }

    /**
     * Location is requested under code 101 with ACCESS_FINE_LOCATION, the only guard here that is
     * not a storage permission.
     */
    @Permission(requestCode = 101, value = "android.permission.ACCESS_FINE_LOCATION")
    public void initLocation() {
        // the method body runs through the permission aspect
        try {
            JoinPoint point = Factory.makeJP(INIT_LOCATION_STATIC_PART, this, this);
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
            throw rethrow(throwable);
        }
    }

    public void hideSobotButton() {
        if (mapMgr != null) {
            mapMgr.hideSobotBtn();
        }
    }

    /**
     * Tears down background work before deleting files. The looper is quit before its thread is
     * interrupted, and every handler's queue is cleared so no posted task runs against released
     * state. pageManager is dereferenced without a null check, so it must be set before this is
     * called.
     */
    public void releaseResources() {
        if (looper != null) {
            looper.quit();
            looper = null;
        }

        if (loopThread != null) {
            if (loopThread.isAlive()) {
                loopThread.interrupt();
            }
            loopThread = null;
        }

        // The progress dialog is dismissed here only when a disposable container exists; the later
        // block dismisses it in any case.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (cloudHandler != null) {
            cloudHandler.removeCallbacksAndMessages(null);
        }

        // The quick-snap manager's own handler is cleared too, since its queued messages would
        // outlive this activity.
        if (pageManager.getQuickSnapMgr() != null) {
            pageManager.getQuickSnapMgr().handler.removeCallbacksAndMessages(null);
        }

        ActivityCollector.removeActivity(this);
        // All three recurring tasks are removed from mainHandler so none of them reposts itself
        // after teardown.
        mainHandler.removeCallbacks(locationReporter);
        mainHandler.removeCallbacks(onlineHeartbeat);
        mainHandler.removeCallbacks(backgroundSyncTask);
        // The database managers are cleared before the temp directories are deleted.
        surveyApp.clearDbManager();
        FileUtil.deleteAllFilesOfDir(SurveyApp.TEMP_PATH, true);
        FileUtil.deleteAllFilesOfDir(SurveyApp.CLOUD_TEMP_PATH, true);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The receiver is unregistered last and only when the MapMgr was created.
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

    /**
     * Passes ten positional flags; their order must match showMap's parameter list.
     */
    public void showAllLayers() {
        showMap(true, true, true, true, false, true, true, false, false, false);
    }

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
}
