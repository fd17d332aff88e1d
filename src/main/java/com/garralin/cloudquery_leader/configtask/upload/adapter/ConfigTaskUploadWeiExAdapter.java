package com.garralin.cloudquery_leader.configtask.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.UploadGroupConfigTuban;
import com.garralin.cloudquery_leader.configtask.ui.ConfigTaskUploadActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 待提交图斑：每个任务一组(组名、全选、展开收起)，组内每行一个图斑，点一行选中或取消它。
 * 行的内容与已提交列表相同(见 {@link ConfigTaskUploadAdapter})：listMode 1 为宅基地显示，
 * groupInfos 非空时按分组字段显示。
 */
public class ConfigTaskUploadWeiExAdapter extends BaseExpandableListAdapter {

    /** Told after a row's or a group's choice changed, so the screen can recount. */
    public interface OnChooseChangeListener {
        void onChooseChanged();
    }

    private final Context context;
    private List<UploadGroupConfigTuban> groupPrjs;
    private final List<TaskGroupInfo> groupInfos;
    private final int listMode;
    /** One row adapter per group, binding the rows as the submitted list does. */
    private final List<ConfigTaskUploadAdapter> rowAdapters = new ArrayList<>();
    private OnChooseChangeListener chooseChangeListener;

    public ConfigTaskUploadWeiExAdapter(Context context, List<UploadGroupConfigTuban> groupPrjs) {
        this(context, groupPrjs, null, 0);
    }

    public ConfigTaskUploadWeiExAdapter(Context context, List<UploadGroupConfigTuban> groupPrjs, int listMode) {
        this(context, groupPrjs, null, listMode);
    }

    public ConfigTaskUploadWeiExAdapter(Context context, List<UploadGroupConfigTuban> groupPrjs, List<TaskGroupInfo> groupInfos) {
        this(context, groupPrjs, groupInfos, 0);
    }

    private ConfigTaskUploadWeiExAdapter(Context context, List<UploadGroupConfigTuban> groupPrjs,
                                         List<TaskGroupInfo> groupInfos, int listMode) {
        this.context = context;
        this.groupInfos = groupInfos;
        this.listMode = listMode;
        setGroupPrjs(groupPrjs);
    }

    public void setOnChooseChangeListener(OnChooseChangeListener listener) {
        this.chooseChangeListener = listener;
    }

    /** Replaces the groups (a null list is no group) and redraws. */
    public void setGroupPrjs(List<UploadGroupConfigTuban> groupPrjs) {
        this.groupPrjs = groupPrjs != null ? groupPrjs : new ArrayList<UploadGroupConfigTuban>();
        rowAdapters.clear();
        for (UploadGroupConfigTuban group : this.groupPrjs) {
            List<ConfigTaskTuban> tubans = rowsOf(group);
            ConfigTaskUploadAdapter rows;
            if (groupInfos != null && !groupInfos.isEmpty()) {
                rows = new ConfigTaskUploadAdapter(tubans, ConfigTaskUploadActivity.WEI_UPLOAD, group.getConfigInfo(), groupInfos);
            } else {
                rows = new ConfigTaskUploadAdapter(tubans, ConfigTaskUploadActivity.WEI_UPLOAD, group.getConfigInfo(), listMode);
            }
            rowAdapters.add(rows);
        }
        notifyDataSetChanged();
    }

    public List<UploadGroupConfigTuban> getGroupPrjs() {
        return groupPrjs;
    }

    private static List<ConfigTaskTuban> rowsOf(UploadGroupConfigTuban group) {
        if (group == null || group.getTuben() == null) {
            return new ArrayList<>();
        }
        return group.getTuben();
    }

    /** True when the group has rows and every one is chosen. */
    public boolean isGroupChosen(int groupPosition) {
        List<ConfigTaskTuban> rows = rowsOf(groupPrjs.get(groupPosition));
        if (rows.isEmpty()) {
            return false;
        }
        for (ConfigTaskTuban tuban : rows) {
            if (!tuban.isChose()) {
                return false;
            }
        }
        return true;
    }

    /** Chooses every row of the group, or none when all were chosen. */
    public void toggleGroup(int groupPosition) {
        boolean choose = !isGroupChosen(groupPosition);
        for (ConfigTaskTuban tuban : rowsOf(groupPrjs.get(groupPosition))) {
            tuban.setChose(choose);
        }
        chooseChanged();
    }

    /** Chooses the row, or un-chooses a chosen one. */
    public void toggleChild(int groupPosition, int childPosition) {
        ConfigTaskTuban tuban = getChild(groupPosition, childPosition);
        tuban.setChose(!tuban.isChose());
        chooseChanged();
    }

    /** The chosen rows of all groups, in list order. */
    public List<ConfigTaskTuban> getChosenTubans() {
        List<ConfigTaskTuban> chosen = new ArrayList<>();
        for (UploadGroupConfigTuban group : groupPrjs) {
            for (ConfigTaskTuban tuban : rowsOf(group)) {
                if (tuban.isChose()) {
                    chosen.add(tuban);
                }
            }
        }
        return chosen;
    }

    private void chooseChanged() {
        notifyDataSetChanged();
        if (chooseChangeListener != null) {
            chooseChangeListener.onChooseChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return groupPrjs.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return rowsOf(groupPrjs.get(groupPosition)).size();
    }

    @Override
    public UploadGroupConfigTuban getGroup(int groupPosition) {
        return groupPrjs.get(groupPosition);
    }

    @Override
    public ConfigTaskTuban getChild(int groupPosition, int childPosition) {
        return rowsOf(groupPrjs.get(groupPosition)).get(childPosition);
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.upload_wei_group_layout1, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        UploadGroupConfigTuban group = getGroup(groupPosition);
        String name = group.getName() == null ? "" : group.getName();
        holder.nameView.setText(name + "(" + getChildrenCount(groupPosition) + ")");
        holder.openCloseView.setText(isExpanded ? "收起" : "展开");
        holder.arrowView.setRotation(isExpanded ? 180f : 0f);
        holder.selectView.setImageResource(isGroupChosen(groupPosition)
                ? R.drawable.icon_check_round_tick_blue : R.drawable.icon_check_round_tick_gray);
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGroup(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = rowAdapters.get(groupPosition).getView(childPosition, convertView, parent);
        // The row adapter's own click goes to its (unset) item listener; a row here toggles its choice.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChild(groupPosition, childPosition);
            }
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static final class GroupHolder {
        final TextView nameView;
        final TextView openCloseView;
        final ImageView arrowView;
        final ImageView selectView;

        GroupHolder(View view) {
            nameView = view.findViewById(R.id.item_group_name);
            openCloseView = view.findViewById(R.id.open_close_tv);
            arrowView = view.findViewById(R.id.arror_iv);
            selectView = view.findViewById(R.id.select_group_iv);
        }
    }
}
