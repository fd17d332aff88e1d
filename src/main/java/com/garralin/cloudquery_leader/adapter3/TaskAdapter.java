/*
 * Lists tasks in a ListView-style widget and reuses the area row layout, with each display name
 * built by Common.getTaskShowName. Rows are inflated once and reused through a holder stored in
 * the view tag, so getView only sets the name and the divider visibility. The constructor stores
 * the list reference it is given.
 */
package com.garralin.cloudquery_leader.adapter3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.wyjz.bean.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with its argument, which must not be null because
     * getCount calls size on it.
     */
    private List<Task> tasks = new ArrayList<>();

    public TaskAdapter(List<Task> tasks) {
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a row slot rather than a particular task.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        if (convertView == null) {
            // Uses the area row layout, which is why the holder looks up the area view ids.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
            holder = new TaskViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }
        // How the task name is formatted is left to Common.getTaskShowName.
        holder.nameView.setText(Common.getTaskShowName(tasks.get(position)));
        // Both branches set the divider because recycled rows keep their last state. With 2 tasks,
        // row 0 shows the divider and row 1 hides it.
        if (position != getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the name and divider views of one row, looked up by the ids of the shared area layout.
     */
    class TaskViewHolder {
        private TextView nameView;
        private View divider;

        public TaskViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tvUserName);
            divider = view.findViewById(R.id.viewAreaDivider);
        }
    }
}
