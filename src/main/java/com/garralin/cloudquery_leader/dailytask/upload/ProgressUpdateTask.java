/*
 * Shows import progress on the activity's dialog as progress out of needImportNum. Once the two
 * are equal, DismissDialogRunnable is posted 500 ms later. The no-argument Handler binds to the
 * calling thread's looper, so run must be called on a looper thread such as the UI thread.
 */
package com.garralin.cloudquery_leader.dailytask.upload;

import android.os.Handler;

class ProgressUpdateTask implements Runnable {
    ProgressUpdateTask(TaskUploadActivity taskUploadActivity, int progress, String bizId, long startTime, long endTime) {
        this.activity = taskUploadActivity;
        this.progress = progress;
        this.bizId = bizId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    final  TaskUploadActivity activity;
    final  int progress;
    final  String bizId;
    final  long startTime;
    final  long endTime;
    @Override
    public void run() {
        if (activity.dialog != null) {
            activity.dialog.updateProgress(progress, activity.needImportNum);
        }
        if (progress == activity.needImportNum) {
            new Handler().postDelayed(new DismissDialogRunnable(this), 500);
        }
    }
}
