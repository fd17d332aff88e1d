/*
 * Claims the tubans after the user confirms, with no second already-claimed check. On success the
 * manager receives the list; on failure a toast is posted to the UI thread.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.util.ThreadUtil;

class ReceiveTaskWorker implements Runnable {
    final ReceiveConfirmListener listener;

    ReceiveTaskWorker(final ReceiveConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The same buffer from ReceiveTubanRunnable is passed in, so the failure toast shows
        // whatever this claim call wrote to it.
        if (this.listener.confirm.receiver.mgr.mApp.getSurveyLogic().receivedTask(this.listener.confirm.receiver.mgr.taskInfo.f_bizid, this.listener.confirm.receiver.array.toString(), this.listener.confirm.receiver.buffer)) {
            this.listener.confirm.receiver.mgr.receiveTubanList(this.listener.confirm.receiver.list);
        } else {
            ThreadUtil.runOnUiThread(new ReceiveFailToastRunnable(this));
        }
    }
}
