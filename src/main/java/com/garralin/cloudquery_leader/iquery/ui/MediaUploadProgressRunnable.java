/*
 * Redraws progress after a confirmed file using integer math: 1 of 3 done gives 50/3 = 16 percent.
 */
package com.garralin.cloudquery_leader.iquery.ui;

class MediaUploadProgressRunnable implements Runnable {
    final MediaUploadCallback callback;

    MediaUploadProgressRunnable(MediaUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.mgr.uploadDialog.updateProgress(callback.doneCount[0] * 50 / callback.mediaList.size(), 100);
    }
}
