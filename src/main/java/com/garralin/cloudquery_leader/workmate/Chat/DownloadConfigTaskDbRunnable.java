/*
 * Fetches the template database of a config task by id, parses it with ParserConfigTaskManager and
 * stores a setting keyed by the task id. It then hands the boolean outcome to
 * DownloadConfigTaskDbResultRunnable through ThreadUtil.runOnUiThread. A lookup, naming, download
 * or parse failure sets flag false, and its error text is left in the activity's strErr.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.io.File;

//下载配置任务的模板库
class DownloadConfigTaskDbRunnable implements Runnable {
    String taskId;
    /**
     * shareId and shareTaskId are not used in run(); the result runnable receives this object and
     * can read them.
     */
    String shareTaskId;
    ChatActivity activity;
    String shareId;

    DownloadConfigTaskDbRunnable(ChatActivity activity, String taskId, String shareId, String shareTaskId) {
        this.activity = activity;
        this.taskId = taskId;
        this.shareId = shareId;
        this.shareTaskId = shareTaskId;
    }

    @Override
    public void run() {
        boolean flag = true;
        StringBuffer dbUrl = new StringBuffer();
        StringBuffer dbPath = new StringBuffer();
        flag = activity.mApp.getSurveyLogic().getConfigTaskDbUrlById(taskId, dbUrl, dbPath, activity.strErr);
        // The lookup's dbPath output is overwritten with dbUrl, so the file name and the download
        // source both come from the URL.
        dbPath.setLength(0);
        dbPath.append(dbUrl.toString());
        // flag stays false if the lookup failed, and also becomes false if it returned no URL.
        if (TextUtils.isEmpty(dbPath.toString())) {
            flag = false;
        }
        if (flag) {
            String fileUrl = dbPath.toString();

            String savePath = SurveyApp.TEMP_PATH;
            String fileName = null;
            if (!TextUtils.isEmpty(fileUrl)) {
                int index = fileUrl.lastIndexOf(File.separator);
                if (index != -1) {
                    fileName = fileUrl.substring(index + File.separator.length());
                }
            }
            if (!TextUtils.isEmpty(fileName)) {
                FileUtil.mkDirs(savePath);
                File f = new File(savePath, fileName);
                if (f.exists()) {
                    f.delete();
                }

                // A non-empty OBS URL is downloaded instead of the raw URL; an empty one falls
                // back to fileUrl.
                String obsUrl = activity.mApp.getSurveyLogic().getObsUrl(fileUrl, activity.strErr);
                if (!TextUtils.isEmpty(obsUrl)) {
                    flag = activity.mApp.getSurveyLogic().downloadSamllFile(f, activity.strErr, obsUrl);
                } else {
                    flag = activity.mApp.getSurveyLogic().downloadSamllFile(f, activity.strErr, fileUrl);
                }
                if (flag) {
                    try {
                        ParserConfigTaskManager.getInstance().parserTask(taskId, false, 0, 0, f.getAbsolutePath());
                        // Only reached when parsing succeeded.
                        SharedPrefrencesUtil.saveData(activity.mContext, "SP_BIZ_SETTING", taskId, 999);
                    } catch (Exception e) {
                        e.printStackTrace();
                        flag = false;
                        activity.strErr.append(e.getMessage());
                    }
                }
            } else {
                flag = false;
            }
        }
        boolean finalFlag = flag;
        ThreadUtil.runOnUiThread(new DownloadConfigTaskDbResultRunnable(this, finalFlag));
    }
}
