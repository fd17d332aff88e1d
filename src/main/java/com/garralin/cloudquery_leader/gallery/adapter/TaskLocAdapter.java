/*
 * Shows TaskNameBean names as fixed-size tiles in a RecyclerView, where each tap toggles only that
 * item, so any number of items can be selected at once. The bean list is held by reference, so
 * selection flags are written into the caller's objects, and setTaskNames swaps the list and
 * refreshes. Sizes and margins are set in code on each bind because rows are inflated without a
 * parent.
 */
package com.garralin.cloudquery_leader.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.gallery.bean.TaskNameBean;

import java.util.List;

public class TaskLocAdapter extends RecyclerView.Adapter<TaskLocAdapter.TaskLocHolder>{
    private List<TaskNameBean> taskNames;
    private final Context context;
    public TaskLocAdapter(Context context, List<TaskNameBean> taskNames) {
        this.context = context;
        this.taskNames = taskNames;
    }

    @Override
    public void onBindViewHolder(@NonNull TaskLocHolder holder, int position) {
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 127), DensityUtil.dip2px(context, 36));
        // Every tile gets a 10dp top margin, and odd positions also get a 10dp left margin.
        // Example: position 0 gets (0, 10, 0, 0) and position 3 gets (10, 10, 0, 0), converted to
        // pixels.
        if (position % 2 != 0) {
            itemLp.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 10), 0, 0);
        } else {
            itemLp.setMargins(0, DensityUtil.dip2px(context, 10), 0, 0);
        }
        holder.itemView.setLayoutParams(itemLp);
        holder.nameView.setSelected(taskNames.get(position).isSelect());
        holder.nameView.setText(taskNames.get(position).getTaskName());

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles just this item without touching the others. The full refresh rebinds
                // every row, which also renews the position captured here.
                taskNames.get(position).setSelect(!taskNames.get(position).isSelect());
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public TaskLocHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A null root drops the layout parameters declared in the item XML, which onBindViewHolder
        // replaces.
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_loc_layout,null);
        return new TaskLocHolder(view);
    }

    public void setTaskNames(List<TaskNameBean> taskNames) {
        this.taskNames = taskNames;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, which the constructor and setTaskNames both accept, shows no items.
        return taskNames == null ? 0 : taskNames.size();
    }

    class TaskLocHolder extends RecyclerView.ViewHolder{
        private final TextView nameView;
        public TaskLocHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.item_task_loc_name);
        }
    }
}
