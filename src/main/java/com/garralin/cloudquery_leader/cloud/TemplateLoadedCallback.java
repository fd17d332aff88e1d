/*
 * Runs on the UI thread after LoadTemplatesTask finishes and picks the next step from the result.
 * It always hides the loading view first. A failed request or an empty list shows a toast and
 * deselects the option that was tapped. Exactly one template is shared at once, while two or more
 * are shown in the popup's list with a new TemplateAdapter and a confirm button wired to
 * TemplateConfirmListener.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;
import com.wenld.multitypeadapter.CommonAdapter;

class TemplateLoadedCallback implements Runnable {
    final boolean success;

    final LoadTemplatesTask task;

    TemplateLoadedCallback(LoadTemplatesTask task, boolean success) {
        this.task = task;
        this.success = success;
    }


    public void run() {
        this.task.loadingView.setVisibility(View.GONE);
        if (!this.success) {
            ToastUtil.showMsg(this.task.mgr.mContext, "获取模板失败：" + this.task.mgr.errorMessage.toString());
            this.task.triggerView.setSelected(false);
        } else if (this.task.mgr.templates.size() <= 0) {
            ToastUtil.showMsg(this.task.mgr.mContext, "没有获取到模板");
            this.task.triggerView.setSelected(false);
        } else if (this.task.mgr.templates.size() == 1) {
            // If the user closed the popup while the request ran, the single template is not
            // shared.
            if (this.task.mgr.sharePopup != null && this.task.mgr.sharePopup.isShowing()) {
                this.task.mgr.sharePopup.dismiss();
                ArchiveTemplateBean bean = this.task.mgr.templates.get(0);
                this.task.mgr.generateAndShareArchive(bean, this.task.generate, this.task.shareType);
            }
        } else {
            View container = this.task.templateContainer;
            container.setVisibility(View.VISIBLE);
            // Stored on the manager so TemplateSelectListener can refresh it after changing the
            // selection.
            this.task.mgr.templateAdapter = new TemplateAdapter(this, this.task.mgr.mContext, ArchiveTemplateBean.class, R.layout.item_archive_template_layout);
            TemplateAdapter adapter = this.task.mgr.templateAdapter;
            adapter.setItems(this.task.mgr.templates);
            this.task.recyclerView.setAdapter(this.task.mgr.templateAdapter);
            // Setting a new listener replaces the earlier one, so the button acts on this load's
            // list.
            this.task.confirmButton.setOnClickListener(new TemplateConfirmListener(this));
        }
    }
}
