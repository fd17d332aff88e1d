/*
 * Binds each ConfigLayer row in one of three looks chosen by its apply state: an apply button, a
 * selection tick, or a read-only status label. The select mode flag decides which of the first two
 * an unapplied layer gets. In select mode, tapping the tick flips the layer's open flag, redraws
 * that row and reports the layer through onSelectClick. Otherwise, tapping the apply button calls
 * onApplyClick. The listener is optional, and every callback checks it for null.
 */
package com.garralin.cloudquery_leader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.base.bean.ConfigLayer;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

/**
 * Describe: 申请图层列表适配器
 */
public class ApplyLayerAdapter extends SimpleAdapter<ConfigLayer> {

    /**
     * Affects only rows whose apply state is 0. It should be changed through setSelectMode so that
     * rows already on screen are rebound.
     */
    private boolean selectMode;
    private OnItemClickListener onItemClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.item_apply_layer_list;
    }

    @Override
    public void bindData(ConfigLayer item, SimpleHolder holder, final int position) {
        TextView tv_item_layer_num = holder.findCachedView(R.id.tv_item_layer_num);
        TextView tv_item_layer_name = holder.findCachedView(R.id.tv_item_layer_name);
        TextView tv_item_layer_date = holder.findCachedView(R.id.tv_item_layer_date);
        TextView tv_item_layer_publisher = holder.findCachedView(R.id.tv_item_layer_publisher);
        TextView tv_item_layer_desc = holder.findCachedView(R.id.tv_item_layer_desc);
        View ly_apply = holder.findCachedView(R.id.ly_apply);
        ImageView iv_apply = holder.findCachedView(R.id.iv_apply);
        TextView tv_apply = holder.findCachedView(R.id.tv_apply);
        ImageView ivSel = holder.findCachedView(R.id.iv_sel);
        View lyState = holder.findCachedView(R.id.ly_state);
        ImageView ivState = holder.findCachedView(R.id.iv_state);
        TextView tvState = holder.findCachedView(R.id.tv_state);

        int applyState = item.getApplyState();
        // Rows are recycled, so each branch sets the visibility of every view it uses rather than
        // relying on layout defaults.
        if (applyState == 0) { //未申请
            lyState.setVisibility(View.GONE);

            if (selectMode) {
                ly_apply.setVisibility(View.GONE);
                ivSel.setVisibility(View.VISIBLE);
                // The layer's open flag doubles as the selection mark, so selecting a layer here
                // changes the same flag other code reads as open.
                ivSel.setSelected(item.isOpen());

                ivSel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rechecked at click time because this listener stays attached to the view
                        // after it was bound.
                        if (selectMode) {
                            item.setOpen(!item.isOpen());
                            // Uses the position captured at bind time, and redraws the row so the
                            // tick picks up the flipped flag.
                            notifyItemChanged(position);
                            if (onItemClickListener != null) {
                                onItemClickListener.onSelectClick(item, position);
                            }
                        }
                    }
                });
            } else {
                ly_apply.setVisibility(View.VISIBLE);
                ivSel.setVisibility(View.GONE);

                iv_apply.setImageResource(R.drawable.icon_apply);
                tv_apply.setText(" " + "申请" + " ");

                ly_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onApplyClick(item, position);
                        }
                    }
                });
            }
        } else {
            // States 1 and 2 hide both the apply button and the tick, leaving only the status icon
            // and text.
            if (item.getApplyState() == 1) { //申请审核中
                lyState.setVisibility(View.VISIBLE);
                ly_apply.setVisibility(View.GONE);
                ivSel.setVisibility(View.GONE);

                ivState.setImageResource(R.drawable.icon_apply_wait);
                tvState.setText("审核中");

            } else if (item.getApplyState() == 2) { //申请已通过
                lyState.setVisibility(View.VISIBLE);
                ly_apply.setVisibility(View.GONE);
                ivSel.setVisibility(View.GONE);

                ivState.setImageResource(R.drawable.icon_apply_finish);
                tvState.setText("已通过");
            }
        }

        // Row numbers are 1-based: position 0 shows "1".
        tv_item_layer_num.setText((position + 1) + "");
        tv_item_layer_name.setText(item.getName());
        tv_item_layer_date.setText(item.getYear());
        tv_item_layer_publisher.setText(item.getPublisher_rname());
        tv_item_layer_desc.setText(item.getDesc());
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * The whole list is redrawn because every unapplied row switches between the tick and the
     * apply button.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both callbacks receive the layer and its bind-time position.
     */
    public interface OnItemClickListener {
        void onApplyClick(ConfigLayer layer, int position);

        void onSelectClick(ConfigLayer layer, int position);
    }
}
