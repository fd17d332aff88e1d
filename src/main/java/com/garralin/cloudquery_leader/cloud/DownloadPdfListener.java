/*
 * Click handler in the share popup that downloads the PDF for the chosen archive template.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

class DownloadPdfListener implements View.OnClickListener
{
    final TemplateFetchCallback showTask;
    
    DownloadPdfListener(final TemplateFetchCallback showTask) {
        this.showTask = showTask;
    }
    
    @Override
    public void onClick(final View view) {
        // Only the first selected template is used; if none is selected, the click does nothing
        // and the popup stays open.
        for (final ArchiveTemplateBean template : this.showTask.fetchTask.shareListener.mgr.beanList) {
            if (template.isSelected()) {
                this.showTask.fetchTask.shareListener.mgr.popupShareWindow.dismiss();
                this.showTask.fetchTask.shareListener.mgr.downloadCloudPdf(template);
                break;
            }
        }
    }
}
