/*
 * Finishes a MessageSyncTask run that had no messages: on the UI thread it closes the sync dialog
 * and calls afterFinishUpdate with the run's business, target and time range.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

class MessageSyncDoneRunnable implements Runnable {
    MessageSyncTask messageSyncTask;

    MessageSyncDoneRunnable(MessageSyncTask messageSyncTask) {
        this.messageSyncTask = messageSyncTask;
    }

    public void run() {

        if (messageSyncTask.activity.dialog != null && messageSyncTask.activity.dialog.isShowing())
            messageSyncTask.activity.dialog.dismiss();

        messageSyncTask.activity.afterFinishUpdate(messageSyncTask.taskBizId, messageSyncTask.root, messageSyncTask.startTime, messageSyncTask.endTime);
    }
}
