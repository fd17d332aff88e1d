/*
 * Shows a toast made of a fixed text followed by the error's message. A null error shows nothing,
 * so each instance carries the Throwable it reports.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.ToastUtil;

class UpdateErrorToastTask implements Runnable {
    final ConfigTaskTubanNewDetailMgr mgr;
    final Throwable error;

    UpdateErrorToastTask(ConfigTaskTubanNewDetailMgr mgr, Throwable error) {
        this.mgr = mgr;
        this.error = error;
    }

    @Override
    public void run() {
        if (error != null)
            ToastUtil.showToast(this.mgr.mContext, "获取图斑更新数据失败,,正在重试..." + error.getMessage());
    }
}
