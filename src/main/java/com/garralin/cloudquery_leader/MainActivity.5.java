package com.garralin.cloudquery_leader;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.bean.LandGradeEntity;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLoadRecord;
import com.garralin.cloudquery_leader.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.ActivityCollector;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.view.ProfileCompleteDialog;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.workmate.Chat.ChatActivity;
import com.garralin.cloudquery_leader.workmate.db.ChatDbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends AppCompatActivity implements MapMgr.OnMapMgrListener, ViewTreeObserver.OnGlobalLayoutListener {
    public ManagerHub pageManager;
    private MapMgr mapMgr;                   //地图管理

    ViewGroup mapContainer;
    long lastTime = 0;
    Context context;
    List<ViewGroup> viewGroups = new ArrayList<>();

    private MyLocationOverlay locationManager;  //定位覆盖物
    private Thread loopThread;
    private StringBuffer logBuffer = new StringBuffer();

    private SurveyApp surveyApp;
    private List<Media> mediaList;
    private boolean hasLoaded = false;
    StringBuffer errorMessage = new StringBuffer();
    private long startTime = 0;
    private int locateState = 1;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    StringBuffer errorLog = new StringBuffer();
    private boolean isCloudPolling = false;

    private List<TaskBiz> taskBizList = new ArrayList<>();
    private List<TaskPrj> myProjectList = new ArrayList<>();
    private List<LandGradeEntity> landGradeList = new ArrayList<>();
    private PubDef.VersionEntity versionInfo = new PubDef.VersionEntity();

    boolean isOffline;
    UploadProgressDialog downloadDialog;
    int lastAction;
    private String pendingText;
    private TitleMessageDialog offlineTipsPanel;
    private ProgressDialog progressDialog;
    private FrameLayout contentLayout;
    private TaskDczfTb currentDczfTb;

    /**
     * Marks cloud services that vanished from the new list as state 3 once they are at least 5
     * minutes old, then reports the top-level ones. Services younger than that are left untouched
     * so a late result can still arrive.
     */
    private void handleUnfinishedCloudServices(List<CloudService> oldCloudQueryList, List<CloudService> cloudServices) {
        List<String> ids = new ArrayList<>();
        for (CloudService service : oldCloudQueryList) {
            boolean isExist = false;
            for (CloudService cloudService : cloudServices) {
                // A null id on either side never counts as a match, so an old service with a null
                // id is always treated as missing.
                if (service.id == null) {
                    continue;
                }
                if (cloudService.id == null) {
                    continue;
                }
                if (service.id.equals(cloudService.id)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                try {
                    // A request time that can't be parsed throws, and the catch below skips only
                    // this service; the loop goes on.
                    Date requestDate = Constant.SDF_REQUESTTIME_DB.parse(service.requestTime);
                    //5分钟
                    if (requestDate != null) {
                        // 5 * 60 * 1000 = 300000 ms, which fits in an int.
                        if (System.currentTimeMillis() - requestDate.getTime() >= 5 * 60 * 1000) {
                            service.state = 3;
                            boolean ret = CloudDbManager.getInstance(context).updateCloudAnalyzeState(service, errorMessage);
                            if (!ret) {
                                Log.e("haha", "run: " + errorMessage);
                            }
                            // Only services whose parent is "-1" are collected for the broadcast.
                            // Child services get their state saved but are not reported.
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
        if (CollectionUtil.isNotEmpty(ids)) {
            showErrorDialog();

            //通知这些任务已经处理完毕
            Intent taskNoneReply = new Intent("cloud.result.none");
            // This cast holds only because ids is created as an ArrayList above.
            taskNoneReply.putStringArrayListExtra("ids", (ArrayList<String>) ids);
            sendBroadcast(taskNoneReply);
        }
    }

    /**
     * Shows the progress dialog only when offline, then processes the messages on a worker thread.
     */
    private void startTaskSync(final List<PubDef.GwMessage> messages, boolean notification) {
        if (isOffline) {
            // One dialog is reused across calls, and show() runs only if it is not already
            // showing, so repeated syncs don't stack dialogs.
            if (downloadDialog == null) {
                downloadDialog = new UploadProgressDialog(context);
            }
            downloadDialog.setShowHeader(false);
            downloadDialog.setUploading(false);
            downloadDialog.setCancelable(false);
            downloadDialog.setCanceledOnTouchOutside(false);
            if (lastAction > 1000) {
                downloadDialog.setMessageText("任务同步数据较大，请耐心等待...");
            } else {
                downloadDialog.setMessageText("任务数据正在同步，请等待...");
            }
            if (!downloadDialog.isShowing()) {
                downloadDialog.show();
            }
            if (lastAction > 1000) {
                downloadDialog.setMessageText("任务同步数据较大，请耐心等待...");
            } else {
                downloadDialog.setMessageText("任务数据正在同步，请等待...");
            }
            downloadDialog.setActionVisible(false);
            downloadDialog.updateProgress(0, 100);
        }
        // Cleared on the calling thread before the worker starts, so the log holds only this run's
        // errors.
        errorLog.setLength(0);
        ThreadUtil.runOnSubThreadC(new MessageProcessor(this, messages));
    }

    /**
     * Any dismissal of this dialog finishes the activity, including the button that only dismisses
     * it.
     */
    private void showRegionDataError(boolean isPathEmpty) {
        String msg = "";
        if (isPathEmpty) {
            msg = "区域数据路径为空";
        } else {
            msg = "区域数据未加载成功，请在网络\n较好的条件下重试！";
        }
        final TitleMessageDialog dialog = new TitleMessageDialog(context, null, msg, 2);
        dialog.setButtonTexts(null, "退出");
        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog panel) {
                dialog.dismiss();
                //清除登录密码，防止自动登录
                SharedPreferences.Editor edit = context.getSharedPreferences("user", 0).edit();
                edit.putString("password", "");
                //同时清掉token
                edit.putString("login_token", "");
                edit.commit();

                ActivityCollector.finishAll();
                surveyApp.clearDbManager();
                MainActivity.this.finish();
            }

            @Override
            public void onNegativeClick(TitleMessageDialog panel) {
                panel.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.setSize(0.9, 0.23);
    }

    /**
     * 登录后发起的请求，在线登录且有网络时在子线程执行
     */
    private void afterLoginRequest(boolean needStorageRequest, boolean needOtherRequest) {
        Log.i("shareTest", "afterLoginRequest: " + needStorageRequest + ", " + needOtherRequest);
        if (!ConnectUtil.isNetworkConnected(this) || !surveyApp.isOnlineLogin()) {
            // 获取区域信息
            updateRegionData();
            return;
        }
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                Log.i("shareTest", "run3: " + needStorageRequest + ", " + needOtherRequest);
                if (needOtherRequest) {
                    Log.i("shareTest", "run4: needOtherRequest = true");
                    //获取位置上报信息
                    surveyApp.getSurveyLogic2().getLocationReportBeans(surveyApp.getLocationReportBeans(), errorMessage);
                    //getRoleList 获取角色表
                    if (surveyApp.getRoleList() == null || surveyApp.getRoleList().size() == 0) {
                        if (surveyApp.getRoleList() == null) {
                            surveyApp.setRoleList(new ArrayList<>());
                        }
                        boolean success = surveyApp.getSurveyLogic().getRoleList(surveyApp.getRoleList(), errorMessage);
                        if (!success) {
                            ErrorReporter.report(context, "获取角色列表失败：" + errorMessage);
                        }
                    }
                    //1、申请图片OSS
                    if (surveyApp.getApplyOss() == null) {
                        surveyApp.setApplyOss(new PubDef.ApplyOss());
                    }
                    boolean ossResult = surveyApp.getSurveyLogic().getapplyOSS(surveyApp.getApplyOss(), errorMessage);
                    if (ossResult) {
                        SharedPrefrencesUtil.saveData(context, "user", "oss_bucket", surveyApp.getApplyOss().bucket);
                        SharedPrefrencesUtil.saveData(context, "user", "oss_endPoint", surveyApp.getApplyOss().endpoint);
                    } else {
                        //读取本地保存的值
                        surveyApp.getApplyOss().bucket = (String) SharedPrefrencesUtil.getData(context, "user", "oss_bucket", "");
                        surveyApp.getApplyOss().endpoint = (String) SharedPrefrencesUtil.getData(context, "user", "oss_endPoint", "");
                    }

                    //再次处理图片url
                    String userImgUrl = (String) SharedPrefrencesUtil.getData(context, "user", "user_imgurl", "");
                    // If the bucket, the endpoint or the stored image path is empty, the avatar
                    // URL is cleared. A path that already contains "http" is left as it is.
                    if (surveyApp.getApplyOss() == null || TextUtils.isEmpty(surveyApp.getApplyOss().bucket) || TextUtils.isEmpty(surveyApp.getApplyOss().endpoint) || TextUtils.isEmpty(userImgUrl)) {
                        surveyApp.setUserImgUrl("");
                        SharedPrefrencesUtil.saveData(context, "user", "full_user_imgurl", "");
                    } else {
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
                    //getConfig
                    surveyApp.getSurveyLogic().getConfig(surveyApp.getPhotoConfigs(), errorMessage);
                    //从服务端获取自动上传任务数量
                    int autoLoadNum = surveyApp.getSurveyLogic().getAutoLoadNumConfig(errorMessage);
                    // A result of 0 keeps the current autoLoadNum.
                    if (autoLoadNum != 0) {
                        surveyApp.autoLoadNum = autoLoadNum;
                    }
                }

                if (needStorageRequest) {
                    Log.i("shareTest", "run5: needStorageRequest = true");
                    boolean isYwListGot = false;
                    List<TaskGroup> taskGroups = new ArrayList<>();
                    isYwListGot = surveyApp.getSurveyLogic3().getYwList(false, taskGroups, errorMessage);

                    //清空原有的业务大类数据，重新写入本次获取的业务大类数据
                    if (isYwListGot) {
                        boolean isClearAllTaskGroup = AllConfigTaskInfoHelper.getHelper().clearAllTaskGroup();
                        if (isClearAllTaskGroup && CollectionUtil.isNotEmpty(taskGroups)) {
                            for (TaskGroup taskGroup : taskGroups) {
                                boolean isAddTaskGroupSuc = AllConfigTaskInfoHelper.getHelper().addTaskGroup(taskGroup);
                            }
                        }
                    }

                    //GetTaskBizList 获取业务表数据
                    boolean taskResult = surveyApp.getSurveyLogic().getTaskBizList(taskBizList, errorMessage);
                    // The business table is cleared on every successful fetch, even when the list
                    // returned is empty.
                    if (taskResult) {
                        //清空业务表数据
                        boolean isSuccess = GalleryDbManager.getInstance(context).clearTaskBizTable(errorMessage);
                        if (!isSuccess) {
                            Log.e("haha", "清空业务表数据失败: " + errorMessage);
                        }
                        if (CollectionUtil.isNotEmpty(taskBizList)) {
                            GalleryDbManager.getInstance(context).saveTaskBizList(taskBizList, errorMessage);
                            //处理本地是否存在老数据
                            for (TaskBiz taskBiz : taskBizList) {
                                //查询老数据任务加载时间
                                TaskLoadRecord taskLoadRecord = GalleryDbManager.getInstance(context).getTaskLoadRecord(taskBiz.getId(), errorMessage);
                                // Only businesses with an earlier load time above 0 get that time
                                // saved again.
                                if (taskLoadRecord != null && taskLoadRecord.getTime() > 0) {
                                    //保存该业务最后一次加载任务数据的时间
                                    isSuccess = GalleryDbManager.getInstance(context).saveTaskLoadTime(taskBiz.getId(), taskLoadRecord.getTime(), errorMessage);
                                }
                                // The old-data step runs only for business "1". The break below
                                // then ends the loop, so entries after "1" are not checked for
                                // load records.
                                if (!"1".equals(taskBiz.getId())) {
                                    continue;
                                }
                                //处理本地老数据
                                boolean productList = GalleryDbManager.getInstance(context).needHandleOldData(errorMessage);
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
                    if (imageSourceList) {
                        // Messages 104 and 105 are sent only when their fetch succeeds.
                        mainHandler.sendEmptyMessage(104);
                    }
                    //获取土地等级列表
                    boolean landGrade = surveyApp.getSurveyLogic().getLandGradeLabel(landGradeList, errorMessage);
                    if (landGrade) {
                        mainHandler.sendEmptyMessage(105);
                    }
                    //获取行政区划边界服务db配置信息
                    boolean result = surveyApp.getSurveyLogic()
                            .getRegionDbInfoFromServer(versionInfo, errorMessage);
                    // A failure here is only reported. The region update below still runs.
                    if (!result) {
                        ErrorReporter.report(context, "获取行政区划边界db信息失败：" + errorMessage);
                    }

                    // Posted to the UI thread, and it runs only after every storage request above
                    // has finished.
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

    /**
     * Initialises the database when the app needs it, before the primary page is shown.
     */
    static final void showPrimaryPage(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.initDb();
        }
        activity.pageManager.getPrimaryPageManager().showLayout();
    }

    /**
     * The chat record is deleted only if its media paths were deleted first. Both broadcasts are
     * sent whatever the result, closing the chat with this id and then announcing a group change.
     */
    private void deleteChatMessage(PubDef.GwMessage message) {
        boolean res = ChatDbManager.getInstance(context).deleteMediaLocalPath(message.data, errorMessage);
        if (res == true) {
            res = ChatDbManager.getInstance(context).deleteBasicByID(message.data, errorMessage);
        }
        Intent intent = new Intent();
        intent.setAction(ChatActivity.BROADCAST_FINISH_ACTIVITY);
        intent.putExtra("chat_id", message.data);
        context.sendBroadcast(intent);
        Intent newIntent = new Intent();
        newIntent.setAction("BROADCAST_NEW_GROUP");
        context.sendBroadcast(newIntent);
    }




    /**
     * The panel can't be cancelled, so the user must either complete the profile or quit to the
     * login screen. The two flags tell the profile dialog which fields are empty.
     */
    private void showIncompleteInfoDialog(final String userName, final String userPhone) {
        offlineTipsPanel = new TitleMessageDialog(context, null, "您的信息不完善，\n请立即补充完整！", 2);
        offlineTipsPanel.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog panel) {
                panel.dismiss();

                //补充完整
                ProfileCompleteDialog profileDialog = new ProfileCompleteDialog(context, surveyApp, TextUtils.isEmpty(userName), TextUtils.isEmpty(userPhone));
                profileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // context must be an Activity here for the window-token cast to work.
                        InputMethodManager imManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imManager.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
                    }
                });
                profileDialog.setSize(0.85);
                profileDialog.show();
            }

            @Override
            public void onNegativeClick(TitleMessageDialog panel) {
                panel.dismiss();
                finish();
                Intent intent1 = new Intent(context, LoginActivity.class);
                context.startActivity(intent1);
            }
        });
        offlineTipsPanel.setCancelable(false);
        offlineTipsPanel.setCanceledOnTouchOutside(false);

        offlineTipsPanel.setButtonTexts("退出", "立即补充");
        offlineTipsPanel.show();

        offlineTipsPanel.setSize(0.89, 0.24);
    }

    /**
     * Starts location and adds the location overlay, creating the online map first if it has no
     * helper. If mapMgr is null, whatever locationManager already holds is stored in the app,
     * which is null on the first call.
     */
    private void initLocation2(boolean canSetImagePath) {
        isCloudPolling = true;
        surveyApp.initGaodeLocation();

        // 添加用户位置显示层

        if (mapMgr != null) {
            //初始化在线地图
            if (mapMgr.getMapHelper() == null) {
                mapMgr.initOnlineMap();
            }
            locationManager = mapMgr.getMapHelper().addLocationOverlay(this);
        }

        surveyApp.setMyLocationOverlay(locationManager);
    }


    /**
     * Builds a JSON array of {regionCode, time} for the regions of a task business. For example,
     * code "320100" with no handled message gives {"regionCode":320100,"time":0}.
     */
    private String buildRegionTimeJson(String taskBizId) {
        List<RegionEntity> regionEntityList = new ArrayList<>();
        RegionEntity regionEntity;
        boolean isGetRegionSuc = surveyApp.getSurveyLogic().getRegionesByTaskId(taskBizId, regionEntityList, errorMessage);
        if (isGetRegionSuc && CollectionUtil.isNotEmpty(regionEntityList)) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < regionEntityList.size(); i++) {
                    regionEntity = regionEntityList.get(i);
                    // Regions without a code are skipped. If every code is empty, the result is
                    // "[]" rather than "".
                    if (TextUtils.isEmpty(regionEntity.getCode())) {
                        continue;
                    }
                    JSONObject addObj = new JSONObject();
                    addObj.put("regionCode", StringUtil.getLong(regionEntity.getCode(), 0L));
                    PubDef.GwMessage message = new PubDef.GwMessage();
                    //根据区域编码获取最后处理的消息时间
                    UserDbManager.getInstance(context.getApplicationContext()).getLastHandledTaskBizMessageByAreaCode(taskBizId, regionEntity.getCode(), message, errorMessage);
                    String timeReq = message.time;
                    // With no stored message time, "0" is sent for that region.
                    if (TextUtils.isEmpty(timeReq)) {
                        timeReq = "0";
                    }
                    addObj.put("time", Long.valueOf(StringUtil.getLong(timeReq, 0L)));
                    jsonArray.put(addObj);
                }
                return jsonArray.toString();
            } catch (Exception e) {

            }
        }
        // "" is returned when the region fetch fails, returns no regions, or a JSON step throws.
        return "";
    }

    /**
     * Initialises the database if needed, hides all ten views, and then shows the secondary page.
     */
    static final void showSecondaryPage(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.initDb();
        }
        activity.setViewsVisible(false, false, false, false, false, false, false, false, false, false);
        activity.pageManager.getSecondaryPageManager().showLayout();
    }

}
