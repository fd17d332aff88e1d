package com.garralin.cloudquery_leader;

import com.garralin.cloudquery_leader.util.ThreadUtil;

/**
 * Sends the chosen job rank to the server as the user's post (worker thread), then hands the
 * result to ApplyRankResultRunnable on the UI thread.
 */
class SubmitRankTask implements Runnable {

    final ModifyJobRankActivity activity;
    final String rankName;

    SubmitRankTask(ModifyJobRankActivity activity, String rankName) {
        this.activity = activity;
        this.rankName = rankName;
    }

    @Override
    public void run() {
        activity.saved = activity.app.getSurveyLogic().updateUserInfo(null, null, null, rankName,
                null, null, null, activity.errorMsg);
        ThreadUtil.runOnUiThread(new ApplyRankResultRunnable(this));
    }
}
