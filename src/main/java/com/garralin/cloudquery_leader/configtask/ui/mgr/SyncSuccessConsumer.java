/*
 * RxJava success handler for a sync. It logs the returned string under the "syn" tag, dismisses
 * syncDialog when it is showing, then calls backBtnClick, so success and failure leave the screen
 * alike.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.LogUtil2;

import io.reactivex.functions.Consumer;

class SyncSuccessConsumer implements Consumer<String> {

    final ConfigTaskTubanNewDetailMgr mgr;

    SyncSuccessConsumer(ConfigTaskTubanNewDetailMgr mgr) {
        this.mgr = mgr;
    }

    @Override
    public void accept(String s) throws Exception {
        LogUtil2.d("syn", s);
        if (this.mgr.syncDialog != null) {
            if (this.mgr.syncDialog.isShowing())
                this.mgr.syncDialog.dismiss();
        }
        this.mgr.backBtnClick();
    }
}
