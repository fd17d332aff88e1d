/*
 * Click handler for the template picker's confirm button. It finds the first template marked
 * selected in the manager's bean list, closes the share popup and starts the PDF download for that
 * template.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

class ConfirmShareClickListener implements View.OnClickListener {

    final TemplateFetchCallback fetchCallback;

    ConfirmShareClickListener(TemplateFetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }

    @Override
    public void onClick(View view) {
        for (ArchiveTemplateBean bean : fetchCallback.fetchTask.shareListener.mgr.beanList
        ) {
            if (bean.isSelected()) {
                fetchCallback.fetchTask.shareListener.mgr.popupShareWindow.dismiss();
                fetchCallback.fetchTask.shareListener.mgr.downloadCloudPdf(bean);
                // Stops at the first match; if nothing is selected, the click does nothing and the
                // popup stays open.
                break;
            }
        }
    }
}
