/*
 * Shows a bottom-anchored dialog that finds which missions of one task need downloading and then
 * stores them in the local database. setTask starts the check through loadMissionIds, which merges
 * locally flagged mission IDs with IDs from the server into missionIds and sets the load button to
 * load, re-download or disabled. The load button runs startDownload, which on a worker thread
 * calls getMissionInfoById, saves each mission, passes the saved IDs to feedbackDownloadedTask,
 * records the load time and posts progress to the UI thread. The idle flag is false for the whole
 * download and blocks closing through the back key, the close button and requestDismiss.
 */
package com.garralin.cloudquery_leader.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.garralin.cloudquery_leader.wyjz.bean.Task;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//数据加载
public class DataLoadDialog extends OutsideTouchDialog {
    private TextView titleView;
    private TextView closeButton;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView loadButton;
    private String loadButtonLabel;
    private ProgressBar loadingBar;
    private View layoutFirst;
    private View layoutSecond;
    private TextView reloadButton;
    private ProgressBar subProgressBar;

    private Context context;

    private SurveyApp app;
    private Task task;

    /**
     * Set false when startDownload begins and back to true only in the final UI-thread runnable of
     * that download, on success or failure; setTask also resets it to true.
     */
    private boolean idle;//当前是否处于空闲，未进行下载状态

    private DecimalFormat format = new DecimalFormat("#0.00");

    /**
     * Combined IDs to download: local IDs needing update plus new server IDs, or every ID the
     * server lists for the task when both of those are empty. It is the input list handed to
     * getMissionInfoById.
     */
    private List<String> missionIds;//任务ID列表
    private List<String> newMissionIds;//新增的任务ID列表
    private List<String> updateMissionIds;//变更的任务ID列表

    /**
     * Output list of getMissionInfoById, filled on the worker thread; its size is the denominator
     * in updateProgress.
     */
    private List<Mission> missions;

    /**
     * Replaced with a fresh list at the start of each successful fetch and grows by one ID per
     * mission saved to the database.
     */
    private List<String> downloadedMissionIds;

    /**
     * Stays 0 unless at least one mission was saved and the task's load time was written to the
     * database; setTask resets it to 0.
     */
    private long lastDownloadTime = 0;

    /**
     * One error sink shared by every logic and database call in this class; it is read for the
     * logs and the failure toast.
     */
    private StringBuffer errorMessage = new StringBuffer();
    /**
     * Written from the worker thread in loadMissionIds with the result of the latest server ID
     * query; a false value is only logged.
     */
    private boolean success = false;

    private boolean dismissed = false;

    /**
     * Window setup runs here rather than in onCreate because requestWindowFeature must be called
     * before the content view is set.
     */
    public DataLoadDialog(Context context, SurveyApp app) {
        super(context, R.style.MyTransparentDialog);
        missionIds = new ArrayList<>();
        newMissionIds = new ArrayList<>();
        updateMissionIds = new ArrayList<>();
        missions = new ArrayList<>();
        downloadedMissionIds = new ArrayList<>();
        idle = true;

        this.context = context;
        this.app = app;

        initWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (idle) {
                dismiss();
            } else {
                ToastUtil.showMsg(context, "数据正在下载中，请勿关闭！");
            }
        }

