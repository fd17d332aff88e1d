/*
 * Opens the code picker for a row. A lock message stops it. Otherwise the shared valid flag is
 * reset, focus is cleared through the host, and only if valid survived is chooseBhdl called with
 * the current code and a BhdlChooseCallback bound to this row.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import android.text.TextUtils;
import android.view.View;

import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;

class BhdlClickListener implements View.OnClickListener {
    final BhdlAndMjAdapter adapter;
    final BhdlAndMjAdapter.ItemViewHolder holder;
    final BhdlAndMjBean bean;
    final int position;

    BhdlClickListener(BhdlAndMjAdapter adapter, BhdlAndMjAdapter.ItemViewHolder holder, BhdlAndMjBean bean, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(adapter.lockMessage)) {
            ToastUtil.showMessage(holder.itemView.getContext(), adapter.lockMessage);
            return;
        }
        // Without a host listener the click does nothing, since the picker comes only from
        // chooseBhdl.
        if (adapter.listener != null) {
            adapter.valid = true;
            adapter.listener.clearFocus();
            if (!adapter.valid) {
                return;
            }
            adapter.listener.chooseBhdl(bean.getCode(), new BhdlChooseCallback(this));
        }
    }
}
