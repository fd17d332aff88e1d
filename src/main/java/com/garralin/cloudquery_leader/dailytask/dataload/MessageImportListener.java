/*
 * Download callback for one message in a MessageSyncTask run. On success it imports the file into
 * the local store chosen by the target: businesses "6" and "-7" import tasks and then sync cloud
 * results, business "7" imports a data pack, and configured tasks are parsed from the file.
 * Counted outcomes raise importedNum and finishedCount and call updateDialogProgress, which ends
 * the run when importedNum reaches needImportNum. Errors are added to importErr, and progress
 * redraws are limited to large messages and to one every 2000 ms.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

import com.garralin.base.bean.GwMessage;
import android.content.Intent;

import com.garralin.cloudquery_leader.BaseActivity;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.download.DownloadCallback;
import com.garralin.cloudquery_leader.util.CollectionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MessageImportListener implements DownloadCallback {
    MessageSyncTask messageSyncTask;
    public String dir;
    public String fileName;
    /**
     * The id list the sync task made for this message; nothing is added to it on the download
     * path.
     */
    public List<String> ids;
    public GwMessage message;
    /**
     * Target file in dir, deleted before the download starts; configured tasks are parsed from its
     * path.
     */
    public File file;

    MessageImportListener(MessageSyncTask messageSyncTask,
                          String dir, String fileName,
                          List<String> ids, GwMessage message, File file) {

        this.messageSyncTask = messageSyncTask;
        this.dir = dir;
        this.fileName = fileName;
        this.ids = ids;
        this.message = message;
        this.file = file;
    }

    public void onProgress(int percent, long loadedSize, long totalSize) {
        long curTime = System.currentTimeMillis();
        // 大于1000序列才刷新，控制频率
        if (message.count > 1000) {
            if (curTime - messageSyncTask.activity.lastTime > 2000) {
                messageSyncTask.activity.lastTime = curTime;
                ((BaseActivity) messageSyncTask.activity).runOnUiThread(new MessageProgressRunnable(this, percent));
            }
        }

    }

    public void onError(Throwable tr) {
        // A failed download still counts as finished, so the run can reach its end; the error text
        // goes to importErr.
        messageSyncTask.activity.importErr.append(String.valueOf(tr));
        messageSyncTask.activity.importedNum++;
        messageSyncTask.activity.finishedCount += message.count;
        messageSyncTask.activity.updateDialogProgress(messageSyncTask.activity.importedNum, messageSyncTask.taskBizId, messageSyncTask.root, messageSyncTask.startTime, messageSyncTask.endTime);
    }

    public void onCancel() {
        // A cancelled download counts as finished without adding an error.
        messageSyncTask.activity.importedNum++;
        messageSyncTask.activity.finishedCount += message.count;
        messageSyncTask.activity.updateDialogProgress(messageSyncTask.activity.importedNum, messageSyncTask.taskBizId, messageSyncTask.root, messageSyncTask.startTime, messageSyncTask.endTime);
    }

    @Override
    public void onSuccess() {
        if (messageSyncTask.root instanceof TaskBiz) {
            // Business "6" imports through importBizTasks, which fills taskIds, taskTypes and the
            // shared galleryList.
            if ("6".equals(((TaskBiz) messageSyncTask.root).getId())) {
                List<String> taskIds = new ArrayList<String>();
                List<String> taskTypes = new ArrayList<String>();
                boolean isOk = GalleryDbManager.getInstance(((BaseActivity) messageSyncTask.activity).mContext).importBizTasks(dir + File.separator + fileName, ids, taskTypes, taskIds, messageSyncTask.activity.galleryList, messageSyncTask.activity.strErr);
                // Each gallery in the shared list has its cloud results synced by request id, with
                // the gallery id as mission id; this runs whether or not the import succeeded.
                for (Gallery g : messageSyncTask.activity.galleryList) {
                    // 同步云查询结果
                    messageSyncTask.activity.synGalleryCloudByRequestId(g.getRequestId(), g.getId());
                }
                if (isOk) {
                    // A task.change broadcast with the added ids and types is sent only when the
                    // import succeeded and returned at least one id or type.
                    if (CollectionUtil.isNotEmpty(taskIds) || CollectionUtil.isNotEmpty(taskTypes)) {
                        Intent intent = new Intent("task.change");
                        intent.putExtra("isAdd", true);
                        intent.putStringArrayListExtra("taskIds", (ArrayList<String>) taskIds);
                        intent.putStringArrayListExtra("taskTypes", (ArrayList<String>) taskTypes);
                        intent.putExtra("bizid", messageSyncTask.taskBizId);
                        ((BaseActivity) messageSyncTask.activity).mContext.sendBroadcast(intent);
                    }
                } else {
                    messageSyncTask.activity.importErr.append(messageSyncTask.activity.strErr);
                }
            } else if ("-7".equals(((TaskBiz) messageSyncTask.root).getId())) {
                List<String> taskIds = new ArrayList<String>();
                List<String> taskTypes = new ArrayList<String>();
                // Business "-7" follows the same steps with importSpecialBizTasks.
                boolean isOk = GalleryDbManager.getInstance(((BaseActivity) messageSyncTask.activity).mContext).importSpecialBizTasks(dir + File.separator + fileName, ids, taskTypes, taskIds, messageSyncTask.activity.galleryList, messageSyncTask.activity.strErr);
                for (Gallery g : messageSyncTask.activity.galleryList) {
                    // 同步云查询结果
                    messageSyncTask.activity.synGalleryCloudByRequestId(g.getRequestId(), g.getId());
                }
                if (isOk) {
                    if (CollectionUtil.isNotEmpty(taskIds) || CollectionUtil.isNotEmpty(taskTypes)) {
                        Intent intent = new Intent("task.change");
                        intent.putExtra("isAdd", true);
                        intent.putStringArrayListExtra("taskIds", (ArrayList<String>) taskIds);
                        intent.putStringArrayListExtra("taskTypes", (ArrayList<String>) taskTypes);
                        intent.putExtra("bizid", messageSyncTask.taskBizId);
                        ((BaseActivity) messageSyncTask.activity).mContext.sendBroadcast(intent);
                    }
                } else {
                    messageSyncTask.activity.importErr.append(messageSyncTask.activity.strErr);
                }
            } else if ("7".equals(((TaskBiz) messageSyncTask.root).getId())) {
                // Business "7" imports the file as a data pack; on success the broadcast carries
                // only the business id.
                boolean isOk = GalleryDbManager.getInstance(((BaseActivity) messageSyncTask.activity).mContext).importDataPack(dir + File.separator + fileName, messageSyncTask.activity.strErr);
                if (isOk) {
                    Intent intent = new Intent("task.change");
                    intent.putExtra("isAdd", true);
                    intent.putExtra("bizid", messageSyncTask.taskBizId);
                    ((BaseActivity) messageSyncTask.activity).mContext.sendBroadcast(intent);
                } else {
                    messageSyncTask.activity.importErr.append(messageSyncTask.activity.strErr);
                }
            } else {
                // Any other business only marks the message handled and returns before the
                // counters are raised.
                UserDbManager.getInstance(((BaseActivity) messageSyncTask.activity).mContext).updateMessageHandle(message.id, true, messageSyncTask.activity.strErr);
                return;
            }
        } else if (messageSyncTask.root instanceof LownerConfigInfo) {
            boolean isOk = false;
            try {
                // Parses the downloaded file for the message's business, passing its update flag,
                // task mode and action.
                ParserConfigTaskManager.getInstance().parserTask(message.bizId, message.isUpdate, message.taskMode, message.action, file.getAbsolutePath());

                isOk = true;
            } catch (Exception e) {
                // Any exception is caught so the message is still counted; its text goes to strErr
                // and then to importErr.
                e.printStackTrace();
                messageSyncTask.activity.strErr.append(e.getMessage());
            }
            if (!isOk) {
                messageSyncTask.activity.importErr.append(messageSyncTask.activity.strErr);
            }
        } else {
            // A target that is neither TaskBiz nor LownerConfigInfo is marked handled and returns
            // without being counted.
            UserDbManager.getInstance(((BaseActivity) messageSyncTask.activity).mContext).updateMessageHandle(message.id, true, messageSyncTask.activity.strErr);
            return;
        }
        // Business "6", "-7" and "7" imports and configured-task parses all reach here, whether
        // they succeeded or not.
        messageSyncTask.activity.importedNum++;
        messageSyncTask.activity.finishedCount += message.count;

        messageSyncTask.activity.updateDialogProgress(messageSyncTask.activity.importedNum, messageSyncTask.taskBizId, messageSyncTask.root, messageSyncTask.startTime, messageSyncTask.endTime);

        // Marked handled after counting, whether the import succeeded or not.
        UserDbManager.getInstance(((BaseActivity) messageSyncTask.activity).mContext).updateMessageHandle(message.id, true, messageSyncTask.activity.strErr);
    }
}
