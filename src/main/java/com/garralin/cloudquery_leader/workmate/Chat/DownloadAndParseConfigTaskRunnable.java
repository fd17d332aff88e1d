/*
 * Downloads a config task's template database, parses it, and reports the outcome through
 * DownloadAndParseConfigTaskResultRunnable via ThreadUtil.runOnUiThread. The URL is looked up by
 * task id and becomes a file under TEMP_PATH. The file is fetched through an OBS URL when one is
 * returned, else straight from the URL. Any failed step leaves flag false with error text in the
 * activity's strErr.
 */
package com.garralin.cloudquery_leader.workmate.Chat;

import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;

import java.io.File;

//下载并解析任务模板库
class DownloadAndParseConfigTaskRunnable implements Runnable {
    ChatActivity activity;
    String taskId;
    /**
     * baseTaskId, shareId and shareTaskId are not read in run(); they travel with this object to
     * the result runnable.
     */
    String baseTaskId;
    String shareId;
    String shareTaskId;

    DownloadAndParseConfigTaskRunnable(ChatActivity activity, String taskId, String shareId, String shareTaskId, String baseTaskId) {
        this.activity = activity;
        this.taskId = taskId;
        this.shareId = shareId;
        this.shareTaskId = shareTaskId;
        this.baseTaskId = baseTaskId;
    }

    @Override
    public void run() {
        boolean flag = true;
        StringBuffer dbUrl = new StringBuffer();
        StringBuffer dbPath = new StringBuffer();
        flag = activity.mApp.getSurveyLogic().getConfigTaskDbUrlById(taskId, dbUrl, dbPath, activity.strErr);
        // The lookup's own dbPath output is discarded and replaced by the URL, so only dbUrl
        // drives the download; an empty URL forces failure even if the lookup returned true.
        dbPath.setLength(0);
        dbPath.append(dbUrl.toString());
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
                    // E.g. ".../tpl/task.db" gives "task.db"; a URL without a separator leaves
                    // fileName null, and the else branch below fails the run.
                    fileName = fileUrl.substring(index + File.separator.length());
                }
            }
            if (!TextUtils.isEmpty(fileName)) {
                FileUtil.mkDirs(savePath);
                File f = new File(savePath, fileName);
                // An old copy is deleted first, so the download writes a fresh file.
                if (f.exists()) {
                    f.delete();
                }

                String obsUrl = activity.mApp.getSurveyLogic().getObsUrl(fileUrl, activity.strErr);
                if (!TextUtils.isEmpty(obsUrl)) {
                    flag = activity.mApp.getSurveyLogic().downloadSamllFile(f, activity.strErr, obsUrl);
                } else {
                    flag = activity.mApp.getSurveyLogic().downloadSamllFile(f, activity.strErr, fileUrl);
                }
                if (flag) {
                    try {
                        ParserConfigTaskManager.getInstance().parserTask(taskId, false, 0, 0, f.getAbsolutePath());
                        // Saved only after parsing threw nothing; an exception instead clears flag
                        // and appends its message to strErr.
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
        ThreadUtil.runOnUiThread(new DownloadAndParseConfigTaskResultRunnable(this, finalFlag));
    }
}
