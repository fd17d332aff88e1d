/*
 * Backs an expandable list in which each InterestBean is a group header and its point list
 * supplies the child rows. getGroupView and getChildView reuse a recycled row when one is passed
 * in and read the holder kept in its tag; otherwise they inflate a layout and tag it with a new
 * holder. setGroups swaps the whole list and redraws. The count methods tolerate a null group
 * list, but getChild, getGroup and the view methods index into it directly and expect an in-range
 * position.
 */
package com.garralin.cloudquery_leader.interestpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.util.DensityUtil;

import java.util.List;

public class InterestGroupAdapter extends BaseExpandableListAdapter {
    private List<InterestBean> groups;
    private Context context;

    public InterestGroupAdapter(Context context, List<InterestBean> list) {
        super();
        this.context = context;
        this.groups = list;
    }

    /**
     * Keeps the passed reference rather than a copy, so later edits to that list appear on the
     * next redraw.
     */
    public void setGroups(List<InterestBean> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public InterestBean.InterestPointBean getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getIntPoints().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they are unique only within one group; hasStableIds returns
        // false, so the widget does not rely on them across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            // With a null parent the layout root's own params are dropped; the holder constructor
            // then sets a fixed width and height instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_interest_child, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // getIntPoints is used without a null check here; getChildrenCount reports 0 for a group
        // with a null point list, so no child row is requested for such a group.
        InterestBean.InterestPointBean entityInfo = groups.get(groupPosition).getIntPoints().get(childPosition);
        holder.nameView.setText(entityInfo.getName());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With no group list, or no point list for the group, there are no children.
        return groups != null && groups.get(groupPosition).getIntPoints() != null
                ? groups.get(groupPosition).getIntPoints().size() : 0;
    }

    @Override
    public InterestBean getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups, so the widget draws nothing until data is set.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_interest_group, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        InterestBean interestBean = groups.get(groupPosition);
        holder.titleView.setText(interestBean.getGroupName());
        // The icon is set on every bind, one drawable when expanded and another when collapsed, so
        // a recycled header never keeps another group's state.
        holder.iconView.setImageResource(isExpanded ? 2131165323 : 2131166944);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a header's title and drop icon; the constructor also forces the row to full width and
     * 46 dp in height, converted to pixels by DensityUtil.dip2px.
     */
    private class GroupHolder {
        TextView titleView;
        ImageView iconView;

        public GroupHolder(View v) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 46f));
            v.setLayoutParams(params);
            v.findViewById(R.id.linear_group);
            ImageView loadView = (ImageView) v.findViewById(R.id.image_load);
            titleView = (TextView) v.findViewById(R.id.text_title);
            iconView = (ImageView) v.findViewById(R.id.image_drop);
        }
    }

    /**
     * Child-row counterpart of GroupHolder: it sizes the row the same way and caches only the name
     * view.
     */
    private class ChildHolder {
        TextView nameView;

        public ChildHolder(View v) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(context, 46f));
            v.setLayoutParams(params);
            v.findViewById(R.id.linear_item);
            nameView = (TextView) v.findViewById(R.id.text_name);
        }
    }
}
