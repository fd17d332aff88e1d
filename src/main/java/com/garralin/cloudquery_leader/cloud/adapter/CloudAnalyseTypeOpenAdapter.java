/*
 * Shows one tag per cloud service and marks selected services with the selected state and red
 * text. When a row is created, its holder records the text colors the layout gives the tag.
 * Unselected rows get those colors back, even when the recycled view was last shown as selected.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;

import java.util.ArrayList;
import java.util.List;

public class CloudAnalyseTypeOpenAdapter extends BaseAdapter {
    private List<CloudService> mCloudServices = new ArrayList<>();

    public CloudAnalyseTypeOpenAdapter(List<CloudService> cloudServices) {
        this.mCloudServices = cloudServices;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return mCloudServices == null ? 0 : mCloudServices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnalyseTypeOpenViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_analyse_type_open_layout, parent, false);
            holder = new AnalyseTypeOpenViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AnalyseTypeOpenViewHolder) convertView.getTag();
        }

        holder.tagText.setText(mCloudServices.get(position).tag);

        // Both branches set the state and the color because a recycled view may still carry the
        // other look.
        if (mCloudServices.get(position).isSelected) {
            holder.tagText.setSelected(true);
            holder.tagText.setTextColor(Color.parseColor("#FF0000"));
        } else {
            holder.tagText.setSelected(false);
            holder.tagText.setTextColor(holder.defaultTextColors);
        }

        return convertView;
    }

    class AnalyseTypeOpenViewHolder {
        TextView tagText;
        ColorStateList defaultTextColors;

        public AnalyseTypeOpenViewHolder(View view) {
            tagText = (TextView) view.findViewById(R.id.tag_text);
            // These colors are read right after inflation, before any red is applied, so they are
            // the layout's own colors.
            defaultTextColors = tagText.getTextColors();
        }
    }
}
