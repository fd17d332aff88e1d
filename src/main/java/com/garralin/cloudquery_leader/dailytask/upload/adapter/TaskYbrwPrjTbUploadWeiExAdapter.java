package com.garralin.cloudquery_leader.dailytask.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.dailytask.upload.bean.GroupPrjTb;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;

import java.util.ArrayList;
import java.util.List;

/** Plots waiting for upload, grouped by project; a tick shows a chosen plot. */
public class TaskYbrwPrjTbUploadWeiExAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private List<GroupPrjTb> groups;

    public TaskYbrwPrjTbUploadWeiExAdapter(Context context, List<GroupPrjTb> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setGroupPrjTbs(List<GroupPrjTb> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    private List<Gallery> children(int groupPosition) {
        List<Gallery> list = groups.get(groupPosition).getGalleryList();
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
        GroupPrjTb group = groups.get(groupPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(group.getPrj() == null ? "" : group.getPrj().getPrjName());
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
