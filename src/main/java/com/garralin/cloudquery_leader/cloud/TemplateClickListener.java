/*
 * Row click handler that makes its bean the only selected template in the manager's template list
 * and then redraws the list.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

class TemplateClickListener implements View.OnClickListener
{
    final TemplateAdapter adapter;
    final ArchiveTemplateBean bean;
    
    TemplateClickListener(final TemplateAdapter adapter, final ArchiveTemplateBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }
    
    @Override
    public void onClick(final View view) {
        // Clearing every selection before setting this bean leaves exactly one template selected.
        // The list is reached through adapter.callback, so that field must be non-null.
        for (final ArchiveTemplateBean template : this.adapter.callback.task.mgr.templates) {
            if (template.isSelected()) {
                template.setSelected(false);
            }
        }
        this.bean.setSelected(true);
        this.adapter.callback.task.mgr.templateAdapter.notifyDataSetChanged();
    }
}
