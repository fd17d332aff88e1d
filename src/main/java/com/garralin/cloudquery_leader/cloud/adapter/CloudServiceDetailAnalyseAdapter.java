/*
 * Shows the analysis types of an overlay result by showAnalyseName, with selected entries put in
 * the selected state. getData returns the held list itself, so a caller that flips isSel on its
 * entries changes what the next redraw shows, but must notify the adapter to trigger that redraw.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:叠加分析结果类型显示
 */

public class CloudServiceDetailAnalyseAdapter extends BaseAdapter {
    private List<CloudAnalyseEntity> analyseTypes = new ArrayList<>();

    public CloudServiceDetailAnalyseAdapter(List<CloudAnalyseEntity> analyseTypes) {
        this.analyseTypes = analyseTypes;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return analyseTypes == null ? 0 : analyseTypes.size();
    }

    /**
     * Returns the same list the adapter draws from, not a copy.
     */
    public List<CloudAnalyseEntity> getData() {
        return analyseTypes;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailAnalyseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_analysetype_layout, parent, false);
            holder = new DetailAnalyseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DetailAnalyseViewHolder) convertView.getTag();
        }
        holder.nameText.setText(analyseTypes.get(position).showAnalyseName);
        // Both branches set the state because a recycled view may still be in the selected state.
        if (analyseTypes.get(position).isSel) {
            holder.nameText.setSelected(true);
        } else {
            holder.nameText.setSelected(false);
        }

        return convertView;
    }

    class DetailAnalyseViewHolder {
        TextView nameText;

        public DetailAnalyseViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.name_text_7f080562);
        }
    }
}
