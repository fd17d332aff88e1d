/*
 * Handles the confirm button under the template list. It takes the first template marked selected,
 * closes the share popup and passes that template, with the task's generate flag and share type,
 * to generateAndShareArchive. With nothing selected, the tap does nothing.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

import java.util.Iterator;

class TemplateConfirmListener implements View.OnClickListener {

    final TemplateLoadedCallback callback;

    TemplateConfirmListener(TemplateLoadedCallback callback) {
        this.callback = callback;
    }

    public void onClick(View view) {
        Iterator iterator = this.callback.task.mgr.templates.iterator();
        while (iterator.hasNext()) {
            ArchiveTemplateBean template = (ArchiveTemplateBean) iterator.next();
            if (template.isSelected()) {
                this.callback.task.mgr.sharePopup.dismiss();
                this.callback.task.mgr.generateAndShareArchive(template, this.callback.task.generate, this.callback.task.shareType);
                return;
            }
        }
    }
}
