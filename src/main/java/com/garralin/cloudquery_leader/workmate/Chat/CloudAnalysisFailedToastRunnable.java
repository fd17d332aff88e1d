/*
 * Closes the progress dialog of the owning CloudAnalysisTask's activity, if it exists and is
 * showing, then shows a short toast saying cloud analysis failed.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * 通知进度条消失
 */
class CloudAnalysisFailedToastRunnable implements Runnable {
    final CloudAnalysisTask owner;

    CloudAnalysisFailedToastRunnable(CloudAnalysisTask t) {
        this.owner = t;
    }

    @Override
    public void run() {
        if (owner.activity.mProgressDialog != null && owner.activity.mProgressDialog.isShowing()) {
            owner.activity.mProgressDialog.dismiss();
        }
        ToastUtil.showMsg(owner.activity.mContext, "云分析失败");
    }
}
