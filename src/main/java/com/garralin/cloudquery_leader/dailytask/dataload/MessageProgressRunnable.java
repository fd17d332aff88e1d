/*
 * Redraws the sync bar during one download, counting a partly downloaded message at 90% of its
 * downloaded share.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

class MessageProgressRunnable implements Runnable {
    int percent;
    MessageImportListener listener;

    MessageProgressRunnable(MessageImportListener MessageImportListener1, int i) {
        listener = MessageImportListener1;
        percent = i;
    }

    public void run() {
        // Example: finishedCount 200, percent 40 and count 5000 give 200 + (int)(0.9 × 0.4 × 5000)
        // = 2000, shown against synCount.
        if (listener.messageSyncTask.activity.dialog != null && listener.messageSyncTask.activity.dialog.isShowing())
            listener.messageSyncTask.activity.dialog.updateProgress(listener.messageSyncTask.activity.finishedCount + (int) (0.90000000000000002D * ((double) percent * 0.01D * (double) listener.message.count)), listener.messageSyncTask.activity.synCount);
    }
}
