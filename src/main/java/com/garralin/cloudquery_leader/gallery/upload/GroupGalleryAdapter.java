/*
 * Feeds an ExpandableListView with groups of Gallery items: each GroupGallery becomes a header row
 * and its galleries become child rows built from the item_gallery layout. setGroups replaces the
 * data and redraws. Tapping a header's select icon makes that group the single selection: every
 * group and child is cleared, then the tapped group and all its children are marked, and the count
 * is pushed to the hosting UploadActivity. Selection lives on the shared GroupGallery and Gallery
 * objects, so the redraw that follows shows it in both header and child rows.
 */
package com.garralin.cloudquery_leader.gallery.upload;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.bean.GroupGallery;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 组数据列表适配器
 */

public class GroupGalleryAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflation, toasts and the cast to UploadActivity in the select handler, so it must
     * be that activity.
     */
    private Context context;
    /**
     * May be null; getGroupCount and getChildrenCount then report 0.
     */
    private List<GroupGallery> groups;

    public GroupGalleryAdapter(Context context, List<GroupGallery> data) {
        this.context = context;
        this.groups = data;
    }

    public void setGroups(List<GroupGallery> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public Gallery getChild(int groupPosition, int childPosition) {
        // Indexes straight into the group's gallery list, so both positions must lie within the
        // counts this adapter reports.
        return groups.get(groupPosition).getGalleries().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within the group only, so children at the same index in different
        // groups share an id.
        return childPosition;

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery, null);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Child rows always show the container and hide both upload-type icons; the enabled flags
        // set below only record whether upload types 1 and 2 are listed.
        viewHolder.container.setVisibility(View.VISIBLE);
        viewHolder.typeOneIcon.setVisibility(View.GONE);
        viewHolder.typeTwoIcon.setVisibility(View.GONE);

        List<Integer> typeList = groups.get(groupPosition).getGalleries().get(childPosition).getUploadTypeList();
        if (CollectionUtil.isNotEmpty(typeList) && typeList.contains(1)) {
            viewHolder.typeOneIcon.setEnabled(true);
        } else {
            viewHolder.typeOneIcon.setEnabled(false);
        }
        if (CollectionUtil.isNotEmpty(typeList) && typeList.contains(2)) {
            viewHolder.typeTwoIcon.setEnabled(true);
        } else {
            viewHolder.typeTwoIcon.setEnabled(false);
        }
        // isChoice shows exactly one of the checked and unchecked icons.
        if (groups.get(groupPosition).getGalleries().get(childPosition).isChoice) {
            viewHolder.checkedIcon.setVisibility(View.VISIBLE);
            viewHolder.uncheckedIcon.setVisibility(View.GONE);
        } else {
            viewHolder.checkedIcon.setVisibility(View.GONE);
            viewHolder.uncheckedIcon.setVisibility(View.VISIBLE);
        }
        Gallery gallery = groups.get(groupPosition).getGalleries().get(childPosition);
        // Type 908 rows show getTbbh and getTaskType under the 任务名称 label; other rows show the
        // gallery name and getName under the 地点 label.
        if(gallery.getGalleryType()==908){
            viewHolder.nameText.setText(gallery.getTbbh());
            viewHolder.labelText.setText("任务名称：");

        }else {
            viewHolder.nameText.setText(gallery.getGalleryName());
            viewHolder.labelText.setText("地点：");
        }

        if (gallery.getGalleryType() == 908) {
            viewHolder.taskText.setText(groups.get(groupPosition).getGalleries().get(childPosition).getTaskType());
        } else {
            viewHolder.taskText.setText(groups.get(groupPosition).getGalleries().get(childPosition).getName());
        }
        // Prefers getLastPhotoOrVideoTime and falls back to getLastModifyTime only when the first
        // is empty; a non-empty first value that fails to parse, such as "x", blanks the field
        // even when a valid modify time exists.
        if (!TextUtils.isEmpty(gallery.getLastPhotoOrVideoTime())) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                viewHolder.timeText.setText(TimeUtil.stampToDate(Long.parseLong(gallery.getLastPhotoOrVideoTime()), format));
            } catch (Exception e) {
                viewHolder.timeText.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(groups.get(groupPosition).getGalleries().get(childPosition).getLastModifyTime())) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                    viewHolder.timeText.setText(TimeUtil.stampToDate(Long.parseLong(groups.get(groupPosition).getGalleries().get(childPosition).getLastModifyTime()), format));
                } catch (Exception e) {
                    viewHolder.timeText.setText("");
                }
            } else {
                viewHolder.timeText.setText("");
            }
        }
        // An empty type shows a slash; over 10 characters keeps the first 10 plus an ellipsis, so
        // 12 characters lose the last 2.
        if (TextUtils.isEmpty(groups.get(groupPosition).getGalleries().get(childPosition).getType())) {
            viewHolder.typeText.setText("快拍类型："+"/");
        } else if (groups.get(groupPosition).getGalleries().get(childPosition).getType().length() > 10) {
            viewHolder.typeText.setText("快拍类型：" + groups.get(groupPosition).getGalleries().get(childPosition).getType().substring(0, 10) + "…");
        } else {
            viewHolder.typeText.setText("快拍类型：" + groups.get(groupPosition).getGalleries().get(childPosition).getType());
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the group list or this group's gallery list is null, so empty groups
        // expand to nothing.
        if (groups != null) {
            if (groups.get(groupPosition).getGalleries() != null) {
                return groups.get(groupPosition).getGalleries().size();
            }
        }
        return 0;
    }

    @Override
    public GroupGallery getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list reports no groups rather than throwing.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_group_item, null);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        GroupGallery group = groups.get(groupPosition);
        // Gallery types 909, 908 and 907 each set their own icon; any other value leaves the image
        // the view already has.
        if (group.getGALLERY_TYPE() == 909) {
            viewHolder.groupTypeIcon.setImageResource(R.drawable.image_examine);
        } else if (group.getGALLERY_TYPE() == 908) {
            viewHolder.groupTypeIcon.setImageResource(R.drawable.image_removal);
        } else if (group.getGALLERY_TYPE() == 907) {
            viewHolder.groupTypeIcon.setImageResource(R.drawable.image_daily);
        }

        viewHolder.groupNameText.setText(groups.get(groupPosition).getGroupName());
        // isExpanded comes from the list, so label and arrow follow the current expansion state.
        if (isExpanded) {
            viewHolder.expandText.setText("收起");
            viewHolder.expandIcon.setImageResource(R.drawable.image_taskup);
        } else {
            viewHolder.expandText.setText("展开");
            viewHolder.expandIcon.setImageResource(R.drawable.image_tasklow);
        }

        // The icon's selected state mirrors the group flag, which the click handler relies on when
        // it toggles.
        if (groups.get(groupPosition).isSelect()) {
            viewHolder.selectIcon.setSelected(true);
        } else {
            viewHolder.selectIcon.setSelected(false);
        }
        // Replaced on every bind so the handler captures this header's groupPosition.
        viewHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Gallery> list = groups.get(groupPosition).getGalleries();
                // 如果选中的组数据列表不为空，并且子数据不为空/null
                if (list != null && list.size() != 0) {
                    // Clears every group and every child first, so at most one group ends up
                    // selected.
                    for (GroupGallery galleries : groups) {
                        galleries.setSelect(false);
                        List<Gallery> subList = galleries.getGalleries();
                        if (subList != null) {
                            for (Gallery g : subList) {
                                g.isChoice = false;
                            }
                        }
                    }
                    // Toggling the icon flips the group from its previous state: an unselected
                    // group of 3 ends selected with all 3 children chosen and setUploadNum(3);
                    // tapping it again leaves everything cleared and setUploadNum(0).
                    v.setSelected(!v.isSelected());
                    groups.get(groupPosition).setSelect(v.isSelected());
                    if (list != null) {
                        for (Gallery g : list) {
                            g.isChoice = v.isSelected();
                        }
                    }
                    ((UploadActivity) context).setUploadNum(groups.get(groupPosition).isSelect() ? list.size() : 0);
                    // Redraws so headers and child rows show both the cleared and the new flags.
                    notifyDataSetChanged();
                } else {
                    // A null or empty group changes no selection and only shows a toast with the
                    // group name.
                    String tip = groups.get(groupPosition).getGroupName() + "无数据！";
                    Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child row can be selected.
        return true;
    }

    /**
     * 文件夹
     */
    private class GroupViewHolder {

        private ImageView groupTypeIcon;
        private TextView groupNameText;
        private TextView expandText;
        private ImageView expandIcon;
        private ImageView selectIcon;

        public GroupViewHolder(View view) {
            // Fixes each header at full width and 40dp, converted to pixels by DensityUtil, since
            // inflating without a parent drops the XML root's params.
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40.0F)));

            groupTypeIcon = view.findViewById(R.id.group_gallery_type_iv);
            selectIcon = view.findViewById(R.id.group_gallery_select_iv);
            groupNameText = view.findViewById(R.id.group_gallery_name_tv);
            expandIcon = view.findViewById(R.id.group_gallery_expand_iv);
            expandText = view.findViewById(R.id.group_gallery_expand_tv);
        }
    }

    /**
     * Caches a child row's views once per inflated row, using the same ids as the flat list's
     * item_gallery row.
     */
    private class ChildViewHolder {

        private LinearLayout container;
        private ImageView uncheckedIcon;
        private ImageView checkedIcon;
        private TextView nameText;
        private TextView taskText;
        private TextView timeText;
        private TextView typeText;
        private ImageView typeOneIcon;
        private ImageView typeTwoIcon;
        private TextView labelText;

        public ChildViewHolder(View itemView) {
            container = itemView.findViewById(R.id.item_gallery_container_ll);
            uncheckedIcon = itemView.findViewById(R.id.item_gallery_unchecked_iv);
            checkedIcon = itemView.findViewById(R.id.item_gallery_checked_iv);
            nameText = itemView.findViewById(R.id.item_gallery_name_tv);
            labelText = itemView.findViewById(R.id.item_gallery_task_label_tv);
            taskText = itemView.findViewById(R.id.item_gallery_task_tv);
            timeText = itemView.findViewById(R.id.item_gallery_time_tv);
            typeText = itemView.findViewById(R.id.item_gallery_type_tv);
            typeOneIcon = itemView.findViewById(R.id.item_gallery_type_one_iv);
            typeTwoIcon = itemView.findViewById(R.id.item_gallery_type_two_iv);
        }
    }
}
