/*
 * Runs on the UI thread when loading the first tuban reports an error, closing the loading dialog
 * and toasting errorBuffer's contents.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;

class TaskInfoFailRunnable implements Runnable{
    final XcTbCallback xcTbCallback;

    TaskInfoFailRunnable(XcTbCallback callback) {
        xcTbCallback = callback;
    }

    public void run() {
        if(ContextUtil.isDestroyed(xcTbCallback.downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext))
            return;
        xcTbCallback.downloadResultListener.downloadRunnable.iQueryDetailMgr.loadingDialog.dismiss();
        // The errorInfo string given to XcTbCallback.onError is not passed here, so the toast
        // shows only what errorBuffer already holds.
        ToastUtil.showMessage(xcTbCallback.downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext,
                "获取对应的任务图斑信息失败："+xcTbCallback.downloadResultListener.downloadRunnable.iQueryDetailMgr.errorBuffer);
    }
}
