/*
 * Main-thread completion step of a Word attachment download, posted by DownloadDocTask. It closes
 * the fragment's progress dialog if it is still showing, then either opens the saved file through
 * openDocument or toasts the error text collected in the buffer.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import com.garralin.base.util.ToastUtil;

class DownloadDocResultTask implements Runnable {
    final DownloadDocTask task;
    final boolean success;
    final StringBuffer buffer;

    DownloadDocResultTask(DownloadDocTask task, boolean success, StringBuffer buffer) {
        this.task = task;
        this.success = success;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        if (task.fragment.progressDialog != null && task.fragment.progressDialog.isShowing()) {
            task.fragment.progressDialog.dismiss();
        }
        if (success) {
            task.fragment.openDocument(task.filePath);
        } else {
            ToastUtil.showErrorMsg(task.fragment.getContext(), "加载附件失败：" + buffer);
        }
    }
}
