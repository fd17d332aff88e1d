/*
 * Supplies an ExpandableListView with regions as groups and each region's getRegionEntityList
 * entries as children, and each row shows a chosen state and a name. Group rows change no state
 * themselves. A tap on the row container reports onGroupChosen, and a tap on the name or arrow
 * reports onGroupExpand to the GroupClickLisListener, which handles selection and expansion. The
 * arrow image follows the isExpanded flag the list passes in, and the check icons follow isChosen
 * on each entity, so rows reflect changes only when the list redraws them.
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

public class AreaFilterExpandAdapter extends BaseExpandableListAdapter {

    private List<RegionEntity> regionFilterList;
    private GroupClickLisListener groupClickLisListener;


    public AreaFilterExpandAdapter(List<RegionEntity> regionFilterList) {
        this.regionFilterList = regionFilterList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return regionFilterList.get(groupPosition).getRegionEntityList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come from hashCode and hasStableIds returns false, so the list is not told to treat
        // these ids as stable across data changes.
        return regionFilterList.get(groupPosition).getRegionEntityList().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in the view tag, so only a fresh inflation looks the
        // views up. The state below is set on every call because a recycled row may have shown
        // another child.
        ChildViewHolder holder = null;
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(parent.getContext(), R.layout.task_item_region, null);
            holder = new ChildViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_check_box);
            holder.nameText = convertView.findViewById(R.id.tv_region_name);
            convertView.setTag(holder);
        }
        holder.icon.setSelected(regionFilterList.get(groupPosition).getRegionEntityList().get(childPosition).isChosen());
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // failing.
        holder.nameText.setText(regionFilterList.get(groupPosition).getRegionEntityList().get(childPosition).getName() + "");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A region whose child list is null counts as having no children.
        return regionFilterList.get(groupPosition).getRegionEntityList() != null ? regionFilterList.get(groupPosition).getRegionEntityList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return regionFilterList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null region list yields no groups.
        return regionFilterList != null ? regionFilterList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return regionFilterList.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            View convertViewTemp = View.inflate(parent.getContext(), R.layout.task_item_group_region, null);
            holder = new GroupViewHolder();
            holder.container = convertViewTemp.findViewById(R.id.layout_region_group);
            holder.checkBox = convertViewTemp.findViewById(R.id.check_box_7f0806dc);
            holder.nameText = convertViewTemp.findViewById(R.id.name_text_7f080d96);
            holder.expandIcon = convertViewTemp.findViewById(R.id.iv_region_expand_icon);
            convertViewTemp.setTag(holder);
            convertView = convertViewTemp;
        }
        holder.checkBox.setSelected(regionFilterList.get(groupPosition).isChosen());
        holder.nameText.setText(regionFilterList.get(groupPosition).getName() + "");
        holder.expandIcon.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
        // Listeners are set again on every bind so that a recycled group view reports the
        // groupPosition it now shows, not the one it was first built for.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupClickLisListener != null) {
                    groupClickLisListener.onGroupChosen(groupPosition);
                }
            }
        });

        // The name and the arrow share one action, onGroupExpand, which is separate from the
        // container's onGroupChosen.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupClickLisListener != null) {
                    groupClickLisListener.onGroupExpand(groupPosition);
                }
            }
        });

        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupClickLisListener != null) {
                    groupClickLisListener.onGroupExpand(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so the list's own child click handling applies to them;
        // this adapter sets no click listener on child rows.
        return true;
    }

    public interface GroupClickLisListener {
        void onGroupChosen(int position);

        void onGroupExpand(int position);
    }

    public void setGroupClickLisListener(GroupClickLisListener groupClickLisListener) {
        this.groupClickLisListener = groupClickLisListener;
    }


    /**
     * Holders cache a row's views in its tag so recycled rows skip repeated findViewById calls.
     */
    static class ChildViewHolder {
        ImageView icon;
        TextView nameText;
    }

    static class GroupViewHolder {
        View container;
        ImageView expandIcon;
        TextView nameText;
        ImageView checkBox;

    }
}
