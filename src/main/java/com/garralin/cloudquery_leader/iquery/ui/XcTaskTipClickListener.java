/*
 * Listener for the comparison prompt. Only confirmation is handled, and it runs the upload on a
 * background thread, not in the click callback.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.configtask.ui.dialog.XcTaskSjkdlTipDialog;

//提示框监听器
class XcTaskTipClickListener implements XcTaskSjkdlTipDialog.OnXcTaskSjkdlClickListener {
    final XcTaskTipTask tipTask;

    XcTaskTipClickListener(XcTaskTipTask tipTask) {
        this.tipTask = tipTask;
    }

    @Override
    public void onOkClicked() {
        ThreadUtil2.runInBackground(new XcTaskOkRunnable(XcTaskTipClickListener.this));
    }
}
