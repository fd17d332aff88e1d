/*
 * After a failed retry, dismisses the progress dialog held by task.mgr and then shows a toast for
 * 4000 ms that ends with mgr.strErr.
 */
package com.garralin.cloudquery_leader.cloud;

import com.garralin.base.util.ToastUtil;

class RetryFailToastTask implements Runnable {
    final AddQueryTask task;

    RetryFailToastTask(AddQueryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.mgr.mProgressDialog.dismiss();
        ToastUtil.showToastFor(task.mgr.mContext, "重新请求失败：" + task.mgr.strErr, 4000L);
    }
}
