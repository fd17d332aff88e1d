/*
 * Opens a single-choice bottom dialog for the row's nysc after the lock check. It loads the
 * level-1 entries of dictionary 300044 and narrows them to the codes that
 * BhdlUtil.findTypeGroupValue gives for the row's gdlcqx, so the offered list follows the gdlcqx
 * choice. The current nysc is preselected, and NyscChoseListener stores the pick and refreshes the
 * row.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import android.text.TextUtils;
import android.view.View;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.BhdlUtil;
import com.garralin.cloudquery_leader.widget.config.GwBottomChoseDialog;

import java.util.List;

class NyscClickListener implements View.OnClickListener {
    final BhdlAndMjAdapter adapter;
    final BhdlAndMjAdapter.ItemViewHolder holder;
    final BhdlAndMjBean bean;

    NyscClickListener(BhdlAndMjAdapter adapter, BhdlAndMjAdapter.ItemViewHolder holder, BhdlAndMjBean bean) {
        this.adapter = adapter;
        this.holder = holder;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(adapter.lockMessage)) {
            ToastUtil.showMessage(holder.itemView.getContext(), adapter.lockMessage);
            return;
        }
        List<EnumDomain> enumDomains = ConfigDbHelper.getInstance().getEnumDomains(Integer.parseInt("300044"), 1);
        // The filter key is gdlcqx, not the row's code. An empty group value leaves every level-1
        // entry in the list.
        enumDomains = adapter.filterDomains(enumDomains, BhdlUtil.findTypeGroupValue(bean.getGdlcqx()));
        TaskField taskField = new TaskField();
        // The current nysc is passed in so that buildSelectBeans marks the matching entry as
        // selected.
        taskField.value = bean.getNysc();
        List<SelectBean> nyscDatas = adapter.buildSelectBeans(enumDomains, taskField);
        GwBottomChoseDialog<SelectBean> dialog = new GwBottomChoseDialog<>(holder.itemView.getContext(), taskField);
        dialog.show();
        dialog.setTitle("请选择");
        dialog.setRightTvVisible(true);
        dialog.setDatas(nyscDatas);
        // The choice is delivered through NyscChoseListener, which reaches the bean and holder
        // through this object.
        dialog.setOnGwBottomDgListener(new NyscChoseListener(this));
    }
}
