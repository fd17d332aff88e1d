/*
 * Closes the owner task activity's progress dialog when it exists and is showing, then shows a
 * toast saying the data download failed.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * 通知进度条消失
 */
class DownloadDataFailedToastRunnable implements Runnable {
    final CloudAnalysisTask owner;

    DownloadDataFailedToastRunnable(CloudAnalysisTask t) {
        this.owner = t;
    }

    @Override
    public void run() {
        if (owner.activity.mProgressDialog != null && owner.activity.mProgressDialog.isShowing()) {
            owner.activity.mProgressDialog.dismiss();
        }
        ToastUtil.showMsg(owner.activity.mContext, "数据下载失败");
    }
}
