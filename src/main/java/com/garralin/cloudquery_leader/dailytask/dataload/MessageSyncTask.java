/*
 * Worker-thread loop of the current sync path: it sets the run totals from the message list, then
 * handles each message according to its action code. Actions 19 and 20 for business "7" and
 * actions 3, 14 and 15 delete local data right away, while assign actions download the message's
 * file and leave import and counting to a MessageImportListener. Inline paths that count a message
 * raise importedNum and finishedCount and call updateDialogProgress, which ends the run once
 * importedNum reaches needImportNum. Most inline paths also mark the message handled in the user
 * database, and an empty list is finished through MessageSyncDoneRunnable.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

import com.garralin.base.bean.GwMessage;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;
import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.entity.GwMassageDetail;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MessageSyncTask implements Runnable {
    DailyTaskLoadActivity activity;
    /**
     * Raw list of GwMessage; each element is cast when read.
     */
    List messages;
    String taskBizId;
    BizRoot root;
    long startTime;
    long endTime;

    MessageSyncTask(DailyTaskLoadActivity dailytaskloadactivity, List list, String bizId, BizRoot target, long startTime, long endTime) {
        this.activity = dailytaskloadactivity;
        messages = list;
        this.taskBizId = bizId;
        root = target;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void run() {
        // Totals are set before any message is handled: counts 10, 0 and 5 give needImportNum 3
        // and synCount 15.
        activity.needImportNum = messages.size();
        activity.synCount = 0;
        GwMessage gmessage;
        for (Iterator iterator = messages.iterator(); iterator.hasNext(); )
            //统计需同步的数量
            activity.synCount += ((GwMessage) iterator.next()).count;

        activity.importedNum = 0;
        // With no messages nothing would call updateDialogProgress, so the finish is posted to the
        // UI thread directly.
        if (activity.needImportNum == 0)
            ThreadUtil.runOnUiThread(new MessageSyncDoneRunnable(this));
        else {
            for (Iterator iterator1 = messages.iterator(); iterator1.hasNext(); ) {
                // A new id list for each message; only the action 3, 14 and 15 branch with a
                // TaskBiz target fills it.
                List<String> ids = new ArrayList<String>();
                gmessage = (GwMessage) iterator1.next();
                // Action 19 applies only to messages whose own bizId is "7"; for any other
                // business the message is just counted, and it is not marked handled.
                if (gmessage.action == 19) {
                    if (!"7".equals(gmessage.bizId)) {
                        activity.importedNum++;
                        activity.finishedCount += gmessage.count;
                        activity.updateDialogProgress(activity.importedNum, taskBizId, root, startTime, endTime);
                        continue;
                    }
                    // The comma-separated data becomes a list without duplicates: "a,b,a" gives
                    // [a, b].
                    List<String> delIds = new ArrayList();
                    if (!TextUtils.isEmpty(gmessage.data)) {
                        String[] temp = gmessage.data.split(",");
                        if (temp != null && temp.length > 0) {
                            for (int i = 0; i < temp.length; i++) {
                                if (!delIds.contains(temp[i])) {
                                    delIds.add(temp[i]);
                                }
                            }
                        }
                    }
                    for (String delId : delIds) {
                        // Each id is removed with deleteGalleryItem; every failure adds strErr to
                        // importErr, and the loop continues.
                        boolean isok = GalleryDbManager.getInstance(activity.mContext).deleteGalleryItem(delId, activity.strErr);
                        if (!isok) {
                            activity.importErr.append(activity.strErr);
                        }
                    }
                    // Marked handled even if some deletes failed; counting then happens at the
                    // shared step at the end of the loop.
                    UserDbManager.getInstance(activity.mContext).updateMessageHandle(gmessage.id, true, activity.strErr);
                } else if (gmessage.action == 20) {
                    // Action 20 follows the same rules as action 19 but removes ids with
                    // deleteGalleryTask.
                    if (!"7".equals(gmessage.bizId)) {
                        activity.importedNum++;
                        activity.finishedCount += gmessage.count;
                        activity.updateDialogProgress(activity.importedNum, taskBizId, root, startTime, endTime);
                        continue;
                    }
                    List<String> delIds = new ArrayList();
                    if (!TextUtils.isEmpty(gmessage.data)) {
                        String[] temp = gmessage.data.split(",");
                        if (temp != null && temp.length > 0) {
                            for (int i = 0; i < temp.length; i++) {
                                if (!delIds.contains(temp[i])) {
                                    delIds.add(temp[i]);
                                }
                            }
                        }
                    }
                    for (String delId : delIds) {
                        boolean isok = GalleryDbManager.getInstance(activity.mContext).deleteGalleryTask(delId, activity.strErr);
                        if (!isok) {
                            activity.importErr.append(activity.strErr);
                        }
                    }
                    UserDbManager.getInstance(activity.mContext).updateMessageHandle(gmessage.id, true, activity.strErr);
                } else if (gmessage.action == 3
                        || gmessage.action == 14
                        || gmessage.action == 15) {
                    // For actions 3, 14 and 15 with a TaskBiz target, the data ids are collected
                    // without duplicates; business "6" deletes them as tasks, business "7" deletes
                    // each id's item and media, and other businesses delete nothing.
                    if (root instanceof TaskBiz) {
                        if (!TextUtils.isEmpty(gmessage.data)) {
                            String[] temp = gmessage.data.split(",");
                            if (temp != null && temp.length > 0) {
                                for (int i = 0; i < temp.length; i++) {
                                    if (!ids.contains(temp[i])) {
                                        ids.add(temp[i]);
                                    }
                                }
                            }
                        }
                        if ("6".equals(((TaskBiz) root).getId())) {
                            boolean isok = GalleryDbManager.getInstance(activity.mContext).deleteTasks(ids, activity.strErr);
                            if (!isok) {
                                activity.importErr.append(activity.strErr);
                            }
                        } else if ("7".equals(((TaskBiz) root).getId())) {
                            for (String id : ids) {
                                // Item and media deletes are tried separately, so a failed item
                                // delete does not stop the media delete for the same id.
                                boolean isok = GalleryDbManager.getInstance(activity.mContext).deleteTaskItem(id, "7", activity.strErr);
                                if (!isok) {
                                    activity.importErr.append(activity.strErr);
                                }
                                isok = GalleryDbManager.getInstance(activity.mContext).deleteTaskMedia(id, "7", activity.strErr);
                                if (!isok) {
                                    activity.importErr.append(activity.strErr);
                                }
                            }
                        }
                        // TaskBiz messages are counted here, then fall through to being marked
                        // handled below.
                        activity.importedNum++;
                        activity.finishedCount += gmessage.count;
                        activity.updateDialogProgress(activity.importedNum, taskBizId, root, startTime, endTime);

                    } else if (root instanceof LownerConfigInfo) {
                        // For a configured task, the message's own bizId selects the local task
                        // record.
                        String bizId = gmessage.bizId;
                        final LownerConfigInfo lowerTask = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(bizId);
                        //本地数据处理完成后才标记消息已处理
                        boolean isHandled = false;
                        //删除本地对应的数据或任务
                        if (lowerTask != null) {
                            // A record without a local database path is removed, but isHandled
                            // stays false, so the message is not marked handled.
                            if (TextUtils.isEmpty(lowerTask.locaDbpath)) {
                                AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(bizId);
                            } else {
                                File db = new File(lowerTask.locaDbpath);
                                if (db.exists()) {
                                    // Action 14 reads the ids to delete from the userData JSON,
                                    // not from data, and removes each f_id row and its media with
                                    // the matching f_galleryid, in the table named by the first
                                    // ConfigTaskInfo.
                                    if (gmessage.action == 14) {
                                        ConfigTaskDao dao = new ConfigTaskHelper(lowerTask.locaDbpath);
                                        List<ConfigTaskInfo> configTaskInfos = dao.getConfigTaskInfos(ConfigTaskInfo.class);
                                        if (!CollectionUtil.isEmpty(configTaskInfos)) {
                                            String tablename = configTaskInfos.get(0).f_tablename;
                                            List<TaskField> taskFields = dao.getTaskFieldsByTableName(TaskField.class, tablename);
                                            if (!CollectionUtil.isEmpty(taskFields)) {
                                                ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(activity.mContext, lowerTask.locaDbpath, tablename, taskFields);
                                                GwMassageDetail gwMassageDetail = JSON.parseObject(gmessage.userData, GwMassageDetail.class);
                                                if (gwMassageDetail != null) {
                                                    List<String> dataids = gwMassageDetail.getDataIds();
                                                    if (!CollectionUtil.isEmpty(dataids)) {
                                                        for (String f_id : dataids) {
                                                            dataManager.deleteData(" f_id = ? ", new String[]{f_id});
                                                            dataManager.deleteMedia(" f_galleryid = ? ", new String[]{f_id});
                                                        }
                                                        // Set only when the JSON gave at least one id;
                                                        // otherwise the message stays unhandled.
                                                        isHandled = true;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Action 15 removes the whole database file and its
                                        // record; action 3 changes nothing locally but still
                                        // counts as handled.
                                        if (gmessage.action == 15) {
                                            db.delete();
                                            AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(bizId);
                                        }
                                        isHandled = true;
                                    }
                                }
                            }
                        }
                        // Configured-task messages are counted whatever was found locally; a
                        // missing record or a missing database file leaves isHandled false.
                        activity.importedNum++;
                        activity.finishedCount += gmessage.count;
                        activity.updateDialogProgress(activity.importedNum, taskBizId, root, startTime, endTime);
                        // Unhandled configured-task messages are skipped here and not marked, so
                        // they remain unhandled in the user database.
                        if (!isHandled) {
                            continue;
                        }
                    }
                    // Reached by TaskBiz targets, by handled configured-task messages and by other
                    // target types; the last are marked handled without being counted.
                    UserDbManager.getInstance(activity.mContext).updateMessageHandle(gmessage.id, true, activity.strErr);
                    continue;

                } else if (gmessage.action == PubDef.MessageAction.ACTION_TASK_DCZF_ASSIGN.intValue() || gmessage.action == PubDef.MessageAction.ACTION_ASSIGN.intValue()) {
                    // Assign actions download the file named by the last path segment of data into
                    // TEMP_PATH; data "a/b/c.db" gives c.db.
                    String dir = SurveyApp.TEMP_PATH;
                    String fileName = null;
                    if (!TextUtils.isEmpty(gmessage.data)) {
                        int index = gmessage.data.lastIndexOf(File.separator);
                        if (index != -1)
                            fileName = gmessage.data.substring(index + File.separator.length());
                    }
                    if (!TextUtils.isEmpty(fileName)) {
                        FileUtil.mkDirs(dir);
                        File file = new File(dir, fileName);
                        // An old file with the same name is deleted so the download writes a new
                        // copy.
                        if (file.exists()) {
                            file.delete();
                        }
                        // The listener counts this message when the download ends, so the loop
                        // moves on without counting it.
                        HttpDownloader.getInstance().download(gmessage.data, dir, fileName, new MessageImportListener(this, dir, fileName, ids, gmessage, file));
                        continue;
                    }
                }
                // Reached by actions 19 and 20 for business "7", by an assign whose data has no
                // file name, and by any other action; each is counted as done at once.
                activity.importedNum++;
                activity.finishedCount += gmessage.count;
                activity.updateDialogProgress(activity.importedNum, taskBizId, root, startTime, endTime);
            }
        }

    }
}
