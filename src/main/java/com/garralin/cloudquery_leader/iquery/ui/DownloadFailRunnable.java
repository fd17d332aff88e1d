/*
 * Reports a failed download on the UI thread by closing the loading dialog and showing a toast
 * that ends with the error's message.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;

class DownloadFailRunnable implements Runnable{
    final DownloadResultListener downloadResultListener;
    /**
     * Kept from onError so the toast can append its message; a null message is concatenated as the
     * text "null".
     */
    final Throwable error;

    DownloadFailRunnable(DownloadResultListener listener,Throwable th) {
        downloadResultListener = listener;
        error = th;
    }

    @Override
    public void run() {
        // Returns early if the context is destroyed, leaving the dialog untouched.
        if(ContextUtil.isDestroyed(downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext))
            return;
        downloadResultListener.downloadRunnable.iQueryDetailMgr.loadingDialog.dismiss();
        ToastUtil.showMessage(downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext,
                "下载对应的任务图斑数据失败："+error.getMessage());
    }
}
