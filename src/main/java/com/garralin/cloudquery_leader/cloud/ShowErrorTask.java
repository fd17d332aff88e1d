/*
 * Runs on the UI thread for an accept-share error: it closes the progress dialog if it is showing
 * and shows cloudErr in a long, centred toast.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.util.ToastUtil;

class ShowErrorTask implements Runnable {

    final AcceptShareTask acceptTask;

    ShowErrorTask(final AcceptShareTask acceptTask) {
        super();
        this.acceptTask = acceptTask;
    }

    @Override
    public void run() {
        if (this.acceptTask.manager.progressDialog() != null && this.acceptTask.manager.progressDialog().isShowing()) {
            this.acceptTask.manager.progressDialog().dismiss();
        }
        // An empty cloudErr means there is no message to show, so only the dialog is closed.
        if (this.acceptTask.manager.cloudErr().length() > 0) {
            ToastUtil.showMsgInCenterLong(this.acceptTask.manager.context(), this.acceptTask.manager.cloudErr().toString());
        }
    }
}
