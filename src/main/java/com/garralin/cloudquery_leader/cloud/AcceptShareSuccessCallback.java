package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.cloud.bean.CloudService;

class AcceptShareSuccessCallback implements Runnable {
    final AcceptShareTask task;

    AcceptShareSuccessCallback(AcceptShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.mgr.mProgressDialog != null && task.mgr.mProgressDialog.isShowing()) {
            task.mgr.mProgressDialog.dismiss();
        }
        // Uses only the first service's requestId. The task posts this only for a non-empty list
        // with every requestId set.
        task.mgr.afterAcceptShare(task.shareKey, ((CloudService) task.services.get(0)).requestId);
    }
}
