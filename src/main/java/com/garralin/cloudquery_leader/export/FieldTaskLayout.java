/*
 * Builds and runs the field-task panel: it inflates a layout only when needed and wires its
 * buttons to the data-load, backup and task-switch screens. It also runs task sync and Excel
 * export off the UI thread. Sync runs syncTask on a new thread behind the shared progress dialog
 * and reports back through ThreadUtil.runOnUiThread. Export starts in showExportDialog, which
 * fills the missions list from the database. exportMissions then writes each mission with
 * MissionExcelWriter on a sub-thread and sends message codes 5, 1 or 2 to the handler.
 */
package com.garralin.cloudquery_leader.export;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.SwitchTaskActivity;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.MessageDialog;
import com.garralin.cloudquery_leader.view.UploadProgressDialog;
import com.garralin.cloudquery_leader.wyjz.activity.BackupActivity;
import com.garralin.cloudquery_leader.wyjz.activity.DataLoadActivity;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.garralin.cloudquery_leader.wyjz.bean.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**************************************************************************
 * <br/>
 * 类名：FieldTaskLayout
 **************************************************************************/
public class FieldTaskLayout extends BaseLayout {

    /**
     * UI
     * */
    private ViewGroup rootLayout;
    /**
     * These references are set by initUI from the inflated layout and are assigned again whenever
     * rootLayout is inflated anew after destroyLayout.
     */
    private View backButton;
    private TextView titleView;
    private View dataLoadView;
    private View dataSubmitView;
    private View backupView;
    private View switchTaskView;
    private LinearLayout noticeView;
    private LinearLayout syncView;

    /**
     * 核实图斑列表
     * */
    private List<Mission> missions = new ArrayList<Mission>();

    /**
     * 进度框
     * */
    private ProgressDialog progressDialog;

    /**
     * 导出数据状态框
     * */
    UploadProgressDialog exportProgressDialog;

    /**
     * 构造函数
     * */
    public FieldTaskLayout(Context context, ViewGroup container, PanelManager panelManager) {
        super(context, container, panelManager);

        // One progress dialog is created here and reused for every sync; syncTask dismisses it on
        // both success and failure.
        progressDialog = new ProgressDialog(context);
        Common.SetProgressDialog(progressDialog, 0);
    }

    /**
     * Collects error text from the database, sync and writer calls it is passed to; the same
     * buffer is shown in the sync failure toast and the export failure toast.
     */
    private StringBuffer errorMessage = new StringBuffer();

