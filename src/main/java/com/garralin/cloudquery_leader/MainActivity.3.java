package com.garralin.cloudquery_leader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.gallery.bean.OperRecord;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBeanNet;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.download.DownloadCallback;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.view.IgnoreAuthDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;

import garralin.tdtlibrary.util.DateUtil;
import garralin.tdtlibrary.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements MapMgr.OnMapMgrListener, ViewTreeObserver.OnGlobalLayoutListener {

    public static boolean interestSyncing = false;
    int lastRequestCode;
    int lastAction;
    int pendingCount;
    List<ViewGroup> viewGroups = new ArrayList<ViewGroup>();
    ViewGroup mapContainer;
    private ViewGroup contentView;
    Context context;
    private SurveyApp surveyApp;
    private MapMgr mapMgr;
    boolean isOffline;
    private String shareTitle;
    private String shareText;
    private ProgressDialog progressDialog;
    UploadProgressDialog downloadDialog;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    StringBuffer errorMessage = new StringBuffer();
    private Looper looper;

    private boolean isCloudPolling = false;
    long lastSyncTime;

    //业务层配置同步
    private void syncConfigTasks() {
        // The config list request, the URL lookup and the file copies all block on network or
        // disk, so the whole sync runs on a worker thread.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                List<LownerConfigInfo> netServiceTasks = new ArrayList<>();
                // Local tasks are reconciled against the server only when the list request
                // succeeds, so a failed request never deletes a local task. A successful but empty
                // list marks every local task as stale.
                if (surveyApp.getSurveyLogic().getConfigTaskList(netServiceTasks, errorMessage)) {
                    //比较本地数据库 是否有差异
                    AllConfigTaskInfoHelper helper = AllConfigTaskInfoHelper.getHelper();
                    //服务塔易更新时间
                    if (CollectionUtil.isNotEmpty(netServiceTasks)) {
                        // Local update times are refreshed from the server entries before the
                        // deletion pass below.
                        for (LownerConfigInfo lowerConfigTask : netServiceTasks) {
                            helper.updateLownerConfigTaskTime(lowerConfigTask);
                        }
                    }
                    //判断本地任务列表是否有服务器不包含的数据
                    List<LownerConfigInfo> localServiceTasks = helper.getAllLowerConfigTask();
                    if (localServiceTasks != null) {
                        List<LownerConfigInfo> willDeleteTasks = new ArrayList<>();
                        // A local task is kept when any server entry has the same lowerId. Every
                        // other task is backed up and removed.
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
                        if (willDeleteTasks.size() != 0) {
                            //将失效的任务备份到本地
                            for (LownerConfigInfo lowerConfigTask : willDeleteTasks) {
                                // With an empty db path the record is still deleted below. With a
                                // path whose file is missing, continue also skips the record
                                // deletion, so that record stays.
                                if (!TextUtils.isEmpty(lowerConfigTask.locaDbpath)) {
                                    File dbFile = new File(lowerConfigTask.locaDbpath);
                                    if (!dbFile.exists()) {
                                        continue;
                                    }
                                    //删除备份文件
                                    String backupPath = SurveyApp.CONFIG_TASK_PATH + File.separator + "backup";
                                    FileUtil.mkDirs(backupPath);
                                    // The backup is named by lowerId alone, so there is one backup
                                    // per task. An older backup of the same task is removed before
                                    // copying.
                                    String filePath = backupPath + File.separator + lowerConfigTask.lowerId;
                                    File backupFile = new File(filePath);
                                    if (backupFile.exists()) {
                                        backupFile.delete();
                                    }
                                    FileUtil.copyFile(lowerConfigTask.locaDbpath, filePath);
                                    // The time saved here under lowerId is what the seven-day
                                    // check compares against later. The source db is deleted only
                                    // after the copy.
                                    SharedPrefrencesUtil.saveData(context, "file_task_back_up_data",lowerConfigTask.lowerId, System.currentTimeMillis());
                                    dbFile.delete();
                                }
                                helper.deleteLowerConfigTask(lowerConfigTask.lowerId);
                            }
                            // task.change is sent once after the whole batch, not once per task.
                            Intent intent = new Intent("task.change");
                            sendBroadcast(intent);
                        }
                    }
                }
                //配置任务数据库
                List<LownerConfigInfo> localServiceTasks = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
                //传入存在的任务编号
                JSONArray arr = new JSONArray();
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
                List<PubDef.GwMessage> dbUrls = new ArrayList<>();
                // The ids go out as a JSON array string such as ["a","b"], or "[]" when there are
                // none. This step also runs when the earlier list request failed.
                if (surveyApp.getSurveyLogic().getConfigTaskDbUrls(arr.toString(), dbUrls, errorMessage)
                        && CollectionUtil.isNotEmpty(dbUrls)) {
                    //下载配置任务数据库
                    for (final PubDef.GwMessage message : dbUrls) {
                        String backupPath = SurveyApp.CONFIG_TASK_PATH + File.separator + "backup";
                        FileUtil.mkDirs(backupPath);
                        // The file name is the bizId, which matches the lowerId-based name written
                        // by the backup step.
                        String file_path = backupPath + File.separator + message.bizId;
                        File file = new File(file_path);
                        // With no stored time the default is now, so the age is about 0 and an
                        // existing backup file counts as recent.
                        long taskTime = (Long) SharedPrefrencesUtil.getData(context,"file_task_back_up_data",message.bizId,System.currentTimeMillis());
                        // 七天内的本地备份直接解析，否则重新下载
                        if (file.exists()&&(System.currentTimeMillis()-taskTime<7*24*60*60*1000)) {
                            try {
                                ParserConfigTaskManager.getInstance().parserTask(message.bizId, message.isUpdate, message.taskMode, message.action, file.getAbsolutePath());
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
                                // The error text is appended, and the SP_BIZ_SETTING default below
                                // is skipped for this message.
                                continue;
                            }
                        } else {
                            String tempPath = SurveyApp.TEMP_PATH;
                            String tempName = null;
                            if (!TextUtils.isEmpty(message.data)) {
                                // The temp name is the last path segment of message.data, for
                                // example ".../files/task.db" gives "task.db". With no separator
                                // or a trailing one, the name is empty and the message is skipped.
                                final int pos = message.data.lastIndexOf(File.separator);
                                if (pos != -1) {
                                    tempName = message.data.substring(pos + File.separator.length());
                                }
                            }
                            if (TextUtils.isEmpty(tempName)) {
                                continue;
                            }
                            FileUtil.mkDirs(tempPath);
                            final File tempFile = new File(tempPath, tempName);
                            // Any old file with the same name is removed before the download
                            // writes to that path.
                            if (tempFile.exists()) {
                                tempFile.delete();
                            }
                            // Downloaded tasks are parsed and shown only in onSuccess. onError
                            // only logs, so a failed download leaves the task unparsed after this
                            // sync.
                            HttpDownloader.getInstance().download(message.data, tempPath, tempName, new DownloadCallback() {
                                @Override
                                public void onProgress(int progress, long total, long read) {

                                }

                                @Override
                                public void onSuccess() {

                                    Log.i("message", "download-finish: " + DateUtil.getCurrentTime());
                                    try {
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
                        // -9 is the default when nothing is stored for this bizId, so 999 is
                        // written only the first time a bizId appears. An existing setting is
                        // never overwritten.
                        int taskSetting = (int) SharedPrefrencesUtil.getData(context, "SP_BIZ_SETTING", message.bizId, -9);
                        if (taskSetting == -9) {
                            SharedPrefrencesUtil.saveData(context, "SP_BIZ_SETTING", message.bizId, 999);
                        }
                    }
                    // Sent once after all messages have been handled or their downloads started.
                    Intent intent = new Intent("task.change");
                    sendBroadcast(intent);
                }else {
                    // When no db URLs come back, the state, mgcd and classId of local tasks are
                    // refreshed instead.
                    List<LownerConfigInfo> lowerInfos = AllConfigTaskInfoHelper.getHelper().getAllLowerConfigTask();
                    List<String> lowerIds = new ArrayList<>();
                    if (CollectionUtil.isNotEmpty(lowerInfos)) {
                        for (LownerConfigInfo lowerInfo : lowerInfos) {
                            lowerIds.add(lowerInfo.lowerId);
                        }
                    }
                    List<LownerConfigInfo> taskInfos = new ArrayList<>();
                    if (CollectionUtil.isNotEmpty(lowerIds) && surveyApp.getSurveyLogic2().getTaskInfos(lowerIds, taskInfos, errorMessage)) {
                        if (CollectionUtil.isNotEmpty(lowerInfos) && CollectionUtil.isNotEmpty(taskInfos)) {
                            for (LownerConfigInfo lowerInfo : lowerInfos) {
                                for (LownerConfigInfo taskInfo : taskInfos) {
                                    if (lowerInfo.lowerId.equals(taskInfo.lowerId)) {
                                        // A record is written only when one of the three fields
                                        // differs. A null classId compares equal to "".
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
        // When offline, or not logged in online, nothing runs and interestSyncing keeps its
        // previous value.
        if (this.surveyApp.isOnlineLogin() && NetworkUtil.isNetworkConnected(context)) {
            // interestSyncing stays false while the request is in flight. Both the success and the
            // error callback set it back to true.
            interestSyncing = false;
            NetworkApiClient api = NetworkApiClient.getInstance();
            io.reactivex.disposables.Disposable disposable = api.getMyInterestGroups(surveyApp.getSurveyLogic().getUrlPrefix(), 1, 100)
                    .compose(RxJavaUtil.transformerToMain())
                    .subscribe(new io.reactivex.functions.Consumer<String>() {
                        @Override
                        public void accept(String response) {
                            InterestBeanNet netBeans = JSON.parseObject(response, InterestBeanNet.class);
                            if (netBeans != null) {
                                InterestDao interestDao = InterestDao.getInstance(MainActivity.this.context);
                                // A null parse result skips the import, but the map layer is still
                                // refreshed.
                                interestDao.importNetGroups(netBeans, errorMessage);
                            }
                            interestSyncing = true;
                            mapMgr.refreshIntpointsOnMapLayer();
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            interestSyncing = true;
                            if (throwable != null) {
                                if (throwable.getMessage() != null) {
                                    Toast.makeText(MainActivity.this.context, "同步收藏点出错：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
            this.compositeDisposable.add(disposable);
        }
    }


    //同步删除标记
    private void syncGalleryDeletions() {
        if (this.surveyApp.isOnlineLogin() && ConnectUtil.isNetworkConnected(this.context)) {
            final List<OperRecord> records = new ArrayList<>();

            // Pending records are read on the calling thread, and the server deletions run on a
            // worker thread.
            if (GalleryDbManager.getInstance(this.context.getApplicationContext()).getOperRecords(records, errorMessage) && CollectionUtil.isNotEmpty(records)) {
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        for (OperRecord rec : records) {
                            // The local record is removed only after the server delete succeeds,
                            // so failed ones remain for the next call.
                            if (surveyApp.getSurveyLogic().delGalleryFromServer(rec.getObjId(), errorMessage)) {
                                if (GalleryDbManager.getInstance(MainActivity.this.context.getApplicationContext()).hasRecord(rec.getObjId(), errorMessage)) {
                                    surveyApp.getSurveyLogic().deleteFlyResults(rec.getObjId(), errorMessage);
                                }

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
        ArrayList<PubDef.GwMessage> systemMessages = new ArrayList<>();
        List<PubDef.GwMessage> workGroupMessages = new ArrayList<>();
        ArrayList<PubDef.GwMessage> prosecuteMessages = new ArrayList<>();
        List<PubDef.GwMessage> taskMessages = new ArrayList<>();
        List<PubDef.GwMessage> messages = new ArrayList<>();

        // All four sources are queried every time, whatever the earlier results.
        boolean hasNewSystemMessage = surveyApp.getSurveyLogic().getSystemMessageFromServer(systemMessages, errorMessage);

        boolean hasNewWorkGroupMessage = surveyApp.getSurveyLogic().getWorkGroupMessageFromServer(workGroupMessages, errorMessage);

        boolean hasNewProsecuteMessage = surveyApp.getSurveyLogic3().getProsecuteNotices(prosecuteMessages, errorMessage);

        boolean hasNewTaskMessage = false;
        //获取任务消息metadata信息
        PubDef.GwMessage metaMessage = new PubDef.GwMessage();
        // Only the latest task message metadata is fetched first and compared with the last stored
        // message for the same bizId.
        if (surveyApp.getSurveyLogic().getLastTaskMessage(metaMessage, errorMessage) && !TextUtils.isEmpty(metaMessage.bizId)) {
            PubDef.GwMessage messageTag = new PubDef.GwMessage();
            messageTag.bizId = metaMessage.bizId;
            // "0" is the fallback when nothing is stored locally, so lastTime becomes 0 and any
            // positive server time counts as new.
            messageTag.time = "0";
            UserDbManager.getInstance(context.getApplicationContext()).getLastTaskMessageByBizId(messageTag, errorMessage);
            long lastTime = StringUtil.getLong(messageTag.time);
            if (StringUtil.getLong(metaMessage.time) > lastTime) {
                // For action 15 the metadata message itself is the only new task message.
                // Otherwise every message after lastTime is fetched.
                if (metaMessage.action == 15) {
                    //消息待增加到集合中
                    taskMessages.add(metaMessage);
                    hasNewTaskMessage = true;
                } else {
                    //考虑一次取回所有消息（耗时）
                    List<PubDef.GwMessage> newTaskMessages = new ArrayList<>();
                    String regionTimeConditions = buildRegionTimeJson(metaMessage.bizId);
                    hasNewTaskMessage = surveyApp.getSurveyLogic().getTaskMessageOldByWorkAraes(metaMessage.bizId, lastTime, regionTimeConditions, newTaskMessages, errorMessage);
                    for (PubDef.GwMessage message : newTaskMessages) {
                        //如果本地已经存在此消息，且被处理，则不需做处理
                        if (!UserDbManager.getInstance(context).isMessageExistAndHandled(message.id, errorMessage)) {
                            taskMessages.add(message);
                        }
                    }
                }
            }
        }


        // The flags alone do not guarantee content, hence the empty check that follows.
        if (!hasNewSystemMessage && !hasNewTaskMessage && !hasNewWorkGroupMessage && !hasNewProsecuteMessage) {
            return;
        }

        messages.addAll(systemMessages);
        messages.addAll(workGroupMessages);
        messages.addAll(prosecuteMessages);
        messages.addAll(taskMessages);

        if (!CollectionUtil.isNotEmpty(messages)) {
            return;
        }

        // 保存到本地保证成功在继续
        if (!UserDbManager.getInstance(context).saveTextMessage(messages, errorMessage)) {
            return; //保存失败就没必要确认消息
        }

        // 写入本地成功之后，确认消息（这个可以一个一个的源源不断处理）
        StringBuilder builder = new StringBuilder();
        // Ids are joined with commas, for example "12,15,20". Messages without an id are left out,
        // and no request is sent when none has one.
        for (PubDef.GwMessage msg : messages) {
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

        // Group dismissals are applied only after the messages are stored and confirmed.
        if (CollectionUtil.isNotEmpty(workGroupMessages)) {
            //检测是否有群解散的消息，直接删除本地会话
            for (PubDef.GwMessage message : workGroupMessages) {
                if (message.type == 7 && message.action == PubDef.MessageAction.ACTION_WORK_GROUP_DISMISS.intValue()) {
                    deleteChatMessage(message);
                }
            }
        }

        // Only task messages reach handleMessages.
        if (CollectionUtil.isNotEmpty(taskMessages)) {
            handleMessages(taskMessages);
        }
    }

    /**
     * The report runs on its own thread. The flag is cleared only when the report succeeds, so a
     * failed report is sent again on a later call.
     */
    private void reportInventedLocation2() {
        // 启动线程，执行上报操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info = "";
                SharedPreferences preferences = context.getSharedPreferences("user",
                        Context.MODE_PRIVATE);
                boolean isInventedLocation = preferences.getBoolean("isInventedLocation", false);

                if (isInventedLocation) {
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
                        // If building the JSON throws, info stays "" and that empty string is
                        // still reported.
                        info = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 执行上报
                    if (surveyApp.getSurveyLogic().reportInventedLocation(1, info, errorMessage)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("isInventedLocation", false);
                        // commit() writes synchronously, which is acceptable here because this is
                        // a background thread.
                        editor.commit();
                    }
                    Log.i("test", "reportInventedLocation::" + errorMessage.toString());
                }
            }
        }).start();
    }

    /**
     * Returns true when online, connected and at least one of the two auth flags is false, even if
     * the dialog stays hidden because the ignore window is still active. Otherwise returns false.
     */
    private boolean checkUserAuth() {
        if (ConnectUtil.isNetworkConnected(context) && surveyApp.isOnlineLogin()) {
            //检验用户账户有效性
            Boolean enableUserAuth = (Boolean) SharedPrefrencesUtil.getData(context, "user", "enableUserAuth", false);
            Boolean enableUserOrgAuth = (Boolean) SharedPrefrencesUtil.getData(context, "user", "enableUserOrgAuth", false);
            if (!(enableUserAuth && enableUserOrgAuth)) {
                //检验忽略时间
                long startTime = (long) SharedPrefrencesUtil.getData(context, "user", "ignore_auth_start_time", -1L);
                // 60*60*1000*24*7 = 604,800,000 ms (seven days), which fits in an int. A stored
                // value of -1 means no ignore time was ever saved, so the dialog shows.
                if (startTime < 0 || System.currentTimeMillis() - startTime > 60 * 60 * 1000 * 24 * 7) {
                    IgnoreAuthDialog ignoreDialog = new IgnoreAuthDialog(context);
                    ignoreDialog.setCanceledOnTouchOutside(false);
                    ignoreDialog.show();
                    ignoreDialog.setWidthRatio(0.85);
                    // The ignore time is saved on every dismissal, including the automatic one
                    // below.
                    ignoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ignoreDialog.saveIgnoreAuthTime();
                        }
                    });
                    // The dialog closes itself after 5000 ms on the main looper.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ignoreDialog != null) {
                                ignoreDialog.dismiss();
                            }
                        }
                    }, 5000);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * The dialog only updates in offline mode. recordTaskLoad runs in either mode once
     * finishedCount reaches pendingCount, on the calling thread.
     */
    private void onTaskProgress(final int finishedCount, final String loweId, final long loadTime) {
        if (isOffline) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadDialog != null && downloadDialog.isShowing()) {
                        // Progress is taken from lastRequestCode and lastAction, not from the
                        // parameters.
                        downloadDialog.updateProgress(lastRequestCode, lastAction);
                    }
                    if (finishedCount == pendingCount) {
                        // Inside runOnUiThread this Handler is bound to the main looper. The
                        // dialog is closed 500 ms after the last task finishes.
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
        if (finishedCount == pendingCount) {
            recordTaskLoad(loweId, loadTime);
        }
    }
}
