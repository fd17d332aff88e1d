/*
 * Handles a tap on one checklist row by flipping the service's isSelected flag and rebinding the
 * adapter. The select-all icon is then set on, and set off again if any service in the adapter's
 * list is still unchecked. Example: with two of three checked, checking the third leaves the icon
 * on.
 */
package com.garralin.cloudquery_leader.cloud;

import android.view.View;

import com.garralin.cloudquery_leader.cloud.bean.CloudService;

import java.util.List;

import udesk.udeskasr.R;

class ToggleSelectClickListener implements View.OnClickListener{
    final CloudTagChooseAdapter adapter;
    final CloudService service;
    ToggleSelectClickListener(CloudTagChooseAdapter chooseAdapter,final CloudService cloudService)
    {
        adapter = chooseAdapter;
        service = cloudService;
    }
    @Override
    public void onClick(View v) {
        service.isSelected = service.isSelected ? false : true;
        adapter.notifyDataSetChanged();

        adapter.selectAllIcon.setImageResource(R.drawable.choose_on);
        for (CloudService cloudService :
                (List<CloudService>) adapter.services) {
            if (!cloudService.isSelected)
                adapter.selectAllIcon.setImageResource(R.drawable.choose_off);
        }
    }
}
