/*
 * Binds each enum value as a text chip whose selected state mirrors isSel, and toggles that flag
 * when the chip is tapped.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectEnumDomain;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class ConfigFilterValueAdapter0 extends CommomAdapter<SelectEnumDomain> {


    @Override
    public void bindData(final SelectEnumDomain item, CommonViewHolder holder, final int position) {
        TextView tv_item = holder.getView(R.id.tv_item);
        tv_item.setText(item.getEnumDomain().f_name);
        tv_item.setSelected(item.isSel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the value object itself, then rebinds this row so the
                // highlight follows. No listener is notified.
                item.setSel(!item.isSel());
                notifyItemChanged(position);
            }
        });

    }



    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_filter;
    }


}
