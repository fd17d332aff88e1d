package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * UI-thread handler for an accept call that failed or returned incomplete services.
 */
class AcceptShareFailedCallback implements Runnable{
    final AcceptShareTask task;

    AcceptShareFailedCallback(AcceptShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Dismissed without a null check, so mProgressDialog must exist when this runs.
        task.mgr.mProgressDialog.dismiss();
        ToastUtil.showMsg(task.mgr.mContext, "接收分享失败："
                + task.mgr.mStrErr.toString());

        //错误信息中包含“分享已被取消”时，本地也执行一遍取消逻辑
        if (task.mgr.mStrErr.toString().contains("分享已被取消")) {
            task.mgr.afterCancelShare(task.shareKey);
        }
    }
}
