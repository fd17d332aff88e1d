package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * The shared gallery item could not be accepted: the progress dialog goes and the reason is shown.
 */
class ShareFailedTask implements Runnable {
    final AcceptSharedGalleryTask task;

    ShareFailedTask(AcceptSharedGalleryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.mProgressDialog.dismiss();
        ToastUtil.showMsg(task.activity.mContext, "接收分享失败：" + task.activity.strErr);
    }
}
