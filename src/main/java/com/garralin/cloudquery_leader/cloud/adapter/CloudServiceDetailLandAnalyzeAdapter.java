package com.garralin.cloudquery_leader.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.bean.LandTypeEntity;

import java.util.List;

/**
 * The rows of the land types of a land-use result: name, area (mu) and share of the total.
 */
public class CloudServiceDetailLandAnalyzeAdapter extends BaseAdapter {
    private final List<LandTypeEntity> entities;

    public CloudServiceDetailLandAnalyzeAdapter(List<LandTypeEntity> entities) {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_analyze_row, parent, false);
        }
        double total = 0;
        for (LandTypeEntity e : entities) {
            total += e.mj;
        }
        LandTypeEntity e = entities.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(e.dlmc);
        ((TextView) convertView.findViewById(R.id.tv_mj)).setText(Constant.DF_CLOUD_RESULT_DISPLAY.format(e.mj));
        ((TextView) convertView.findViewById(R.id.tv_percent)).setText(
                total > 0 ? Constant.DF_CLOUD_RESULT_DISPLAY.format(e.mj / total * 100) + "%" : "");
        return convertView;
    }
}
