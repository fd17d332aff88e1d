/*
 * Handles a tap on one group row. It stamps the adapter's shared point with that group's name and
 * drawable index 2001, then passes the group and the point to addInterestWithGroup for upload and
 * local storage.
 */
package com.garralin.cloudquery_leader.poi.mgr;

import android.view.View;

import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;

// 选择分组后添加兴趣点
class GroupItemClickListener implements View.OnClickListener {

    final InterestBean groupBean;
    final GroupChoiceAdapter adapter;

    GroupItemClickListener(GroupChoiceAdapter adapter, InterestBean bean) {
        this.adapter = adapter;
        groupBean = bean;
    }


    @Override
    public void onClick(View v) {
        adapter.point.setGroupName(groupBean.getGroupName());
        adapter.point.setDrawbleIndex(2001);
        adapter.listMgr.addInterestWithGroup(groupBean, adapter.point);
    }
}
