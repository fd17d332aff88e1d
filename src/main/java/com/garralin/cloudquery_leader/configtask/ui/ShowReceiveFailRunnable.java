/*
 * Posted when a direct claim fails. It hides the progress dialog if it is showing, then toasts the
 * failure prefix plus whatever the claim call wrote into buffer.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.util.ToastUtil;

class ShowReceiveFailRunnable implements Runnable {
    final ReceiveTubanRunnable receiver;

    ShowReceiveFailRunnable(final ReceiveTubanRunnable receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (this.receiver.mgr.mProgress != null && this.receiver.mgr.mProgress.isShowing()) {
            this.receiver.mgr.mProgress.dismiss();
        }
        ToastUtil.showMsgInCenterLong(this.receiver.mgr.mContext, "在线领取失败：" + this.receiver.buffer.toString());
    }
}
