package com.garralin.cloudquery_leader;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.AllConfigTaskInfoHelper;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskListMgr;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskTubanDetailMgr;
import com.garralin.cloudquery_leader.entity.GwMassageDetail;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.download.HttpDownloader;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.FileUtil;

import garralin.tdtlibrary.util.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

    /**
     * Applies a batch of server messages in order. Most messages end in one
     * activity.onMessageReceived call, made either at the bottom of the loop or later by the
     * download callback. Action 19/20 messages whose bizId is not "7" are skipped without that
     * call.
     */
    class MainActivity$MessageProcessor implements Runnable {

        final MainActivity activity;
        final List messages;

        MainActivity$MessageProcessor(MainActivity activity, List list) {
            this.activity = activity;
            this.messages = list;
        }
        @Override
        public void run() {
            // Resets the activity's batch counters before anything is handled; pendingCount is set
            // to the batch size.
            activity.pendingCount = this.messages.size();
            activity.messageSeq = 0;
            activity.lastRequestCode = 0;
            // An empty batch reports nothing through onMessageReceived. When isOffline is set, the
            // download dialog is closed on the UI thread instead.
            if (activity.pendingCount == 0) {
                if(activity.isOffline){
                    activity.runOnUiThread(new MainActivity$MessageProcessor$DismissDialogTask(this));
                }
                return;
            }
            // Database work runs on this thread; UI changes are posted with runOnUiThread.
            for (PubDef.GwMessage message : ((List<PubDef.GwMessage>) this.messages)) {
                        // Actions 19 and 20 apply only to bizId "7". data is a comma-separated id
                        // list, and duplicates are dropped with order kept: "a,b,a" gives [a, b].
                        if (message.action == 19 || message.action == 20) {
                            if (!"7".equals(message.bizId)) {
                                continue;
                            }
                            List<String> ids = new ArrayList<String>();
                            if (!TextUtils.isEmpty(message.data)) {
                                String[] dat = message.data.split(",");
                                if (dat != null && dat.length > 0) {
                                    for (int i = 0; i < dat.length; i++) {
                                        if (!ids .contains(dat[i])) {
                                            ids.add(dat[i]);
                                        }
                                    }
                                }
                            }
                            // Action 19 calls updateTubanById and 20 calls refreshTubanById. A
                            // failed id appends errorMessage to errorLog, and the loop moves on to
                            // the next id.
                            for(String dat: ids) {
                                if (message.action == 19) {
                                    boolean isSuccess = GalleryDbManager.getInstance(activity.context).updateTubanById(dat, activity.errorMessage);
                                    if (!isSuccess) {
                                        activity.errorLog.append(activity.errorMessage);
                                    }
                                } else {
                                    boolean isSuccess = GalleryDbManager.getInstance(activity.context).refreshTubanById(dat, activity.errorMessage);
                                    if (!isSuccess) {
                                        activity.errorLog.append(activity.errorMessage);
                                    }
                                }

                            }
                            // The message is marked handled even if some ids failed.
                            UserDbManager.getInstance(activity.context).updateMessageHandle(message.id, true, activity.errorMessage);
                        } else if (message.action == 3 || message.action == 14 || message.action == 15) {
                            // Actions 3, 14 and 15 are deletions. The message is marked handled
                            // before any deletion runs, so it counts as handled even when a
                            // deletion below fails.
                            List<String> dataIds = new ArrayList<String>();
                            UserDbManager.getInstance(activity.context).updateMessageHandle(message.id, true, activity.errorMessage);
                            // For bizId "6", all listed ids go to one deleteGalleries call. An
                            // empty data gives an empty list, which is still passed.
                            if ("6".equals(message.bizId)) {
                                if (!TextUtils.isEmpty(message.data)) {
                                    String[] dat = message.data.split(",");
                                    if (dat != null && dat.length > 0) {
                                        for (int i = 0; i < dat.length; i++) {
                                            if (!dataIds.contains(dat[i])) {
                                                dataIds.add(dat[i]);
                                            }
                                        }
                                    }
                                }
                                boolean isSuccess = GalleryDbManager.getInstance(activity.context).deleteGalleries(dataIds, activity.errorMessage);
                                if (!isSuccess) {
                                    activity.errorLog.append(activity.errorMessage);
                                }
                            } else if ("7".equals(message.bizId)) {
                                // For bizId "7", each id loses its tuban row and then its media;
                                // each step logs its own failure.
                                List<String> ids = new ArrayList<String>();
                                if (!TextUtils.isEmpty(message.data)) {
                                    String[] dat = message.data.split(",");
                                    if (dat != null && dat.length > 0) {
                                        for (int i = 0; i < dat.length; i++) {
                                            if (!ids .contains(dat[i])) {
                                                ids.add(dat[i]);
                                            }
                                        }
                                    }
                                }
                                for (String id: ids) {
                                    boolean isSuccess = GalleryDbManager.getInstance(activity.context).deleteTubanById(id, "7", activity.errorMessage);
                                    if (!isSuccess) {
                                        activity.errorLog.append(activity.errorMessage);
                                    }
                                    isSuccess = GalleryDbManager.getInstance(activity.context).deleteTubanMediaById(id, "7", activity.errorMessage);
                                    if (!isSuccess) {
                                        activity.errorLog.append(activity.errorMessage);
                                    }
                                }
                            } else {
                                // Any other bizId is a config task id, whose local database path
                                // comes from its lower config task record.
                                String taskID = message.bizId;
                                LownerConfigInfo info = AllConfigTaskInfoHelper.getHelper().getLowerConfigTask(taskID);
                                if (info != null) {
                                    // With an empty path, only the record is removed. With a path
                                    // whose file does not exist, nothing is removed.
                                    if (!TextUtils.isEmpty(info.locaDbpath)) {
                                        File backupFile = new File(info.locaDbpath);
                                        if (backupFile.exists()) {
                                            // Action 14 deletes single records from the task
                                            // database. Only the first config task's table is
                                            // used.
                                            if (message.action == 14) {
                                                ConfigTaskHelper helper = new ConfigTaskHelper(info.locaDbpath);
                                                List<ConfigTaskInfo> configTasks = helper.getConfigTaskInfos(ConfigTaskInfo.class);
                                                if (!CollectionUtil.isEmpty(configTasks)) {
                                                    List<TaskField> fields = helper.getTaskFieldsByTableName(TaskField.class, configTasks.get(0).f_tablename);
                                                    if (!CollectionUtil.isEmpty(fields)) {
                                                        ConfigTaskDataManager dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(activity.context, info.locaDbpath, configTasks.get(0).f_tablename, fields);
                                                        // The ids for this action come from userData as
                                                        // JSON, not from data.
                                                        GwMassageDetail detail =  JSON.parseObject(message.userData, GwMassageDetail.class);
                                                        if (detail != null) {
                                                            List<String> ids = detail.getDataIds();
                                                            if (!CollectionUtil.isEmpty(ids)) {
                                                                for (String id: ids) {
                                                                    // The current layout is read again for each id. If
                                                                    // it shows this record of this task, a close is
                                                                    // posted to the UI thread; the deletion below does
                                                                    // not wait for it.
                                                                    BaseLayout mgr = activity.pageManager.getCurrentLayout();
                                                                    if (mgr instanceof ConfigTaskTubanDetailMgr) {
                                                                        ConfigTaskTubanDetailMgr detailMgr = (ConfigTaskTubanDetailMgr) mgr;
                                                                        String opendId = detailMgr.getTubanId();
                                                                        String curTaskId = detailMgr.getBizId();
                                                                        if (id.equals(opendId) && taskID.equals(curTaskId)) {
                                                                            activity.runOnUiThread(new MainActivity$MessageProcessor$SnapBackTask(this, mgr));
                                                                        }
                                                                    }
                                                                    //删除图斑和相关附件
                                                                    dataManager.deleteData(" f_id = ? ", new String[]{id} );
                                                                    // Media rows are matched on f_galleryid, which holds
                                                                    // the record id.
                                                                    dataManager.deleteMedia(" f_galleryid = ? ", new String[]{id});
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else if (message.action == 15){
                                                // Action 15 removes the whole task: an open detail
                                                // or list page of this task is closed, then the
                                                // database file and the record are deleted. Action 3
                                                // does nothing in this branch.
                                                BaseLayout mgr = activity.pageManager.getCurrentLayout();
                                                if (mgr instanceof ConfigTaskTubanDetailMgr) {
                                                    String curTaskId = ((ConfigTaskTubanDetailMgr) mgr).getBizId();
                                                    if (taskID.equals(curTaskId)) {
                                                        //删除任务，返回
                                                        activity.runOnUiThread(new MainActivity$MessageProcessor$BackIfMatchTask(this, mgr, taskID));
                                                    }
                                                } else if (mgr instanceof ConfigTaskListMgr){
                                                    String curTaskId = ((ConfigTaskListMgr) mgr).getBizId();
                                                    if (taskID.equals(curTaskId)) {
                                                        //删除任务，返回
                                                        activity.runOnUiThread(new MainActivity$MessageProcessor$BackTask(this, mgr));
                                                    }
                                                }
                                                // The file is deleted on this thread, possibly
                                                // before the posted UI task has run.
                                                backupFile.delete();
                                                AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(taskID);
                                            }
                                        }
                                    } else {
                                        AllConfigTaskInfoHelper.getHelper().deleteLowerConfigTask(taskID);
                                    }

                                }
                            }
                        } else if (message.action == PubDef.MessageAction.ACTION_TASK_DCZF_ASSIGN.intValue() || message.action == PubDef.MessageAction.ACTION_ASSIGN.intValue()) {
                            // Assignment messages carry a download URL in data. The file name is
                            // the text after the last separator: ".../pkg/task.zip" gives
                            // "task.zip".
                            String url = message.data;
                            String downloadDir = SurveyApp.TEMP_PATH;
                            String filename = null;
                            if (!TextUtils.isEmpty(url)) {
                                int index = url.lastIndexOf(File.separator);
                                if (index != -1) {
                                    filename = url.substring(index + File.separator.length());
                                }
                            }

                            // Without a file name, the message falls through and is reported at
                            // once, with nothing downloaded.
                            if (!TextUtils.isEmpty(filename)) {
                                FileUtil.mkDirs(downloadDir);
                                // Any old file of the same name is removed so the download writes
                                // to a fresh target.
                                File fileBck = new File(downloadDir, filename);
                                if (fileBck.exists()) {
                                    fileBck.delete();
                                }

                                Log.i("message", "download-start: "+ DateUtil.getCurrentTime());
                                // fileBck is the path the callback imports from after a successful
                                // download.
                                HttpDownloader.getInstance().download(url, downloadDir, filename, new MainActivity$MessageProcessor$DownloadCallback(this, message, fileBck));
                                // the download callback reports the message once the download ends
                                continue;
                            }
                        }
                        // Every message that reaches this line, whatever its action, is reported
                        // once to the activity.
                        activity.onMessageReceived(message);
                }

        }
    }
