/*
 * Runs on the UI thread after FetchMessagesTask and decides how the sync continues: it stops on a
 * failed fetch, finishes at once on an empty list, or stores and sorts the messages and hands them
 * to handleTaskData.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.util.Collections;

class FetchMessagesDoneRunnable implements Runnable {
    FetchMessagesTask fetchTask;

    FetchMessagesDoneRunnable(FetchMessagesTask fetchMessagestask) {
        fetchTask = fetchMessagestask;
    }

    public void run() {
        // Dismisses and clears the fetch dialog so that updateTask creates a new one next time.
        if (((BaseActivity) fetchTask.activity).progressDialog != null && ((BaseActivity) fetchTask.activity).progressDialog.isShowing()) {
            ((BaseActivity) fetchTask.activity).progressDialog.dismiss();
            ((BaseActivity) fetchTask.activity).progressDialog = null;
        }
        // A failed fetch ends here with a toast carrying strErr.
        if (!fetchTask.activity.bResult) {
            ToastUtil.showMsg(fetchTask.activity.mContext, "获取数据失败：" + fetchTask.activity.strErr);
            return;
        }
        // With no messages the run finishes at once and still saves the load record with endTime.
        if (CollectionUtil.isEmpty(fetchTask.activity.messageList)) {
            fetchTask.activity.afterFinishUpdate(fetchTask.bizId, fetchTask.root, fetchTask.startTime, fetchTask.endTime);
            return;
        } else {
            // Messages are stored locally, sorted oldest first by MessageTimeComparator, and
            // passed to handleTaskData in that order together with fullSync.
            UserDbManager.getInstance(fetchTask.activity.mContext).saveTextMessage(fetchTask.activity.messageList, fetchTask.activity.strErr);
            Collections.sort(fetchTask.activity.messageList, fetchTask.activity.new MessageTimeComparator());
            fetchTask.activity.handleTaskData(fetchTask.bizId, fetchTask.root, fetchTask.startTime, fetchTask.endTime, fetchTask.fullSync, fetchTask.activity.messageList);
            return;
        }
    }
}
