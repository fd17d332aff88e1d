/*
 * Keeps the template list single-choice: a tap clears every selected template in archiveTemplates,
 * selects the tapped item and refreshes the adapter so each row redraws its select icon.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.view.View;

import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

class TemplateItemClickListener implements View.OnClickListener {
    final TemplateListAdapter adapter;
    final ArchiveTemplateBean item;

    TemplateItemClickListener(TemplateListAdapter adapter, ArchiveTemplateBean item){
        this.adapter = adapter;
        this.item = item ;
    }

    @Override
    public void onClick(View v) {
        for (ArchiveTemplateBean bean1 : adapter.callback.task.listMgr.archiveTemplates) {
            if(bean1.isSelected()) {
                bean1.setSelected(false);
            }
        }
        item.setSelected(true);
        // A full refresh is needed because the previous selection may be in any row.
        this.adapter.callback.task.listMgr.templateAdapter.notifyDataSetChanged();
    }
}
