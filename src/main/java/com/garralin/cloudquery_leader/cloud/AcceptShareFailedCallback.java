/*
 * Runnable for a rejected share acceptance. It dismisses the progress dialog and toasts the
 * manager's error text after a "failed to accept share" prefix.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.util.ToastUtil;

class AcceptShareFailedCallback implements Runnable{
    final AcceptShareTask task;

    AcceptShareFailedCallback(AcceptShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.progressDialog().dismiss();
        ToastUtil.showMsg(task.manager.context(), "接收分享失败："
                + task.manager.strErr().toString());

        //错误信息中包含“分享已被取消”时，本地也执行一遍取消逻辑
        if (task.manager.strErr().toString().contains("分享已被取消")) {
            // Passes this task's share request id so the manager clears that particular share
            // locally.
            task.manager.afterCancelShare(task.shareRequestId);
        }
    }
}
