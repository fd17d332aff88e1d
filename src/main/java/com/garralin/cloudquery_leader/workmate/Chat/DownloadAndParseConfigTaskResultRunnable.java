package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * The database of a shared config task's base task is fetched (or not): on success the share is
 * previewed and saved, else the reason is shown.
 */
class DownloadAndParseConfigTaskResultRunnable implements Runnable {
    final DownloadAndParseConfigTaskRunnable task;
    final boolean success;

    DownloadAndParseConfigTaskResultRunnable(DownloadAndParseConfigTaskRunnable task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        if (!success) {
            task.activity.mProgressDialog.dismiss();
            ToastUtil.showMsg(task.activity.mContext, "下载任务数据失败：" + task.activity.strErr);
            return;
        }
        task.activity.previewShareConfigTask(task.shareId, task.shareTaskId);
    }
}
