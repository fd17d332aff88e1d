/*
 * Runs on the UI thread after a download error: closes the progress dialog and shows a sync-failed
 * toast, leaving pending messages untouched.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.ToastUtil;

class ImportFailedTask implements Runnable {
    final UploadProgressListener listener;

    ImportFailedTask(UploadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.progressDialog.dismiss();
        ToastUtil.showMsg(this.listener.activity.context, "数据同步失败！");
    }
}
