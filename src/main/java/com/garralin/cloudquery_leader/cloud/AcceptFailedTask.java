/*
 * Runs on the UI thread after accepting a share fails: it closes the progress dialog and shows the
 * manager's error text in a toast.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.util.ToastUtil;

class AcceptFailedTask implements Runnable {

    final AcceptShareTask acceptTask;

    AcceptFailedTask(final AcceptShareTask acceptTask) {
        super();
        this.acceptTask = acceptTask;
    }

    @Override
    public void run() {
        this.acceptTask.manager.progressDialog().dismiss();
        ToastUtil.showMsg(this.acceptTask.manager.context(), new StringBuilder("接收分享失败：").append(this.acceptTask.manager.strErr().toString()).toString());
        // Only an error saying the share was cancelled triggers afterCancelShare for this
        // shareRequestId; any other failure just shows the toast.
        if (this.acceptTask.manager.strErr().toString().contains("分享已被取消")) {
            this.acceptTask.manager.afterCancelShare(this.acceptTask.shareRequestId);
        }
    }
}
