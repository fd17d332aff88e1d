package com.garralin.cloudquery_leader.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

import java.util.List;

/**
 * The chips of the filters in force over a cloud-query list ("我的", "仅显示收藏" ...). The list is
 * the caller's: it changes it and calls notifyDataSetChanged.
 */
public class CloudServiceFilterAdapter extends BaseAdapter {
    private final List<String> filters;

    public CloudServiceFilterAdapter(List<String> filters) {
        this.filters = filters;
    }

    @Override
    public int getCount() {
        return filters == null ? 0 : filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_filter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_filter)).setText(filters.get(position));
        return convertView;
    }
}
