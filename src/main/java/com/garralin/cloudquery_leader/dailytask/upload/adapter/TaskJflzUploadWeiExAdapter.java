package com.garralin.cloudquery_leader.dailytask.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrj;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import java.util.ArrayList;
import java.util.List;

/** Buildings waiting for upload under their business; a tick shows a chosen one. */
public class TaskJflzUploadWeiExAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<GroupPrj> groups;

    public TaskJflzUploadWeiExAdapter(Context context, List<GroupPrj> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setGroupPrjs(List<GroupPrj> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    private List<Gallery> children(int groupPosition) {
        List<Gallery> list = groups.get(groupPosition).getJflzFwList();
        return list == null ? new ArrayList<Gallery>() : list;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        GroupPrj group = groups.get(groupPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(group.getGroupName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        Gallery child = children(groupPosition).get(childPosition);
        TextView text = view.findViewById(android.R.id.text1);
        text.setText(String.valueOf(child.getName()));
        if (text instanceof CheckedTextView) {
            ((CheckedTextView) text).setChecked(child.isSelected());
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
