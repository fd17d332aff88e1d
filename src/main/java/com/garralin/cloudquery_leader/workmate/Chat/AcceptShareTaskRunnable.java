/*
 * Accepts a shared task and hands the outcome to runnables passed to ThreadUtil.runOnUiThread. The
 * accept call fills the empty prj and tb, and the local task state is then updated. With online
 * media, each item is downloaded into a gallery folder named after tb's id and
 * SaveShareTaskWithMediaRunnable saves the task; without media SaveShareTaskRunnable saves it, and
 * a failed accept goes to AcceptShareTaskFailedRunnable. Error text collects in the activity's
 * shared strErr buffer.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfPrj;
import com.garralin.cloudquery_leader.dailytask.bean.TaskDczfTb;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import java.io.File;

class AcceptShareTaskRunnable implements Runnable {
    ChatActivity activity;
    String shareId;
    String shareTaskId;
    String taskId;

    AcceptShareTaskRunnable(ChatActivity activity, String shareId, String shareTaskId, String taskId) {
        this.activity = activity;
        this.shareId = shareId;
        this.shareTaskId = shareTaskId;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        // Empty holders that the accept call fills as output parameters; the save runnables later
        // persist them.
        TaskDczfPrj prj = new TaskDczfPrj();
        TaskDczfTb tb = new TaskDczfTb();
        boolean r;
        // Chat type 2 uses the workgroup variant of the accept call; any other type uses the plain
        // one.
        if (activity.m_ChatType == 2) {
            r = activity.mApp.getSurveyLogic().acceptShareTaskInWorkgroup(shareId, prj, tb, activity.strErr);
        } else {
            r = activity.mApp.getSurveyLogic().acceptShareTask(shareId, prj, tb, activity.strErr);
        }
        if (!r) {
            ThreadUtil.runOnUiThread(new AcceptShareTaskFailedRunnable(this));
            return;
        }

        // A failed state update only shows a toast; the flow still goes on to download media and
        // save the task.
        boolean nr = GalleryDbManager.getInstance(activity.mContext).updateTaskState(taskId, "6", activity.strErr);
        if (!nr) {
            ToastUtil.showMsgInCenterLong(activity.mContext, activity.strErr.toString());
        }

        if (CollectionUtil.isEmpty(tb.getOnlineMediaList())) {
            ThreadUtil.runOnUiThread(new SaveShareTaskRunnable(this, prj, tb));
        } else {
            for (Media m : tb.getOnlineMediaList()) {
                if (m == null || TextUtils.isEmpty(m.getDownloadUrl())) {
                    continue;
                }
                String fileName = m.getDownloadUrl()
                        .substring(m.getDownloadUrl().lastIndexOf("/") + 1);
                String filePath = SurveyApp.GALLERY_DIR_PATH + File.separator + tb.getId();
                boolean r1 = activity.mApp.getSurveyLogic().downloadFile(m.getDownloadUrl(), fileName, filePath, activity.strErr);
                // A failed download leaves localPath unset and the loop moves on to the next
                // media.
                if (r1) {
                    String localPath = filePath + File.separator + fileName;
                    m.setLocalPath(localPath);
                }
            }
            ThreadUtil.runOnUiThread(new SaveShareTaskWithMediaRunnable(this, prj, tb));
        }
    }
}
