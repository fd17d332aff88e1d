/*
 * Runs on the UI thread when loading the first tuban hits a corrupt or integrity-failing database.
 * It closes the loading dialog and shows a warning toast, reaching the context through the
 * listener's download runnable.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;

class DbDamagedRunnable implements Runnable{
    final DownloadResultListener downloadResultListener;

    DbDamagedRunnable(DownloadResultListener listener) {
        downloadResultListener = listener;
    }

    @Override
    public void run() {
        // Skips all UI work once the context is destroyed, so neither the dialog nor the toast
        // touches a finished screen.
        if(ContextUtil.isDestroyed(downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext))
            return;
        downloadResultListener.downloadRunnable.iQueryDetailMgr.loadingDialog.dismiss();
        ToastUtil.showWarning(downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext,"系统检测到该任务db损坏了，请从【工作台】点击该任务进行修复");
    }
}
