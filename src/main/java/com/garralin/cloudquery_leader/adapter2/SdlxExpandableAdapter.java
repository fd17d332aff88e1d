/*
 * Drives a two-level expandable list from a list of PubDef.SdlxDef groups, each holding an
 * optional secondSdlx list of child entries. Group rows show stairName, and in mode 6 they prefix
 * it with a two-digit index. Child rows show coding and name in an order chosen by displayMode,
 * and they draw each entry's ischose flag as an icon. When checkMode is off, tapping a child
 * toggles that flag on the shared list objects, so the caller reads selections back from the list
 * it passed in.
 */
package com.garralin.cloudquery_leader.adapter2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SdlxExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Replaced by the constructor argument, which may be null; the null checks below then report
     * zero groups.
     */
    private List<PubDef.SdlxDef> sdlxList = new ArrayList<PubDef.SdlxDef>();
    // 6：编码_名称，7：名称 编码
    private int displayMode;
    /**
     * When true, rows use small 12dp markers and a colour change with no click handling. When
     * false, rows use 20dp markers and toggle on tap.
     */
    private boolean checkMode;
    public SdlxExpandableAdapter(List<PubDef.SdlxDef> sdlxList, int displayMode, boolean checkMode) {
        this.sdlxList = sdlxList;
        this.displayMode = displayMode;
        this.checkMode = checkMode;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when there is no list or the group has no child list. The group index
        // itself is not range-checked.
        if(sdlxList == null || sdlxList.get(groupPosition).secondSdlx == null) {
            return null;
        }
        return sdlxList.get(groupPosition).secondSdlx.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so a listener or
        // layout params from an earlier row never leak into this one.
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_second_sdlx, parent, false);
        final View llEmpty = convertView.findViewById(R.id.llEmpty);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_secondSdlxName);
        final ImageView ivChosen = (ImageView) convertView.findViewById(R.id.iv_chosenButton);
        llEmpty.setBackgroundColor(Color.parseColor("#f0f0f0"));
        // Mode 6 gives "coding_name", for example coding "01" and name "Road" gives "01_Road".
        // Mode 7 gives "Road 01". Any other mode leaves the layout's own text.
        if(displayMode == 6)
            tvName.setText(sdlxList.get(groupPosition).secondSdlx.get(childPosition).coding + "_" + sdlxList.get(groupPosition).secondSdlx.get(childPosition).name);
        else if (displayMode == 7)
            tvName.setText(sdlxList.get(groupPosition).secondSdlx.get(childPosition).name + " " + sdlxList.get(groupPosition).secondSdlx.get(childPosition).coding);

        if (checkMode) {
            // The dp size is converted to pixels for this screen. The new RelativeLayout params
            // carry no alignment rules, so they replace whatever the layout XML set for the
            // marker.
            ivChosen.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(parent.getContext(), 12), DensityUtil.dip2px(parent.getContext(), 12)));
            if (sdlxList.get(groupPosition).secondSdlx.get(childPosition).ischose) {
                ivChosen.setImageResource(R.drawable.ic_mission_chosen);
                tvName.setTextColor(parent.getContext().getResources().getColor(R.color.cl_mission_chosen));
            } else {
                ivChosen.setImageResource(R.drawable.ic_mission_unchosen);
                tvName.setTextColor(parent.getContext().getResources().getColor(R.color.cl_text_default));
            }
        } else {
            ivChosen.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(parent.getContext(), 20), DensityUtil.dip2px(parent.getContext(), 20)));
            ivChosen.setImageResource(sdlxList.get(groupPosition).secondSdlx.get(childPosition).ischose ? R.drawable.ic_chosen : R.drawable.ic_chose);
        }
        // The handler flips the model flag and swaps the icon directly without notifying the
        // adapter. Because the flag lives on the shared entry, a later redraw shows the same
        // state.
        if (!checkMode) {
            llEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sdlxList.get(groupPosition).secondSdlx.get(childPosition).ischose = !sdlxList.get(groupPosition).secondSdlx.get(childPosition).ischose;
                    if (sdlxList.get(groupPosition).secondSdlx.get(childPosition).ischose) {
                        ivChosen.setImageResource(R.drawable.ic_chosen);
                    } else {
                        ivChosen.setImageResource(R.drawable.ic_chose);
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Groups without a child list expand to nothing.
        if(sdlxList == null || sdlxList.get(groupPosition).secondSdlx == null) {
            return 0;
        }
        return sdlxList.get(groupPosition).secondSdlx.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if(sdlxList != null) {
            return sdlxList.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if(sdlxList != null) {
            return sdlxList.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stair_sdlx, parent, false);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_stairSdlxName);
        ImageView ivExpanded = (ImageView) convertView.findViewById(R.id.iv_isExpanded);
        if (displayMode == 6) {
            // Indexes below 10 get a leading zero, so index 3 shows "03 Name" and index 12 shows
            // "12 Name".
            String name = sdlxList.get(groupPosition).index < 10 ? "0" + sdlxList.get(groupPosition).index + " " + sdlxList.get(groupPosition).stairName : "" + sdlxList.get(groupPosition).index + " " + sdlxList.get(groupPosition).stairName;
            tvName.setText(name);
        } else if (displayMode == 7)
            tvName.setText(sdlxList.get(groupPosition).stairName);
        // The arrow points up while the group is expanded and down while it is collapsed.
        ivExpanded.setImageResource(isExpanded ? R.drawable.ic_organize_up : R.drawable.ic_organize_down);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
