package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * The services of an accepted cloud share are stored: the progress dialog goes, and what failed
 * on the way is shown.
 */
class CloudImportDoneTask implements Runnable {
    final CloudShareAcceptTask task;

    CloudImportDoneTask(CloudShareAcceptTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.mProgressDialog.dismiss();
        if (task.activity.cloudErr.length() > 0) {
            ToastUtil.showMsg(task.activity.mContext, task.activity.cloudErr.toString());
        }
    }
}
