package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * The shared gallery item could not be fetched: the progress dialog goes and the reason is shown.
 */
class GalleryFetchFailedTask implements Runnable {
    final GalleryShareDownloadTask task;

    GalleryFetchFailedTask(GalleryShareDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.mProgressDialog.dismiss();
        ToastUtil.showMsg(task.activity.mContext, "获取随手拍失败：" + task.activity.strErr);
    }
}
