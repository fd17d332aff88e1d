/*
 * Adapts a two-level region list to an ExpandableListView: each top-level RegionEntity is a group,
 * and the entries of its getRegionEntityList are its children. Group rows show the name and an
 * arrow that follows expansion, and child rows show the name and an icon selected by isChosen.
 * Tapping a child hands that RegionEntity to the OnZTZSClickListener. The adapter changes no state
 * itself, so the caller must update chosen flags and call notifyDataSetChanged for the icon to
 * change.
 */
package com.garralin.cloudquery_leader.configtask.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;

import java.util.List;

public class RegionExpandAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, not copied, so edits to the list appear after notifyDataSetChanged.
     */
    private List<RegionEntity> regionFilterList;
    private OnZTZSClickListener onZTZSClickListener;

    public RegionExpandAdapter(List<RegionEntity> regionFilterList) {
        this.regionFilterList = regionFilterList;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return regionFilterList != null ? regionFilterList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null has zero children.
        return regionFilterList.get(groupPosition).getRegionEntityList() != null ? regionFilterList.get(groupPosition).getRegionEntityList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return regionFilterList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return regionFilterList.get(groupPosition).getRegionEntityList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the entities' hash codes, and hasStableIds returns false.
        return regionFilterList.get(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return regionFilterList.get(groupPosition).getRegionEntityList().get(childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Reuses the holder stored in a recycled row's tag. A new row is inflated once and tagged,
        // so findViewById runs only at inflate.
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(parent.getContext(), R.layout.item_seach_filter_group, null);
            holder = new GroupViewHolder();
            holder.titleView = convertView.findViewById(R.id.txt_title);
            holder.arrowIcon = convertView.findViewById(R.id.img_arrow);
            convertView.setTag(holder);
        }
        holder.titleView.setText(String.valueOf(regionFilterList.get(groupPosition).getName()));
        // arrow_down when expanded, arrow_right when collapsed.
        holder.arrowIcon.setImageResource(isExpanded ? R.drawable.arrow_down : R.drawable.arrow_right);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(parent.getContext(), R.layout.item_seach_filter_child, null);
            holder = new ChildViewHolder();
            holder.icon = convertView.findViewById(R.id.img_ichen);
            holder.nameView = convertView.findViewById(R.id.tx_name);
            holder.countView = convertView.findViewById(R.id.tv_count);
            // Hidden once at inflate and never shown again, so recycled rows keep it hidden.
            holder.countView.setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        // The icon's selected state mirrors the child's isChosen at bind time.
        holder.icon.setSelected(regionFilterList.get(groupPosition).getRegionEntityList().get(childPosition).isChosen());
        holder.nameView.setText(String.valueOf(regionFilterList.get(groupPosition).getRegionEntityList().get(childPosition).getName()));
        final RegionEntity child = regionFilterList.get(groupPosition).getRegionEntityList().get(childPosition);
        // A new listener on each bind captures this child, so a recycled view reports the entity
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onZTZSClickListener != null) {
                    onZTZSClickListener.onZTZSClicked(child);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOnZTZSClickListener(OnZTZSClickListener listener) {
        this.onZTZSClickListener = listener;
    }

    /**
     * A tap on a second-level region row, with that region.
     */
    public interface OnZTZSClickListener {
        /**
         * The listener receives the RegionEntity list item itself, not a copy.
         */
        void onZTZSClicked(RegionEntity entity);
    }

    static class GroupViewHolder {
        TextView titleView;
        ImageView arrowIcon;
    }

    static class ChildViewHolder {
        ImageView icon;
        TextView nameView;
        TextView countView;
    }
}
