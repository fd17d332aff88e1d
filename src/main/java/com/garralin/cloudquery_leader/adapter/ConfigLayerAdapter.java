/*
 * Lists ConfigLayer items as a name and an on/off toggle. Tapping the toggle flips the layer's
 * open flag, redraws the row so the toggle image updates, and then passes the layer to
 * openOrRemoveLayer. The listener can use the flag's new value to decide whether to show or drop
 * the layer.
 */
package com.garralin.cloudquery_leader.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.base.bean.ConfigLayer;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

public class ConfigLayerAdapter extends SimpleAdapter<ConfigLayer> {
    private LayerClickListener layerClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.item_task_layer;
    }

    @Override
    public void bindData(final ConfigLayer item, SimpleHolder holder, final int position) {
        ImageView task_layer_img = holder.findCachedView(R.id.task_layer_img);
        TextView task_layer_name = holder.findCachedView(R.id.task_layer_name);
        ImageView task_layer_isopen = holder.findCachedView(R.id.task_layer_isopen);
        ImageView iv_sel = holder.findCachedView(R.id.task_layer_chose);
        // The shared item layout has a selection icon that this list never uses.
        iv_sel.setVisibility(View.GONE);

        task_layer_name.setText(item.getName());
        task_layer_isopen.setImageResource(item.isOpen() ? R.drawable.toggle_on : R.drawable.toggle_off);
        task_layer_isopen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before the listener runs, so the listener sees the new
                // state.
                item.setOpen(!item.isOpen());
                notifyItemChanged(position);

                if (layerClickListener != null) {
                    layerClickListener.openOrRemoveLayer(item);
                }
            }
        });
    }

    /**
     * With no listener set, toggling still changes the flag but triggers no other action.
     */
    public void setLayerClickListener(LayerClickListener layerClickListener) {
        this.layerClickListener = layerClickListener;
    }

    public interface LayerClickListener {
        void openOrRemoveLayer(ConfigLayer layer);
    }
}
