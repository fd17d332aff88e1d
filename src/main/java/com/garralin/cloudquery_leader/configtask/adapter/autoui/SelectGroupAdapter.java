/*
 * Backs a two-level expandable list of SelectGroupBean groups, each holding SelectBean children. A
 * group row shows the group name and an expand or collapse label with a matching arrow. A child
 * row shows a name and a selected state taken from isSelect. The type given at construction
 * decides what a child tap does: type 0 hands the bean to OnSelectListener, and any other type
 * flips isSelect in place. Row views are reused through holders kept in each view's tag.
 */
package com.garralin.cloudquery_leader.configtask.adapter.autoui;

import com.garralin.cloudquery_leader.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.configtask.db.bean.SelectBean;
import com.garralin.cloudquery_leader.configtask.db.bean.SelectGroupBean;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;

import java.util.List;

public class SelectGroupAdapter extends BaseExpandableListAdapter {

    /**
     * 0 routes child taps to the listener; any other value toggles the tapped bean's isSelect.
     */
    private int type;
    private Context mContext;
    private OnSelectListener onSelectListener;

    /**
     * Kept by reference; getGroupCount treats null as zero groups.
     */
    private List<SelectGroupBean> groupBeen;

    public SelectGroupAdapter(Context context, int type, List<SelectGroupBean> groupBeen) {
        mContext = context;
        this.type = type;
        this.groupBeen = groupBeen;
    }

    @Override
    public int getGroupCount() {
        return groupBeen == null ? 0 : groupBeen.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group, or one whose child list CollectionUtil.isEmpty reports as empty, has zero
        // children.
        return groupBeen.get(groupPosition) == null || CollectionUtil.isEmpty(groupBeen.get(groupPosition).getSelectBeen()) ? 0
                : groupBeen.get(groupPosition).getSelectBeen().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupBeen.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupBeen.get(groupPosition).getSelectBeen().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are the positions themselves: group 2 has id 2, and child ids repeat across
        // groups, since child 0 of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Inflated with no parent, so the holder sets the layout params itself. The holder is
        // stored as the tag and fetched again when convertView is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_group_convert_view, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final SelectBean selectBean = groupBeen.get(groupPosition).getSelectBeen().get(childPosition);
        holder.selectLayout.setSelected(selectBean.isSelect);
        holder.nameText.setText(selectBean.name);
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In type 0 the bean is looked up again by position. In other types only the flag
                // changes, so the row's selected look follows isSelect the next time getChildView
                // binds it.
                if (type == 0) {
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(groupBeen.get(groupPosition).getSelectBeen().get(childPosition), childPosition);
                    }
                } else {
                    selectBean.isSelect = !selectBean.isSelect;
                }
            }
        });
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_group_convert_view_7f0a0303, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Both side icons are hidden on every group row.
        holder.leftIcon.setVisibility(View.GONE);
        holder.rightIcon.setVisibility(View.GONE);

        holder.titleText.setText(groupBeen.get(groupPosition).name);
        // The label and arrow follow the isExpanded flag passed in by the list, not any state in
        // the group bean.
        if (isExpanded) {
            holder.expandText.setText("收起");
            holder.arrowIcon.setImageResource(2131165326);
        } else {
            holder.expandText.setText("展开");
            holder.arrowIcon.setImageResource(2131165323);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported as not selectable, so child taps are handled only by the click
        // listener set on selectLayout.
        return false;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {

        void onSelect(SelectBean selectBean, int position);

    }

    private class GroupViewHolder {
        //<editor-fold desc="变量">

        private ImageView leftIcon;
        private ImageView rightIcon;
        private TextView titleText;
        private TextView expandText;
        private ImageView arrowIcon;

        //</editor-fold>

        public GroupViewHolder(View convertView) {
            // Fixes the row height at 40 dp, converted to pixels by DensityUtil; the params are
            // set here because inflation was given no parent.
            convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 40)));
            this.leftIcon = (ImageView) convertView.findViewById(R.id.left_icon_7f0804e9);
            this.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon_7f080ab5);
            this.titleText = (TextView) convertView.findViewById(R.id.title_text_7f08057f);
            this.arrowIcon = (ImageView) convertView.findViewById(R.id.arrow_icon);
            this.expandText = (TextView) convertView.findViewById(R.id.expand_text);
        }

    }

    private class ChildViewHolder {

        private ViewGroup selectLayout;
        private TextView nameText;

        public ChildViewHolder(View convertView) {
            // Same fixed 40 dp height as group rows, for the same reason.
            convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 40)));
            this.selectLayout = (ViewGroup) convertView.findViewById(R.id.fullview);
            this.nameText = (TextView) convertView.findViewById(2131234157);
        }

    }

}
