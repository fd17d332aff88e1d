package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * A shared cloud query holds a kind of query that this account's cloud items do not offer.
 */
class CloudTagMismatchTask implements Runnable {
    final CloudShareAcceptTask task;

    CloudTagMismatchTask(CloudShareAcceptTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.mProgressDialog.dismiss();
        ToastUtil.showMsg(task.activity.mContext, "分享的云查询内容与您的云查询项不一致，无法接收");
    }
}
