package com.garralin.cloudquery_leader.dailytask.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;

import java.util.List;

import com.garralin.cloudquery_leader.R;

/** Filter chips of business groups (or any TaskGroup choices): a tap ticks or unticks one. */
public class TaskFilterYwlyAdapter extends RecyclerView.Adapter<TaskFilterYwlyAdapter.Holder> {
    private final List<TaskGroup> items;

    public TaskFilterYwlyAdapter(List<TaskGroup> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final TaskGroup item = items.get(position);
        holder.text.setText(item.name);
        boolean sel = item.isSelected;
        holder.text.setSelected(sel);
        holder.text.setTextColor(sel ? Color.WHITE : Color.DKGRAY);
        holder.text.setBackgroundColor(sel ? 0xFF2F7BEA : 0xFFEEEEEE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newSel = !(item.isSelected);
                item.isSelected = newSel;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item);
        }
    }
}
