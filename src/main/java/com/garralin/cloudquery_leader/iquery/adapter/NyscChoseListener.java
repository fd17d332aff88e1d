/*
 * Applies the nysc value chosen in the bottom dialog. The SelectBean id is an f_id from
 * buildSelectBeans, and it is looked up to store that domain's f_code. No selection, or an id with
 * no domain, clears nysc. refreshItem then redraws the row, clearing the nysc again if it does not
 * match the current gdlcqx, and the host is notified.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.widget.config.GwBottomChoseDialog;

class NyscChoseListener implements GwBottomChoseDialog.OnGwBottomDgListener<SelectBean> {
    final NyscClickListener clickListener;

    NyscChoseListener(NyscClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onChose(TaskField field, SelectBean bean) {
        if (bean != null) {
            EnumDomain enumDomain = ConfigDbHelper.getInstance().getEnumDomainByFid(Long.parseLong(bean.id));
            if (enumDomain != null) {
                clickListener.bean.setNysc(enumDomain.f_code);
            } else {
                clickListener.bean.setNysc("");
            }
        } else {
            clickListener.bean.setNysc("");
        }
        // Redrawing shows the name of the new value, or clears it when it does not fit the type
        // group of the current gdlcqx.
        clickListener.adapter.refreshItem(clickListener.holder, clickListener.bean);
        if (clickListener.adapter.listener != null) {
            clickListener.adapter.listener.onInfoChanged();
        }
    }
}
