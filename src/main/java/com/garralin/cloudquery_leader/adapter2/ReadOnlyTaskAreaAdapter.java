/*
 * Shows task areas as expandable groups whose children are the area's missions. TaskAreaNameUtil
 * supplies the names, and each group shows its mission count. Each call inflates a new group or
 * child view and ignores convertView. The selection areas of the shared layouts are hidden, so
 * rows only display data. Group and child ids are their positions.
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

public class ReadOnlyTaskAreaAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor replaces this initial empty list with the caller's list, so the adapter
     * reads the caller's data directly.
     */
    private List<TaskAreaEntity> taskAreas = new ArrayList<>();

    public ReadOnlyTaskAreaAdapter(List<TaskAreaEntity> taskAreas) {
        // clear runs on the field's own new list before the reassignment, so it does not touch the
        // caller's list.
        this.taskAreas.clear();
        this.taskAreas = taskAreas;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when there is no list or the group has no mission list. A position outside
        // the list still throws from get.
        if (taskAreas != null && taskAreas.get(groupPosition).listMission != null) {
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
        // A new row is inflated on every call instead of reusing convertView.
        convertView = inflater
                .inflate(R.layout.taskarea_list_item, parent, false);
        TextView tv_taskareaname = convertView
                .findViewById(R.id.tv_taskareaname);

        tv_taskareaname.setText(TaskAreaNameUtil.getMissionName(taskAreas.get(groupPosition)
                .listMission.get(childPosition)));

        LinearLayout ll_item = (LinearLayout) convertView
                .findViewById(R.id.ll_item);  //子项区域
        // Hides the child's selection area, since this adapter offers no choosing.
        ll_item.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (taskAreas != null && taskAreas.get(groupPosition).listMission != null) {
            return taskAreas.get(groupPosition).listMission.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (taskAreas != null) {
            return taskAreas.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (taskAreas != null) {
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
        // The count text is the group's mission count followed by "个", so five missions read "5个".
        tv_taskareacount.setText(taskAreas.get(groupPosition)
                .listMission.size() + "个");
        ImageView iv_group_indicator = convertView
                .findViewById(R.id.iv_group_indicator);

        ImageView iv_select = convertView
                .findViewById(R.id.iv_group_select);
        final ImageView iv_selected = convertView
                .findViewById(R.id.iv_group_selected);
        final LinearLayout ll_item = convertView
                .findViewById(R.id.ll_group_item);  //组项选择区域
        tv_taskareaname.setText(TaskAreaNameUtil.getTaskAreaName(taskAreas
                .get(groupPosition)));

        // The group's selection area is hidden as well, leaving only the name, the count and the
        // expand indicator.
        ll_item.setVisibility(View.GONE);
        // The indicator follows the expanded state passed in by the list view.
        iv_group_indicator.setImageResource(isExpanded ? R.drawable.ic_expand_up : R.drawable.ic_expand_down);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves selectable, so the list view still delivers child clicks.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
