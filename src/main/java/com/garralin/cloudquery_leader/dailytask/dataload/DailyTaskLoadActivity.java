/*
 * Lists the businesses and configured tasks whose data can be loaded, and runs a full sync for one
 * of them after a confirmation and a verification code. initLocalData rebuilds the list from local
 * businesses and, when online, adds configured tasks fetched on a worker thread; a received
 * broadcast calls initData, which first fetches the newest server message time for business "6". A
 * sync runs updateTask → FetchMessagesTask → FetchMessagesDoneRunnable → handleTaskData →
 * MessageSyncTask, whose inline work and download listeners advance the shared counters
 * importedNum, finishedCount and synCount. DialogProgressRunnable ends the run when importedNum
 * reaches needImportNum, and afterFinishUpdate saves the load record, refreshes the list and
 * reports importErr. strErr is a single buffer shared by all these steps, so a call may see text
 * left by an earlier one.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

import com.garralin.base.bean.GwMessage;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garralin.cloudquery_leader.ApplyAreaActivity;
import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.dailytask.adapter.TaskLoadAdapter;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.dailytask.bean.TaskLoadRecord;
import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.view.TitleMessageSimpleDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.view.SendVerifyCodeDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DailyTaskLoadActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TaskLoadAdapter adapter;
    /**
     * Backs the adapter directly: it is cleared and refilled in place, so the adapter shows
     * changes only after notifyDataSetChanged.
     */
    private List<BizRoot> bizList = new ArrayList<>();
    /**
     * Read in onCreate from the "user" preferences (default true); when false, configured tasks
     * whose totolTuben is 0 are left out of the list.
     */
    private boolean isVisbleAll = true;
    /**
     * Filled by FetchMessagesTask on a worker thread and read back on the UI thread by
     * FetchMessagesDoneRunnable.
     */
    List<GwMessage> messageList = new ArrayList<>();
    /**
     * Error buffer passed to most database and network calls here and in the sync helpers; only
     * the configured-task fetch clears it before use.
     */
    StringBuffer strErr = new StringBuffer();
    /**
     * Collects error text during one sync run; handleTaskData empties it before a run, and
     * afterFinishUpdate shows it and then empties it.
     */
    StringBuffer importErr = new StringBuffer();
    public static final int REQUEST_CHOOSE_TIME = 1; //选择任务时间
    /**
     * Sync progress dialog, created on first use and reused by handleTaskData and
     * handleTaskDataNew, and dismissed by the finishing runnables.
     */
    UploadProgressDialog dialog;
    /**
     * Registered by initBroadcast for the "new.msg.dczf" action and null while unregistered; the
     * null checks stop register or unregister from running twice.
     */
    private MsgBroadcastReceiver mDczfMsgBroadcastReceiver;
    //上一次服务器的调查走访消息时间
    private long lastServerDczfMsgTime;

    /**
     * Any broadcast it receives reloads the list through initData.
     */
    class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_load);
        setTitle(mContext.getResources().getText(R.string.load_data));
        // The right title button opens ApplyAreaActivity.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("申请作业区");
        isVisbleAll = (boolean) SharedPrefrencesUtil.getData(mContext, "user", "task_visible_all", true);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ApplyAreaActivity.class));

            }
        });
        // initView must run first so recyclerView exists when initRecycler sets the adapter, and
        // initRecycler must run before initLocalData, which calls adapter.notifyDataSetChanged.
        initView();
        initRecycler();
        initLocalData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initBroadcast() {
        if (mDczfMsgBroadcastReceiver == null) {
            mDczfMsgBroadcastReceiver = new MsgBroadcastReceiver();
            mContext.registerReceiver(mDczfMsgBroadcastReceiver, new IntentFilter("new.msg.dczf"));
        }
    }

    private void unregistBroadcast() {
        if (mDczfMsgBroadcastReceiver != null) {
            mContext.unregisterReceiver(mDczfMsgBroadcastReceiver);
            mDczfMsgBroadcastReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful REQUEST_CHOOSE_TIME result is read; delDirect defaults to true when
        // the extra is missing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_TIME) {
            String bizId = data.getStringExtra("bizId");
            long startTime = data.getLongExtra("startTime", 0);
            long endTime = data.getLongExtra("endTime", 0);
            boolean fullSync = data.getBooleanExtra("delDirect", true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        // Vertical, non-reversed list with the app's own divider drawable between rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.recyclerview_divider));
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void initData() {
        // When offline or without a network, the list is rebuilt from local data at once.
        if (app.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
            Handler handler = new Handler();
            // The fetch runs 500 ms later on the looper of the thread that called initData,
            // because new Handler() binds to the current thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<GwMessage> msglist = new ArrayList<>();
                    // Asks for messages of business "6" from time 0 to now; messages that come
                    // back are saved locally before sorting.
                    if (app.getSurveyLogic().getBizTaskMessages("6",
                            0, System.currentTimeMillis(), msglist, strErr)) {
                        if (CollectionUtil.isNotEmpty(msglist)) {
                            UserDbManager.getInstance(mContext).saveTextMessage(msglist, strErr);
                            // Sorts newest first by the numeric time field, with 0 as the fallback
                            // passed to StringUtil.getLong, so index 0 is the latest: times 300,
                            // 100, 200 sort to 300, 200, 100.
                            Collections.sort(msglist, new Comparator<GwMessage>() {
                                public int compare(GwMessage o1, GwMessage o2) {
                                    long dbTime1 = StringUtil.getLong(o1.time, 0);
                                    long dbTime2 = StringUtil.getLong(o2.time, 0);
                                    if (dbTime1 > dbTime2) {
                                        return -1;
                                    } else if (dbTime1 < dbTime2) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            });
                            lastServerDczfMsgTime = StringUtil.getLong(msglist.get(0).time, 0);
                        }
                    }

                    // The list is rebuilt on the UI thread whether or not the fetch succeeded.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initLocalData();
                        }
                    });
                }
            }, 500);

        } else {
            initLocalData();
        }
    }

    /**
     * Rebuilds bizList. Local businesses are added at once. When online, configured tasks are
     * fetched in the background, and the adapter is notified again after they are added.
     */
    private void initLocalData() {
        // Cleared first so repeated calls do not duplicate rows; the adapter holds this same list.
        bizList.clear();
        //获取本地的业务列表
        List<TaskBiz> tmpList = new ArrayList<>();
        // Only local businesses "6", "-7" and "7" are listed; every other id is dropped.
        if (GalleryDbManager.getInstance(mContext).getTaskBizList(tmpList, strErr)) {
            for (TaskBiz biz : tmpList) {
                if ("6".equals(biz.getId())) {
                    //获取最后加载时间
                    TaskLoadRecord record = GalleryDbManager.getInstance(mContext).getLoadRecord(biz.getId(), strErr);
                    if (record != null)
                        biz.setSyncTime(record.getTime());

                    // Example: if initData last saw a newest time of 500, 500 is used; while it is
                    // still 0, the time of the last locally stored message is used, and with no
                    // such message lastMsgTime is not set.
                    long time = lastServerDczfMsgTime;
                    if (time <= 0) {
                        //服务器未返回消息时间时，使用本地最后一条调查走访消息的时间
                        GwMessage message = UserDbManager.getInstance(mContext).getLastDczfMessage(strErr);
                        if (message != null) {
                            time = StringUtil.getLong(message.time, 0);
                            biz.setLastMsgTime(time);
                        }
                    } else {
                        biz.setLastMsgTime(time);
                    }

                    //排序值小于0时使用默认值999
                    biz.setOrder((Integer) SharedPrefrencesUtil.getData(mContext, "SP_BIZ_SETTING", biz.getId(), 999));
                    if (biz.getOrder() < 0) {
                        biz.setOrder(999);
                    }
                    bizList.add(biz);
                } else if ("-7".equals(biz.getId()) || "7".equals(biz.getId())) {
                    // Businesses "-7" and "7" get only the order value, with no load or message
                    // times.
                    biz.setOrder((Integer) SharedPrefrencesUtil.getData(mContext, "SP_BIZ_SETTING", biz.getId(), 999));
                    if (biz.getOrder() < 0) {
                        biz.setOrder(999);
                    }
                    bizList.add(biz);
                }
            }
            // Local rows are shown at once, before the configured tasks arrive.
            adapter.notifyDataSetChanged();
        } else {
            // On failure the cleared list is still redrawn, the error is shown and configured
            // tasks are not fetched.
            adapter.notifyDataSetChanged();
            ToastUtil.showMsg(mContext, strErr.toString());
            return;
        }

        if (app.isOnlineLogin() && ConnectUtil.isNetworkConnected(mContext)) {
            // Reuses the activity's progress dialog if one exists; the UI callback below dismisses
            // it and sets it back to null.
            if (progressDialog == null)
                progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
            progressDialog.setTitle("请稍候");
            progressDialog.show();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    List<LownerConfigInfo> infoList = new ArrayList<>();
                    // Cleared so that the failure toast below shows only this fetch's error.
                    strErr.setLength(0);
                    final boolean result = app.getSurveyLogic().getConfigTaskList(infoList, strErr);

                    // bizList and the adapter are changed only on the UI thread.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            //获取服务器上的自定义任务
                            if (result) {
                                for (LownerConfigInfo info : infoList) {
                                    // A task with totolTuben 0 is kept only when isVisbleAll is
                                    // true.
                                    if (info.totolTuben == 0) {
                                        //如果单位进展中没有图斑
                                        if (isVisbleAll) {

                                        } else
                                            //如果设置了单位进展中数量为零不显示，则不显示
                                            continue;
                                    }
                                    //排序值小于0时使用默认值999
                                    info.setOrder((Integer) SharedPrefrencesUtil.getData(mContext, "SP_BIZ_SETTING", info.lowerId, 999));
                                    if (info.getOrder() < 0) {
                                        info.setOrder(999);
                                    }
                                    // loadtime is the saved load record time for lowerId, or 0
                                    // when there is no record.
                                    TaskLoadRecord record = GalleryDbManager.getInstance(mContext).getLoadRecord(info.lowerId, strErr);
                                    if (record != null) {
                                        info.loadtime = record.getTime();
                                    } else {
                                        info.loadtime = 0;
                                    }
                                    bizList.add(info);

                                }
                            } else {
                                // On failure the local businesses stay listed and the fetch error
                                // is shown.
                                ToastUtil.showMsgInCenterLong(mContext, "未获取到自定义任务：" + strErr);
                            }
                            // Sorts by createTime, newest string first; entries that are not
                            // LownerConfigInfo count as empty and so come after any configured
                            // task that has a createTime. Example: createTime "b", "a" and a
                            // TaskBiz sort to "b", "a", TaskBiz. Collections.sort is stable, so
                            // businesses keep their relative order.
                            Collections.sort(bizList, new Comparator<BizRoot>() {
                                public int compare(BizRoot o1, BizRoot o2) {
                                    String time1 = "";
                                    if (o1 instanceof LownerConfigInfo)
                                        time1 = ((LownerConfigInfo) o1).createTime;
                                    String time2 = "";
                                    if (o2 instanceof LownerConfigInfo)
                                        time2 = ((LownerConfigInfo) o2).createTime;

                                    return StringUtil.getString(time2, "").compareTo(StringUtil.getString(time1, ""));

                                }
                            });

                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            };

            ThreadUtil.runOnSubThreadC(r);

        } else {
            // Same ordering as the online path; with only local businesses each compare returns 0,
            // and the stable sort keeps their order.
            Collections.sort(bizList, new Comparator<BizRoot>() {
                public int compare(BizRoot o1, BizRoot o2) {
                    String time1 = "";
                    if (o1 instanceof LownerConfigInfo)
                        time1 = ((LownerConfigInfo) o1).createTime;
                    String time2 = "";
                    if (o2 instanceof LownerConfigInfo)
                        time2 = ((LownerConfigInfo) o2).createTime;

                    return StringUtil.getString(time2, "").compareTo(StringUtil.getString(time1, ""));

                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    private void initRecycler() {
        // Cleared before the adapter is built over this same list instance, which later rebuilds
        // change in place.
        bizList.clear();

        adapter = new TaskLoadAdapter(bizList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TaskLoadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // A row click first asks the user to confirm a full sync.
                TitleMessageSimpleDialog dialog = new TitleMessageSimpleDialog(mContext,
                        "     任务全量同步是更换手机后能够快速获取历史任务数据的功能。\n"
                                + "     若没有更换手机，全量同步会丢失本机已调查未提交的外业采集数据和附件。\n"
                                + "     是否确认要全量同步？",
                        "请谨慎同步！", 3);
                List<String> lines = new ArrayList<>();
                lines.add(("请谨慎同步！"));
                lines.add(("会丢失本机已调查未提交的外业采集数据和附件"));
                dialog.setHighlights(lines);
                dialog.setButtonTexts("取消", "确认");
                dialog.setGravity(Gravity.LEFT);
                // onPositiveClick only closes the dialog; onNegativeClick closes it and moves on
                // to the verification code for the clicked row.
                dialog.setCallback(new TitleMessageSimpleDialog.TitleMessageSimpleDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageSimpleDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(TitleMessageSimpleDialog dialog) {
                        dialog.dismiss();
                        // position is read when the button is pressed, so it indexes bizList as it
                        // is at that moment.
                        getVerifyCode(bizList.get(position));

                    }
                });
                dialog.show();
                dialog.setWidthRatio(0.91);

            }

            @Override
            public void onChildItemClick(TaskBiz taskBiz, TaskPrj taskPrj) {

            }
        });

    }

    private void getVerifyCode(final BizRoot target) {
        // Once a code is entered, the sync runs for the chosen entry over the range 0 to now.
        final SendVerifyCodeDialog dialog = new SendVerifyCodeDialog(mContext);
        dialog.setVerifyCodeListener(new SendVerifyCodeDialog.VerifyCodeListener() {
            @Override
            public void getCode(String code) {
                long curTime = System.currentTimeMillis();
                // bizId is the TaskBiz id or the LownerConfigInfo lowerId; any other BizRoot
                // leaves it empty.
                String bizId = "";
                if (target instanceof TaskBiz)
                    bizId = ((TaskBiz) target).getId();
                else if (target instanceof LownerConfigInfo)
                    bizId = ((LownerConfigInfo) target).lowerId;
                // delDirect is passed as false.
                updateTask(bizId, target, 0, curTime, false, code);

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {

                // Hides the soft keyboard on dismiss using the activity window's token; this
                // requires mContext to be an Activity.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
            }
        });
        dialog.show();
        dialog.setDialogWidth(0.85);
    }

    public void updateTask(final String bizId, final BizRoot target, long startTime, long endTime, boolean delDirect, String verifyCode) {
        // Both an online login and a network connection are required; otherwise a toast is shown
        // and nothing runs.
        if (!app.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (progressDialog == null)
            progressDialog = new ProgressDialog(mContext);

        // The dialog stays up until FetchMessagesDoneRunnable dismisses it on the UI thread.
        Common.SetProgressDialog(progressDialog, 0);
        progressDialog.setTitle("数据获取中");
        progressDialog.show();
        // The fetch runs on a worker thread; the rest of the sync is driven from
        // FetchMessagesDoneRunnable.
        ThreadUtil.runOnSubThreadC(new FetchMessagesTask(this, bizId, startTime, endTime, verifyCode, target, delDirect));
    }

    /**
     * Orders messages by time, oldest first, after removing '-', ' ' and ':', so "1-2 3:4"
     * compares as "1234"; the comparison is on strings, so fields must have equal widths for it to
     * follow time order.
     */
    class MessageTimeComparator implements Comparator<GwMessage> {
        @Override
        public int compare(GwMessage o1, GwMessage o2) {
            String time1 = o1.time.replace("-", "").replace(" ", "").replace(":", "");
            String time2 = o2.time.replace("-", "").replace(" ", "").replace(":", "");
            return time1.compareTo(time2);
        }
    }

    /**
     * Number of messages in the current run, set by the sync task; the large starting value keeps
     * progress checks from matching before a run sets it.
     */
    int needImportNum = 99999999;
    /**
     * Messages finished in the current run; DialogProgressRunnable compares it with needImportNum
     * to detect the end.
     */
    int importedNum = 0;
    /**
     * Filled by the import calls in the download listeners and read back to sync cloud results;
     * one list is shared across messages.
     */
    List<Gallery> galleryList = new ArrayList<>();
    /**
     * Result of the last message fetch, written on the worker thread and read by
     * FetchMessagesDoneRunnable.
     */
    boolean bResult = true;
    /**
     * Sum of count over finished messages; used as the progress bar's value.
     */
    int finishedCount;
    /**
     * Sum of count over all messages in the run; used as the progress bar's maximum.
     */
    int synCount;
    /**
     * Time of the last progress redraw during a download; redraws are spaced at least 2000 ms
     * apart.
     */
    long lastTime;

    //逐条处理任务消息，更新本地任务数据
    final void handleTaskData(final String bizId, final BizRoot target, long startTime, long endTime, boolean delDirect, List<GwMessage> msglist) {
        if (dialog == null) {
            dialog = new UploadProgressDialog(mContext);

        }
        // The dialog cannot be cancelled, so it stays open until a finishing runnable dismisses
        // it.
        dialog.setShowHeader(false);
        dialog.setUploading(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessageText("数据同步中");
        dialog.show();
        dialog.setMessageText("数据同步中");
        dialog.setActionVisible(false);
        // Errors from a previous run are cleared before this run starts.
        importErr.setLength(0);
        dialog.updateProgress(0, 100);


        // Per-message work runs on a worker thread; the end of the run is detected in
        // DialogProgressRunnable or MessageSyncDoneRunnable.
        ThreadUtil.runOnSubThreadC(new MessageSyncTask(this, msglist, bizId, target, startTime, endTime));

    }

    /**
     * Same dialog setup as handleTaskData, but the messages go through LegacyMessageSyncTask.
     */
    private void handleTaskDataNew(final String bizId, final BizRoot target, long startTime, long endTime, boolean delDirect, List<GwMessage> msglist) {
        if (dialog == null) {
            dialog = new UploadProgressDialog(mContext);

        }
        dialog.setShowHeader(false);
        dialog.setUploading(true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessageText("数据同步中");
        dialog.show();
        dialog.setMessageText("数据同步中");
        dialog.setActionVisible(false);
        importErr.setLength(0);
        dialog.updateProgress(0, 100);


        ThreadUtil.runOnSubThreadC(new LegacyMessageSyncTask(this, msglist, bizId, target, startTime, endTime));

    }

    final void updateDialogProgress(int progress, String bizId, BizRoot target, long startTime, long endTime) {
        // Posted to the UI thread because the callers are the worker thread or download callbacks.
        runOnUiThread(new DialogProgressRunnable(this, progress, bizId, target, startTime, endTime));
    }

    /**
     * 同步完成后保存加载记录并刷新列表
     */
    final void afterFinishUpdate(String bizId, BizRoot target, long startTime, long endTime) {
        // The load record stores endTime, so the list afterwards shows the end of this run as the
        // last load time.
        TaskLoadRecord record = new TaskLoadRecord();
        record.setBizId(bizId);
        record.setTime(endTime);
        GalleryDbManager.getInstance(mContext).saveLoadRecord(record, strErr);
        // Only TaskBiz entries also have their stored sync time updated.
        if (target instanceof TaskBiz)
            GalleryDbManager.getInstance(mContext).updateBizSyncTime(bizId, record.getTime(), strErr);

        // The list is rebuilt after the record is saved so that the new time appears.
        initLocalData();
        // Any error gathered during the run turns the result into a failure toast, and the buffer
        // is emptied for the next run.
        if (importErr.length() > 0) {
            ToastUtil.showMsgInCenterLong(mContext, "数据同步失败：" + importErr.toString());
            importErr.setLength(0);
        } else {
            ToastUtil.showMsg(mContext, "数据同步完成");
        }
    }

    //下载并导入一条云查询结果
    private void synGalleryCloud(String cloudId, String missionId) {
        // Skips an empty id or one already stored, so the same cloud result is not fetched twice.
        if (TextUtils.isEmpty(cloudId) || CloudDbManager.getInstance(mContext).isExistCloudId(cloudId, strErr)) {
            return;
        }
        CloudService cloudService = app.getSurveyLogic().getCloudResultById(cloudId, strErr);
        if (cloudService == null) {
            if (strErr.length() > 0) {
                strErr.append("获取云查询信息失败");
            }
            return;
        }
        // Before it is written, the record is set to type 2 and state 0 and tied to missionId.
        cloudService.type = 2;
        cloudService.state = 0;
        cloudService.missionId = missionId;
        if (!CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, strErr)) {
            Log.e("haha", "synGalleryCloud : " + strErr);
            strErr.append("云查询写入失败");
        }
        // Without a url only the record is kept and nothing is downloaded.
        if (TextUtils.isEmpty(cloudService.url)) {
            return;
        }
        if (!app.getSurveyLogic().downloadCloudResult(cloudService.id, cloudService.url, strErr)) {
            Log.e("haha", "synGalleryCloud downloadCloudResult: " + strErr);
            return;
        }
        // The download is expected at CLOUD_TEMP_PATH/<id>.db; if the file is missing, the step
        // ends with a log line.
        String dbPath = SurveyApp.CLOUD_TEMP_PATH + File.separator + cloudService.id + ".db";
        if (!FileUtil.isFileExist(dbPath)) {
            Log.e("haha", "synGalleryCloud: 数据下载失败" + strErr);
            return;
        }
        try {
            // An empty file stores state 3 for the record and skips the import.
            if (FileUtil.getFileSize(dbPath) == 0) {
                cloudService.state = 3;
                if (!CloudDbManager.getInstance(mContext).updateCloudAnalyzeState(cloudService, strErr)) {
                    Log.e("haha", "run: " + strErr);
                }
                return;
            }
        } catch (IOException e) {
            Log.e("haha", "synGalleryCloud: 获取文件大小失败：" + e.getMessage());
            return;
        }
        // Imports the downloaded database using the app's cloud node list; a failure is only
        // logged.
        if (!CloudDbManager.getInstance(mContext).importCloudFromDownload(app.getCloudNodeList(), dbPath, strErr)) {
            Log.e("haha", "synGalleryCloud: 云查询数据导入失败：" + strErr);
        }
    }

    final void synGalleryCloudByRequestId(String requestId, String missionId) {
        // An empty request id does nothing; otherwise each cloud result listed for the request is
        // synced with the given missionId.
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        List<CloudService> cloudServices = new ArrayList<>();
        if (!app.getSurveyLogic().getCloudServicesByRequestId(requestId, cloudServices, strErr)) {
            return;
        }
        if (CollectionUtil.isEmpty(cloudServices)) {
            return;
        }
        for (CloudService service : cloudServices) {
            synGalleryCloud(service.id, missionId);
        }
    }

}
