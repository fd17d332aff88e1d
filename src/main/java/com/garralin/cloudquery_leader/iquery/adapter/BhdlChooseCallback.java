/*
 * Receives the code the host picked for a row. A code already used by another row is refused with
 * a toast. Otherwise the code is stored, the label shows "name-code", and refreshItem clears the
 * gdlcqx and nysc values that no longer fit before the host is notified.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.configtask.db.enumtb.EnumDomain;

class BhdlChooseCallback implements BhdlAndMjAdapter.CallBack {
    final BhdlClickListener clickListener;

    BhdlChooseCallback(BhdlClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBhdlChoosed(EnumDomain domain) {
        if (domain != null) {
            String newBhdlCode = domain.f_code;
            // The row's own index is skipped, so picking the code it already holds is accepted.
            for (int i = 0; i < clickListener.adapter.items.size(); i++) {
                if (i != clickListener.position && newBhdlCode != null &&
                        newBhdlCode.equals(clickListener.adapter.items.get(i).getCode())) {
                    ToastUtil.showToast(clickListener.holder.itemView.getContext(), "该变化地类已存在，请重新选择");
                    return;
                }
            }
            clickListener.bean.setCode(domain.f_code);
            clickListener.holder.bhdlValue.setText(domain.f_name + "-" + domain.f_code);
            // Runs after setCode so that the dependent rows are checked against the new code.
            clickListener.adapter.refreshItem(clickListener.holder, clickListener.bean);
            if (clickListener.adapter.listener != null) {
                clickListener.adapter.listener.onInfoChanged();
            }
        }
    }
}
