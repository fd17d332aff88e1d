package com.garralin.cloudquery_leader.cloud.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyseEntity;

import java.util.List;

/**
 * The tabs of a result's analyses; the selected one (isSel) is blue. The list is the panel's.
 */
public class CloudServiceDetailAnalyseRecyclerAdapter extends RecyclerView.Adapter<CloudServiceDetailAnalyseRecyclerAdapter.TabHolder> {

    public interface OnItemClickListener {
        void onItemClick(CloudAnalyseEntity entity, int position);
    }

    private final List<CloudAnalyseEntity> entities;
    private OnItemClickListener listener;

    public CloudServiceDetailAnalyseRecyclerAdapter(List<CloudAnalyseEntity> entities) {
        this.entities = entities;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_type_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        final CloudAnalyseEntity entity = entities.get(position);
        holder.name.setText(entity.showAnalyseName);
        holder.name.setTextColor(entity.isSel ? holder.itemView.getResources().getColor(R.color.tab_blue) : Color.BLACK);
        holder.itemView.setSelected(entity.isSel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(entity, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final TextView name;

        TabHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
