/*
 * Runs on the UI thread after a record upload fails and redraws the upload dialog's bar from the
 * manager's shared counters.
 */
package com.garralin.cloudquery_leader.iquery.ui;

class BeanFailProgressRunnable implements Runnable {
    final BeanUploadCallback callback;

    BeanFailProgressRunnable(BeanUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.mgr.uploadDialog != null && callback.mgr.uploadDialog.isShowing()) {
            // Leaves the bar alone when there is no total, which also guards the division below.
            if (callback.mgr.uploadTotal <= 0)
                return;
            // Record uploads fill 50 to 100 percent: with 1 of 2 done, (0.5 + 0.5*1/2)*100 = 75.
            callback.mgr.uploadDialog.updateProgress((int) ((0.5 + 0.5 * callback.mgr.uploadProgress / callback.mgr.uploadTotal) * 100), 100);
        }
    }
}
