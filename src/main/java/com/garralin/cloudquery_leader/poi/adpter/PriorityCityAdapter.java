package com.garralin.cloudquery_leader.poi.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.poi.bean.PoiStatisticsEntity;

import java.util.List;

/** The city bar of the place-search results: each city of the statistics with its count; the selected one in black. */
public class PriorityCityAdapter extends BaseAdapter {

    private List<PoiStatisticsEntity.PriorityCitys> cities;

    public PriorityCityAdapter(List<PoiStatisticsEntity.PriorityCitys> cities, Context context) {
        this.cities = cities;
    }

    public void setData(List<PoiStatisticsEntity.PriorityCitys> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_itemfile, parent, false);
        }
        TextView nameText = convertView.findViewById(R.id.tv_item_itemfile);
        PoiStatisticsEntity.PriorityCitys city = cities.get(position);
        nameText.setText(city.getName() + "(" + city.getCount() + ")");
        nameText.setTextColor(Color.parseColor(city.isSel() ? "#000000" : "#ff4287ff"));
        return convertView;
    }
}
