/*
 * Worker-thread step that fetches task messages for one business and time range using the
 * verification code, stores the success flag in activity.bResult and the messages in
 * activity.messageList, then posts FetchMessagesDoneRunnable to the UI thread.
 */
package com.garralin.cloudquery_leader.dailytask.dataload;

import com.garralin.base.dailytask.bean.BizRoot;
import com.garralin.cloudquery_leader.util.ThreadUtil;

class FetchMessagesTask implements Runnable {
    DailyTaskLoadActivity activity;
    String bizId;
    long startTime;
    long endTime;
    String verifyCode;
    BizRoot root;
    /**
     * Passed on to handleTaskData as delDirect.
     */
    boolean fullSync;

    FetchMessagesTask(DailyTaskLoadActivity dailytaskloadactivity, String bizId, long l, long l1, String verCode, BizRoot target, boolean delDirect) {
        activity = dailytaskloadactivity;
        this.bizId = bizId;
        startTime = l;
        endTime = l1;
        verifyCode = verCode;
        root = target;
        fullSync = delDirect;
    }

    public void run() {
        activity.bResult = activity.app.getSurveyLogic().getBizTaskMessages(bizId, startTime, endTime, verifyCode, activity.messageList, activity.strErr);
        // Posted whether or not the fetch succeeded; the next step reads bResult.
        ThreadUtil.runOnUiThread(new FetchMessagesDoneRunnable(this));
    }

}
