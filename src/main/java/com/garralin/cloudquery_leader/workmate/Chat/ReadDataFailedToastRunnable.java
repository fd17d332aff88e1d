/*
 * Closes the owner task activity's progress dialog when it exists and is showing, then shows a
 * toast saying reading the data failed.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * 通知进度条消失
 */
class ReadDataFailedToastRunnable implements Runnable {
    final CloudAnalysisTask owner;

    ReadDataFailedToastRunnable(CloudAnalysisTask t) {
        this.owner = t;
    }

    @Override
    public void run() {
        if (owner.activity.mProgressDialog != null && owner.activity.mProgressDialog.isShowing()) {
            owner.activity.mProgressDialog.dismiss();
        }
        ToastUtil.showMsg(owner.activity.mContext, "数据读取失败");
    }
}
