/*
 * Shows up to four selectable value chips for one filter group. A chip whose name is "查看更多" calls
 * the view-more listener instead of toggling. Other chips toggle through setTreeSel or setSel,
 * depending on the dictionary level given at construction.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.adapter.CommomAdapter;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectEnumDomain;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class ConfigFilterValueAdapter extends CommomAdapter<SelectEnumDomain> {

    private OnViewMoreClickListener onItemClickListener;
    /**
     * Level 1 toggles through setSel; level 0 and every other value use setTreeSel.
     */
    private int fieldDicLevel;


    public ConfigFilterValueAdapter(int fieldDicLevel){
        this.fieldDicLevel = fieldDicLevel;
    }

    @Override
    public void bindData(final SelectEnumDomain item, CommonViewHolder holder, final int position) {
        TextView tv_item = holder.getView(R.id.tv_item);
        tv_item.setText(item.getEnumDomain().f_name);
        // The highlight comes from isSel, whichever setter last changed the item.
        tv_item.setSelected(item.isSel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check compares the display name, so a real value carrying that same label
                // would also act as "view more".
                if(item.getEnumDomain().f_name.equals("查看更多")){

                    if(onItemClickListener != null){
                        onItemClickListener.onViewMore();
                    }

                }else {
                    if(fieldDicLevel == 0){
                        item.setTreeSel(!item.isSel());
                    }else if(fieldDicLevel == 1){
                        item.setSel(!item.isSel());
                    }else {
                        item.setTreeSel(!item.isSel());
                    }
                    notifyItemChanged(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Caps the count at four. With 7 values only the first 4 bind, and null data gives 0.
        return datas == null ? 0 : datas.size() > 4 ? 4 : datas.size();
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_filter;
    }

    public void setOnItemClickListener(OnViewMoreClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Package-private, so only code in this package can implement it.
     */
    interface OnViewMoreClickListener {
        void onViewMore();
    }
}
