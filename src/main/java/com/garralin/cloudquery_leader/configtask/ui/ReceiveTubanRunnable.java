/*
 * Claims the tubans in array for the current task. It first asks whether any are already claimed;
 * if so, it hands off to a confirm dialog on the UI thread. Otherwise it retitles the progress
 * dialog, claims directly and toasts on failure. One buffer serves both calls, and list goes to
 * the manager on success.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.util.List;

import org.json.JSONArray;

class ReceiveTubanRunnable implements Runnable {
    final ConfigTaskTubanMapMgr mgr;
    final JSONArray array;
    final StringBuffer buffer;
    final List list;

    ReceiveTubanRunnable(ConfigTaskTubanMapMgr mgr, JSONArray array, StringBuffer buffer, List list) {
        this.mgr = mgr;
        this.array = array;
        this.buffer = buffer;
        this.list = list;
    }

    @Override
    public void run() {
        if (this.mgr.mApp.getSurveyLogic().checkReceivedTask(this.mgr.taskInfo.f_bizid, this.array.toString(), this.buffer)) {
            // 检查出已被其他人领取，是否继续领取
            ThreadUtil.runOnUiThread(new ShowReceiveConfirmRunnable(this));
        } else {
            // 在线领取图斑
            ThreadUtil.runOnUiThread(new ShowProgressTitleRunnable(this));
            // This runs right after the title change is posted, so the title may update while the
            // request is under way.
            if (this.mgr.mApp.getSurveyLogic().receivedTask(this.mgr.taskInfo.f_bizid, this.array.toString(), this.buffer)) {
                this.mgr.receiveTubanList(this.list);
            } else {
                ThreadUtil.runOnUiThread(new ShowReceiveFailRunnable(this));
            }
        }
    }
}
