/*
 * Finishes the basic-info fetch on the UI thread: it closes the plot manager's progress dialog,
 * then either shows a failure toast with errorMsg or passes the task's shape points to
 * uploadShape.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.ToastUtil;

class BasicInfoCallback implements Runnable {
    final boolean success;
    final BasicInfoFetchTask task;
    BasicInfoCallback(BasicInfoFetchTask task,boolean success){
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        if (task.plotMgr.progressDialog != null && task.plotMgr.progressDialog.isShowing()) {
            task.plotMgr.progressDialog.dismiss();
        }
        if (!success) {
            ToastUtil.showMessage(task.plotMgr.mContext, "获取信息失败：" + task.plotMgr.errorMsg);
        } else {
            task.plotMgr.uploadShape(task.shapePoints);
        }
    }
}
