/*
 * Finishes a message sync. It closes and clears the progress dialog, and shows a toast with strErr
 * when bResult is false. If no messages came, it ends the sync through afterFinishSync with false.
 * Otherwise it saves the messages, sorts them in place with MessageTimeComparator and passes them
 * to handleTaskData.
 */
package com.garralin.cloudquery_leader.dailytask.upload;

import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.Collections;

class SyncResultRunnable implements Runnable {
    SyncResultRunnable(SyncTask syncTask) {
        this.task = syncTask;
    }

    final  SyncTask task;
    @Override
    public void run() {
        if(task.activity.mProgressDialog != null) {
            task.activity.mProgressDialog.dismiss();
            task.activity.mProgressDialog = null;
        }

        if (!task.activity.bResult) {
            ToastUtil.showMsg(task.activity.mContext, "获取数据失败：" + task.activity.strErr);
            return;
        }

        if(CollectionUtil.isEmpty(task.activity.messageList)){
            task.activity.afterFinishSync(task.bizId, task.startTime, task.endTime, false);
            return;
        }

        UserDbManager.getInstance(task.activity.mContext).saveTextMessage(task.activity.messageList, task.activity.strErr);

        // The sort runs after the save, so it changes only the order that handleTaskData receives.
        Collections.sort(task.activity.messageList, task.activity.new MessageTimeComparator());

        task.activity.handleTaskData(task.bizId, task.startTime, task.endTime, task.activity.messageList);
    }
}
