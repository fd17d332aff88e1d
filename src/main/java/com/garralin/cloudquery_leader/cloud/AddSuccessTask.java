/*
 * Runs on the UI thread after a successful re-request. It resets the cloud's state and timestamps,
 * saves the cloud as a new local row, broadcasts basic.cloud.add and refreshes the manager's tree.
 */
package com.garralin.cloudquery_leader.cloud;

import android.content.Intent;

import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;

import java.util.Date;

class AddSuccessTask implements Runnable {

    final AddCloudTask addTask;

    AddSuccessTask(final AddCloudTask addTask) {
        super();
        this.addTask = addTask;
    }

    @Override
    public void run() {
        this.addTask.manager.progressDialog().dismiss();
        // Clears the result fields so the stored row carries no earlier result, and writes
        // requestTime in the database date format.
        this.addTask.cloud.state = 0;
        this.addTask.cloud.requestTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        this.addTask.cloud.resultTime = "";
        this.addTask.cloud.analyzeType_choose = "";
        CloudDbManager.getInstance(this.addTask.manager.mContext).addNewCloudToDb(this.addTask.cloud, this.addTask.manager.strErr());
        this.addTask.manager.mContext.sendBroadcast(new Intent("basic.cloud.add"));
        this.addTask.manager.refreshCloudRoot();
    }
}
