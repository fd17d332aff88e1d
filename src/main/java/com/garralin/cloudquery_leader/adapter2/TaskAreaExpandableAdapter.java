/*
 * Shows task areas as expandable groups of missions, with tick boxes for choosing one mission or a
 * whole group at once. A child tap flips that mission's ischose flag and recomputes the group's
 * isAllChose. A group tap flips isAllChose and copies it to every mission in the group. Both
 * handlers then call notifyDataSetChanged, so the other level redraws from the flags. The flags
 * live on the caller's TaskAreaEntity objects, which getTaskAreas returns so the caller can read
 * the choice.
 */
package com.garralin.cloudquery_leader.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.module.util.TaskAreaNameUtil;
import com.garralin.cloudquery_leader.wyjz.bean.TaskAreaEntity;

import java.util.ArrayList;
import java.util.List;

public class TaskAreaExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor replaces this initial empty list with the caller's list, and clear runs only
     * on this new list.
     */
    private List<TaskAreaEntity> taskAreas = new ArrayList<>();

    public TaskAreaExpandableAdapter(List<TaskAreaEntity> taskAreas){
        this.taskAreas.clear();
        this.taskAreas = taskAreas;
    }

    /**
     * Returns the same list the adapter edits, so the caller sees the ischose and isAllChose flags
     * set by taps.
     */
    public List<TaskAreaEntity> getTaskAreas() {
        return taskAreas;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(taskAreas!=null &&taskAreas.get(groupPosition).listMission!=null){
            return taskAreas.get(groupPosition).listMission.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Every call inflates a new row. Since each view is rebuilt from the flags, state cannot
        // carry over between rows.
        convertView = inflater
                .inflate(R.layout.taskarea_list_item, parent, false);
        TextView tv_taskareaname = convertView
                .findViewById(R.id.tv_taskareaname);
        // The two images form an unticked/ticked pair with one of them visible. The click handler
        // reads which one is visible to decide the new state.
        final ImageView iv_select = convertView.findViewById(R.id.iv_select);
        final ImageView iv_selected = convertView.findViewById(R.id.iv_selected);
        tv_taskareaname.setText(TaskAreaNameUtil.getMissionName(taskAreas.get(groupPosition)
                .listMission.get(childPosition)));

        LinearLayout ll_item = (LinearLayout) convertView
                .findViewById(R.id.ll_item);  //子项区域
        LinearLayout ll_select = (LinearLayout) convertView
                .findViewById(R.id.ll_select);  //子项选择区域
        // The starting tick comes from the mission's ischose flag.
        if (taskAreas.get(groupPosition)
                .listMission.get(childPosition).ischose == true) {
            iv_selected.setVisibility(View.VISIBLE);
            iv_select.setVisibility(View.GONE);
        } else {
            iv_selected.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
        }
        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the unticked image is hidden, the mission was chosen and the tap clears it.
                // Otherwise the tap chooses it.
                if (iv_select.getVisibility() == View.GONE) {
                    iv_selected.setVisibility(View.GONE);
                    iv_select.setVisibility(View.VISIBLE);
                    taskAreas.get(groupPosition)
                            .listMission.get(childPosition).ischose = false;
                } else {

                    taskAreas.get(groupPosition)
                            .listMission.get(childPosition).ischose = true;
                    iv_selected.setVisibility(View.VISIBLE);
                    iv_select.setVisibility(View.GONE);

                }

                // The group counts as all chosen only if no mission is unchosen. The loop stops at
                // the first unchosen mission and sets isAllChose false; otherwise it ends with
                // true. With three missions all chosen after the tap, the flag becomes true. If
                // the second is unchosen, it becomes false at index 1. An empty mission list
                // leaves the flag unchanged.
                for (int i = 0; i < taskAreas
                        .get(groupPosition).listMission.size(); i++) {
                    if (taskAreas.get(groupPosition).listMission.get(i).ischose == false) {
                        taskAreas.get(groupPosition).isAllChose = false;
                        break;
                    } else {
                        taskAreas.get(groupPosition).isAllChose = true;
                    }

                }
                // Redraws so the group tick matches the new isAllChose.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(taskAreas!=null &&taskAreas.get(groupPosition).listMission!=null){
            return taskAreas.get(groupPosition).listMission.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(taskAreas!=null){
            return taskAreas.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if(taskAreas!=null){
            return taskAreas.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater
                .inflate(R.layout.taskarea_list_parent, parent, false);
        TextView tv_taskareaname = convertView
                .findViewById(R.id.tv_group_name);
        TextView tv_taskareacount = convertView
                .findViewById(R.id.tv_group_count);
        tv_taskareacount.setText(taskAreas.get(groupPosition)
                .listMission.size() + "个");
        ImageView iv_group_indicator = convertView
                .findViewById(R.id.iv_group_indicator);

        final ImageView iv_select = convertView
                .findViewById(R.id.iv_group_select);
        final ImageView iv_selected = convertView
                .findViewById(R.id.iv_group_selected);
        final LinearLayout ll_item = convertView
                .findViewById(R.id.ll_group_item);  //组项选择区域
        tv_taskareaname.setText(TaskAreaNameUtil.getTaskAreaName(taskAreas
                .get(groupPosition)));
        // The group tick comes from isAllChose, which both click handlers keep in step with the
        // missions.
        if (taskAreas.get(groupPosition).isAllChose) {
            iv_selected.setVisibility(View.VISIBLE);
            iv_select.setVisibility(View.GONE);
        } else {
            iv_selected.setVisibility(View.GONE);
            iv_select.setVisibility(View.VISIBLE);
        }

        ll_item.setOnClickListener(new View.OnClickListener() {    //组选择

            @Override
            public void onClick(View v) {

                // Uses the same visibility test as the child handler. The whole group is cleared
                // or chosen, and every mission's ischose is overwritten to match.
                if (iv_select.getVisibility() == View.GONE) {
                    iv_selected.setVisibility(View.GONE);
                    iv_select.setVisibility(View.VISIBLE);
                    taskAreas.get(groupPosition).isAllChose = false;
                    for (int i = 0;
                         i < taskAreas.get(groupPosition).listMission.size(); i++) {
                        taskAreas.get(groupPosition).listMission.get(i).ischose = false;
                    }
                } else {

                    taskAreas.get(groupPosition).isAllChose = true;
                    iv_selected.setVisibility(View.VISIBLE);
                    iv_select.setVisibility(View.GONE);
                    for (int i = 0;
                         i < taskAreas.get(groupPosition).listMission.size(); i++) {
                        taskAreas.get(groupPosition).listMission.get(i).ischose = true;
                    }
                }
                // Redraws so any expanded children show the new ticks.
                notifyDataSetChanged();


            }
        });
        iv_group_indicator.setImageResource(isExpanded ? R.drawable.ic_expand_up : R.drawable.ic_expand_down);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
