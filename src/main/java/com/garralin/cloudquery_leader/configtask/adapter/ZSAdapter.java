/*
 * Binds each ZSType row to a name label and a status text chosen from its writed value, and
 * forwards row taps to an optional listener set through setOnZSItemClickListener.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.view.View;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.ZSType;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class ZSAdapter extends CommomAdapter<ZSType> {

    private OnZSItemClickListener onZSItemClickListener;


    public void setOnZSItemClickListener(OnZSItemClickListener onZSItemClickListener) {
        this.onZSItemClickListener = onZSItemClickListener;
    }

    @Override
    public void bindData(final ZSType item, CommonViewHolder holder, final int position) {
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_detail = holder.getView(R.id.tv_detail);
        tv_name.setText(item.name);

        // The writed values 0, 1 and 2 each map to their own status text. Any other value leaves
        // tv_detail untouched, so a recycled row keeps whatever text it showed before.
        int status = item.writed;
        String statusStr = "";

        if(status == 0){
            statusStr = "填写详细信息";
            tv_detail.setText(statusStr);
        }else  if(status == 1){
            statusStr = "已填写";
            tv_detail.setText(statusStr);
        }else  if(status == 2){
            statusStr = "部分填写";
            tv_detail.setText(statusStr);
        }

        // The listener is read when the click happens, not at bind time. A listener set after rows
        // are bound still takes effect, and with none set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onZSItemClickListener != null){
                    onZSItemClickListener.onClick(item,position);
                }
            }
        });
    }

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_config_zs;
    }

    /**
     * Called with the tapped item and the adapter position captured when the row was bound.
     */
    public interface OnZSItemClickListener{
        public void onClick(ZSType item,int position);
    }
}
