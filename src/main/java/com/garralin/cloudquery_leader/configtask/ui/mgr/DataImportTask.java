/*
 * Background step of the sync chain started by UploadProgressListener.onFinished. It imports the
 * downloaded file using the message's bizId, update flag, task mode and action, then records
 * success, or the exception message, on the activity. Either way, it posts ImportResultTask to the
 * UI thread to report the outcome.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import com.garralin.base.util.ThreadUtil2;
import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;

class DataImportTask implements Runnable {
    final UploadProgressListener listener;

    DataImportTask(UploadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            ParserConfigTaskManager.getInstance().importTaskData(this.listener.message.bizId, this.listener.message.isUpdate, this.listener.message.taskMode, this.listener.message.action, this.listener.file.getAbsolutePath());
            this.listener.activity.syncSucceeded = true;
        } catch (Exception e) {
            e.printStackTrace();
            this.listener.activity.errorLog.append(e.getMessage());
            this.listener.activity.syncSucceeded = false;
        }
        ThreadUtil2.runOnUiThread(new ImportResultTask(this));
    }
}
