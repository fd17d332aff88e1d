package com.garralin.cloudquery_leader.cloud;

import com.garralin.cloudquery_leader.util.ThreadUtil;

/**
 * Background job that renames the service on the server and then hands the result to the UI
 * thread. Any failure text goes into manager.errorBuffer.
 */
class RenameTask implements Runnable {

    final CloudServiceDetailMgr manager;
    final String newName;

    RenameTask(final CloudServiceDetailMgr manager, final String newName) {
        super();
        this.manager = manager;
        this.newName = newName;
    }

    @Override
    public void run() {
        final boolean renameCloudServiceName = this.manager.mApp.getSurveyLogic().renameCloudServiceName(this.manager.currentService.requestId, this.newName, this.manager.errorBuffer);
        ThreadUtil.runOnUiThread(new RenameResultTask(this, renameCloudServiceName));
    }
}
