package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * On the UI thread when the task file could not be downloaded: closes the sync dialog and says so.
 */
class UploadErrorRunnable implements Runnable {
    final UploadProgressListener listener;

    UploadErrorRunnable(UploadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ConfigTaskUploadActivity activity = listener.activity;
        if (activity.synDialog != null && activity.synDialog.isShowing()) {
            activity.synDialog.dismiss();
        }
        ToastUtil.showMsg(activity, "任务数据下载失败");
    }
}
