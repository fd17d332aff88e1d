/*
 * Lists second-level aggregate items, with an extra first row that shows the sum of their mj
 * values. Row 0 is the total and row n shows item n-1, so the row count is always one more than
 * the item count. A null list still produces the total row, showing zero.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.AggregateSecondEntity;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.List;

public class CloudAggregateSubAdapter extends BaseAdapter {
    private List<AggregateSecondEntity> secondEntityList;
    /**
     * Sum of all mj values, computed once in the constructor from the list as it was at that
     * point.
     */
    private double totalMj = 0;

    public CloudAggregateSubAdapter(List<AggregateSecondEntity> secondEntityList) {
        this.secondEntityList = secondEntityList;
        totalMj = 0;
        if (secondEntityList != null) {
            for (AggregateSecondEntity secondEntity : secondEntityList) {
                totalMj += secondEntity.mj;
            }
        }
    }

    @Override
    public int getCount() {
        // For example, three items give four rows, and a null list gives one row.
        return secondEntityList != null ? secondEntityList.size() + 1 : 1;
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
        AggregateSubViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_aggregate_sub_layout, parent, false);
            holder = new AggregateSubViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AggregateSubViewHolder) convertView.getTag();
        }

        // For example, items with mj 1.5 and 2 give a first row labelled "合计" showing 3.5 as
        // formatted by DF_CLOUD_RESULT_DISPLAY.
        if (position == 0) {
            holder.nameText.setText("合计");
            holder.mjText.setText(Constant.DF_CLOUD_RESULT_DISPLAY.format(totalMj));
        } else {
            // The index is shifted by one because row 0 holds the total.
            if (secondEntityList != null && secondEntityList.get(position - 1) != null) {
                AggregateSecondEntity secondEntity = secondEntityList.get(position - 1);
                holder.nameText.setText(StringUtil.getString(secondEntity.name, "null", ""));
                holder.mjText.setText(Constant.DF_CLOUD_RESULT_DISPLAY.format(secondEntity.mj));
            }
        }

        return convertView;
    }


    class AggregateSubViewHolder {
        TextView nameText;
        TextView mjText;

        public AggregateSubViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.name_text_7f080545);
            mjText = (TextView) view.findViewById(R.id.tv_mj);
        }
    }
}
