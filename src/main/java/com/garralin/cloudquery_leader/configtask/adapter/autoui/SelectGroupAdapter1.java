/*
 * Feeds an ExpandableListView with groups of options: each SelectGroupBean becomes a header row
 * showing its name and an expand/collapse arrow. Each of its SelectBeans becomes a 40dp child row
 * whose selected and enabled look mirror the bean's flags. The group list passed to the
 * constructor is held by reference, so taps that toggle isSelect change the caller's own beans.
 * What a tap does depends on selectMode: mode 0 hands the tapped bean to the listener set through
 * setOnSelectListener, and any other mode flips the bean's flag in place. Rows are recycled, with
 * each row's views cached in a holder stored as the view's tag.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectGroupBean;

import java.util.List;

public class SelectGroupAdapter1 extends BaseExpandableListAdapter {
    /**
     * Held by reference, not copied. getGroupCount tolerates null, but getChild, getGroup and both
     * view methods index it directly, so every position passed in must be in range.
     */
    private final List<SelectGroupBean> groups;
    private final Context mContext;
    /**
     * 0 means the listener decides what a tap does; any other value toggles SelectBean.isSelect
     * directly.
     */
    private final int selectMode;
    /**
     * May stay null, in which case taps in mode 0 have no effect.
     */
    private SelectGroupAdapter.OnSelectListener onSelectListener;

    public SelectGroupAdapter1(Context context, int selectMode, List<SelectGroupBean> groups) {
        this.mContext = context;
        this.selectMode = selectMode;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws IndexOutOfBoundsException for out-of-range positions; unlike getChildrenCount
        // there is no null check on the group.
        return groups.get(groupPosition).getSelectBeen().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are unique only within a group: child 0 of every group has id 0.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root discards the layout's own root layout params, which is
            // why ChildViewHolder assigns explicit 40dp params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_config_select_layout1, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Looked up on every bind, because a recycled convertView may have shown a different bean
        // before. It is final so the click listener below captures this bean.
        final SelectBean selectBean = groups.get(groupPosition).getSelectBeen().get(childPosition);
        holder.selectContainer.setSelected(selectBean.isSelect);

        // The enabled flag is pushed to the row, the icon and the label, so each of them can draw
        // its disabled state.
        holder.itemView.setEnabled(selectBean.isEnabled);
        holder.selectImage.setEnabled(selectBean.isEnabled);
        holder.nameText.setEnabled(selectBean.isEnabled);

        holder.nameText.setText(selectBean.name);
        if (selectBean.isEnabled) {
            holder.selectContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mode 0: single selection is delegated to the listener; otherwise toggle in place
                    if (selectMode == 0) {
                        if (onSelectListener != null) {
                            onSelectListener.onSelect(groups.get(groupPosition).getSelectBeen().get(childPosition), childPosition);
                        }
                    } else {
                        // Flips the flag on the bean in the caller's list; the container's
                        // selected look is read from this flag each time the row is bound.
                        selectBean.isSelect = !selectBean.isSelect;
                    }
                }
            });
        } else {
            // Clearing is needed because a recycled view may still carry the listener of an
            // earlier enabled bean; without it a disabled row would still react to taps.
            holder.selectContainer.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for a null group or a null or empty bean list, so such a group shows only its
        // header. A group holding three beans yields 3.
        return groups.get(groupPosition) != null && !CollectionUtils2.isEmpty(groups.get(groupPosition).getSelectBeen()) ?
                groups.get(groupPosition).getSelectBeen().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null list gives 0 groups, so an adapter built with null shows nothing.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // Null root for the same reason as the child rows; GroupViewHolder fixes the height.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.upload_wei_group_layout1, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // These three views are hidden on every bind. The open/close text is still updated below,
        // although it stays hidden.
        holder.openCloseText.setVisibility(View.GONE);
        holder.groupImage.setVisibility(View.GONE);
        holder.selectGroupImage.setVisibility(View.GONE);

        holder.groupName.setText(groups.get(groupPosition).name);

        // The label and arrow follow the expansion state the list passes in; for example, an
        // expanded group gets the up arrow.
        if (isExpanded) {
            holder.openCloseText.setText("收起");
            holder.arrowImage.setImageResource(R.drawable.arror_up);
        } else {
            holder.openCloseText.setText("展开");
            holder.arrowImage.setImageResource(R.drawable.arror_down);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // False keeps the list's own child-click handling out, so selection happens only through
        // selectContainer's click listener.
        return false;
    }

    public void setOnSelectListener(SelectGroupAdapter.OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Caches a child row's views so findViewById runs once per inflated view.
     */
    private class ChildViewHolder {
        private final View itemView;
        private final ViewGroup selectContainer;
        private final ImageView selectImage;
        private final TextView nameText;

        public ChildViewHolder(View convertView) {
            itemView = convertView;
            // Width fills the parent; the height is 40dp converted to pixels for the device's
            // density.
            convertView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(mContext, 40.0F)));
            selectContainer = (ViewGroup) convertView.findViewById(R.id.select);
            selectImage = (ImageView) convertView.findViewById(R.id.iv_select);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }

    private class GroupViewHolder {
        View itemView;
        private final ImageView groupImage;
        private final ImageView selectGroupImage;
        private final TextView groupName;
        private final ImageView arrowImage;
        private final TextView openCloseText;

        /**
         * Also fixes the header height at 40dp, for the same null-root reason as the child rows.
         */
        public GroupViewHolder(View convertView) {
            itemView = convertView;
            convertView.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 40.0F)));
            groupImage = (ImageView) convertView.findViewById(R.id.group_iv);
            selectGroupImage = (ImageView) convertView.findViewById(R.id.select_group_iv);
            groupName = (TextView) convertView.findViewById(R.id.item_group_name);
            arrowImage = (ImageView) convertView.findViewById(R.id.arror_iv);
            openCloseText = (TextView) convertView.findViewById(R.id.open_close_tv);
        }
    }

    public interface OnSelectListener {
        /**
         * subPos is the child index within its group.
         */
        void onSelect(SelectBean selectBean, int subPos);
    }
}
