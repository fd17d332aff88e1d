/*
 * Runnable for the share-acceptance error path. It closes the manager's progress dialog if it is
 * still on screen, then shows any collected cloud error text as a long, centered toast.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.util.ToastUtil;

class AcceptShareErrorCallback implements Runnable {
    final AcceptShareTask task;

    AcceptShareErrorCallback(AcceptShareTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.manager.progressDialog() != null && task.manager.progressDialog().isShowing()) {
            task.manager.progressDialog().dismiss();
        }
        // An empty error buffer means there is nothing to report, so no toast appears.
        if (task.manager.cloudErr().length() > 0) {
            ToastUtil.showMsgInCenterLong(task.manager.context(), task.manager.cloudErr()
                    .toString());
        }
    }
}
