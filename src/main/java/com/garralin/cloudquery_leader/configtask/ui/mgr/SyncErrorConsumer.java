/*
 * RxJava error handler for a sync. It ignores the throwable, dismisses syncDialog when it is
 * showing, and goes back through backBtnClick, the same way the success handler does.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import io.reactivex.functions.Consumer;

class SyncErrorConsumer implements Consumer<Throwable> {

    final ConfigTaskTubanNewDetailMgr mgr;

    SyncErrorConsumer(ConfigTaskTubanNewDetailMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        if (this.mgr.syncDialog != null) {
            if (this.mgr.syncDialog.isShowing())
                this.mgr.syncDialog.dismiss();
        }
        this.mgr.backBtnClick();
    }
}
