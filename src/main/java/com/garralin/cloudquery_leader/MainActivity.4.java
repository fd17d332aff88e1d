package com.garralin.cloudquery_leader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.NewCloudMgr2;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskUploadActivity;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLoadRecord;
import com.garralin.cloudquery_leader.dailytask.upload.TaskUploadActivity;
import com.garralin.cloudquery_leader.entity.GwMassageDetail;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.LayoutPanel;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.aspectj.lang.JoinPoint;

public class MainActivity extends AppCompatActivity implements MapMgr.OnMapMgrListener
        , ViewTreeObserver.OnGlobalLayoutListener {

    long lastTime = 0;
    public ManagerHub pageManager;
    List<ViewGroup> viewGroups = new ArrayList<>();
    private SurveyApp surveyApp;
    private MapMgr mapMgr;

    StringBuffer errorMessage = new StringBuffer();
    StringBuffer errorLog = new StringBuffer();
    private ProgressDialog progressDialog;
    private boolean isCloudPolling = false;
    private WorkGroup workGroup = null;
    Context context;
    private boolean isCloudMode = false;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private List<Media> mediaList;
    private int currentIndex;
    private boolean autoLoginRunning = false;
    private ConfigTaskTuban configTaskTuban;
    private String shareTitle;
    /**
     * 分享的链接
     */
    private String shareText;
    UploadProgressDialog downloadDialog;

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        Log.i("MainActivity", "onCreate: " + intent.getAction() + "," + intent.getType() + ", " + intent.getData());
        // A plain-text ACTION_SEND share from another app. Any other intent is checked for the
        // app's own news_share_text extra.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
                shareTitle = intent.getStringExtra(Intent.EXTRA_TITLE);
                Log.i("MainActivity", "handleText: " + shareText + ", " + shareTitle);
                if (TextUtils.isEmpty(shareText)) {
                    return;
                }
                // While logged out, shareText and shareTitle are kept and an auto-login is
                // started, unless one is already running. Once logged in, they are cleared whether
                // the share is sent or refused.
                if (!surveyApp.isLogin()) {
                    Log.i("shareTest", "checkNewsShareCall: ");
                    if (!autoLoginRunning) {
                        autoLogin();
                    }
                } else {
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
            String ocrText = intent.getStringExtra("news_share_text");
            String title = intent.getStringExtra("news_share_title");
            Log.i("MainActivity", "handleText2: " + ocrText + ", " + title);
            if (TextUtils.isEmpty(ocrText)) {
                return;
            }
            // The share is passed to LoginActivity in the same extras, and this activity finishes.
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
        // Only the close button clears the first-run flag. Tapping anywhere else on the guide just
        // dismisses it, so the guide shows again next time.
        if (isFrist) {
            View view1 = LayoutInflater.from(context).inflate(R.layout.layout_guide_two, null);
            ImageView close = view1.findViewById(R.id.guide_close);
            PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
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
            popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 0, 0);
        }
    }


    /**
     * 切换到首页
     */
    static final void showHome(MainActivity activity, JoinPoint point) {
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        activity.pageManager.getCloudServicesMgr().showLayout(true);
    }

    /**
     * 打开新增云查询页面
     */
    static final void syncCloudQuery(MainActivity activity, boolean isbackground, JoinPoint point) {
        // The offline-login and network checks come before any database init or page change, so a
        // refused request leaves the screen as it was.
        if (!activity.surveyApp.isOnlineLogin()) {
            ToastUtil.showMsg(activity.context, "离线登录状态，不支持使用该功能!");
            return;
        }
        boolean network1 = ConnectUtil.isNetworkConnected(activity.context);
        if (!network1) {
            ToastUtil.showMsg(activity.context, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (activity.surveyApp.needInitDb()) {
            activity.initAfterLogin();
        }
        // The catalog, catalog detail and interest point pages are backed out before the new cloud
        // query page is shown.
        if (activity.pageManager.getCatalogMgr().isShowing())
            activity.pageManager.getCatalogMgr().backBtnClick();
        // A catalog that is visible but not showing also needs its detail page backed out.
        if (activity.pageManager.getCatalogMgr().isVisible()) {
            activity.pageManager.getCatalogMgr().backBtnClick();
            activity.pageManager.getCatalogDetailMgr().backBtnClick();
        }
        if (activity.pageManager.getCatalogDetailMgr().isShowing())
            activity.pageManager.getCatalogDetailMgr().backBtnClick();

        //关闭兴趣点列表
        if (activity.pageManager.getInterestPointListMgr().isShowing())
            activity.pageManager.getInterestPointListMgr().backBtnClick();

        //关闭新增兴趣点
        if (activity.pageManager.getInterestPointMgr().isLayoutInStack())
            activity.pageManager.getInterestPointMgr().backBtnClick();

        activity.pageManager.getNewCloudMgr().showLayout();
        NewCloudMgr2 newCloudMgr = activity.pageManager.getNewCloudMgr();
        // Background requests use mode 2 and foreground requests use mode 1. The second argument
        // is 1 in both cases.
        if (isbackground) {
            newCloudMgr.setData(2, 1);
        } else
            newCloudMgr.setData(1, 1);



    }

    /**
     * 定位
     */
    static final void locateMap(MainActivity activity, int locate, JoinPoint point) {
        // Location is set up here only when cloud polling is not active.
        if (!activity.isCloudPolling) {
            activity.initLocation2(true);
        }
        MapMgr mapMgr = activity.mapMgr;
        // If the map manager is not ready yet, the locate mode is not stored.
        if (mapMgr != null) {
            mapMgr.setLocate(locate);
        }
    }

    int lastAction, lastRequestCode;
    int messageSeq;
    private void onMessageReceived(PubDef.GwMessage message) {
        // messageSeq only grows, so each received message gets a distinct sequence number.
        int seq=++messageSeq;
        // lastRequestCode keeps a running total of message counts across messages. It is never
        // reset here.
        this.lastRequestCode += message.count;
        // A missing or unparsable message time falls back to the current time.
        onTaskProgress(seq, message.bizId, StringUtil.getLong(message.time, System.currentTimeMillis()));
    }

    private void downloadMessageFile(final PubDef.GwMessage message, Context context) {
        Runnable task = null;
        // Only type 3 messages and DCZF assign messages with bizId "6" queue a download. Any other
        // message returns with no work done.
        if (message.type == 3) {
            final GwMassageDetail massage = JSON.parseObject(message.userData, GwMassageDetail.class);
            String taskName = "";
            String bizIds = "";
            if (massage != null) {
                taskName = massage.getTaskBizName();
                bizIds = massage.getDataIds();
            }

            String uri = message.data;
            String saveDir = SurveyApp.TEMP_PATH;
            String fileName = null;
            // The file name is the text after the last path separator. A URI with no separator, or
            // one that ends in a separator, leaves fileName empty, and no download is started.
            if (!TextUtils.isEmpty(uri)) {
                int index = uri.lastIndexOf(File.separator);
                if (index != -1) {
                    fileName = uri.substring(index + File.separator.length());
                }
            }
            if (TextUtils.isEmpty(fileName)) return;

            FileUtil.mkDirs(saveDir);
            final File file = new File(saveDir, fileName);
            // A stale file with the same name is removed first, so the download never appends to
            // or mixes with older content.
            if (file.exists()) {
                file.delete();
            }
            task = new Runnable() {
                @Override
                public void run() {
                    String url = surveyApp.getSurveyLogic().getObsUrl(message.data, errorMessage);
                    // If no object-storage URL can be resolved, the raw message data is used as
                    // the download URL.
                    if (TextUtils.isEmpty(url)) {
                        url = message.data;
                    }
                    boolean success = surveyApp.getSurveyLogic().downloadSamllFile(file, errorMessage, url);
                    if (success) {
                        try {
                            ParserConfigTaskManager.getInstance().parserTask(message.bizId, message.isUpdate, message.taskMode, message.action, file.getAbsolutePath());
                            UserDbManager db = UserDbManager.getInstance(MainActivity.this.context);
                            db.updateMessageHandle(message.id, true, errorMessage);

                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMessage.append(e.getMessage());
                            return;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LownerConfigInfo task = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(message.bizId);

                            // No broadcast is sent unless the parser stored a lower config task
                            // for this bizId.
                            if (task == null) {
                                return;
                            }

                            // -9 means no setting has been stored for this bizId yet. The first
                            // time, 999 is saved. An existing value is never overwritten.
                            int bizSetting = (int) SharedPrefrencesUtil.getData(MainActivity.this.context, "SP_BIZ_SETTING", message.bizId, -9);
                            if (bizSetting == -9) {
                                SharedPrefrencesUtil.saveData(MainActivity.this.context, "SP_BIZ_SETTING", message.bizId, 999);
                            }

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
                        // The message is marked handled once the download succeeds, whatever the
                        // import result.
                        boolean result = GalleryDbManager.getInstance(MainActivity.this.context).importTaskFile(file.getAbsolutePath(), null, biztypeList, taskIds, gallerys, errorMessage);
                        UserDbManager db = UserDbManager.getInstance(MainActivity.this.context);
                        db.updateMessageHandle(message.id, true, errorMessage);
                        // The task list is told about new data only when the import succeeded and
                        // produced task ids or task types.
                        if (result && (CollectionUtil.isNotEmpty(taskIds) || CollectionUtil.isNotEmpty(biztypeList))) {
                            Intent intent = new Intent("task.change");
                            intent.putExtra("isAdd", true);
                            intent.putStringArrayListExtra("taskIds", taskIds);
                            intent.putStringArrayListExtra("taskTypes", biztypeList);
                            intent.putExtra("bizid", message.bizId);
                            MainActivity.this.context.sendBroadcast(intent);
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sent after every attempt, whether the download succeeded or failed.
                            Intent intentdczf = new Intent("new.msg.dczf");
                            sendBroadcast(intentdczf);
                        }
                    });
                }
            };
        }
        // The download and parsing run on a worker thread. The callbacks go back to the UI thread
        // through runOnUiThread.
        if (task != null) {
            ThreadUtil.runOnSubThreadC(task);
        }
    }

    private void updateLowerConfig(LownerConfigInfo lownerConfigInfo) {
        // A null config, or one without a lowerId, cannot be matched, so nothing is requested.
        if (lownerConfigInfo == null || TextUtils.isEmpty(lownerConfigInfo.lowerId)) return;

        List<String> lowerIds = new ArrayList<>();
        lowerIds.add(lownerConfigInfo.lowerId);
        List<LownerConfigInfo> taskInfos = new ArrayList<>();
        boolean success = surveyApp.getSurveyLogic2().getTaskInfos(lowerIds, taskInfos, errorMessage);
        if (!success) return;
        if (CollectionUtil.isEmpty(taskInfos)) return;

        for (LownerConfigInfo task : taskInfos) {
            // Only the first returned entry with the same lowerId is used, because the loop breaks
            // after it.
            if (!lownerConfigInfo.lowerId.equals(task.lowerId)) {
                continue;
            }

            // The entry is written back only when state, mgcd or classId differ. classId values
            // are compared with null treated as "", so null and "" count as equal and cause no
            // write.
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
    private void recordTaskLoad(String bizId, long time) {
        TaskLoadRecord record = new TaskLoadRecord();
        record.setBizId(bizId);
        record.setTime(time);

        GalleryDbManager.getInstance(context).saveTaskLoadRecord(record, errorMessage);
        // The extra load time is saved only for bizId "6".
        if("6".equals(bizId)){
            GalleryDbManager.getInstance(context).saveLoadTime(bizId, record.getTime(), errorMessage);
        }

        int bizSetting = (int) SharedPrefrencesUtil.getData(MainActivity.this.context, "SP_BIZ_SETTING", bizId, -9);
        if (bizSetting == -9) {
            SharedPrefrencesUtil.saveData(MainActivity.this.context, "SP_BIZ_SETTING", bizId, 999);
        }
        initBizSettings();
        //通知list数据更新
        Intent intent = new Intent("task.change");
        intent.putExtra("bizid", bizId);
        context.sendBroadcast(intent);
        // This is the same buffer as errorLog, not a copy. The toast reads it and then clears it,
        // so each error text is shown once.
        StringBuffer errorMessage2 = errorLog;
        if (errorMessage2.length() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsgInCenterLong(context, "数据同步失败：" + errorMessage2.toString());
                    errorLog.setLength(0);
                }
            });
        }
    }

    private void shareNews2(String title, String text) {
        Log.i("shareTest", "handleText: " + title + ", " + text);
        if (TextUtils.isEmpty(text)) return;
        String[] urls = LayoutPanel.extractUrls(text);
        if (urls.length == 0) return;
        String url = urls[0];
        // The category is the text before the first URL. If that text holds a 【…】 pair, only the
        // part inside the brackets is kept. For example, "【News】Headline <url>" gives "News".
        String category = text.substring(0, text.indexOf(urls[0]));
        if (!TextUtils.isEmpty(category)) {
            int index1 = category.indexOf("【");
            int index2 = category.indexOf("】");
            if (index1 != -1 && index2 != -1 && index2 > index1) {
                category = category.substring(index1+1, index2);
            }
        }
        final String finalCategory = category;
        // The share request runs on a worker thread. The dialog or the error toast is shown back
        // on the UI thread.
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                boolean success = surveyApp.getSurveyLogic2().shareNews(finalCategory, url, null, null, errorMessage);
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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

    private void showUploadReminder(String bizId, String bname, final ConfigTaskInfo taskInfo, final ConfigTaskTuban taskTuban) {
        String info = "系统检测到【" + bname + "任务】有超过10个图斑未提交，请尽快提交";
        final TitleMessageDialog dialog = new TitleMessageDialog(context, info, "成果提交提醒", 2);
        dialog.setButtonTexts(null, "立即提交");

        dialog.setCallback(new TitleMessageDialog.TitleMessageDialogListener() {
            @Override
            public void onPositiveClick(TitleMessageDialog titleMessageDialog) {
                titleMessageDialog.dismiss();
                // bizId "6" goes to the daily task upload screen. Other tasks need both taskInfo
                // and taskTuban, and without them the dialog simply closes.
                if ("6".equals(bizId)) {
                    Intent intent = new Intent(context, TaskUploadActivity.class);
                    intent.putExtra("request_code", 14);
                    intent.putExtra("bizId", bizId);
                    startActivity(intent);
                } else {
                    if (taskInfo == null || taskTuban == null) {
                        return;
                    }
                    Intent intent = new Intent(context, ConfigTaskUploadActivity.class);
                    intent.putExtra("taskInfo", taskInfo);
                    intent.putExtra("taskTuban", taskTuban);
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
        dialog.setSize(0.90, 0.32);
    }

    /**
     * 处理收到的消息
     *
     * @param messages
     */
    private void handleMessages(final List<PubDef.GwMessage> messages) {
        // 从早到晚排序
        Collections.sort(messages, new Comparator<PubDef.GwMessage>() {
            @Override
            public int compare(PubDef.GwMessage o1, PubDef.GwMessage o2) {
                long time1 = StringUtil.getLong(o1.time, 0l);
                long time2 = StringUtil.getLong(o2.time, 0l);
                if (time1 > time2) return 1;
                else if (time1 < time2) return -1;
                else
                    return 0;
            }
        });
        // 最新一条消息的 action 为 15 时，只保留这一条
        if (messages.size() > 1) {
            PubDef.GwMessage msgLast = messages.get(messages.size() - 1);
            if (msgLast.action == 15) {
                messages.clear();
                messages.add(msgLast);
            }
        }
        // lastAction is reset for each batch and ends up as the sum of the counts, not an action
        // code. For example, counts 3, 4 and 5 give 12.
        lastAction = 0;
        for (PubDef.GwMessage message : messages) {
            lastAction += message.count;
        }
        // When the total exceeds surveyApp.autoLoadNum, isOffline is set and the sync starts on
        // the UI thread. Otherwise both happen on the calling thread.
        if (lastAction > surveyApp.autoLoadNum) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isOffline = true;
                    startTaskSync(messages, true);
                }
            });

        } else {
            isOffline = false;
            startTaskSync(messages, true);
        }

    }
    /**
     * Set by handleMessages for each batch. It is true only when the batch's summed count exceeded
     * autoLoadNum.
     */
    boolean isOffline = false;

}
