package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * The shared cloud query could not be accepted: the progress dialog goes and the reason is shown.
 */
class ShareAcceptFailedTask implements Runnable {
    final CloudShareAcceptTask task;

    ShareAcceptFailedTask(CloudShareAcceptTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.mProgressDialog.dismiss();
        ToastUtil.showMsg(task.activity.mContext, "接收云查询失败：" + task.activity.strErr);
    }
}
