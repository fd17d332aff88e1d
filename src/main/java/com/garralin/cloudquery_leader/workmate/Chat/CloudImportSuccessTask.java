package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * Every service of the cloud share is saved: the message is marked saved.
 */
class CloudImportSuccessTask implements Runnable {
    final CloudShareAcceptTask task;

    CloudImportSuccessTask(CloudShareAcceptTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.afterSaveShare(task.shareId, task.shareId);
        ToastUtil.showMsg(task.activity.mContext, "云查询已保存");
    }
}
