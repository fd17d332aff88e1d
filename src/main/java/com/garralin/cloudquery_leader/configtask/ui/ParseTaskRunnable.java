/*
 * Runs on a worker thread after a download finishes. It parses the downloaded file into task data,
 * records success or the error text on the activity, then posts ParseTaskResultRunnable to the UI
 * thread.
 */
package com.garralin.cloudquery_leader.configtask.ui;

import com.garralin.cloudquery_leader.configtask.db.ParserConfigTaskManager;
import com.garralin.cloudquery_leader.util.ThreadUtil;

class ParseTaskRunnable implements Runnable{
    final UploadProgressListener listener;
    @Override
    public void run()
    {
        try
        {
            ParserConfigTaskManager.getInstance().parserTask(listener.message.bizId, listener.message.isUpdate, listener.message.taskMode, listener.message.action, listener.file.getAbsolutePath());
            // bResult is written on this worker thread before the result runnable is posted, so
            // the UI side reads the final value.
            listener.activity.bResult = true;
        }
        catch (Exception e){
            e.printStackTrace();
            // The message is appended to whatever strErr already holds.
            listener.activity.strErr.append(e.getMessage());
            listener.activity.bResult = false;
        }
        // This runs after both success and failure, so the UI step always follows the parse.
        ThreadUtil.runOnUiThread(new ParseTaskResultRunnable(this));
    }
    ParseTaskRunnable(UploadProgressListener listener)
    {
        this.listener = listener;
    }
}
