/*
 * Persists an accepted shared task together with its downloaded media. prj and then tb are saved,
 * and either failure stops with a toast. Each item in tb's online media list is then passed to
 * saveTbMedia, and afterSaveShare is called.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

class SaveShareTaskWithMediaRunnable implements Runnable {
    TaskDczfPrj prj;
    TaskDczfTb tb;
    AcceptShareTaskRunnable acceptTask;

    SaveShareTaskWithMediaRunnable(AcceptShareTaskRunnable acceptTask, TaskDczfPrj prj, TaskDczfTb tb) {
        this.acceptTask = acceptTask;
        this.prj = prj;
        this.tb = tb;
    }

    @Override
    public void run() {
        // The dialog is dismissed before any database work, without a null check.
        acceptTask.activity.mProgressDialog.dismiss();
        if (!GalleryDbManager.getInstance(acceptTask.activity.mContext).saveTaskDczfPrj(prj, false, acceptTask.activity.strErr)) {
            ToastUtil.showMsg(acceptTask.activity.mContext, "保存任务失败：" + acceptTask.activity.strErr);
            return;
        }
        if (!GalleryDbManager.getInstance(acceptTask.activity.mContext).saveTaskDczfTb(tb, false, acceptTask.activity.strErr)) {
            ToastUtil.showMsg(acceptTask.activity.mContext, "保存任务失败：" + acceptTask.activity.strErr);
            return;
        }
        boolean b = true;
        if (CollectionUtil.isNotEmpty(tb.getOnlineMediaList())) {
            //保存附件
            for (Media m : tb.getOnlineMediaList()) {
                // saveTbMedia is called before the && test, so no media is skipped after a
                // failure; b ends false if any save failed.
                boolean r = GalleryDbManager.getInstance(acceptTask.activity.mContext).saveTbMedia(m, tb, false, acceptTask.activity.strErr);
                b = b && r;
            }
        }

        // A media failure still counts as a partial save and still calls afterSaveShare with prj's
        // id.
        if (b) {
            ToastUtil.showMsg(acceptTask.activity.mContext, "保存成功");
        } else {
            ToastUtil.showMsg(acceptTask.activity.mContext, "任务部分保存成功：" + acceptTask.activity.strErr);
        }
        acceptTask.activity.afterSaveShare(acceptTask.shareTaskId, prj.getId());
    }
}
