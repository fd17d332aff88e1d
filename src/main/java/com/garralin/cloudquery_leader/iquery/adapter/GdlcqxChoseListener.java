/*
 * Applies the gdlcqx value chosen in the bottom dialog. The SelectBean id is an f_id from
 * buildSelectBeans, and it is looked up to store that domain's f_code. No selection, or an id with
 * no domain, clears gdlcqx instead. refreshItem then reopens or hides the nysc and fill-in rows,
 * clears values that no longer fit, and the host is notified.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import com.garralin.cloudquery_leader.configtask.db.ConfigDbHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;
import com.garralin.cloudquery_leader.widget.config.GwBottomChoseDialog;

class GdlcqxChoseListener implements GwBottomChoseDialog.OnGwBottomDgListener<SelectBean> {
    final GdlcqxClickListener clickListener;

    GdlcqxChoseListener(GdlcqxClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onChose(TaskField field, SelectBean bean) {
        if (bean != null) {
            EnumDomain enumDomain = ConfigDbHelper.getInstance().getEnumDomainByFid(Long.parseLong(bean.id));
            if (enumDomain != null) {
                clickListener.bean.setGdlcqx(enumDomain.f_code);
            } else {
                clickListener.bean.setGdlcqx("");
            }
        } else {
            clickListener.bean.setGdlcqx("");
        }
        // The nysc and fill-in text depend on gdlcqx, so they must be checked again after every
        // change, including a clear.
        clickListener.adapter.refreshItem(clickListener.holder, clickListener.bean);
        if (clickListener.adapter.listener != null) {
            clickListener.adapter.listener.onInfoChanged();
        }
    }
}
