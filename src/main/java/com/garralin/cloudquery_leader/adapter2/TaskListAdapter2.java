/*
 * Shows a list of Task objects as rows with a display name, the latest upload time and a status
 * icon. Rows are recycled through a ViewHolder kept in each view's tag. Every bind asks
 * WyjzDbManager whether the task has an upload mission, so each row drawn costs one database call.
 */
package com.garralin.cloudquery_leader.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.database.WyjzDbManager;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.wyjz.bean.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter2 extends BaseAdapter {

    //数据列表
    private List<Task> tasks = new ArrayList<>();

    /**
     * The list is kept as given; getCount dereferences it, so it must not be null.
     */
    public TaskListAdapter2(List<Task> tasks){
        this.tasks = tasks;
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int i) {
        return tasks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Context ctx = viewGroup.getContext();
        ViewHolder holder = null;

        // New views get a holder stored in their tag, and recycled views read it back, so
        // findViewById runs once per inflated row.
        if(view == null){
            view = LayoutInflater.from(ctx).inflate(R.layout.item_mission_list_preview,viewGroup,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        else{
            holder = (ViewHolder)view.getTag();
        }
        // hasUploadMission fills currentTripCode as an output, and the StringBuffer passed next to
        // it is discarded. The icon shows only when the manager exists, the call returns true and
        // a trip code came back. INVISIBLE keeps the icon's space so the row layout does not
        // shift.
        StringBuilder currentTripCode = new StringBuilder();
        if (WyjzDbManager.getInstance(ctx) != null
                && WyjzDbManager.getInstance(ctx).hasUploadMission(tasks.get(i).getCode(), currentTripCode, new StringBuffer())
                && !TextUtils.isEmpty(currentTripCode)) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.INVISIBLE);
        }
        // A null or empty submit time shows "暂无"; otherwise the stamp is formatted by TimeUtil.
        if(TextUtils.isEmpty(tasks.get(i).getSubmitTime()))
            holder.timeText.setText("最新上传时间：" + "暂无");
        else
            holder.timeText.setText("最新上传时间："+ TimeUtil.stampToDateYear(tasks.get(i).getSubmitTime()));
        holder.titleText.setText(Common.getTaskShowName(tasks.get(i)));

        return view;
    }

    class ViewHolder {
        private TextView titleText,timeText;
        private View statusIcon;

        public ViewHolder(View itemView) {
            titleText = (TextView) itemView.findViewById(R.id.tv_task_name);
            statusIcon = itemView.findViewById(R.id.iv_status_icon);
            timeText = (TextView) itemView.findViewById(R.id.tv_time_text);
        }
    }


}
