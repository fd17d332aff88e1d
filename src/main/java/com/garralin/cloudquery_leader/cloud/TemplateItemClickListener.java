/*
 * Per-item click handler that makes the template list single-choice. It clears every selected bean
 * in the manager's list, marks its own bean, then refreshes the list.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

class TemplateItemClickListener implements View.OnClickListener {
    final TemplateAdapter adapter;

    final ArchiveTemplateBean bean;

    TemplateItemClickListener(TemplateAdapter adapter, ArchiveTemplateBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        for (ArchiveTemplateBean cur : adapter.fetchCallback.fetchTask.shareListener.mgr.beanList
        ) {
            if (cur.isSelected()) {
                cur.setSelected(false);
            }
        }

        bean.setSelected(true);
        // A full refresh is used because the previously selected row can be anywhere in the list.
        adapter.fetchCallback.fetchTask.shareListener.mgr.adapter.notifyDataSetChanged();
    }
}
