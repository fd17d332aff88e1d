/*
 * UI step that runs once a plot and its task info are loaded. It closes the loading dialog, hides
 * the current layout and opens the plot in one of two task detail screens from ManagerHub.
 */
package com.garralin.cloudquery_leader.iquery.ui;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;

class TubanTaskOpenRunnable implements Runnable {
    final XcTbCallback callback;
    final ConfigTaskTuban tuban;
    final ConfigTaskInfo info;

    TubanTaskOpenRunnable(XcTbCallback callback, ConfigTaskTuban tuban, ConfigTaskInfo info) {
        this.callback = callback;
        this.tuban = tuban;
        this.info = info;
    }

    @Override
    public void run() {
        // Returns early if the context is destroyed, so no dialog or layout is touched on a closed
        // screen.
        if (ContextUtil.isDestroyed(callback.downloadResultListener.downloadRunnable.iQueryDetailMgr.mContext))
            return;
        callback.downloadResultListener.downloadRunnable.iQueryDetailMgr.loadingDialog.dismiss();
        //关闭所有的图层
        callback.downloadResultListener.downloadRunnable.iQueryDetailMgr.hiddenLayout();
        // opened as the task's plot list opens a plot: the new form for tasks with detail groups
        ManagerHub hub = callback.downloadResultListener.downloadRunnable.iQueryDetailMgr.mUiMgr;
        // isUseNewDetail picks the detail manager; both get the same info, plot and two false
        // flags.
        if (info.isUseNewDetail()) {
            hub.getConfigTaskTubanNewDetailMgr().showLayout(info, tuban, false, false);
        } else {
            hub.getConfigTaskTubanDetailMgr().showLayout(info, tuban, false, false);
        }
    }
}
