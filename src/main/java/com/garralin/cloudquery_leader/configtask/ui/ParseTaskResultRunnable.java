package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * On the UI thread after a task file was parsed: closes the sync dialog and tells the outcome that
 * the parse left on the activity (bResult, strErr).
 */
class ParseTaskResultRunnable implements Runnable {
    final ParseTaskRunnable task;

    ParseTaskResultRunnable(ParseTaskRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        ConfigTaskUploadActivity activity = task.listener.activity;
        if (activity.synDialog != null && activity.synDialog.isShowing()) {
            activity.synDialog.dismiss();
        }
        if (activity.bResult) {
            ToastUtil.showMsg(activity, "任务数据同步完成");
            activity.refreshConfigMsgView();
        } else {
            ToastUtil.showMsg(activity, "任务数据导入失败：" + activity.strErr);
        }
    }
}
