/*
 * Shows the result of a user search on the UI thread, reading the activity, the filled Personal,
 * the error buffer and the progress dialog from the UserSearchTask that posted it. A failed
 * search, or a successful one that returns no id, dismisses the dialog and shows the buffered
 * error. A found user opens PersonalDetailActivity.
 */
package com.garralin.cloudquery_leader.util;

import android.app.Activity;
import android.text.TextUtils;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.workmate.PersonalDetailActivity;

class SearchResultRunnable implements Runnable {
    final UserSearchTask task;
    final boolean found;

    SearchResultRunnable(UserSearchTask task, boolean found) {
        this.task = task;
        this.found = found;
    }

    @Override
    public void run() {
        if (found) {
            task.progressDialog.dismiss();
            if (!TextUtils.isEmpty(task.personal.getId())) {
                // Opens the detail page with mode 2 when the result is the current user or already
                // a friend, and with mode 1 otherwise; the last argument is 2 in both cases.
                if (task.personal.getId().equals(((SurveyApp) task.activity.getApplication()).getUserID()) || task.personal.isMyFriend()) {
                    PersonalDetailActivity.start(task.activity, task.personal, 2, 2);

                } else {
                    PersonalDetailActivity.start(task.activity, task.personal, 1, 2);
                }
            } else {
                ToastUtil.showToast(task.activity, "用户不存在！" + task.errorBuffer);
            }
        } else {
            task.progressDialog.dismiss();
            ToastUtil.showToast(task.activity, "用户搜索失败！" + task.errorBuffer);
        }
    }
}
