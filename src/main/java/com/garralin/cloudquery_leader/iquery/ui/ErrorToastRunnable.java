/*
 * Shows the given throwable's message as a toast in the manager's context; the message may be
 * null.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.ToastUtil;

class ErrorToastRunnable implements Runnable {
    final IQueryDetailMgr mgr;
    final Throwable error;

    ErrorToastRunnable(IQueryDetailMgr mgr, Throwable error) {
        this.mgr = mgr;
        this.error = error;
    }

    @Override
    public void run() {
        ToastUtil.showToast(mgr.mContext, error.getMessage());
    }
}
