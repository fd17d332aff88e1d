package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * The template database of a shared config task is fetched (or not): on success the share is
 * previewed and saved, else the reason is shown.
 */
class DownloadConfigTaskDbResultRunnable implements Runnable {
    final DownloadConfigTaskDbRunnable task;
    final boolean success;

    DownloadConfigTaskDbResultRunnable(DownloadConfigTaskDbRunnable task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        if (!success) {
            task.activity.mProgressDialog.dismiss();
            ToastUtil.showMsg(task.activity.mContext, "下载任务模板失败：" + task.activity.strErr);
            return;
        }
        task.activity.previewShareConfigTask(task.shareId, task.shareTaskId);
    }
}
