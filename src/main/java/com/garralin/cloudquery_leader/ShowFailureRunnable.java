/*
 * Runs on the UI thread to show a head-image failure toast, followed by whatever the activity's
 * shared errorMessage buffer holds.
 */
package com.garralin.cloudquery_leader;

import com.garralin.cloudquery_leader.util.ToastUtil;

class ShowFailureRunnable implements Runnable {
    final HeadUploadTask task;

    ShowFailureRunnable(HeadUploadTask headuploadtask)
    {
        task = headuploadtask;
    }

    public void run()
    {
        ToastUtil.showMsg(task.activity.mContext, (new StringBuilder()).append("头像设置失败：").append(task.activity.errorMessage).toString());
    }
}
