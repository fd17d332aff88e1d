package com.garralin.cloudquery_leader;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskListMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanDetailMgr;
import com.garralin.cloudquery_leader.entity.GwMassageDetail;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.gallery.quicksnap.SnapDetailMgr;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.base.permission.annotation.PermissionDenied;
import com.garralin.cloudquery_leader.permission.aspect.PermissionAspect;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.bean.Personal;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import com.garralin.mobile.ui.MapView;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Hosts the map and the page stack, and registers as both the map manager's listener and a global
 * layout listener, so both kinds of callback arrive on this activity.
 */
public class MainActivity extends AppCompatActivity implements MapMgr.OnMapMgrListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final JoinPoint.StaticPart toSnapCameraStaticPart = null;
    private static Annotation toSnapCameraAnnotation;
    private static final JoinPoint.StaticPart toScanStaticPart = null;
    private static Annotation toScanAnnotation;
    private int layoutHeight;
    private int layoutOffset;
    private io.reactivex.disposables.CompositeDisposable rxDisposable;
    Context context;
    private SurveyApp surveyApp;
    private ViewGroup contentLayout;
    ViewGroup mainLayout;
    private MapMgr mapMgr;
    public PageManager pageManager;
    private MapView mapView;
    private MyLocationOverlay myLocationOverlay;
    /**
     * Main-screen checks treat a size of exactly one as "only the base layout is left".
     */
    List<ViewGroup> layoutStack = new ArrayList<>();
    private List<Task> taskList = new ArrayList<>();
    /**
     * Shared buffer that gallery deletions write their error text into; it is never cleared here,
     * so text can pile up across calls.
     */
    StringBuffer errorMsg = new StringBuffer();
    private boolean initialized = false;
    private Personal chatPersonal = null;

    /**
     * Denied and cancel handlers pair up by request code (106, 107, 108, 109, 111). A denial
     * offers the grant dialog again, while a cancel only shows a short notice.
     */
    @PermissionDenied(rquestCode = 108)
    public void workCircleMyWithStorageDeny() {
        showPermissionDialog("App需要您的文件存储权限来读写数据\n否则无法正常运行,是否授权？");
    }

    @PermissionCancel(rquestCode = 108)
    public void workCircleMyWithoutStorage() {
        ToastUtil.showMsg(context, "文件存储权限被拒绝，该功能无法使用");
    }

    @PermissionDenied(rquestCode = 111)
    public void snapCameraPermissionDey() {
        // The dialog text lists only the permissions that are still not granted at the moment of
        // denial, so it can change between attempts.
        boolean isStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED;
        boolean isCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED;
        boolean isRecord = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED;
        boolean isLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED;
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
        // The closing question is always appended, even when all four checks pass and no
        // permission is listed.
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
            JoinPoint point = Factory.makeJP(toSnapCameraStaticPart, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, point};
            // Both the activity and the join point go to the closure, which calls the real method
            // body once the aspect lets it proceed.
            ProceedingJoinPoint proceedingPoint = new ToSnapCameraClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = toSnapCameraAnnotation;
            // The annotation is looked up by reflection on the first call only and then reused
            // from the static field.
            if (annotation == null) {
                annotation = MainActivity.class.getDeclaredMethod("toSnapCamera").getAnnotation(Permission.class);
                toSnapCameraAnnotation = annotation;
            }
            aspect.aProceedingJoinPoint(proceedingPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves this method unchanged without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // The body runs through PermissionAspect, which checks the annotated permission first.
    @Override
    @Permission(value = {Manifest.permission.CAMERA}, requestCode = 112)
    public void toScan() {
        try {
            JoinPoint point = Factory.makeJP(toScanStaticPart, this, this);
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
        // The cast is unchecked, so the compiler accepts rethrowing a checked exception from a
        // method that does not declare it.
        throw (T) thrown;
    }


    class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAll();
        }
    }


    class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // An intent carrying this extra value is ignored completely, including the view
            // refresh below.
            if (intent != null && intent.getIntExtra("TASK_LAYER_RECIVER_STR", -1) == 95271) {
                return;
            }

            if (intent != null) {
                // File messages (type 2 or 3) are downloaded in the context of whichever activity
                // is on top. For type 7, only the work-group dismiss action is handled, by
                // deleting that chat's messages.
                List<PubDef.GwMessage> messages = (List<PubDef.GwMessage>) intent.getSerializableExtra("message");
                if (messages != null) {
                    for (PubDef.GwMessage message : messages) {
                        if (message != null) {
                            if (message.type == 2 || message.type == 3) {
                                downloadMessageFile(message, ActivityCollector.getTopActivity());
                            }else if(message.type==7){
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
                mapMgr.refreshMsgView();
            }
            if (pageManager.getDailyTaskListMgr().isLayoutInStack()) {
                pageManager.getDailyTaskListMgr().refreshMsgView();
            }

        }
    }

    class MsgViewRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新通讯相关界面
            if (mapMgr != null) {
                mapMgr.refreshMsgView();
            }
            if (pageManager.getDailyTaskListMgr().isLayoutInStack()) {
                pageManager.getDailyTaskListMgr().refreshMsgView();
            }

            if(pageManager.getUserMgr()!=null&&pageManager.getUserMgr().isVisible()){
                pageManager.getUserMgr().refreshMsgView();
            }
        }
    }

    class BackButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A snap detail page is closed through its own back handler instead of the generic
            // one.
            if(pageManager.topPage() instanceof SnapDetailMgr) {
                ((SnapDetailMgr) pageManager.topPage()).snapBackBtnClick();
            }else{
                pageManager.topPage().backBtnClick();
            }

        }
    }

    class ActivityResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int requestCode = intent.getIntExtra("request_code", -9876);
            int resultCode = intent.getIntExtra("result_code", -9876);
            // Both extras must be present. A missing one reads as -9876, and the broadcast is then
            // dropped instead of being passed on with a made-up code.
            if (requestCode != -9876 && resultCode != -9876) {
                // The broadcast intent itself is handed on as the result data.
                MainActivity.this.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }



    class TaskLayerRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                ArrayList<String> taskTypes = intent.getStringArrayListExtra("taskTypes");
                if (taskTypes != null) {
                    // Each task type in the list gets its own layer refresh.
                    for (String taskType : taskTypes) {
                        mapMgr.taskLayerReciverRefresh(taskType);
                    }
                }
            }
        }

    }

    class CloudQueryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String wktGeom = intent.getStringExtra("cloud_shape_wkt");
                if (wktGeom != null) {
                    if (surveyApp != null) {
                        // New cloud query requests are only accepted under an online login. Under
                        // an offline login a notice is shown, and if the app object is missing
                        // nothing happens.
                        if (surveyApp.isOnlineLogin()) {
                            if (mapMgr != null) {
                                mapMgr.addNewCloudQuery(wktGeom);
                            }
                        } else {
                            ToastUtil.showMsg(MainActivity.this.context, "离线登录状态，无法新增云查询请求！");
                        }
                    }
                }
            }
        }
    }

    // 离线功能提示信息更新广播
    class OfflineTipsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 无论是否登录都刷新离线功能提示信息
            refreshOfflineTips();
            autoLogin();
        }
    }

    // Removes the local data of revoked tasks and closes the pages that show them.
    class RevokeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Serializable revoke = intent.getSerializableExtra("revoke");
            // The payload is read on a worker thread, but every page and database change is posted
            // back to the UI thread, because it touches the page stack and views.
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    final List list = (ArrayList) revoke;
                    if (CollectionUtil.isNotEmpty(list)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<String> galleryIds = new ArrayList<>();
                                for (PubDef.GwMessage message : (List<PubDef.GwMessage>) list) {
                                    String bizId = message.bizId;
                                    // For this biz id, the data field holds comma-separated
                                    // gallery ids. They are gathered without duplicates and
                                    // deleted in one call after the loop. Such messages never
                                    // reach the config-task handling.
                                    if ("6".equals(bizId)) {
                                        if (!TextUtils.isEmpty(message.data)) {
                                            String[] ids = message.data.split(",");
                                            for (String id : ids) {
                                                if (!galleryIds.contains(id)) {
                                                    galleryIds.add(id);
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                    LownerConfigInfo lowerConfigTask = AllConfigTaskInfoHelper.getHelper()
                                            .getLowerConfigTask(bizId);
                                    // Messages whose task has no local config entry are skipped.
                                    if (lowerConfigTask == null) {
                                        continue;
                                    }
                                    if (!TextUtils.isEmpty(lowerConfigTask.locaDbpath)) {
                                        File file = new File(lowerConfigTask.locaDbpath);
                                        // If the recorded database file is gone, the message is
                                        // skipped and the config entry is kept. An empty path
                                        // instead goes straight to removing the config entry.
                                        if (!file.exists()) {
                                            continue;
                                        }
                                        int action = message.action;
                                        // Action 14 removes single records from the task database,
                                        // and action 15 removes the whole task. Any other action
                                        // leaves both the file and the config entry in place.
                                        if (action == 14) {
                                            ConfigTaskDao dao = new ConfigTaskHelper(lowerConfigTask.locaDbpath);
                                            List configTaskInfos = dao.getConfigTaskInfos(ConfigTaskInfo.class);
                                            if (CollectionUtil.isEmpty(configTaskInfos)) {
                                                return;
                                            }
                                            // The records are assumed to live in the table named
                                            // by the first config row.
                                            String tableName = ((ConfigTaskInfo) configTaskInfos.get(0)).f_tablename;
                                            List taskFields = dao.getTaskFieldsByTableName(TaskField.class, tableName);
                                            if (CollectionUtil.isEmpty(taskFields)) {
                                                continue;
                                            }
                                            ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(
                                                    MainActivity.this.context, lowerConfigTask.locaDbpath, tableName, taskFields);
                                            // The record ids come from the message's user data,
                                            // parsed as JSON.
                                            GwMassageDetail detail = JSON.parseObject(message.userData, GwMassageDetail.class);
                                            if (detail == null) {
                                                continue;
                                            }
                                            List<String> dataIds = detail.getDataIds();
                                            if (CollectionUtil.isEmpty(dataIds)) {
                                                continue;
                                            }
                                            for (String dataId : dataIds) {
                                                BaseMgr topPage = pageManager.topPage();
                                                // The top page is checked again for each id, because
                                                // closing one detail page can expose another.
                                                if (topPage instanceof ConfigTaskTubanDetailMgr) {
                                                    ConfigTaskTubanDetailMgr detailMgr = (ConfigTaskTubanDetailMgr) topPage;
                                                    if (dataId.equals(detailMgr.getTubanId())) {
                                                        detailMgr.snapBackBtnClick();
                                                        // Once the page stack is empty and only the base
                                                        // layout is left, the main screen and all its layers
                                                        // are shown again.
                                                        if (pageManager.getPageStack().size() == 0 && layoutStack.size() == 1) {
                                                            mainLayout.setVisibility(View.VISIBLE);
                                                            showAllLayers();
                                                        }
                                                    }
                                                }
                                                dataManager.deleteData(" f_id = ? ", new String[]{dataId});
                                                // Media rows are matched by gallery id using the
                                                // same record id.
                                                dataManager.deleteMedia(" f_galleryid = ? ", new String[]{dataId});
                                            }
                                            // After action 14 the config entry is kept, since only
                                            // some records were removed.
                                            continue;
                                        }
                                        if (action != 15) {
                                            continue;
                                        }
                                        BaseMgr topPage = pageManager.topPage();
                                        if (topPage instanceof ConfigTaskTubanDetailMgr) {
                                            ConfigTaskTubanDetailMgr detailMgr = (ConfigTaskTubanDetailMgr) topPage;
                                            // Closing a detail page of this task can uncover the
                                            // task's list page, so that page is closed as well.
                                            if (bizId.equals(detailMgr.getBizId())) {
                                                detailMgr.snapBackBtnClick();
                                                BaseMgr nextPage = pageManager.topPage();
                                                if (nextPage instanceof ConfigTaskListMgr
                                                        && bizId.equals(((ConfigTaskListMgr) nextPage).getBizId())) {
                                                    nextPage.backBtnClick();
                                                    if (pageManager.getPageStack().size() == 0 && layoutStack.size() == 1) {
                                                        mainLayout.setVisibility(View.VISIBLE);
                                                        showAllLayers();
                                                    }
                                                }
                                                if (pageManager.getPageStack().size() == 0 && layoutStack.size() == 1) {
                                                    mainLayout.setVisibility(View.VISIBLE);
                                                    showAllLayers();
                                                }
                                            }
                                        } else if (topPage instanceof ConfigTaskListMgr
                                                && bizId.equals(((ConfigTaskListMgr) topPage).getBizId())) {
                                            topPage.backBtnClick();
                                            if (pageManager.getPageStack().size() == 0 && layoutStack.size() == 1) {
                                                mainLayout.setVisibility(View.VISIBLE);
                                                showAllLayers();
                                            }
                                        }
                                        // The database file is deleted only for action 15, after
                                        // any pages showing it have been closed.
                                        file.delete();
                                    }
                                    // The config entry is removed for action 15, and also when no
                                    // database path was recorded.
                                    AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(bizId);
                                }
                                if (galleryIds.size() > 0) {
                                    GalleryDbManager.getInstance(MainActivity.this.context)
                                            .deleteGalleryByIds(galleryIds, errorMsg);
                                }
                            }
                        });
                    }
                    // This broadcast is sent from the worker thread right after the UI work is
                    // posted, so it does not wait for that work to finish. With an empty list the
                    // biz id is an empty string.
                    Intent changeIntent = new Intent("task.change");
                    changeIntent.putExtra("isAdd", false);
                    changeIntent.putExtra("bizid",
                            CollectionUtil.isNotEmpty(list) ? ((PubDef.GwMessage) list.get(0)).bizId : "");
                    MainActivity.this.context.sendBroadcast(changeIntent);
                }
            });
        }
    }
}
