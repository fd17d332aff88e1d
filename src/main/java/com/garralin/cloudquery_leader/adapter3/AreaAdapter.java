/*
 * Fills a ListView-style widget with one row per area entity and shows each entity's county name.
 * getView inflates a row only when no recycled view is offered. It keeps the looked-up child views
 * in a holder stored as the view's tag, so later calls only set the text and the divider
 * visibility. The constructor stores the list reference it is given, so later changes to that list
 * show once the host calls notifyDataSetChanged.
 */
package com.garralin.cloudquery_leader.adapter3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with its argument, which must not be null because
     * getCount calls size on it.
     */
    private List<PubDef.AreaEntity> areas = new ArrayList<>();

    public AreaAdapter(List<PubDef.AreaEntity> areas) {
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the row slot rather than the area after the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder holder;
        // A recycled view already carries its holder in the tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
            holder = new AreaViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AreaViewHolder) convertView.getTag();
        }
        holder.nameView.setText(areas.get(position).countyName);
        // The divider is hidden only on the last row. Both branches set it because a reused view
        // may hold the other state. With 3 areas, rows 0 and 1 show the divider and row 2 hides
        // it.
        if (position != getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Keeps the name and divider views of one inflated row so rebinding skips the lookups.
     */
    class AreaViewHolder {
        private TextView nameView;
        private View divider;

        public AreaViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tvUserName);
            divider = view.findViewById(R.id.viewAreaDivider);
        }
    }
}
