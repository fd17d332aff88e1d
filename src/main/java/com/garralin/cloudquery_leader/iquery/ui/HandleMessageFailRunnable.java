/*
 * Shown on the UI thread when the downloaded data was not inserted or not marked handled. It
 * closes the loading dialog and toasts the text collected in errorBuffer.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;

class HandleMessageFailRunnable implements Runnable{
    final DownloadResultListener downloadResultListener;

    HandleMessageFailRunnable(DownloadResultListener listener) {
        downloadResultListener = listener;
    }

    @Override
    public void run() {
        if(ContextUtil.isDestroyed(downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext))
            return;
        downloadResultListener.downloadRunnable.iQueryDetailMgr.loadingDialog.dismiss();
        // errorBuffer holds exception messages appended by onSuccess; it gains nothing new when
        // insertTaskData simply returned false.
        ToastUtil.showMessage(downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext,
                "处理对应的任务图斑消息失败："+downloadResultListener.downloadRunnable.iQueryDetailMgr.errorBuffer);
    }
}
