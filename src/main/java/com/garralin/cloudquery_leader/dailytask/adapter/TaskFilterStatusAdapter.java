package com.garralin.cloudquery_leader.dailytask.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.dailytask.bean.StringSelEntity;

import java.util.List;

import com.garralin.cloudquery_leader.R;

/** Filter chips of task states: a tap ticks or unticks one. */
public class TaskFilterStatusAdapter extends RecyclerView.Adapter<TaskFilterStatusAdapter.Holder> {
    private final List<StringSelEntity> items;

    public TaskFilterStatusAdapter(List<StringSelEntity> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final StringSelEntity item = items.get(position);
        holder.text.setText(item.getName());
        boolean sel = item.isSel();
        holder.text.setSelected(sel);
        holder.text.setTextColor(sel ? Color.WHITE : Color.DKGRAY);
        holder.text.setBackgroundColor(sel ? 0xFF2F7BEA : 0xFFEEEEEE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean newSel = !(item.isSel());
                item.setSel(newSel);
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
