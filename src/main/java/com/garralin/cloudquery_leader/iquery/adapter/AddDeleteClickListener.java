/*
 * Handles the round button on each row: row 0 appends a blank item, and any other row asks for
 * confirmation before removing itself. Both paths stop first if the adapter holds a lock message.
 * Otherwise they reset the adapter's shared valid flag, ask the host to clear focus, and stop if
 * valid came back false.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import android.text.TextUtils;
import android.view.View;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.view.GwContentWrapDialog;
import com.garralin.cloudquery_leader.iquery.bean.BhdlAndMjBean;
import com.garralin.cloudquery_leader.iquery.bean.BhdlUtil;

class AddDeleteClickListener implements View.OnClickListener {
    final BhdlAndMjAdapter adapter;
    final BhdlAndMjAdapter.ItemViewHolder holder;
    final int position;

    AddDeleteClickListener(BhdlAndMjAdapter adapter, BhdlAndMjAdapter.ItemViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(adapter.lockMessage)) {
            ToastUtil.showMessage(holder.itemView.getContext(), adapter.lockMessage);
            return;
        }
        // Reset before clearFocus so that only a rejection raised during that call stops the
        // click. If the call makes an mj field lose focus, that field's handler sets valid to
        // false when it rejects the value.
        adapter.valid = true;
        if (adapter.listener != null) {
            adapter.listener.clearFocus();
        }
        if (!adapter.valid) {
            return;
        }
        if (position == 0) {
            if (adapter.items != null && adapter.items.size() >= Integer.MAX_VALUE) {
                ToastUtil.showToast(v.getContext(), "暂不支持更多地类选择");
                return;
            }
            // A row is appended only when every existing row passes hasEmptyInfo under the current
            // filter state. The first incomplete row shows the toast and ends the click. Because
            // the constructor and setJson always leave one item, this branch normally runs.
            if (CollectionUtils2.isNotEmpty(adapter.items)) {
                for (BhdlAndMjBean bean : adapter.items) {
                    boolean fenleiEnabled = adapter.useFilter && adapter.filterEnabled ? BhdlUtil.isCodeInFirstList(adapter.filterRules, adapter.filterKey, adapter.filterValue) : false;
                    if (bean.hasEmptyInfo(fenleiEnabled)) {
                        ToastUtil.showToast(v.getContext(), "请填写完地类和面积再新增其他地类");
                        return;
                    }
                }
                adapter.items.add(new BhdlAndMjBean());
                // The new bean is the last element, so only that index is announced and bound.
                adapter.notifyItemInserted(adapter.items.size() - 1);
            }
        } else {
            // Nothing is removed here. DeleteConfirmListener does the removal with this listener's
            // position once the right button is pressed.
            GwContentWrapDialog dialog = new GwContentWrapDialog(holder.itemView.getContext(), "提示", "是否删除此变化地类");
            dialog.show();
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("确认");

            dialog.setOnGWDialogListener(new DeleteConfirmListener(this, dialog));
        }
    }
}
