/*
 * Download callback for one message in a LegacyMessageSyncTask run. On success it imports the
 * downloaded file into the local store chosen by the run's target; each outcome that counts adds
 * the message to the run's totals. Counting raises importedNum, adds message.count to
 * finishedCount and calls updateDialogProgress, which ends the run when importedNum reaches
 * needImportNum. Errors are added to the activity's importErr for the final report, and progress
 * callbacks redraw the bar only for large messages and at most once every 2000 ms.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

import com.garralin.base.bean.GwMessage;
import android.content.Intent;
import android.util.Log;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.download.DownloadCallback;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;

import garralin.tdtlibrary.util.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LegacyImportListener implements DownloadCallback
{
    LegacyMessageSyncTask syncTask;
    String dir;
    String fileName;
    /**
     * The id list the sync task made for this message; on the download path nothing is added to
     * it.
     */
    List<String> ids;
    GwMessage message;
    /**
     * Target file in dir, deleted before the download starts; its path is what configured tasks
     * are parsed from.
     */
    File file;

    LegacyImportListener(LegacyMessageSyncTask syncTask, String dir, String fileName, List<String> ids, GwMessage message, File file)
    {
        this.syncTask = syncTask;
        this.dir = dir;
        this.fileName = fileName;
        this.ids = ids;
        this.message = message;
        this.file = file;
    }

    public void onProgress(int percent, long loadedSize, long totalSize)
    {
        long curTime = System.currentTimeMillis();
        // 大于1000序列才刷新，控制频率
        if (message.count > 1000) {
            // lastTime is shared by all listeners, so the 2 s spacing applies across downloads,
            // not per download.
            if (curTime - syncTask.activity.lastTime > 2000) {
                syncTask.activity.lastTime = curTime;
                ((BaseActivity) syncTask.activity).runOnUiThread(new LegacyProgressRunnable(this, percent));
            }
        }

    }

    public void onError(Throwable tr)
    {
        // A failed download still counts as finished, so the run can reach its end; the error text
        // goes to importErr.
        syncTask.activity.importErr.append(String.valueOf(tr));
        syncTask.activity.importedNum++;
        syncTask.activity.finishedCount += message.count;
        syncTask.activity.updateDialogProgress(syncTask.activity.importedNum, syncTask.taskBizId, syncTask.root, syncTask.startTime, syncTask.endTime);
    }

    public void onCancel()
    {
        // A cancelled download counts as finished without adding an error.
        syncTask.activity.importedNum++;
        syncTask.activity.finishedCount += message.count;
        syncTask.activity.updateDialogProgress(syncTask.activity.importedNum, syncTask.taskBizId, syncTask.root, syncTask.startTime, syncTask.endTime);
    }

    @Override
    public void onSuccess()
    {
        // Only businesses "6" and "-7" are imported here; any other TaskBiz is only counted as
        // done.
        if (syncTask.root instanceof TaskBiz) {
            // Business "6" imports through importBizTasks, which fills taskIds, taskTypes and the
            // shared galleryList.
            if ("6".equals(((TaskBiz) syncTask.root).getId())) {
                List<String> taskIds = new ArrayList<String>();
                List<String> taskTypes = new ArrayList<String>();
                boolean isOk = GalleryDbManager.getInstance(((BaseActivity) syncTask.activity).mContext).importBizTasks(dir + File.separator + fileName, ids, taskTypes, taskIds, syncTask.activity.galleryList, syncTask.activity.strErr);
                // Each gallery in the shared list has its cloud results synced by request id, with
                // the gallery id as mission id; this runs whether or not the import succeeded.
                for (Gallery g : syncTask.activity.galleryList) {
                    // 同步云查询结果
                    syncTask.activity.synGalleryCloudByRequestId(g.getRequestId(), g.getId());
                }
                if (isOk) {
                    // A task.change broadcast with the added ids and types is sent only when the
                    // import succeeded and returned at least one id or type.
                    if (CollectionUtil.isNotEmpty(taskIds) || CollectionUtil.isNotEmpty(taskTypes)) {
                        Intent intent = new Intent("task.change");
                        intent.putExtra("isAdd", true);
                        intent.putStringArrayListExtra("taskIds", (ArrayList<String>) taskIds);
                        intent.putStringArrayListExtra("taskTypes", (ArrayList<String>) taskTypes);
                        intent.putExtra("bizid", syncTask.taskBizId);
                        ((BaseActivity) syncTask.activity).mContext.sendBroadcast(intent);
                    }
                } else {
                    // On failure, the import's strErr text is added to importErr.
                    syncTask.activity.importErr.append(syncTask.activity.strErr);
                }
            } else if ("-7".equals(((TaskBiz)syncTask.root).getId())) {
                List<String> taskIds = new ArrayList<String>();
                List<String> taskTypes = new ArrayList<String>();
                // Business "-7" follows the same steps with importSpecialBizTasks.
                boolean isOk = GalleryDbManager.getInstance(((BaseActivity) syncTask.activity).mContext).importSpecialBizTasks(dir + File.separator + fileName, ids, taskTypes, taskIds, syncTask.activity.galleryList, syncTask.activity.strErr);
                for (Gallery g : syncTask.activity.galleryList) {
                    // 同步云查询结果
                    syncTask.activity.synGalleryCloudByRequestId(g.getRequestId(), g.getId());
                }
                if (isOk) {
                    if (CollectionUtil.isNotEmpty(taskIds) || CollectionUtil.isNotEmpty(taskTypes)) {
                        Intent intent = new Intent("task.change");
                        intent.putExtra("isAdd", true);
                        intent.putStringArrayListExtra("taskIds", (ArrayList<String>) taskIds);
                        intent.putStringArrayListExtra("taskTypes", (ArrayList<String>) taskTypes);
                        intent.putExtra("bizid", syncTask.taskBizId);
                        ((BaseActivity) syncTask.activity).mContext.sendBroadcast(intent);
                    }
                } else {
                    syncTask.activity.importErr.append(syncTask.activity.strErr);
                }
            } else {
                // 其他业务不导入，仅计数
            }
        } else if (syncTask.root instanceof LownerConfigInfo) {
            boolean isOk = false;
            try {
                //更新消息且taskMode为1、动作为更新时不清除旧数据
                boolean removeOldData = !message.isUpdate || message.taskMode != 1 || message.action != PubDef.ReformTaskMessageAction.ACTION_UPDATE.intValue();
                // Parses the downloaded file; the message is marked handled only if the parse
                // returns without throwing.
                ParserConfigTaskManager.getInstance().parserTask(message.bizId, message.isUpdate, message.taskMode, message.action, removeOldData, file.getAbsolutePath());

                Log.i("message", "insert-finish: " + DateUtil.getCurrentTime());
                UserDbManager.getInstance(((BaseActivity) syncTask.activity).mContext).updateMessageHandle(message.id, true, syncTask.activity.strErr);
                isOk = true;

            } catch (Exception e) {
                // Any exception is caught so the message is still counted; its text goes to strErr
                // and then to importErr.
                e.printStackTrace();
                syncTask.activity.strErr.append(e.getMessage());
            }
            if (!isOk) {
                syncTask.activity.importErr.append(syncTask.activity.strErr);
            }
        } else {
            // A target that is neither TaskBiz nor LownerConfigInfo returns here without counting
            // the message.
            return;
        }
        // Every other path ends here, so a successful download counts the message once whether or
        // not its import worked.
        syncTask.activity.importedNum++;
        syncTask.activity.finishedCount += message.count;
        syncTask.activity.updateDialogProgress(syncTask.activity.importedNum, syncTask.taskBizId, syncTask.root, syncTask.startTime, syncTask.endTime);
    }
}
