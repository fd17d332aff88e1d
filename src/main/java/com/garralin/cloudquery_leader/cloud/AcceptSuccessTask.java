/*
 * Runs on the UI thread once a share has been accepted, closing any visible progress dialog and
 * reporting the result to the manager.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.cloud.bean.CloudService;

class AcceptSuccessTask implements Runnable {

    final AcceptShareTask acceptTask;

    AcceptSuccessTask(final AcceptShareTask acceptTask) {
        super();
        this.acceptTask = acceptTask;
    }

    @Override
    public void run() {
        if (this.acceptTask.manager.progressDialog() != null && this.acceptTask.manager.progressDialog().isShowing()) {
            this.acceptTask.manager.progressDialog().dismiss();
        }
        // Only element 0 of services is read, so the list must hold at least one CloudService.
        this.acceptTask.manager.afterAcceptShare(this.acceptTask.shareRequestId, ((CloudService) this.acceptTask.services.get(0)).requestId);
    }
}
