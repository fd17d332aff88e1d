/*
 * Flips one zone type's checked flag when its row is tapped, then has the adapter redraw every row
 * so the switch icon follows the flag.
 */
package com.garralin.cloudquery_leader.dailytask;

import android.view.View;

class TaskTypeToggleListener implements View.OnClickListener {

    final TaskTypeAdapter adapter;
    final DailyTaskPrjAddMgr.EcoTypeItem item;

    TaskTypeToggleListener(TaskTypeAdapter adapter, DailyTaskPrjAddMgr.EcoTypeItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.checked = !item.checked;
        adapter.notifyDataSetChanged();
    }
}
