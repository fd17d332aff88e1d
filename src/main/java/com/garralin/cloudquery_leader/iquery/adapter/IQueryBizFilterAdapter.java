/*
 * Binds each LownerConfigInfo to a row that shows configTaskName and can be toggled on and off.
 * The row's selected state is read from the bean's isSelected flag and written back to it.
 */
package com.garralin.cloudquery_leader.iquery.adapter;

import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

public class IQueryBizFilterAdapter extends CommomAdapter<LownerConfigInfo> {
    @Override
    public void bindData(LownerConfigInfo bean, SimpleHolder holder, int position) {
        TextView tvResult = (TextView) holder.findCachedView(R.id.tv_config_filter_value);
        tvResult.setText(bean.configTaskName);
        tvResult.setSelected(bean.isSelected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the bean itself, so the choice survives rebinding;
                // notifyItemChanged redraws only this row to show it.
                bean.isSelected = !bean.isSelected;
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty.
        return datas == null?0:datas.size();
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_filter_value_layout;
    }
}
