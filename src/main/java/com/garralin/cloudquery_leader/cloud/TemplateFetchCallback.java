/*
 * UI-thread continuation of the template fetch. It hides the loading view and branches on the
 * fetch result and on how many templates the manager's beanList holds. A failure or an empty list
 * shows a toast and clears the share view's selection. A single template is downloaded at once;
 * several are shown in a list whose confirm button downloads the chosen one.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

class TemplateFetchCallback implements Runnable {
    final TemplateFetchTask fetchTask;
    /**
     * The boolean returned by getArchiveTemplate on the background thread.
     */
    final boolean success;

    TemplateFetchCallback(TemplateFetchTask fetchTask, boolean success) {
        this.fetchTask = fetchTask;
        this.success = success;
    }

    @Override
    public void run() {
        fetchTask.shareListener.loadingView.setVisibility(View.GONE);
        if (!success) {
            // mStrErr holds the error text left by the failed fetch.
            ToastUtil.showMsgInCenterLong(fetchTask.shareListener.mgr.mContext, "获取模板失败：" + fetchTask.shareListener.mgr.mStrErr.toString());
            fetchTask.shareListener.shareView.setSelected(false);
        } else {
            if (fetchTask.shareListener.mgr.beanList.size() > 0) {
                // With exactly one template no choice is offered, and the download starts only if
                // the share popup is still showing.
                if (fetchTask.shareListener.mgr.beanList.size() == 1) {
                    if (null != fetchTask.shareListener.mgr.popupShareWindow && fetchTask.shareListener.mgr.popupShareWindow.isShowing()) {
                        fetchTask.shareListener.mgr.popupShareWindow.dismiss();
                        fetchTask.shareListener.mgr.downloadCloudPdf(fetchTask.shareListener.mgr.beanList.get(0));
                    }

                } else {
                    fetchTask.shareListener.contentView.setVisibility(View.VISIBLE);
                    // The adapter keeps this callback so its item clicks can reach the manager
                    // through fetchTask, shareListener and mgr.
                    fetchTask.shareListener.mgr.adapter = new TemplateAdapter(this, fetchTask.shareListener.mgr.mContext, ArchiveTemplateBean.class, R.layout.item_template);
                    fetchTask.shareListener.mgr.adapter.setItems(fetchTask.shareListener.mgr.beanList);
                    fetchTask.shareListener.templateList.setAdapter(fetchTask.shareListener.mgr.adapter);

                    fetchTask.shareListener.confirmButton.setOnClickListener(new ConfirmShareClickListener(this));
                }

            } else {
                ToastUtil.showMsgInCenterLong(fetchTask.shareListener.mgr.mContext, "没有获取到模板");
                fetchTask.shareListener.shareView.setSelected(false);
            }
        }
    }
}
