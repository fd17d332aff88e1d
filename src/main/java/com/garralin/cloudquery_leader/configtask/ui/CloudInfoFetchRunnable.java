/*
 * Fetches cloud task info for the manager's current tuban by its task bizid and the tuban's f_id,
 * then posts the boolean result and the filled map to the UI thread in a SyncResultRunnable.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

class CloudInfoFetchRunnable implements Runnable {
    final ConfigTaskTubanNewDetailMgr mgr;
    final boolean innerMode;
    final boolean bothMode;

    CloudInfoFetchRunnable(final ConfigTaskTubanNewDetailMgr mgr, final boolean innerMode, final boolean bothMode) {
        this.mgr = mgr;
        this.innerMode = innerMode;
        this.bothMode = bothMode;
    }

    @Override
    public void run() {
        // A new map is made for each run, so one call's results are never mixed with another's;
        // the call fills it.
        Map<String, String> info = new HashMap<String, String>();
        boolean result = this.mgr.mApp.getSurveyLogic().getCloudTaskInfo(this.mgr.taskInfo.f_bizid, this.mgr.tuBanKeyValue.get("f_id"), null, info, this.mgr.error);
        // Result handling is posted to the UI thread rather than done here.
        ThreadUtil.runOnUiThread(new SyncResultRunnable(this, result, info));
    }
}
