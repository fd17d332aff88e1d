/*
 * Lists configured layers in a RecyclerView, each row with a name and an open/closed icon, and
 * hides the search icon on every row. Tapping the icon flips the open flag on the item itself and
 * redraws that row so the icon follows the new value. The layer is then passed to the listener.
 * The adapter keeps no state of its own besides the listener.
 */
package com.garralin.cloudquery_leader.adapter3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.base.bean.ConfigLayer;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class ConfigLayerToggleAdapter extends BaseRecyclerAdapter<ConfigLayer> {
    private ToggleListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.item_config_layer_toggle;
    }

    @Override
    public void bindData(ConfigLayer configLayer, CommonViewHolder holder, int position) {
        ImageView ivIcon = holder.getView(R.id.ivIcon);
        TextView tvName = holder.getView(R.id.tvLayerName);
        ImageView ivOpenOrNot = holder.getView(R.id.ivOpenOrNot);
        ImageView ivSearch = holder.getView(R.id.ivSearch);
        // The search icon is hidden on each bind, so no recycled row ever shows it.
        ivSearch.setVisibility(View.GONE);
        tvName.setText(configLayer.getName());
        // The icon is chosen from isOpen on each bind, so the single-row redraw after a toggle is
        // enough to update it.
        ivOpenOrNot.setImageResource(configLayer.isOpen() ? R.drawable.ic_open : R.drawable.ic_close);
        ivOpenOrNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the listener is called, so onToggle reads the new
                // open state.
                configLayer.setOpen(!configLayer.isOpen());
                notifyItemChanged(position);
                if (listener != null) {
                    listener.onToggle(configLayer);
                }
            }
        });
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    public interface ToggleListener {
        void onToggle(ConfigLayer configLayer);
    }
}
