/*
 * Final UI step of a save whose last record upload succeeded: it closes the progress dialog,
 * reports the outcome and moves on to task submission.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ToastUtil;

class BeanUploadCompleteRunnable implements Runnable {
    final BeanUploadCallback callback;
    final boolean submit;
    final StringBuffer buffer;

    BeanUploadCompleteRunnable(BeanUploadCallback callback, boolean submit, StringBuffer buffer) {
        this.callback = callback;
        this.submit = submit;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        callback.mgr.uploadDialog.dismiss();

        // bizSync can still be false after an earlier media or record failure, and the toast then
        // appends the collected uploadLog.
        if (callback.mgr.bizSync)
            ToastUtil.showToast(callback.mgr.mContext, (callback.mgr.selectedLowerConfig == null ? "保存到云端成功" : "提交完成"));
        else
            ToastUtil.showToast(callback.mgr.mContext, (callback.mgr.selectedLowerConfig == null ? "保存到云端失败：" : "提交失败：") + callback.mgr.uploadLog);

        // When media were counted as pending, submission waits for the callback from
        // notifyUploadResult; otherwise it runs at once.
        if (callback.mgr.pendingCount.intValue() > 0) {
            callback.mgr.notifyUploadResult(callback.mgr.pendingCount.intValue(), new BeanUploadCompleteCallback(BeanUploadCompleteRunnable.this));
        } else {
            callback.mgr.submitToTask(submit, buffer);
        }
    }
}
