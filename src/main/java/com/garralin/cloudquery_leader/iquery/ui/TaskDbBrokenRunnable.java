/*
 * UI step that ends a download when the task database is found damaged: it hides the loading
 * dialog and shows a long toast.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;

class TaskDbBrokenRunnable implements Runnable {
    final DownloadResultListener listener;

    TaskDbBrokenRunnable(DownloadResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Returns early once the context is destroyed, leaving the dialog untouched.
        if (ContextUtil.isDestroyed(listener.downloadRunnable.iQueryDetailMgr.mContext))
            return;

        listener.downloadRunnable.iQueryDetailMgr.loadingDialog.dismiss();
        ToastUtil.showLongToast(listener.downloadRunnable.iQueryDetailMgr.mContext, "任务db损坏了");
    }
}
