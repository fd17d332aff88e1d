/*
 * An expandable-list adapter for picking people for a new group, with each group's personals as
 * its children. A child with a non-null pyTitle is drawn as an index row. Any other child shows an
 * avatar, a name, and a check mark plus background highlight taken from isChosen. The adapter only
 * reads selection state and never changes it. The check mark is hidden unless multi-select was
 * turned on, which the two-argument constructor leaves false. Group titles come from
 * StringUtil.getString, given the name, the text "null" and a default group label.
 */
package com.garralin.cloudquery_leader.workmate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.AvatarTransform;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.util.List;

public class CreateGroupChoseAdapter extends BaseExpandableListAdapter {

    private List<WorkGroup> workGroupList;
    private Context mContext;
    private boolean isMultiSelect;

    public CreateGroupChoseAdapter(Context context, List<WorkGroup> list) {
        this.mContext = context;
        this.workGroupList = list;
    }

    /**
     * Only this constructor can turn on multi-select, which shows the check marks.
     */
    public CreateGroupChoseAdapter(Context context, List<WorkGroup> list, boolean isMultiSelect) {
        this.mContext = context;
        this.workGroupList = list;
        this.isMultiSelect = isMultiSelect;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return workGroupList.get(groupPosition).getPersonals().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return workGroupList.get(groupPosition).getPersonals().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        if (workGroupList.get(i).getPersonals().get(i1).getPyTitle() != null) {
            // A new view is inflated on every call, because index rows and person rows use
            // different layouts.
            view = View.inflate(viewGroup.getContext(), R.layout.item_contacts_py, null);
            TextView pyTitle = view.findViewById(R.id.item_contacts_py_tv);
            pyTitle.setText((workGroupList.get(i).getPersonals().get(i1).getPyTitle()));
        } else {
            view = View.inflate(viewGroup.getContext(), R.layout.item_create_group_child, null);
            View background = view.findViewById(R.id.item_create_group_child_background);
            ImageView icon = view.findViewById(R.id.item_contacts_icon_iv);
            TextView nickname = view.findViewById(R.id.item_contacts_nickname_tv);
            ImageView checkImg = view.findViewById(R.id.item_create_group_child_check_iv);
            Glide.with(mContext)
                    .load(workGroupList.get(i).getPersonals().get(i1).getIconUrl())
                    .apply(new RequestOptions().transform(new AvatarTransform()).placeholder(R.drawable.pic_default_avatar).error(R.drawable.pic_default_avatar))
                    .into(icon);
            nickname.setText(workGroupList.get(i).getPersonals().get(i1).getName());
            nickname.setText(workGroupList.get(i).getPersonals().get(i1).getName());
            // The chosen state sets both the check drawable and the selected state of the image
            // and background. Toggling isChosen elsewhere shows up on the next bind.
            if (workGroupList.get(i).getPersonals().get(i1).isChosen()) {
                checkImg.setSelected(true);
                Glide.with(mContext).load(R.drawable.ic_check_selected).into(checkImg);
                background.setSelected(true);
            } else {
                checkImg.setSelected(false);
                Glide.with(mContext).load(R.drawable.ic_check_unselected).into(checkImg);
                background.setSelected(false);
            }
            // In single-select mode only the check image is hidden. The background still shows the
            // selected state for the chosen person.
            if (!isMultiSelect) {
                checkImg.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null personals list counts as 0 children.
        if (workGroupList.get(groupPosition).getPersonals() != null) {
            return workGroupList.get(groupPosition).getPersonals().size();
        } else {
            return 0;
        }
    }

    //分组
    @Override
    public Object getGroup(int groupPosition) {
        return workGroupList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return workGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return workGroupList.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChoseGroupHolder holder;
        // A recycled view's tag is cast without checking. Group rows here always come from the
        // same layout with a holder tag, so the cast holds.
        if (convertView != null) {
            holder = (ChoseGroupHolder) convertView.getTag();
        } else {
            convertView = View.inflate(parent.getContext(), R.layout.item_contacts_group, null);
            holder = new ChoseGroupHolder();
            holder.icon = convertView.findViewById(R.id.item_contacts_icon_iv);
            holder.title = convertView.findViewById(R.id.item_contacts_nickname_tv);
            convertView.setTag(holder);
        }
        if (isExpanded) {
            Glide.with(mContext).load(R.drawable.gw_ic_expanded).into(holder.icon);
        } else {
            Glide.with(mContext).load(R.drawable.gw_ic_collapsed).into(holder.icon);
        }
        // The title is the name passed through StringUtil.getString with the text "null" and a
        // default label.
        holder.title.setText(StringUtil.getString(workGroupList.get(groupPosition).getName(), "null", "未命名分组"));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are hashCodes, so they are reported as not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChoseGroupHolder {
        private ImageView icon;
        private TextView title;
    }
}
