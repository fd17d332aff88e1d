/*
 * Worker-thread loop of the older sync path: it sets the run totals from the message list, then
 * handles each message according to its ReformTaskMessageAction. Delete actions remove local tasks
 * or configured-task data right away, while assign, add and update actions download the message's
 * file and leave the rest to a LegacyImportListener. Inline paths that count a message raise
 * importedNum and finishedCount and call updateDialogProgress at once; downloaded messages are
 * counted later by the listener. An empty list goes straight to the finish on the UI thread.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

import com.garralin.base.bean.GwMessage;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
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
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class LegacyMessageSyncTask implements Runnable
{

    DailyTaskLoadActivity activity;
    /**
     * Raw list of GwMessage; each element is cast when read.
     */
    List messages;
    String taskBizId;
    BizRoot root;
    long startTime;
    long endTime;

    LegacyMessageSyncTask(DailyTaskLoadActivity dailytaskloadactivity, List list, String bizId, BizRoot target, long startTime, long endTime)
    {
        this.activity = dailytaskloadactivity;
        messages = list;
        taskBizId = bizId;
        root = target;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void run()
    {
        // Totals are set before any message is handled: counts 10, 0 and 5 give needImportNum 3
        // and synCount 15.
        activity.needImportNum = messages.size();
        activity.synCount = 0;
        GwMessage gmessage;
        for (Iterator iterator = messages.iterator(); iterator.hasNext(); )
            activity.synCount += ((GwMessage)iterator.next()).count;

        activity.importedNum = 0;
        // With no messages nothing would call updateDialogProgress, so the finish is posted to the
        // UI thread directly.
        if(activity.needImportNum == 0)
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.dialog != null && activity.dialog.isShowing())
                        activity.dialog.dismiss();
                    activity.afterFinishUpdate(taskBizId, root, startTime, endTime);
                }
            });
        else{
            for (Iterator iterator1 = messages.iterator(); iterator1.hasNext();) {
                // A new id list for each message; only the delete branch fills it.
                List<String> ids = new ArrayList<String>();
                gmessage =  (GwMessage)iterator1.next();
                if (gmessage.action == PubDef.ReformTaskMessageAction.ACTION_REVOKE.intValue()
                        || gmessage.action == PubDef.ReformTaskMessageAction.ACTION_MISSION_DEL.intValue()
                        || gmessage.action == PubDef.ReformTaskMessageAction.ACTION_TASK_DEL.intValue() ) {
                    // For a TaskBiz target the comma-separated data becomes a list without
                    // duplicates, e.g. "a,b,a" gives [a, b]; only business "6" deletes those
                    // tasks.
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
                        }

                    } else if (root instanceof LownerConfigInfo) {

                        // For a configured task, the message's own bizId selects the local task
                        // record.
                        String bizId = gmessage.bizId;
                        final LownerConfigInfo lowerTask = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(bizId);
                        if( lowerTask != null){
                            // A record without a local database path is simply removed.
                            if(TextUtils.isEmpty(lowerTask.locaDbpath)){
                                AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(bizId);
                            }else{
                                File db = new File(lowerTask.locaDbpath);
                                if (db.exists()) {
                                    // A mission delete removes each listed f_id row and its media
                                    // with the matching f_galleryid, in the table named by the
                                    // first ConfigTaskInfo.
                                    if (gmessage.action == PubDef.ReformTaskMessageAction.ACTION_MISSION_DEL.intValue()) {
                                        ConfigTaskDao dao = new ConfigTaskHelper(lowerTask.locaDbpath);
                                        List<ConfigTaskInfo> configTaskInfos = dao.getConfigTaskInfos(ConfigTaskInfo.class);
                                        if (!CollectionUtil.isEmpty(configTaskInfos)) {
                                            String tablename = configTaskInfos.get(0).f_tablename;
                                            List<TaskField> taskFields = dao.getTaskFieldsByTableName(TaskField.class, tablename);
                                            if (!CollectionUtil.isEmpty(taskFields)) {
                                                ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(activity.mContext, lowerTask.locaDbpath, tablename, taskFields);
                                                if (!TextUtils.isEmpty(gmessage.data)) {
                                                    String[] dataids = gmessage.data.split(",");
                                                    if (dataids != null && dataids.length != 0) {
                                                        for (int i = 0; i < dataids.length; i++) {
                                                            dataManager.deleteData(" f_id = ? ", new String[]{dataids[i]});
                                                            dataManager.deleteMedia(" f_galleryid = ? ", new String[]{dataids[i]});
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    } else if (gmessage.action == PubDef.ReformTaskMessageAction.ACTION_TASK_DEL.intValue()) {
                                        // A task delete removes the whole local database file and
                                        // its record.
                                        db.delete();
                                        AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(bizId);
                                    }
                                }
                            }

                        }
                        // Configured-task deletes are counted here whatever was found locally.
                        activity.importedNum++;
                        activity.finishedCount += gmessage.count;
                        activity.updateDialogProgress(activity.importedNum, taskBizId, root, startTime, endTime);
                        continue;

                    } else {
                        // Any other target type skips the message without counting it.
                        continue;
                    }
                }else if (gmessage.action == PubDef.ReformTaskMessageAction.ACTION_ASSIGN.intValue() || gmessage.action == PubDef.ReformTaskMessageAction.ACTION_ADD.intValue() || gmessage.action == PubDef.ReformTaskMessageAction.ACTION_UPDATE.intValue()) {
                    // Assign, add and update download the file named by the last path segment of
                    // data into TEMP_PATH; data "a/b/c.db" gives c.db.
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
                        HttpDownloader.getInstance().download(gmessage.data, dir, fileName, new LegacyImportListener(this, dir, fileName, ids, gmessage, file));
                        continue;
                    }
                }
                // Reached by a TaskBiz delete, by an assign, add or update whose data has no file
                // name, and by any other action; each is counted as done at once.
                activity.importedNum++;
                activity.finishedCount += gmessage.count;
                activity.updateDialogProgress(activity.importedNum, taskBizId, root, startTime, endTime);
            }
        }

    }
}
