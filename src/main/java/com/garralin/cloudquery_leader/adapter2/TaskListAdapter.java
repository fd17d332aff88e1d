/*
 * Lists tasks with a display name, a last-update date, and a badge shown when the database reports
 * new missions for the task. Rows are reused through a TaskViewHolder kept as the view tag. Each
 * bind queries WyjzDbManager for the count and formats the task's load time.
 */
package com.garralin.cloudquery_leader.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.wyjz.bean.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
    private List<Task> tasks = new ArrayList<>();

    /**
     * One formatter serves every row. It formats a Date as year, month and day, using Chinese unit
     * characters.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy年MM月dd日");

    public TaskListAdapter(List<Task> tasks) {
        this.tasks = tasks;
    }

    /**
     * Replaces the list by reference and redraws.
     */
    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder viewHolder;
        Context context = parent.getContext();
        if(convertView == null){
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.item_task2, parent, false);
            viewHolder = new TaskViewHolder(convertView);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (TaskViewHolder) convertView.getTag();
        }
        // The badge stays hidden when getInstance returns null.
        if (WyjzDbManager.getInstance(context)!=null) {
            // The database is queried for the task's code on every bind, and the badge shows only
            // for a count above zero.
            int newDataNum = WyjzDbManager.getInstance(context).countNewMissionsByTask(tasks.get(position).getCode(),new StringBuffer());
            viewHolder.badgeView.setVisibility(newDataNum>0?View.VISIBLE:View.GONE);
        }
        else{
            viewHolder.badgeView.setVisibility(View.GONE);
        }

        viewHolder.nameText.setText(Common.getTaskShowName(tasks.get(position)));

        // The load time is read as a long, with 0 passed as the default. Only a positive value
        // becomes milliseconds for a Date; any other value shows the "暂无" text.
        long loadTime = StringUtil.getLong(tasks.get(position).getLoadTime(),0L);
        if(loadTime >0){
            Date date = new Date(loadTime);
            viewHolder.updateTimeText.setText("最新更新时间："+DATE_FORMAT.format(date));
        }else{
            viewHolder.updateTimeText.setText("最新更新时间：暂无");
        }

        return convertView;
    }

    class TaskViewHolder{
        private TextView nameText;
        private TextView updateTimeText;
        private TextView badgeView;
        public TaskViewHolder(View itemView) {
            nameText = itemView.findViewById(R.id.tv_task_name);
            updateTimeText = itemView.findViewById(R.id.tv_update_time);
            badgeView = itemView.findViewById(R.id.tv_badge);
        }
    }
}
