/*
 * Lists first-level aggregate groups. Each row shows the group name and a nested AutoListView that
 * is filled by a CloudAggregateSubAdapter built from that group's second-level entities. The list
 * is held by reference; updateData replaces it and refreshes the view.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.AggregateFirstEntity;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.view.AutoListView;

import java.util.ArrayList;
import java.util.List;

public class CloudAggregateDetailAdapter extends BaseAdapter {
    private List<AggregateFirstEntity> firstEntityList = new ArrayList<>();

    public CloudAggregateDetailAdapter(List<AggregateFirstEntity> firstEntityList) {
        this.firstEntityList = firstEntityList;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty instead of failing.
        return firstEntityList == null ? 0 : firstEntityList.size();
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
        AggregateDetailViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_aggregate_detail_layout, parent, false);
            holder = new AggregateDetailViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AggregateDetailViewHolder) convertView.getTag();
        }

        String name = StringUtil.getString(firstEntityList.get(position).name, "null", "");

        // A name of exactly four characters is split over two lines, so "ABCD" shows as "AB" above
        // "CD". Names of any other length are shown unchanged.
        if (name.length() == 4) {
            holder.nameText.setText(name.substring(0, 2) + "\n" + name.substring(2));
        } else {
            holder.nameText.setText(name);
        }

        // A new sub adapter is built on every bind, so its total is recomputed from this row's
        // group. A recycled row never keeps the sub list of the group it showed before.
        CloudAggregateSubAdapter adapter = new CloudAggregateSubAdapter(firstEntityList.get(position).secondEntities);

        holder.subList.setAdapter(adapter);

        return convertView;
    }

    public void updateData(List<AggregateFirstEntity> datas) {
        // Stores the given list itself rather than a copy; getCount treats null as empty.
        this.firstEntityList = datas;
        notifyDataSetChanged();
    }

    /**
     * Holds the two views that are looked up once when a row is inflated and then reused for
     * recycled rows.
     */
    class AggregateDetailViewHolder {
        private TextView nameText;
        private AutoListView subList;

        public AggregateDetailViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.name_text_7f080543);
            subList = (AutoListView) view.findViewById(R.id.aggregate_detail_sub);
        }
    }

}
