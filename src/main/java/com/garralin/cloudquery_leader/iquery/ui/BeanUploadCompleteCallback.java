/*
 * Continues after the pending-result notice: on success it passes the captured submit flag and
 * business-id buffer to submitToTask, and on failure it does nothing.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.cloudquery_leader.listener.Callback;

class BeanUploadCompleteCallback implements Callback {
    final BeanUploadCompleteRunnable runnable;

    BeanUploadCompleteCallback(BeanUploadCompleteRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(boolean success) {
        runnable.callback.mgr.submitToTask(runnable.submit, runnable.buffer);
    }

    @Override
    public void onFail(String error) {

    }
}
