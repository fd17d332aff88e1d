package com.garralin.cloudquery_leader.workmate.Chat;

import com.garralin.cloudquery_leader.util.ToastUtil;

/**
 * A shared config task could not be opened: the preview failed (previewed false), or its plot lies
 * outside this account's work area.
 */
class PreviewShareConfigTaskFailedRunnable implements Runnable {
    final PreviewShareConfigTaskRunnable task;
    final boolean previewed;

    PreviewShareConfigTaskFailedRunnable(PreviewShareConfigTaskRunnable task, boolean previewed) {
        this.task = task;
        this.previewed = previewed;
    }

    @Override
    public void run() {
        task.activity.mProgressDialog.dismiss();
        if (previewed) {
            ToastUtil.showMsg(task.activity.mContext, "该任务图斑不在您的工作区域内，无法接收");
        } else {
            ToastUtil.showMsg(task.activity.mContext, "获取分享任务失败：" + task.activity.strErr);
        }
    }
}
