package com.garralin.cloudquery_leader.poi.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.poi.bean.SearchEntity;

import java.util.List;

/** The rows of the place-search result list: rank, name and address of each result, in the order of its markers. */
public class PoiResultListAdapter extends BaseAdapter {

    private final List<SearchEntity> results;

    public PoiResultListAdapter(List<SearchEntity> results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        }
        SearchEntity entity = results.get(position);
        ((TextView) convertView.findViewById(R.id.tv_index)).setText(String.valueOf(position + 1));
        ((TextView) convertView.findViewById(R.id.tv_address_name_7f0804f9)).setText(entity.getName());
        ((TextView) convertView.findViewById(R.id.tv_address_detail_7f0804fa)).setText(entity.getAddress());
        return convertView;
    }
}
