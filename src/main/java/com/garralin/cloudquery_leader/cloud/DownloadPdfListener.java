package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

class DownloadPdfListener implements View.OnClickListener
{
    final ShowTemplatesTask showTask;
    
    DownloadPdfListener(final ShowTemplatesTask showTask) {
        this.showTask = showTask;
    }
    
    @Override
    public void onClick(final View view) {
        // Only the first selected template is downloaded, after the popup closes. With nothing
        // selected the click does nothing.
        for (final ArchiveTemplateBean template : this.showTask.callback.loadTask.manager.beanList) {
            if (template.isSelected()) {
                this.showTask.callback.loadTask.manager.popupShareWindow.dismiss();
                this.showTask.callback.loadTask.manager.downloadCloudPdf(template);
                break;
            }
        }
    }
}
