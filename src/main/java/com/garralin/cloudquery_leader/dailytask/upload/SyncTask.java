package com.garralin.cloudquery_leader.dailytask.upload;

import com.garralin.cloudquery_leader.util.ThreadUtil;

/**
 * Fetches the business's task messages of the window on a background thread. The result passes
 * through activity.bResult and activity.messageList to SyncResultRunnable.
 */
class SyncTask implements Runnable {
    final TaskUploadActivity activity;
    final String bizId;
    final long startTime;
    final long endTime;

    SyncTask(TaskUploadActivity taskUploadActivity, String bizId, long lastTime, long currentTimeMillis) {
        this.activity = taskUploadActivity;
        this.bizId = bizId;
        this.startTime = lastTime;
        this.endTime = currentTimeMillis;
    }

    @Override
    public void run() {
        activity.messageList.clear();
        activity.strErr.setLength(0);
        activity.bResult = activity.app.getSurveyLogic().getBizTaskMessages(bizId, startTime, endTime,
                activity.messageList, activity.strErr);
        ThreadUtil.runOnUiThread(new SyncResultRunnable(this));
    }
}
