/*
 * Retitles the progress dialog to show that receiving is in progress, and does nothing if the
 * dialog is missing or hidden.
 */
package com.garralin.cloudquery_leader.configtask.ui;

class ShowProgressTitleRunnable implements Runnable {
    final ReceiveTubanRunnable receiver;

    ShowProgressTitleRunnable(final ReceiveTubanRunnable receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (this.receiver.mgr.mProgress != null && this.receiver.mgr.mProgress.isShowing()) {
            this.receiver.mgr.mProgress.setTitle("正在领取中");
        }
    }
}