        return false;
    }

    @Override
    public void dismiss() {
        if (dismissed) {
            dismissed = false;
        }

        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_data_load);

        findViews();
        bindClickListeners();
    }

    /**
     * Anchors the window to the bottom edge at full screen width and content height, with no title
     * bar and no decor padding.
     */
    private void initWindow(){
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (idle) {
                    dismiss();
                } else {
                    ToastUtil.showMsg(context, "数据正在下载中，请勿关闭！");
                }
            }
        });
        // Login and network are checked again at click time, so a connection lost after
        // loadMissionIds enabled the button only produces a toast and no download starts.
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否在线登录
                if (!app.isOnlineLogin()) {
                    ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
                    return ;
                }

                // 判断是否断网
                if (!ConnectUtil.isNetworkConnected(context)) {
                    ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
                    return ;
                }

                startDownload();
            }
        });
        // Runs the same online and network checks as the load button, then hands off to the
        // onRedownload hook.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否在线登录
                if (!app.isOnlineLogin()) {
                    ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
                    return ;
                }

                // 判断是否断网
                if (!ConnectUtil.isNetworkConnected(context)) {
                    ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
                    return ;
                }

                onRedownload();
            }
        });
    }

    /**
     * Empty here, so the reload button does nothing further unless a subclass overrides this hook.
     */
    protected void onRedownload() {

    }

    /**
     * Runs on the UI thread: the dialog is marked busy and the button disabled before the worker
     * starts, so a second tap cannot start a parallel download.
     */
    private void startDownload() {
        idle = false;

        loadButton.setText("加载中");
        loadButton.setEnabled(false);

        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                // The boolean result picks the branch: false skips every save and ends with the
                // error toast and a re-enabled load button.
                boolean successed = app.getSurveyLogic().getMissionInfoById(missionIds, missions, errorMessage);
                Runnable runnable = null;
                if (successed) {
                    downloadedMissionIds = new ArrayList<String>();

                    // First progress post; with nothing saved yet, updateProgress shows 20%.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });

                    long lastTime = 0;
                    for (Mission mission: missions){
                        boolean success = false;
                        // A mission whose save fails, or any mission when no database manager
                        // exists, is skipped silently: its ID stays out of downloadedMissionIds
                        // and the progress does not advance.
                        if(WyjzDbManager.getInstance(context)!=null){
                            success = WyjzDbManager.getInstance(context).saveMissionBasicInfo(mission, errorMessage);
                        }

                        if (success) {
                            downloadedMissionIds.add(mission.id);
                            // Holds the time of the last successful save; 0 after the loop means
                            // nothing was saved.
                            lastTime = System.currentTimeMillis();

                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress();
                                }
                            });
                        }
                    }
                    //上传已下载的任务列表
                    boolean sec = app.getSurveyLogic().feedbackDownloadedTask(downloadedMissionIds, errorMessage);
                    // The saved IDs are reported even when the list is empty; a failed report is
                    // only logged and does not change the outcome.
                    if (!sec) {
                        Log.e("DataLoadDialog", ""+errorMessage.toString());
                    }
                    // The load-time update and the "mission.load" broadcast happen only when at
                    // least one mission was saved; the broadcast is sent even if the load-time
                    // update fails.
                    if (lastTime > 0) {
                        boolean flag = false;
                        if(WyjzDbManager.getInstance(context)!=null){
                            flag = WyjzDbManager.getInstance(context).updateTaskLoadTime(task.getCode(), lastTime, errorMessage);

                        }

                        if (flag) {
                            lastDownloadTime = lastTime;

                        } else {
                            Log.e("DataLoadDialog", "run: "+errorMessage);
                        }

                        sendMissionLoadBroadcast();
                    }

                    // Finished state: the button reads done and stays disabled, so another
                    // download needs setTask to run the check again.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            idle = true;

                            progressBar.setProgress(100);
                            progressText.setText("100%");

                            loadButton.setText("完成");
                            loadButton.setEnabled(false);
                        }
                    };
                } else {
                    // On a failed fetch the button returns to its load state so the user can
                    // retry.
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            idle = true;
                            ToastUtil.showMsg(context, "任务数据加载失败："+errorMessage);

                            loadButton.setText("加载");
                            loadButton.setEnabled(true);
                        }
                    };
                }
                ThreadUtil.runOnUiThread(runnable);
            }
        });
    }

    /**
     * Rebuilds all three ID lists from scratch; when offline or without a network it resets the
     * progress, disables the load button and stops before any query.
     */
    private void loadMissionIds() {
        missionIds.clear();
        newMissionIds.clear();
        updateMissionIds.clear();

        if (!app.isOnlineLogin()) {
            loadingBar.setVisibility(View.GONE);
            loadButton.setVisibility(View.VISIBLE);
            progressText.setText("");
            progressBar.setProgress(0);
            loadButton.setText("加载");
            loadButton.setEnabled(false);
            ToastUtil.showMsg(context, "离线登录状态，不支持使用该功能!");
            return ;
        }

        if (!ConnectUtil.isNetworkConnected(context)) {
            loadingBar.setVisibility(View.GONE);
            loadButton.setVisibility(View.VISIBLE);
            progressText.setText("");
            progressBar.setProgress(0);
            loadButton.setText("加载");
            loadButton.setEnabled(false);
            ToastUtil.showMsg(context, "当前网络连接不可用，请打开网络后再重试！");
            return ;
        }

        loadingBar.setVisibility(View.VISIBLE);
        loadButton.setVisibility(View.GONE);

        // Runs synchronously on the calling thread before the worker starts, so local update IDs
        // are already in missionIds when the worker tests its size.
        initMissionUpdateData();//获取本地更新的数据
        //获取服务器端任务变更情况
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                //1、先获取新增的任务
                success = app.getSurveyLogic().getMyTaskNewMissionIdList(task.getCode(), newMissionIds, errorMessage);
                // A failed new-ID query is only logged; the flow goes on with whatever
                // newMissionIds holds.
                if (!success) {
                    Log.e("DataLoadDialog", "run: "+ errorMessage);
                }

                missionIds.addAll(newMissionIds);

                Runnable runnable = null;

                // Example: 2 locally flagged IDs and 3 new ones give 5 IDs and a load button at
                // 0%. With none of either, the full server list is fetched instead: any result
                // turns the button into re-download at 100%, and an empty result leaves it
                // disabled.
                if (missionIds.size() == 0) {
                    //2、无新增 再查询所有(包含变更) 判断是否存在需要重新加载的数据
                    success = app.getSurveyLogic().getMyTaskMissionIdList(task.getCode(), missionIds, errorMessage);
                    if (!success) {
                        Log.e("DataLoadDialog", "run: "+ errorMessage);
                    }

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                            loadButton.setVisibility(View.VISIBLE);

                            if (missionIds.size() == 0) {
                                loadButton.setText("加载");
                                loadButton.setEnabled(false);
                                progressBar.setProgress(0);
                                progressText.setText("");
                            } else {
                                loadButtonLabel = "重新下载";
                                loadButton.setText("重新下载");
                                loadButton.setEnabled(true);

                                progressBar.setProgress(100);
                                progressText.setText("100%");
                            }
                        }
                    };
                } else {
                    //有新增或本地需更新的
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                            loadButton.setVisibility(View.VISIBLE);
                            loadButtonLabel = "加载";
                            loadButton.setText("加载");
                            loadButton.setEnabled(true);
                            progressBar.setProgress(0);
                            progressText.setText("");
                        }
                    };
                }

                // Every view change goes through this UI-thread runnable because the lists were
                // filled on the worker thread.
                ThreadUtil.runOnUiThread(runnable);
            }
        });

    }
    //初始化本地数据需要更新的列表
    private void initMissionUpdateData() {
        boolean flag = false;
        if(WyjzDbManager.getInstance(context)!=null){
            flag = WyjzDbManager.getInstance(context).getNeedUpdateMissionIds(task.getCode(), updateMissionIds, errorMessage);
        }

        if (flag) {
            missionIds.addAll(updateMissionIds);
        } else {
            Log.e("DataLoadDialog", "initMissionUpdateData: "+ errorMessage);
        }
    }

    /**
     * Both sub-layouts and the secondary progress bar start hidden, and the reload button is left
     * visible.
     */
    private void findViews() {
        titleView = (TextView)findViewById(R.id.tv_name);
        closeButton = (TextView) findViewById(R.id.tv_dialog_close);

        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressText = (TextView) findViewById(R.id.tv_progress);
        loadButton = (TextView) findViewById(R.id.tv_download);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        ProgressBar secondLoadingBar = (ProgressBar) findViewById(R.id.second_loading_bar);
        TextView secondProgressText = (TextView) findViewById(R.id.second_progress_text);

        layoutSecond = findViewById(R.id.ll_second);
        layoutFirst = findViewById(R.id.ll_first);
        subProgressBar = (ProgressBar) findViewById(R.id.pb_second);
        reloadButton = (TextView) findViewById(R.id.tv_re_download);

        layoutFirst.setVisibility(View.GONE);
        layoutSecond.setVisibility(View.GONE);
        subProgressBar.setVisibility(View.GONE);
        reloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Action-only broadcast with no extras; receivers match on the "mission.load" action string.
     */
    private void sendMissionLoadBroadcast() {
        Intent intent = new Intent("mission.load");

        context.sendBroadcast(intent);
    }

    /**
     * Progress runs from 20 to 100 as 20 plus 80 times the saved fraction, computed in floating
     * point before the cast truncates. Example: 3 of 4 missions saved gives 20 + 80 * 3 / 4 = 80.
     */
    private void updateProgress() {
        int progress = (int) (20 + 80.0 * downloadedMissionIds.size() / missions.size());

        progressBar.setProgress(progress);
        progressText.setText(progress+"%");
    }

    public long getLastDownloadTime() {
        return lastDownloadTime;
    }

    /**
     * Clears the previous load time and the idle state first. A null task stops there and leaves
     * the title and lists as they were; otherwise the title is set and loadMissionIds starts the
     * check.
     */
    public void setTask(Task task) {
        this.task = task;
        lastDownloadTime = 0;
        idle = true;

        if (task == null) {
            return ;
        }

        titleView.setText(Common.getTaskShowName(task));

        loadMissionIds();
    }
    /**
     * Same guard as the back key and the close button, for callers outside the dialog.
     */
    public void requestDismiss(){
        if (idle) {
            dismiss();
        } else {
            ToastUtil.showMsg(context, "数据正在下载中，请勿关闭！");
        }
    }
}
