package com.garralin.cloudquery_leader.dailytask.upload;

import com.garralin.cloudquery_leader.util.ToastUtil;

/** Closes the import dialog once every message is counted and records the finished sync, unless a file failed. */
class DismissDialogRunnable implements Runnable {
    final ProgressUpdateTask task;

    DismissDialogRunnable(ProgressUpdateTask progressUpdateTask) {
        this.task = progressUpdateTask;
    }

    @Override
    public void run() {
        if (task.activity.dialog != null) {
            task.activity.dialog.dismiss();
        }
        if (task.activity.importFailed) {
            ToastUtil.showMsg(task.activity.mContext, "数据同步失败：" + task.activity.strErr);
            return;
        }
        task.activity.afterFinishSync(task.bizId, task.startTime, task.endTime, true);
    }
}
