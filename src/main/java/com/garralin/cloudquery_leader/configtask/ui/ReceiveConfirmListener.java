/*
 * Answers the "already claimed by others" dialog. A positive click dismisses it, shows a progress
 * dialog titled as receiving, and starts a ReceiveTaskWorker on a sub-thread to claim the tubans
 * anyway. A negative click only dismisses it.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;

class ReceiveConfirmListener implements TitleMessageDialog.TitleMessageDialogListener {
    final ShowReceiveConfirmRunnable confirm;

    ReceiveConfirmListener(final ShowReceiveConfirmRunnable confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onPositiveClick(final TitleMessageDialog titleMessageDialog) {
        titleMessageDialog.dismiss();
        // The progress dialog is created lazily and kept on the manager, so the later failure
        // runnable can find and dismiss it.
        if (confirm.receiver.mgr.mProgress == null) {
            confirm.receiver.mgr.mProgress = ProgressDilogUtil.getProgressDialog(confirm.receiver.mgr.mContext);
        }
        confirm.receiver.mgr.mProgress.setTitle("正在领取中");
        confirm.receiver.mgr.mProgress.show();
        ThreadUtil.runOnSubThreadC(new ReceiveTaskWorker(this));
    }

    @Override
    public void onNegativeClick(final TitleMessageDialog titleMessageDialog) {
        titleMessageDialog.dismiss();
    }
}
