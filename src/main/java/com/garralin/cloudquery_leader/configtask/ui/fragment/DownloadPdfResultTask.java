/*
 * Main-thread completion step of a PDF attachment download, posted by DownloadPdfTask. It
 * dismisses the fragment's progress dialog if it is showing, then opens the saved file in the PDF
 * popup over rootView, titled with the attachment's name, or toasts the collected error text.
 */
package com.garralin.cloudquery_leader.configtask.ui.fragment;

import com.garralin.base.util.ToastUtil;

class DownloadPdfResultTask implements Runnable {

    final DownloadPdfTask task;
    final boolean success;
    final StringBuffer buffer;

    DownloadPdfResultTask(DownloadPdfTask task, boolean success, StringBuffer buffer) {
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
            task.fragment.showPdfPopup(task.fragment.rootView, task.filePath,
                    task.entity.getFileName());
        } else {
            ToastUtil.showErrorMsg(task.fragment.getContext(), "加载附件失败：" + buffer);
        }
    }
}
