/*
 * Runs on the UI thread to redraw the sync dialog from the activity's finishedCount and synCount,
 * and closes the run after a 500 ms delay once the reported count equals needImportNum.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

import android.os.Handler;

import com.garralin.base.dailytask.bean.BizRoot;

class DialogProgressRunnable
        implements Runnable {
    int progress;
    String bizId;
    BizRoot root;
    long startTime;
    long endTime;
    DailyTaskLoadActivity activity;

    DialogProgressRunnable(DailyTaskLoadActivity activity, int i, String bizId, BizRoot target, long l, long l1) {
        this.activity = activity;
        progress = i;
        this.bizId = bizId;
        root = target;
        startTime = l;
        endTime = l1;
    }

    public void run() {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            // The bar uses the summed message counts, not the progress argument.
            activity.dialog.updateProgress(activity.finishedCount, activity.synCount);
        }
        // progress is importedNum from the caller; equality is tested, so only the call that
        // carries exactly needImportNum schedules the finish.
        if (progress == activity.needImportNum) {
            // After the delay the dialog is closed and afterFinishUpdate saves the record and
            // reloads the list.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (activity.dialog != null && activity.dialog.isShowing())
                        activity.dialog.dismiss();
                    activity.afterFinishUpdate(bizId, root, startTime, endTime);
                }
            }, 500L);
        }
    }
}
