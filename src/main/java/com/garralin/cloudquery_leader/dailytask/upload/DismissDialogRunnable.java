package com.garralin.cloudquery_leader.dailytask.upload;

/** Closes the import dialog once every message is counted and records the finished sync. */
class DismissDialogRunnable implements Runnable {
    final ProgressUpdateTask task;

    DismissDialogRunnable(ProgressUpdateTask progressUpdateTask) {
        this.task = progressUpdateTask;
    }

    @Override
    public void run() {
        if (task.activity.dialog != null) {
            task.activity.dialog.dismiss();
        }
        task.activity.afterFinishSync(task.bizId, task.startTime, task.endTime, true);
    }
}
