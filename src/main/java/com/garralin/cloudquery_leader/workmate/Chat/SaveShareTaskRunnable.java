/*
 * Persists an accepted shared task that has no media. It saves prj, then tb, then a share record,
 * and finally calls afterSaveShare with the share task id and prj's id.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.util.Log;

import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.ToastUtil;

//保存分享的任务
class SaveShareTaskRunnable implements Runnable {
    TaskDczfPrj prj;
    TaskDczfTb tb;
    AcceptShareTaskRunnable acceptTask;

    SaveShareTaskRunnable(AcceptShareTaskRunnable acceptTask, TaskDczfPrj prj, TaskDczfTb tb) {
        this.acceptTask = acceptTask;
        this.prj = prj;
        this.tb = tb;
    }

    @Override
    public void run() {
        // The progress dialog is dismissed first and without a null check, so it must exist.
        acceptTask.activity.mProgressDialog.dismiss();
        // A failed project or plot save stops with a toast, before the share record and
        // afterSaveShare.
        if (!GalleryDbManager.getInstance(acceptTask.activity.mContext).saveTaskDczfPrj(prj, false, acceptTask.activity.strErr)) {
            ToastUtil.showMsg(acceptTask.activity.mContext, "保存任务失败：" + acceptTask.activity.strErr);
            return;
        }
        if (!GalleryDbManager.getInstance(acceptTask.activity.mContext).saveTaskDczfTb(tb, false, acceptTask.activity.strErr)) {
            ToastUtil.showMsg(acceptTask.activity.mContext, "保存任务失败：" + acceptTask.activity.strErr);
            return;
        }
        // A failed share record is only logged; the save still counts as successful.
        if (!GalleryDbManager.getInstance(acceptTask.activity.mContext).saveShareRecord(tb.getBizid(), tb.getId(), tb.getLastModifyTime(), acceptTask.activity.strErr)) {
            Log.e("haha", "run: " + acceptTask.activity.strErr);
        }

        ToastUtil.showMsg(acceptTask.activity.mContext, "保存成功");
        acceptTask.activity.afterSaveShare(acceptTask.shareTaskId, prj.getId());
    }
}
