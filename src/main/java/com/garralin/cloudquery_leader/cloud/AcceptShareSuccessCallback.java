/*
 * Runnable run after a share is accepted. It closes the progress dialog if it is showing, then
 * hands the manager both the share request id and the request id of the first returned cloud
 * service.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.cloud.bean.CloudService;

class AcceptShareSuccessCallback implements Runnable {
    final AcceptShareTask task;

    AcceptShareSuccessCallback(AcceptShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.manager.progressDialog() != null && task.manager.progressDialog().isShowing()) {
            task.manager.progressDialog().dismiss();
        }
        // Requires task.services to hold at least one element, the first being a CloudService; an
        // empty list throws here.
        task.manager.afterAcceptShare(task.shareRequestId, ((CloudService) task.services.get(0)).requestId);
    }
}
