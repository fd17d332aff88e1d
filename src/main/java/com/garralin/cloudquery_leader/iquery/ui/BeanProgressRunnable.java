/*
 * Runs on the UI thread after a record upload succeeds and advances the upload dialog's bar.
 */
package com.garralin.cloudquery_leader.iquery.ui;

class BeanProgressRunnable implements Runnable {
    final BeanUploadCallback callback;

    BeanProgressRunnable(BeanUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.mgr.uploadDialog != null && callback.mgr.uploadDialog.isShowing()) {
            // A zero or negative total skips the redraw, so the division below is never attempted.
            if (callback.mgr.uploadTotal <= 0)
                return;

            // The media stage fills the first half, so records map onto 50 to 100: 2 of 4 done
            // gives 75.
            callback.mgr.uploadDialog.updateProgress((int) ((0.5 + 0.5 * callback.mgr.uploadProgress / callback.mgr.uploadTotal) * 100), 100);
        }
    }
}
