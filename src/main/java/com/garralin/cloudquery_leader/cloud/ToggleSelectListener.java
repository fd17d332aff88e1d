/*
 * Click handler for one row of ServiceSelectAdapter: it flips that service's selection, redraws
 * the list and then recomputes the select-all icon.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;

import java.util.Iterator;

class ToggleSelectListener implements View.OnClickListener
{
    final ServiceSelectAdapter adapter;
    final CloudService service;
    
    ToggleSelectListener(final ServiceSelectAdapter adapter, final CloudService service) {
        this.adapter = adapter;
        this.service = service;
    }
    
    @Override
    public void onClick(final View view) {
        this.service.isSelected = !this.service.isSelected;
        this.adapter.notifyDataSetChanged();
        // The "select all" icon is checked only while every service is selected
        this.adapter.selectAllView.setImageResource(R.mipmap.select02);
        final Iterator iterator = this.adapter.services.iterator();
        while (iterator.hasNext()) {
            if (!((CloudService)iterator.next()).isSelected) {
                this.adapter.selectAllView.setImageResource(R.mipmap.select01);
            }
        }
    }
}
