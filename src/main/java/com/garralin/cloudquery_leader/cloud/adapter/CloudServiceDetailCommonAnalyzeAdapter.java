package com.garralin.cloudquery_leader.cloud.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CommonValue;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;

import java.util.List;

/**
 * The rows of a result table in three columns (CommonValue): the name and two values as their
 * fields show them.
 */
public class CloudServiceDetailCommonAnalyzeAdapter extends BaseAdapter {
    private final List<CommonValue> values;

    public CloudServiceDetailCommonAnalyzeAdapter(List<CommonValue> values) {
        this.values = values;
    }

    @Override
    public int getCount() {
        return values == null ? 0 : values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static String text(CloudQueryItem.TableContentBean.VectorTableBean.FieldsBean field) {
        if (field == null) {
            return "";
        }
        String shown = field.getDisplayValue();
        return shown == null ? (field.getValue() == null ? "" : field.getValue()) : shown;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_analyze_row, parent, false);
        }
        CommonValue value = values.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(text(value.getFieldValue1()));
        ((TextView) convertView.findViewById(R.id.tv_mj)).setText(text(value.getFieldValue2()));
        ((TextView) convertView.findViewById(R.id.tv_percent)).setText(text(value.getFieldValue3()));
        return convertView;
    }
}