    /**
     * 启动同步
     * */
    private void syncTask(){
        // This runs on the thread started by the sync click, so the blocking syncMyTask call stays
        // off the UI thread and UI work is posted back. taskList is filled by syncMyTask, and only
        // its size is read.
        final List<Task> taskList = new ArrayList<>();
        boolean result = mApp.getSurveyLogic().syncMyTask(taskList, errorMessage);

        if (result) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                    // An empty list after a successful sync means there are no tasks, so a
                    // different toast replaces the prompt to download data.
                    if (taskList.size() > 0) {
                        ToastUtil.showMsg(mContext,"任务同步完成，请下载数据！");
                    } else {
                        ToastUtil.showMsg(mContext,"您暂时还没有任务！");
                    }
                }
            });
        } else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsg(mContext,"同步失败！" + errorMessage);
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * 导出
     * */
    final void exportMissions(Task task) {
        String savePath;
        // The folder is EXPORT_PATH, then the task code, the text 成果_ and Common.getTimeCatalog();
        // for code A1 the name starts with A1成果_.
        savePath = PubDef.EXPORT_PATH+ File.separator+task.getCode()+"成果_"+ Common.getTimeCatalog();
        File saveDir = new File(savePath);
        if (!saveDir.exists()){
            saveDir.mkdirs();
        }
        int exportCount = 0;
        for (Mission mission : missions) {
            boolean flag;
            // Every mission is given the same file path inside that folder; the workbook is
            // written out by closeWorkbook only after the loop.
            String fileName = savePath + File.separator+"图斑信息核实记录表.xls";
            File filePath = new File(fileName);
            // The key passed to the writer is the MD5 of Common.getKey(), computed again for each
            // mission.
            flag = MissionExcelWriter.getInstance(mContext).writeMission(mission, filePath, PubDef.getMD5(Common.getKey()), errorMessage);

            // On the first mission that fails, the loop stops, the error is reported and code 2 is
            // sent; closeWorkbook is not reached.
            if (!flag) {
                ErrorReporter.reportError(mApp.getApplicationContext(), "将成果导出至文件失败：" + errorMessage);

                handler.sendEmptyMessage(2);
                return;
            }

            exportCount++;
            // Progress code 5 carries the done count in arg1 and the total in arg2; with 3
            // missions the handler receives 1/3, 2/3 and then 3/3.
            Message msg = new Message();
            msg.what = 5;
            msg.arg1=exportCount;
            msg.arg2=missions.size();
            handler.sendMessage(msg);
        }

        //写入文件
        if (!MissionExcelWriter.getInstance(mContext).closeWorkbook(errorMessage)) {
            ErrorReporter.reportError(mContext, "将成果导出写入至文件失败：" + errorMessage);

            handler.sendEmptyMessage(2);
            return;
        }

        //结束
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                handler.sendEmptyMessage(1);
            }
        }, 600);
    }

    /**
     * 导出消息处理器
     * */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // new Handler() in a field initializer binds to the looper of the thread that
            // constructs this layout, while exportMissions sends to it from a sub-thread. Codes 1
            // and 2 both clear the writer singleton's workbook field and dismiss
            // exportProgressDialog, which must already exist.
            if (msg.what == 1) {    //成功
                MissionExcelWriter.getInstance(mContext).workbook = null;
                exportProgressDialog.dismiss();

                ToastUtil.showMsg(mContext, "导出成功！");
            } else if (msg.what == 5) {
                int exportCount = msg.arg1;
                int totalCount = msg.arg2;
                // The counts go straight to the dialog; arg1 2 and arg2 5 show two of five
                // missions done.
                exportProgressDialog.updateProgress(exportCount, totalCount);
            } else if (msg.what == 2) { //失败
                MissionExcelWriter.getInstance(mContext).workbook = null;
                exportProgressDialog.dismiss();

                ToastUtil.showMsg(mContext, "导出失败！---" + errorMessage);
                Log.i("test", "导出失败！---" + errorMessage);
            }
        }
    };

    /**
     * 初始化事件监听
     * */
    private void initClick() {
        // Listeners are attached on each run of initUI, which happens on every fresh inflation of
        // rootLayout.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        dataLoadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, DataLoadActivity.class));
            }
        });
        backupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, BackupActivity.class));
            }
        });
        switchTaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 12 is both put in the extras and passed to startActivityForResult.
                // The cast requires mContext to be a MainActivity, or a ClassCastException is
                // thrown.
                Intent intent=new Intent(mContext, SwitchTaskActivity.class);
                intent.putExtra("request_code",12);
                ((MainActivity) mContext).startActivityForResult(intent,12);
            }
        });
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, R.string.warn_no_implement, Toast.LENGTH_SHORT).show();
            }
        });
        syncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sync needs both an online login and a connected network. Each failed check shows
                // a toast and returns before the progress dialog appears.
                if(!mApp.isOnlineLogin()){
                    ToastUtil.showMsg(mContext,"离线登录状态，不支持使用该功能!");
                    return;
                }

                //判断网络是否连接
                if (!ConnectUtil.isNetworkConnected(mContext)) {
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                    return;
                }

                // 同步数据可能需要等待几秒钟....
                progressDialog.setTitle("任务同步中…");
                progressDialog.show();

                // syncMyTask blocks, so syncTask runs on a new thread; the dialog shown above is
                // dismissed by the runnables syncTask posts.
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                syncTask();
                            }
                        }).start();
            }
        });
    }

    /**
     * 初始化界面
     * */
    private void initUI() {
        // The layout is inflated with a null parent, so its size comes from the MATCH_PARENT
        // params that addLayout uses when adding it.
        rootLayout = (ViewGroup) mInflater.inflate(R.layout.layout_field_task, null);

        backButton = rootLayout.findViewById(R.id.backbtn);
        titleView = (TextView) rootLayout.findViewById(R.id.title);
        dataLoadView = rootLayout.findViewById(R.id.btn_data_load);
        dataSubmitView = rootLayout.findViewById(R.id.btn_data_submit);
        backupView = rootLayout.findViewById(R.id.btn_data_backup);
        switchTaskView = rootLayout.findViewById(R.id.btn_switch_task);
        noticeView = (LinearLayout) rootLayout.findViewById(R.id.btn_notice);
        syncView = (LinearLayout) rootLayout.findViewById(R.id.btn_data_sync);

        titleView.setText("外业任务");
        initClick();
    }

    /**
     * 显示导出对话框
     * */
    public void showExportDialog(final Task task) {
        // The list is cleared first so missions from an earlier export are not written again;
        // getExportMissions then fills it for this task's code.
        missions.clear();
        boolean flag = WyjzDbManager.getInstance(mContext).getExportMissions(task.getCode(), missions, errorMessage);
        // A database failure is only sent to ErrorReporter; the user sees no toast or dialog.
        if (!flag) {
            ErrorReporter.reportError(mApp.getApplicationContext(), "从数据库中获取" + task.getCode() + "待导出数据失败：" + errorMessage);
            return;
        }

        if (missions.size() == 0) {
            ToastUtil.showMsg(mContext, "该任务暂无数据！");
            return;
        }
        final MessageDialog exportDialog = new MessageDialog(mContext, "将调查成果数据导出到目录：\n智能调查导出成果2018", "数据本地导出");
        exportDialog.setTitleGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        exportDialog.setCancelable(false);
        exportDialog.setListener(new MessageDialog.DialogActionListener() {
            @Override
            public void onNegativeClick() {
                exportDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                // The progress dialog is created and shown before the sub-thread starts, because
                // the handler updates or dismisses it on every export message.
                exportProgressDialog = new UploadProgressDialog(mContext);
                exportProgressDialog.setMessageText("成果导出中...");
                exportProgressDialog.setShowHeader(false);
                exportProgressDialog.setCancelable(false);
                exportProgressDialog.show();
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        exportMissions(task);
                    }
                });

                exportDialog.dismiss();
            }
        });

        exportDialog.show();
        exportDialog.setSizeRatio(0.85, 0.3);
    }

    @Override
    protected void addLayout() {
        // The layout is inflated only when rootLayout is null, on first use or after
        // destroyLayout; if it is already in the container, it is only made visible.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootLayout)) {
            if (null == rootLayout) {
                initUI();
            }

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootLayout, params);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        // The view is removed before the base back handling, so the next addLayout inflates and
        // wires a new layout.
        destroyLayout();
        super.backBtnClick();
    }

    @Override
    public void destroyLayout() {
        if (null != rootLayout) {
            // Nulling rootLayout makes isVisible return false and makes addLayout rebuild the UI.
            mUiContainer.removeView(rootLayout);
            rootLayout = null;
        }
    }

    @Override
    public void hiddenLayout() {
        if (null != rootLayout) {
            // Hiding keeps the view and its state in the container; addLayout later only sets it
            // visible again.
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        // This returns false when rootLayout is null, so a destroyed panel counts as not visible.
        return (null != rootLayout && rootLayout.getVisibility() == View.VISIBLE ? true : false);
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        // Unlike showLayout, this does not call super.showLayout(); it only re-adds the view or
        // makes it visible.
        addLayout();
    }
}
