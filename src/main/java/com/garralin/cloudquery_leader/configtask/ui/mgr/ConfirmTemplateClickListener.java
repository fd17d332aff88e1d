/*
 * Handles the confirm button of the template list: it closes the share popup and generates the
 * archive for the tuban with the first selected template.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.view.View;

import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

class ConfirmTemplateClickListener implements View.OnClickListener {
    final TemplateFetchCallback callback;

    ConfirmTemplateClickListener(TemplateFetchCallback data){
        this.callback = data;}

    @Override
    public void onClick(View v) {
        for (ArchiveTemplateBean bean1 : callback.task.listMgr.archiveTemplates) {
            // If no template is selected, nothing happens and the popup stays open.
            if (bean1.isSelected()) {
                callback.task.listMgr.sharePopup.dismiss();
                callback.task.listMgr.generateArchive(callback.task.tuban, bean1);
                break;
            }
        }
    }
}
