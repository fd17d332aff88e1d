/*
 * Runs on the UI thread when AddCloudTask's re-request fails. It closes the progress dialog and
 * shows strErr in a toast, passing 4000 as the display time.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.util.ToastUtil;

class RequestFailedTask implements Runnable {

    final AddCloudTask addTask;

    RequestFailedTask(final AddCloudTask addTask) {
        super();
        this.addTask = addTask;
    }

    @Override
    public void run() {
        this.addTask.manager.progressDialog().dismiss();
        ToastUtil.showMsg(this.addTask.manager.mContext, new StringBuilder("重新请求失败：").append(this.addTask.manager.strErr()).toString(), 4000L);
    }
}
