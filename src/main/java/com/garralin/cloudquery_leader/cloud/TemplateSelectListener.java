/*
 * Makes the template rows single-choice. On a tap it clears the selected flag on every template in
 * the manager's shared list, marks its own template and refreshes the manager's current adapter so
 * the rows redraw. TemplateConfirmListener later picks the marked template.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

import java.util.Iterator;

class TemplateSelectListener implements View.OnClickListener {
    final ArchiveTemplateBean bean;

    final TemplateAdapter adapter;

    TemplateSelectListener(TemplateAdapter adapter, ArchiveTemplateBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    public void onClick(View view) {
        Iterator iterator = this.adapter.callback.task.mgr.templates.iterator();
        while (iterator.hasNext()) {
            ArchiveTemplateBean st = (ArchiveTemplateBean) iterator.next();
            if (st.isSelected()) {
                st.setSelected(false);
            }
        }
        this.bean.setSelected(true);
        this.adapter.callback.task.mgr.templateAdapter.notifyDataSetChanged();
    }
}
