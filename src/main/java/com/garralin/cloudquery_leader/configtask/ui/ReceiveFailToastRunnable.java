/*
 * Runs on the UI thread after a confirmed claim fails. It hides the shared progress dialog if it
 * is visible, then shows a long centred toast with the failure prefix and the buffer's message.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.util.ToastUtil;

class ReceiveFailToastRunnable implements Runnable {
    final ReceiveTaskWorker worker;

    ReceiveFailToastRunnable(final ReceiveTaskWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        // The null and isShowing checks let this run even when the dialog was never made or is
        // already closed.
        if (this.worker.listener.confirm.receiver.mgr.mProgress != null && this.worker.listener.confirm.receiver.mgr.mProgress.isShowing()) {
            this.worker.listener.confirm.receiver.mgr.mProgress.dismiss();
        }
        ToastUtil.showMsgInCenterLong(this.worker.listener.confirm.receiver.mgr.mContext, "在线领取失败：" + this.worker.listener.confirm.receiver.buffer.toString());
    }
}
