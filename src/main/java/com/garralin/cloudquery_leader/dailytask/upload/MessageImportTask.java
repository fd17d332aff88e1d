/*
 * Applies the messages fetched by a sync. First it gathers the task ids named by mission-delete
 * messages, deletes those tasks and broadcasts task.change. It then handles each assign message in
 * turn: it downloads the file named by its data into TEMP_PATH, imports it, syncs the galleries it
 * lists and broadcasts the added task ids and types. Progress is kept on the activity, where
 * needImportNum, importedNum and importFailed are reset here. Each assign message raises
 * importedNum once and reports through syncDialogProgress. With no assign messages,
 * ImportFinishRunnable is posted to the UI thread instead.
 */
package com.garralin.cloudquery_leader.dailytask.upload;

import com.garralin.base.bean.GwMessage;
import android.content.Intent;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MessageImportTask implements Runnable {
    MessageImportTask(TaskUploadActivity taskUploadActivity, List list, String bizId, long startTime, long endTime) {
        this.activity = taskUploadActivity;
        this.messages = list;
        this.bizId = bizId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    final  TaskUploadActivity activity;
    /**
     * Raw list of GwMessage; both loops cast it.
     */
    final  List messages;
    final  String bizId;
    final  long startTime;
    final  long endTime;
    @Override
    public void run() {
        // Task ids from delete messages, without duplicates; the list is also passed to
        // importTaskFile.
        List list = new ArrayList();
        for (GwMessage bean : (List<GwMessage>) messages) {
            if (bean.action == PubDef.MessageAction.ACTION_MISSION_DEL.intValue() && !TextUtils.isEmpty(bean.data)) {
                // Data "t1,t2,t1" adds t1 and t2 once each.
                String[] split = bean.data.split(",");
                if (split != null && split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        if (!list.contains(split[i])) {
                            list.add(split[i]);
                        }
                    }
                }
            }
        }
        // The broadcast goes out only when there were ids and the database delete succeeded.
        if (CollectionUtil.isNotEmpty(list) && GalleryDbManager.getInstance(activity.mContext).deleteTasksByIds(list, activity.strErr)) {
            Intent intent = new Intent("task.change");
            intent.putExtra("bizid", bizId);
            activity.mContext.sendBroadcast(intent);
        }
        List assignMessages = new ArrayList();
        for (GwMessage message : (List<GwMessage>) messages) {
            if (message.action == PubDef.MessageAction.ACTION_TASK_DCZF_ASSIGN.intValue() && !TextUtils.isEmpty(message.data)) {
                assignMessages.add(message);
            }
        }
        // The counters live on the activity so syncDialogProgress can compare the progress with
        // needImportNum; each run resets them.
        activity.needImportNum = assignMessages.size();
        activity.importedNum = 0;
        activity.importFailed = false;
        // With nothing to count, progress would never reach a total, so the finish step is posted
        // straight to the UI thread.
        if (activity.needImportNum == 0) {
            ThreadUtil.runOnUiThread(new ImportFinishRunnable(this));
            return;
        }
        Iterator it = assignMessages.iterator();
        while (true) {
            if (it.hasNext()) {
                String downloadUrl;
                GwMessage message = (GwMessage) it.next();
                String curDir = SurveyApp.TEMP_PATH;
                int lastIndexOf = -1;
                String fileName = null;
                // The file name is the text after the last separator, so "tasks/a1" gives "a1".
                // Data without a separator, or ending in one, yields no name, and the message is
                // only counted.
                if (!TextUtils.isEmpty(message.data) && message.data.lastIndexOf(File.separator) != -1) {
                    lastIndexOf = message.data.lastIndexOf(File.separator);
                    fileName = message.data.substring(lastIndexOf + File.separator.length());
                }
                if (!TextUtils.isEmpty(fileName)) {
                    FileUtil.mkDirs(curDir);
                    File file = new File(curDir, fileName);
                    // Removes a leftover file of the same name so the download writes a fresh
                    // copy.
                    if (file.exists()) {
                        file.delete();
                    }
                    // An empty result from getObsUrl falls back to the raw message data as the
                    // URL.
                    String url = activity.app.getSurveyLogic().getObsUrl(message.data, activity.strErr);
                    if (!TextUtils.isEmpty(url)) {
                        downloadUrl = url;
                    } else {
                        downloadUrl = message.data;
                    }
                    // A failed download or failed import still counts toward needImportNum, so
                    // progress can reach it; the sync is then not recorded as done.
                    if (!activity.app.getSurveyLogic().downloadSamllFile(file, activity.strErr, downloadUrl)) {
                        activity.importFailed = true;
                        activity.importedNum++;
                        activity.syncDialogProgress(
                                     activity.importedNum, bizId, startTime, endTime);
                        continue;
                    }
                    List taskIds = new ArrayList();
                    List taskTypes = new ArrayList();
                    // importTaskFile reads the downloaded file and fills taskTypes, taskIds and
                    // activity.galleryList.
                    boolean imported = GalleryDbManager.getInstance(activity.mContext).importTaskFile(curDir + File.separator + fileName, list, taskTypes, taskIds, activity.galleryList, activity.strErr);
                    // This runs before the imported check, so every listed gallery is synced
                    // whatever importTaskFile returned.
                    for (Gallery gallery : activity.galleryList) {
                        activity.synGalleryCloudByRequestId(gallery.getRequestId(), gallery.getId());
                    }
                    if (!imported) {
                        activity.importFailed = true;
                        activity.importedNum++;
                        activity.syncDialogProgress(
                                     activity.importedNum, bizId, startTime, endTime);
                        continue;
                    }
                    // Listeners receive isAdd with the new ids and types only when the import
                    // produced at least one of them.
                    if (CollectionUtil.isNotEmpty(taskIds) || CollectionUtil.isNotEmpty(taskTypes)) {
                        Intent intent2 = new Intent("task.change");
                        intent2.putExtra("isAdd", true);
                        intent2.putStringArrayListExtra("taskIds", (ArrayList) taskIds);
                        intent2.putStringArrayListExtra("taskTypes", (ArrayList) taskTypes);
                        intent2.putExtra("bizid", bizId);
                        activity.mContext.sendBroadcast(intent2);
                    }
                }
                // Messages with no file name also count here, so importedNum can reach
                // needImportNum.
                activity.importedNum++;
                activity.syncDialogProgress(
                             activity.importedNum, bizId, startTime, endTime);
            } else {
                // The loop ends when the iterator has no more assign messages.
                return;
            }
        }
    }
}
