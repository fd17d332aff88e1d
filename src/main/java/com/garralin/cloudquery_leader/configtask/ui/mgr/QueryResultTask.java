/*
 * Handles LocationQueryTask's outcome on the main thread. It closes the progress dialog, then
 * either shows the error, or checks the result, writes the point, sends the cloud query and closes
 * the page through finishEdit. A new plot number that the task table lacks shows a tip and closes
 * the page after 3300 ms through BackTimerConsumer. An existing plot may not move into a region
 * code that differs from the record's f_xzqdm.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskDetailHost;
import com.garralin.base.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

class QueryResultTask implements Runnable {
    final LocationQueryTask task;
    final boolean success;
    final boolean newYdbh;

    QueryResultTask(LocationQueryTask task, boolean success, boolean newYdbh) {
        this.task = task;
        this.success = success;
        this.newYdbh = newYdbh;
    }

    @Override
    public void run() {
        if (task.mgr.progressDialog != null && task.mgr.progressDialog.isShowing()) {
            task.mgr.progressDialog.dismiss();
        }
        if (success) {
            if (newYdbh) {
                if (!task.mgr.checkYdbh(task.mgr.ydbhBuf.toString())) {
                    ConfigTaskDetailHost.of(task.mgr.mUiMgr, task.mgr.taskInfo).showYdbhTip();
                    io.reactivex.Observable.timer(3300L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new BackTimerConsumer(this));
                    return;
                }
            }

            if (!newYdbh) {
                // areaCode is dereferenced, so the record must hold f_xzqdm whenever extraInfo
                // carries that key.
                String areaCode = task.mgr.taskTuban.getFieldValue("f_xzqdm");
                if (task.mgr.extraInfo != null && task.mgr.extraInfo.containsKey("f_xzqdm") &&
                        !areaCode.equals(task.mgr.extraInfo.get("f_xzqdm"))) {
                    ToastUtil.showMsgTop(task.mgr.mContext, "只能在当前政区内调整位置");
                    task.mgr.nextStepButton.setEnabled(true);
                    return;
                }
            }

            // The point shape is written before sendCloudQuery and finishEdit read it, and the old
            // point's query id is dropped. sendCloudQuery's callbacks call finishEdit again when the
            // send ends, with the new id once it succeeded.
            task.mgr.updateShapeField(task.lon, task.lat);
            task.mgr.taskTuban.setFieldValue("f_requestid", "");
            task.mgr.sendCloudQuery();
            task.mgr.finishEdit();
            task.mgr.nextStepButton.setEnabled(true);
        } else {
            task.mgr.nextStepButton.setEnabled(true);
            ToastUtil.showMsgInCenter(task.mgr.mContext, task.mgr.errorMsg.toString());
        }
    }
}
