package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * The shared task could not be accepted: the progress dialog goes and the server's reason is shown.
 */
class AcceptShareTaskFailedRunnable implements Runnable {
    final AcceptShareTaskRunnable task;

    AcceptShareTaskFailedRunnable(AcceptShareTaskRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.mProgressDialog.dismiss();
        ToastUtil.showMsg(task.activity.mContext, "接收分享失败：" + task.activity.strErr);
    }
}
