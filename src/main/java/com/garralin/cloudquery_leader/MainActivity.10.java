package com.garralin.cloudquery_leader;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.cloud.CloudAnalyseDetailMgr;
import com.garralin.cloudquery_leader.cloud.CloudServiceDetailMgr;
import com.garralin.cloudquery_leader.cloud.CloudVipDetailNewMgr;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanDetailMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanNewDetailMgr;
import com.garralin.cloudquery_leader.dailytask.DailyTaskPrjTbDetailMgr;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.Media;
import com.garralin.cloudquery_leader.gallery.quicksnap.SnapDetailMgr;
import com.garralin.cloudquery_leader.interestpoint.InterestGroupDetailActivity;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.nicevideoplayer.NiceVideoPlayerManager;
import com.garralin.cloudquery_leader.permission.util.PermissionUtils;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.DialogUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.ActionDialog;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.CloudServiceListActivity;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import com.garralin.mobile.ui.MapView;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the map and a stack of panels in one activity. viewGroups keeps the map container at index
 * 0 and any overlay view groups above it, and pageManager holds the panel pages shown over the
 * map.
 */
public class MainActivity extends AppCompatActivity implements MapMgr.OnMapMgrListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set in onCreate to the screen's densityDpi.
     */
    public static int sRequestCount;
    // 收藏点同步完成后为 true
    public static boolean interestSyncing;
    private SurveyApp mApp;
    Context context;

    private MapView mapView;

    public PanelManager pageManager;

    ViewGroup mapContainer;
    private MapMgr mapMgr;
    private MyLocationOverlay locationManager;
    List<ViewGroup> viewGroups = new ArrayList<ViewGroup>();
    long lastTime = 0;
    private List<Task> tasks = new ArrayList<>();

    private ProgressDialog progressDialog;

    private ViewGroup contentView;
    private int lastContentHeight = 0;
    private FrameLayout frameLayout;
    private long startTime = 0L;

    private ConfigTaskInfo configTaskInfo;
    private ConfigTaskTuban configTaskTuban;
    private List<Media> mediaList;
    private String cloudId;
    int currentIndex;
    boolean isFirstLoad;
    private String mMessage;
    private String extraMessage;
    private ActionDialog actionDialog;
    private TaskDczfPrj taskDczfPrj;
    private TaskDczfTb taskDczfTb;
    private boolean hasIntentLayout = false;
    private boolean fromCloudList = false;
    private int chatType;
    private String msgId = null;
    private Personal chatPersonal = null;
    private WorkGroup workGroup = null;
    /**
     * Created in onCreate.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private boolean fromInterestPoint= false;
    private InterestBean interestBean;
    private BackButtonReceiver backButtonReceiver;
    private CloudQueryReceiver cloudCallReceiver;
    private OfflineTipsReceiver connectivityReceiver;

    /**
     * On a connectivity broadcast, refreshes the offline tips and retries the automatic login.
     */
    class OfflineTipsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshOfflineTips();
            autoLogin();
        }
    }

    class CloudQueryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String queryGeomWkt = intent.getStringExtra("cloud_shape_wkt");
                // A broadcast without the "cloud_shape_wkt" extra is ignored. With an offline
                // login only a toast is shown, and no query is added to the map.
                if (queryGeomWkt != null && mApp != null) {
                   if (mApp.isOnlineLogin()) {
                       if(mapMgr != null) mapMgr.addNewCloudQuery(queryGeomWkt);
                   } else {
                       ToastUtil.showMsg(MainActivity.this.context, "离线登录状态，无法新增云查询请求！");
                   }
                }
            }
        }
    }

    class BackButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SnapDetailMgr goes through its own snap back handler. Every other top page gets the
            // generic backBtnClick.
            BaseLayout page = pageManager.topPage();
            if(page instanceof SnapDetailMgr){
                ((SnapDetailMgr)page).snapBackBtnClick();
            }else{
                pageManager.topPage().backBtnClick();
            }
        }
    }

    private Gallery gallery;

    /**
     * 任务图层刷新广播，通知MapMgr刷新对应类型的任务图层
     */
    class TaskLayerRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                ArrayList<String> taskTypes = intent.getStringArrayListExtra("taskTypes");
                // A missing or empty "taskTypes" list refreshes nothing; each listed type is
                // refreshed separately.
                if (taskTypes != null && taskTypes.size() > 0) {
                    for (String taskType : taskTypes) {
                        mapMgr.taskLayerReciverRefresh(taskType);
                    }
                }
            }
        }
    }

    // 转发的页面返回结果的接收者
    class ActivityResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -9876 marks a missing extra. The intent is forwarded to onActivityResult only when
            // both the request and the result code are present.
            int requestCode = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            if (requestCode != -9876 && resultCode != -9876)
                onActivityResult(requestCode, resultCode, intent);
        }
    }

    // 刷新消息视图的接收者
    class MsgViewRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only views that exist or are on screen are refreshed: the daily task list while it
            // is in the page stack, the user panel while it is visible.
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

    private TaskLayerRefreshReceiver taskChangeReceiver;

    // 重新加载的接收者
    class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAll();
        }
    }

    private ReloadReceiver newMsgPushReceiver;
    private MessageReceiver newMsgReceiver;
    private RevokeReceiver locationReceiver;
    private MsgViewRefreshReceiver msgViewRefreshReceiver;
    private ActivityResultReceiver activityResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapView.registerLicense("YOUR_MAP_LICENSE_KEY", getApplicationContext());
        setContentView(R.layout.activity_main);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen density in dpi, stored in the static field so other code can read it.
        sRequestCount = dm.densityDpi;
        //当前activity进入收集
        ActivityCollector.addActivity(this);
        context = this;
        mApp = (SurveyApp) getApplication();
        mApp.setCanContinueSendRequest(true);
        // Message ids left over from an earlier session are cleared on every create.
        mApp.getHandlingDczfMsgIds().clear();
        disableFileUriExposure();
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        DensityUtil.hasNavBar(context);
        DensityUtil.getNavigationBarHeight(context);
        if (mApp.getMyAccount() != null) {
            // The last saved map centre is restored, defaulting to 0.0 when nothing was saved.
            mApp.getMyAccount().dCenterLat = (float) SharedPrefrencesUtil.getData(context, "user", "lat", (float) 0.0);
            mApp.getMyAccount().dCenterLon = (float) SharedPrefrencesUtil.getData(context, "user", "lon", (float) 0.0);
        }

        mapView = (MapView) findViewById(R.id.mapView);
        contentView = (ViewGroup) findViewById(R.id.viewContent);

        mapContainer = (ViewGroup) findViewById(R.id.viewMap);

        pageManager = new PanelManager(this, contentView);
        this.mapMgr = new MapMgr(this, mapContainer);
        mapMgr.setOnMapMgrListener(this);

        viewGroups.add(this.mapContainer);
        // State 6 is the plain map state; onBackPressed returns to it and saves 6 as the last
        // state on exit.
        mapMgr.setStateShow(6);

        initLocation();

        this.progressDialog = new ProgressDialog(this);

        Common.SetProgressDialog(progressDialog, 0);


        //检测键盘是否弹起
        frameLayout = (FrameLayout) findViewById(android.R.id.content);
        mApp.setContentView(frameLayout);

        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

        // An early return here skips the receiver registration at the end of onCreate, so
        // onDestroy checks every receiver for null before unregistering it.
        if (!checkUserAuth() && checkLoginInfo()) {
            return;
        }
        showFrozenAccountDialog();
        if (PermissionUtils.hasPermissionRequest(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            initAfterLogin();
        }

        // Delayed by 500 ms so the heartbeat thread and the post-login requests start after this
        // create pass has finished.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(onlineHeartbeat).start();//开启在线心跳
                afterLoginRequest(false, true);
            }
        }, 500);


        if (!PhoneUtil.isGPSOpen(context)) {
            ToastUtil.showMsg(this, "请手动打开GPS");
            finish();
            startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 1);
        }
        Boolean man = (Boolean) SharedPrefrencesUtil.getData(context, "type", "man", false);
        int hasNewAnswer = (int) SharedPrefrencesUtil.getData(context, "user", "hasNewAnswer", 0);
        if (!man && hasNewAnswer == 1) {
            DialogUtil.getMessageDialog(MainActivity.this, "有专家回复了你的问题，是否立即查看？", (d, w) -> {
                d.dismiss();
            }).setCancelable(false).show();
        }
        syncInterestPoints();
        parseChatIntent(getIntent());
        // Message 16 is sent 1000 ms after create, through the same handler.
        mainHandler.postDelayed(() -> {
            Message rmsg = mainHandler.obtainMessage();
            rmsg.what = 16;
            mainHandler.sendMessage(rmsg);
        }, 1000);

        handleIntent(getIntent());
        handleCloudShapeIntent();

        // Registered last, after the panels, the map and the intents are set up, because the
        // receivers call into pageManager and mapMgr.
        registerAllReceivers();
        registerActivityResultReceiver();
        finishInit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Video playback takes back presses first; nothing else runs while a video consumes them.
        if (mApp.isVideo()) {
            return;
        } else if (NiceVideoPlayerManager.instance().onBackPressd()) {
            return;
        }

        if (pageManager.isTopPageVisible()) {
            //处理FragmentPage相关跳转逻辑
            BaseLayout baseLayout = pageManager.topPage();
            // 从聊天或云服务列表打开的详情页，返回时回到来源页面
            if(hasIntentLayout && ((baseLayout instanceof CloudServiceDetailMgr || baseLayout instanceof CloudVipDetailNewMgr || baseLayout instanceof CloudAnalyseDetailMgr) && !TextUtils.isEmpty(cloudId)
                    ||baseLayout instanceof SnapDetailMgr && gallery != null
                    || baseLayout instanceof DailyTaskPrjTbDetailMgr && taskDczfTb != null && taskDczfPrj != null
                    || baseLayout instanceof ConfigTaskTubanNewDetailMgr  && configTaskInfo != null&& configTaskTuban != null
                    || baseLayout instanceof ConfigTaskTubanDetailMgr && configTaskInfo != null && configTaskTuban != null)){
                if(pageManager.getUserMgr().isVisible()){
                    pageManager.getUserMgr().hiddenLayout();
                }
                if(fromCloudList)
                    CloudServiceListActivity.startFrom(context,workGroup,true);
                else
                    ChatActivity.startFrom(context,chatType,chatPersonal,workGroup,true);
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
            // A page opened from an interest point returns to that group's detail screen and
            // clears the flag.
            if(fromInterestPoint){
                showAllLayers();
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
            if(baseLayout instanceof SnapDetailMgr){
                ((SnapDetailMgr) baseLayout).snapBackBtnClick();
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

            // Once the last page is closed and no overlay view group is left, the map is shown
            // again with all layers.
            if ((pageManager.getPages().size() == 0) && (viewGroups.size() == 1)) {
                this.mapContainer.setVisibility(View.VISIBLE);
                showAllLayers();
            }
        } else if (viewGroups.size() == 1) {
            showAllLayers();

            long currentTime = System.currentTimeMillis();
            // A second press within 1500 ms exits; otherwise the first press only shows the hint
            // and records the time.
            if (currentTime - lastTime > 1500) {
                lastTime = currentTime;
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                // Last panel state 6, the plain map, is saved before exiting.
                SharedPrefrencesUtil.saveData(context, "user", "SP_LAST_MGR", 6);
                this.finish();
                // Resources are released here directly because System.exit ends the process, and
                // onDestroy may not run after it.
                releaseResources();

                System.exit(-1);
            }
        } else {
            // Pops the top view group and shows the one below. The map container at index 0 is
            // never removed here because this branch runs only when more than one entry is left.
            viewGroups.get(viewGroups.size() - 1).setVisibility(View.GONE);
            viewGroups.remove(viewGroups.size() - 1);
            viewGroups.get(viewGroups.size() - 1).setVisibility(View.VISIBLE);
            // Back at the map alone, the map returns to state 6.
            if(viewGroups.size() == 1){
                mapMgr.setStateShow(6);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        // Each receiver is unregistered only if it was registered, then nulled. unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, so a second pass
        // must skip it.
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
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            locationReceiver = null;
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
        frameLayout.getRootView().getHeight();
        int viewHeight = frameLayout.getHeight();
        // Repeated layout passes with an unchanged content height return early; only a height
        // change reaches the top page.
        if (lastContentHeight != viewHeight) {
            lastContentHeight = viewHeight;
        } else {
            return;
        }
        if (pageManager.isTopPageVisible()) {
            pageManager.topPage().onContentLayoutHeightChange(viewHeight - lastContentHeight);
        }
    }

    @Override
    public void onIntersetClick(){
        // interestSyncing becomes true only when the sync has finished. Until then the interest
        // point panel is not opened and a wait hint is shown.
        if(!interestSyncing){
            Toast.makeText(context,"收藏点正在同步，请稍后点击！",Toast.LENGTH_SHORT).show();
            return;
        }
        pageManager.getInterestPointMgr().showLayout();
    }
}
