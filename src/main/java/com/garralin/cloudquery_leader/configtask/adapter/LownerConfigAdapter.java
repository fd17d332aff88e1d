/*
 * Binds one summary row per LownerConfigInfo. Each row shows the item's display name, the two
 * counters updatedTuben and totolTuben, and a fixed default thumbnail loaded through Glide. Row
 * clicks go to an optional listener with the item and its bind-time position.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class LownerConfigAdapter extends CommomAdapter<LownerConfigInfo> {
    private OnItemClickListener onItemClickListener;

    @Override
    public int getLayout(int viewType) {
        return R.layout.item_lowner_config;
    }

    @Override
    public void bindData(LownerConfigInfo item, CommonViewHolder holder, int position) {
        TextView txtTaskName = holder.getView(R.id.txt_taskname);
        TextView txtTaskTime = holder.getView(R.id.txt_task_time);
        ImageView imgThumb = holder.getView(R.id.img_thumb);
        View ll_lowner = holder.getView(R.id.ll_lowner);
        TextView txttbmj = holder.getView(R.id.txttbmj);
        TextView tvtbmj = holder.getView(R.id.tvtbmj);
        View ll_qszl = holder.getView(R.id.ll_qszl);
        TextView txtQszl = holder.getView(R.id.txt_qszl);
        TextView tvQszl = holder.getView(R.id.tv_qszl);
        View ll_dcrq = holder.getView(R.id.ll_dcrq);
        TextView txtDcrq = holder.getView(R.id.txt_dcrq);
        TextView tvDcrq = holder.getView(R.id.tv_dcrq);
        View ll_dczt = holder.getView(R.id.ll_dczt);
        TextView txtDczt = holder.getView(R.id.txt_dczt);
        TextView tvDczt = holder.getView(R.id.tv_dczt);
        View ll_hdl = holder.getView(R.id.ll_hdl);
        TextView txtHdl = holder.getView(R.id.txt_hdl);
        TextView tvHdl = holder.getView(R.id.tv_hdl);
        View ll_extra = holder.getView(R.id.ll_extra);
        TextView txtExtra = holder.getView(R.id.txt_extra);
        TextView tvExtra = holder.getView(R.id.tv_extra);
        ImageView imgState = holder.getView(R.id.img_state);
        TextView txtState = holder.getView(R.id.txt_state);
        // Visibility is reset on every bind. The lowner and dcrq blocks show, while the qszl,
        // dczt, hdl and extra blocks and the state text hide, so a recycled row keeps none of its
        // earlier visibility.
        ll_lowner.setVisibility(View.VISIBLE);
        ll_dcrq.setVisibility(View.VISIBLE);
        ll_qszl.setVisibility(View.GONE);
        ll_dczt.setVisibility(View.GONE);
        ll_hdl.setVisibility(View.GONE);
        ll_extra.setVisibility(View.GONE);
        txtTaskName.setText(item.getShowTaskName());
        // updatedTuben fills the dcrq value text and totolTuben the tbmj value text; concatenating
        // with "" turns each number into a string.
        txtDcrq.setText(item.updatedTuben + "");
        txttbmj.setText(item.totolTuben + "");

        txtState.setVisibility(View.GONE);

        // Always loads the same drawable, with error_default shown if that load fails.
        Glide.with(holder.itemView).load(R.drawable.default_task_thumb).apply(new RequestOptions()
                .error(R.drawable.error_default)).into(imgThumb);

        // Set on each bind so the listener gets this bind's item and position. With no listener
        // the click does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(item,position);
                }
            }
        });
    }

    /**
     * adapterPosition is the position passed to bindData when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(LownerConfigInfo lownerConfigInfo, int adapterPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
