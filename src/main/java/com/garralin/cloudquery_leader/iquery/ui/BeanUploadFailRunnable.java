/*
 * Runs on the UI thread after the last record upload fails. It closes the dialog, shows the
 * collected log, restores the bean backup and closes the detail view when resubmitAfterSave is
 * set.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ToastUtil;

class BeanUploadFailRunnable implements Runnable {
    final BeanUploadCallback callback;

    BeanUploadFailRunnable(BeanUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.mgr.uploadDialog.dismiss();

        ToastUtil.showToast(callback.mgr.mContext, (callback.mgr.selectedLowerConfig == null ? "保存到云端失败：" : "提交失败：") + callback.mgr.uploadLog);

        //恢复备份
        callback.mgr.resetOriginalBean();

        if (callback.mgr.resubmitAfterSave) {
            callback.mgr.finishDetail();
        }
    }
}
