/*
 * Searches the server for a user id off the main thread, then posts the result to the UI thread as
 * a SearchResultRunnable. The fields are handed over as they are, so the Personal and StringBuffer
 * filled by the search are the same objects the result step reads.
 */
package com.garralin.cloudquery_leader.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.garralin.cloudquery_leader.app.net.interf.SecurityInterface;
import com.garralin.cloudquery_leader.workmate.bean.Personal;

class UserSearchTask implements Runnable {
    final Activity activity;
    final String userId;
    final Personal personal;
    final StringBuffer errorBuffer;
    final ProgressDialog progressDialog;

    UserSearchTask(Activity activity, String userId, Personal personal, StringBuffer errorBuffer, ProgressDialog progressDialog) {
        this.activity = activity;
        this.userId = userId;
        this.personal = personal;
        this.errorBuffer = errorBuffer;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        SecurityInterface securityInterface = SecurityInterface.getInstance(activity);
        // Returns only after the search finishes, having filled personal and errorBuffer.
        // runOnUiThread then moves the result to the main thread, where dialogs and activities may
        // be used.
        boolean isSearchOk = securityInterface.searchWorkGroupInfoToServer(userId, personal, errorBuffer);
        activity.runOnUiThread(new SearchResultRunnable(this, isSearchOk));
    }
}
