/*
 * Shows the outcome of the archive-template fetch on the UI thread. It hides the loading view,
 * then on failure or an empty list toasts and unselects the share button; with one template it
 * generates the archive at once, and with several it fills the template panel with a
 * TemplateListAdapter and wires the confirm button to ConfirmTemplateClickListener.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.view.View;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

class TemplateFetchCallback implements Runnable {
    final boolean archiveFound;
    final TemplateFetchTask task;

    TemplateFetchCallback(TemplateFetchTask task, boolean archiveFound){
        this.task = task;
        this.archiveFound = archiveFound;
    }

    @Override
    public void run() {
        task.loadingView.setVisibility(View.GONE);
        if (!archiveFound) {
            ToastUtil.showToast(task.listMgr.mContext, "获取模板失败：" + task.listMgr.errorMsg.toString());
            task.shareButton.setSelected(false);
        } else if (task.listMgr.archiveTemplates.size() > 0) {
            // This only warns; the template flow continues either way.
            if (!task.listMgr.hasCloudService) {
                ToastUtil.showToast(task.listMgr.mContext, "您还没有进行云查询");
            }

            if (task.listMgr.archiveTemplates.size() == 1) {
                // The single template is used only while the share popup is showing; if it was
                // closed, nothing is generated.
                if (task.listMgr.sharePopup != null && task.listMgr.sharePopup.isShowing()) {
                    task.listMgr.sharePopup.dismiss();
                    task.listMgr.generateArchive(task.tuban, task.listMgr.archiveTemplates.get(0));
                }
            } else {
                task.templatePanel.setVisibility(View.VISIBLE);
                task.listMgr.templateAdapter = new TemplateListAdapter(this,task.listMgr.mContext, ArchiveTemplateBean.class, R.layout.item_archive_template_layout);
                task.listMgr.templateAdapter.setItems(task.listMgr.archiveTemplates);
                task.templateList.setAdapter(task.listMgr.templateAdapter);
                task.confirmButton.setOnClickListener(new ConfirmTemplateClickListener(this));
            }
        } else {
            ToastUtil.showToast(task.listMgr.mContext, "暂无此任务的档案分享模板");
            task.shareButton.setSelected(false);
        }
    }
}
