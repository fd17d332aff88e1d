package com.garralin.cloudquery_leader.cloud.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyseEntity;

import java.util.List;

/**
 * The grid of a result's analyses that drops down from the tab row; the selected one is blue.
 */
public class AnalyseTypeAdapter extends BaseAdapter {
    private final List<CloudAnalyseEntity> entities;

    public AnalyseTypeAdapter(List<CloudAnalyseEntity> entities) {
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cloud_type_rv_item, parent, false);
        }
        CloudAnalyseEntity entity = entities.get(position);
        TextView name = convertView.findViewById(R.id.tv_name);
        name.setText(entity.showAnalyseName);
        name.setTextColor(entity.isSel ? convertView.getResources().getColor(R.color.tab_blue) : Color.BLACK);
        return convertView;
    }
}
