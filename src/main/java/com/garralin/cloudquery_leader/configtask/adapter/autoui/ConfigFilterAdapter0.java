/*
 * Shows collapsible filter groups whose values appear in a vertical list served by
 * ConfigFilterValueAdapter0. Unlike ConfigFilterAdapter, it does no dictionary level lookup and
 * relays no "view more" taps.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.FilterFieldEntity;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectEnumDomain;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class ConfigFilterAdapter0 extends CommomAdapter<FilterFieldEntity> {

    @Override
    public void bindData(final FilterFieldEntity item, CommonViewHolder holder, final int position) {
        View ll_title = holder.getView(R.id.ll_title);
        TextView tv_title = holder.getView(R.id.tv_title);
        ImageView iv_arrow_down = holder.getView(R.id.iv_arrow_down);
        RecyclerView recy_value = holder.getView(R.id.recy_value);
        // The layout manager is replaced on each bind, so a recycled holder always gets a fresh
        // vertical list.
        recy_value.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(),LinearLayoutManager.VERTICAL,false));


        tv_title.setText(item.getGroupInfo().f_alias);


        // Expand state lives on the item rather than the holder, so it survives recycling. The
        // arrow image and the list visibility are set together from that state.
        if(item.isExpand()){
            iv_arrow_down.setImageResource(R.drawable.list_ic_arrow_up);
            recy_value.setVisibility(View.VISIBLE);
        }else {
            iv_arrow_down.setImageResource(R.drawable.list_ic_arrow_down);
            recy_value.setVisibility(View.GONE);
        }




        // A new value adapter is made per bind. Taps inside it change the value objects held by
        // this group item, so selections persist across rebinds.
        CommomAdapter<SelectEnumDomain> configFilterAdapter = new ConfigFilterValueAdapter0();
        configFilterAdapter.setDatas(item.getValues());
        recy_value.setAdapter(configFilterAdapter);


        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setExpand(!item.isExpand());
                // Rebinding the row rereads the flipped flag and redraws the arrow and list.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_filter_context;
    }

}
