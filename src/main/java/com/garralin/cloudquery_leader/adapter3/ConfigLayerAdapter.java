/*
 * Lists map layers during configuration. Each row shows a one-based index, name, year, publisher
 * name and description, plus a control that depends on the layer's apply state and on the manager
 * flag. For state 0, a manager gets an eye toggle that flips the layer's open flag, redraws the
 * row and informs the listener, while other users get an apply button that only reports the tap.
 * States 1 and 2 show a status badge and label and have no action. The manager flag changes only
 * through updateView, which redraws the whole list.
 */
package com.garralin.cloudquery_leader.adapter3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.ConfigLayer;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

/**
 * 配置时候的图层列表适配器
 */
public class ConfigLayerAdapter extends BaseRecyclerAdapter<ConfigLayer> {
    /**
     * Decides which control a state-0 row shows. It starts false and only updateView changes it.
     */
    private boolean manager;//是否管理员
    private LayerActionListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.item_config_layer;
    }

    @Override
    public void bindData(ConfigLayer configLayer, CommonViewHolder holder, int position) {
        TextView tvIndex = holder.getView(R.id.tvIndex);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvYear = holder.getView(R.id.tvYear);
        TextView tvOwner = holder.getView(R.id.tvOwner);
        TextView tvDesc = holder.getView(R.id.tvDesc);
        View rlApply = holder.getView(R.id.rlApply);
        ImageView ivApplyIcon = holder.getView(R.id.ivApplyIcon);
        TextView tvApplyTxt = holder.getView(R.id.tvApplyTxt);
        ImageView ivEyeIcon = holder.getView(R.id.ivEyeIcon);
        View rlStatus = holder.getView(R.id.rlStatus);
        ImageView ivStatusIcon = holder.getView(R.id.ivStatusIcon);
        TextView tvStatus = holder.getView(R.id.tvStatus);
        //0 未提交，1 申请中，2 申请通过
        int status = configLayer.getApplyState();
        // 状态
        if (status == 0) {//未提交
            rlStatus.setVisibility(View.GONE);
            // Each branch sets the visibility of both the eye icon and the apply button, because
            // holders are reused between managers' rows, other users' rows and rows in other
            // states.
            if (manager) {
                rlApply.setVisibility(View.GONE);
                ivEyeIcon.setVisibility(View.VISIBLE);
                // The eye icon's selected state mirrors isOpen, so a redraw of the row is enough
                // to show a toggle.
                ivEyeIcon.setSelected(configLayer.isOpen());
                ivEyeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The manager flag is read again at click time, so a listener still on a
                        // recycled view does nothing once updateView has turned the flag off.
                        if (manager) {
                            // The open flag is flipped on the layer object before the listener is
                            // called, so onToggleClick sees the new value.
                            configLayer.setOpen(!configLayer.isOpen());
                            // Only this row is redrawn, and that redraw sets the eye icon's
                            // selected state again from isOpen.
                            notifyItemChanged(position);
                            if (listener != null) {
                                listener.onToggleClick(configLayer, position);
                            }
                        }
                    }
                });
            } else {
                // Users who are not managers see the apply button with the apply label. The
                // adapter changes no state here, and the listener decides what applying does.
                rlApply.setVisibility(View.VISIBLE);
                ivEyeIcon.setVisibility(View.GONE);
                ivApplyIcon.setImageResource(R.drawable.ic_add);
                tvApplyTxt.setText(" 申请 ");
                rlApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onApplyClick(configLayer, position);
                        }
                    }
                });
            }
        } else if (configLayer.getApplyState() == 1) {//申请中
            // Under review: shows the pending icon and label with no toggle or apply control.
            rlStatus.setVisibility(View.VISIBLE);
            rlApply.setVisibility(View.GONE);
            ivEyeIcon.setVisibility(View.GONE);
            ivStatusIcon.setImageResource(R.drawable.ic_approving);
            tvStatus.setText("审核中");
        } else if (configLayer.getApplyState() == 2) {//申请通过
            // Approved: the same layout as state 1, with the approved icon and label.
            rlStatus.setVisibility(View.VISIBLE);
            rlApply.setVisibility(View.GONE);
            ivEyeIcon.setVisibility(View.GONE);
            ivStatusIcon.setImageResource(R.drawable.ic_approved);
            tvStatus.setText("已通过");
        }
        // The index is one-based, so position 0 shows "1".
        tvIndex.setText(String.valueOf(position + 1));
        tvName.setText(configLayer.getName());
        tvYear.setText(configLayer.getYear());
        tvOwner.setText(configLayer.getPublisher_rname());
        tvDesc.setText(configLayer.getDesc());
    }

    public void setListener(LayerActionListener listener) {
        this.listener = listener;
    }

    public boolean isManager() {
        return manager;
    }

    /**
     * Sets the role and rebinds every row, because the control on each state-0 row depends on it.
     */
    public void updateView(boolean isManager) {
        this.manager = isManager;
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive the layer and the position it was bound at. onToggleClick fires only
     * after the open flag has already been flipped.
     */
    public interface LayerActionListener {
        void onToggleClick(ConfigLayer configLayer, int position);

        void onApplyClick(ConfigLayer configLayer, int position);
    }
}
