/*
 * Applies the result of a job-rank submission to the activity held by its SubmitRankTask: it
 * closes any showing progress dialog, then either saves and returns the rank name or shows the
 * activity's error text.
 */
package com.garralin.cloudquery_leader;

import android.app.Activity;
import android.content.Intent;

import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

class ApplyRankResultRunnable implements Runnable {

    final SubmitRankTask task;

    ApplyRankResultRunnable(SubmitRankTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null && task.activity.progressDialog.isShowing())
            task.activity.progressDialog.dismiss();
        if (task.activity.saved) {

            // Stores the rank under key zwzc of the user preferences before the result is returned
            // and the activity finishes.
            SharedPrefrencesUtil.saveData(task.activity.mContext, "user", "zwzc", task.rankName);

            Intent intent = new Intent();
            intent.putExtra("result_info", task.rankName);
            task.activity.setResult(Activity.RESULT_OK, intent);
            task.activity.finish();
        } else {
            ToastUtil.showMsgInCenterLong(task.activity.mContext, "修改职级失败:" + task.activity.errorMsg.toString());
        }
    }
}
