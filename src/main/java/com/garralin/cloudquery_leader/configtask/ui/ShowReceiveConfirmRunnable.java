/*
 * Closes the progress dialog and asks whether to claim tubans others already hold. A
 * ReceiveConfirmListener does the claim on yes.
 */
package com.garralin.cloudquery_leader.configtask.ui;

class ShowReceiveConfirmRunnable implements Runnable {
    final ReceiveTubanRunnable receiver;

    ShowReceiveConfirmRunnable(final ReceiveTubanRunnable receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        if (this.receiver.mgr.mProgress != null && this.receiver.mgr.mProgress.isShowing()) {
            this.receiver.mgr.mProgress.dismiss();
        }
        String checkReceivedMsg = "已有图斑被其他人认领过，是否继续认领？";
        // Array length picks the wording: one tuban gets the "this tuban" message, while two or
        // more keep the "some tubans" one.
        if (this.receiver.array.length() == 1) {
            checkReceivedMsg = "该图斑已被其他人认领，是否继续认领？";
        }

        this.receiver.mgr.showComfrimDlg(checkReceivedMsg, new ReceiveConfirmListener(this));
    }
}
