/*
 * Redraws the bar after a failed file; media fill 0 to 50 percent, so 2 of 4 done gives 2*50/4 =
 * 25.
 */
package com.garralin.cloudquery_leader.iquery.ui;

class MediaUploadFailProgressRunnable implements Runnable {
    final MediaUploadCallback callback;

    MediaUploadFailProgressRunnable(MediaUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.mgr.uploadDialog.updateProgress(callback.doneCount[0] * 50 / callback.mediaList.size(), 100);
    }
}
