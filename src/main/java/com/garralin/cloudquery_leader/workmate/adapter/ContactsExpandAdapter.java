/*
 * An expandable-list adapter over the work groups, where each group's personals are its children.
 * A child with a non-null pyTitle is drawn as an index row showing that title. Any other child is
 * a contact row with an avatar, a name and an optional role label. A group with a null or empty
 * name is drawn as a zero-height view, so its header row does not show. The list is held by
 * reference, and ids come from hashCode, so they are not stable.
 */
package com.garralin.cloudquery_leader.workmate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.view.AvatarTransform;
import com.garralin.cloudquery_leader.workmate.bean.WorkGroup;

import java.util.List;

public class ContactsExpandAdapter extends BaseExpandableListAdapter {

    private List<WorkGroup> workGroupList;
    private Context mContext;

    public ContactsExpandAdapter(Context context, List<WorkGroup> list) {
        this.mContext = context;
        this.workGroupList = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return workGroupList.get(groupPosition).getPersonals().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the person's hashCode. hasStableIds returns false, so the list does not rely
        // on these ids across data changes.
        return workGroupList.get(groupPosition).getPersonals().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        if (workGroupList.get(i).getPersonals().get(i1).getPyTitle() != null) {
            // The recycled view is never reused. A new view is inflated on every call, because
            // index rows and contact rows use different layouts.
            view = View.inflate(viewGroup.getContext(), R.layout.item_contacts_py, null);
            TextView pyTitle = view.findViewById(R.id.item_contacts_py_tv);
            pyTitle.setText((workGroupList.get(i).getPersonals().get(i1).getPyTitle()));
        } else {
            view = View.inflate(viewGroup.getContext(), R.layout.item_contacts_child, null);
            ImageView icon = view.findViewById(R.id.item_contacts_icon_iv);
            // An accid that is empty or equals the literal text "null" gets the not-enabled person
            // icon instead of the remote avatar.
            if (TextUtils.isEmpty(workGroupList.get(i).getPersonals().get(i1).getAccid()) || "null".equals(workGroupList.get(i).getPersonals().get(i1).getAccid())) {
                Glide.with(mContext)
                        .load(R.mipmap.icon_person_not_enabled)
                        .into(icon);
            } else {
                Glide.with(mContext)
                        .load(workGroupList.get(i).getPersonals().get(i1).getIconUrl())
                        .apply(new RequestOptions().transform(new AvatarTransform()).placeholder(R.drawable.pic_default_avatar).error(R.drawable.pic_default_avatar))
                        .into(icon);
            }

            TextView nickname = view.findViewById(R.id.item_contacts_nickname_tv);
            nickname.setText(workGroupList.get(i).getPersonals().get(i1).getName());
            TextView role = view.findViewById(R.id.item_contacts_role_tv);
            // When a person is both liaison and admin, the admin text wins because it is set last.
            if (workGroupList.get(i).getPersonals().get(i1).isLiaison() || workGroupList.get(i).getPersonals().get(i1).isAdmin()) {
                role.setVisibility(View.VISIBLE);
                if (workGroupList.get(i).getPersonals().get(i1).isLiaison()) {
                    role.setText("联络员");
                }
                if (workGroupList.get(i).getPersonals().get(i1).isAdmin()) {
                    role.setText("管理员");
                }
            } else {
                role.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose personals list is null reports 0 children instead of failing.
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
        // Unnamed groups return a zero-height blank view, so their header takes no space while
        // their children can still be listed.
        if (workGroupList.get(groupPosition).getName() == null ||
                "".equals(workGroupList.get(groupPosition).getName())) {
            View view = new View(mContext);
            // Uses AbsListView layout params because the view is placed directly in the list.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            return view;
        }
        ContactsGroupHolder holder;
        // The instanceof check rejects a recycled zero-height placeholder, which has no holder
        // tag, and inflates a real group row instead.
        if (convertView != null && convertView.getTag() instanceof ContactsGroupHolder) {
            holder = (ContactsGroupHolder) convertView.getTag();
        } else {
            convertView = View.inflate(parent.getContext(), R.layout.item_contacts_group, null);
            holder = new ContactsGroupHolder();
            holder.icon = convertView.findViewById(R.id.item_contacts_icon_iv);
            holder.title = convertView.findViewById(R.id.item_contacts_nickname_tv);
            convertView.setTag(holder);
        }
        // The arrow icon follows the expanded flag on every bind, because recycled rows may carry
        // the other icon.
        if (isExpanded) {
            Glide.with(mContext).load(R.drawable.gw_ic_expanded).into(holder.icon);
        } else {
            Glide.with(mContext).load(R.drawable.gw_ic_collapsed).into(holder.icon);
        }
        holder.title.setText(workGroupList.get(groupPosition).getName());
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

    class ContactsGroupHolder {

        private ImageView icon;

        private TextView title;
    }
}
