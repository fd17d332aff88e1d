package com.garralin.cloudquery_leader.dailytask.upload;

import com.garralin.cloudquery_leader.util.ThreadUtil;

/**
 * Fetches the business's task messages of the window on a background thread. The result passes
 * through activity.bResult and activity.messageList to SyncResultRunnable.
 */
class SyncTask implements Runnable {
    final TaskUploadActivity activity;
    // named as SyncResultRunnable reads them: list holds the biz id, bizId the window start and
    // startTime the window end
    final String list;
    final long bizId;
    final long startTime;

    SyncTask(TaskUploadActivity taskUploadActivity, String bizId, long lastTime, long currentTimeMillis) {
        this.activity = taskUploadActivity;
        this.list = bizId;
        this.bizId = lastTime;
        this.startTime = currentTimeMillis;
    }

    @Override
    public void run() {
        activity.messageList.clear();
        activity.strErr.setLength(0);
        activity.bResult = activity.app.getSurveyLogic().getBizTaskMessages(list, bizId, startTime,
                activity.messageList, activity.strErr);
        ThreadUtil.runOnUiThread(new SyncResultRunnable(this));
    }
}
