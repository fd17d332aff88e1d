/*
 * Lists the details of an analysis result, inflating the same item_service_chartdetail_layout row
 * that the chart detail list uses. Each entry shows a color swatch, a name and a formatted value.
 * ZrbhqEntity entries also show their gnfq text. The selected entry gets a fixed highlight
 * background, and every row except the last shows a separator. updateData swaps in a new list by
 * reference and redraws.
 */
package com.garralin.cloudquery_leader.cloud.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.base.cloud.bean.ValueEntity;
import com.garralin.cloudquery_leader.cloud.bean.ZrbhqEntity;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 分析结果详情列表
 */

public class CloudServiceDetailAdapter extends BaseAdapter {
    private List<ValueEntity> entities = new ArrayList<>();

    public CloudServiceDetailAdapter(List<ValueEntity> entities) {
        this.entities = entities;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return entities == null ? 0 : entities.size();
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
        ServiceDetailViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_chartdetail_layout, parent, false);
            holder = new ServiceDetailViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceDetailViewHolder) convertView.getTag();
        }

        // Kept as the base type so the instanceof check below can pick the extra gnfq field.
        ValueEntity valueEntity = entities.get(position);

        // ColorDrawable treats the colorResId value as a color int, not as a resource id to
        // resolve.
        holder.colorIcon.setImageDrawable(new ColorDrawable(entities.get(position).colorResId));
        holder.nameText.setText(entities.get(position).name);
        // DF_CLOUD_RESULT_DISPLAY produces the display text; the String.valueOf around it does not
        // alter it.
        holder.valueText.setText(String.valueOf(Constant.DF_CLOUD_RESULT_DISPLAY.format(entities.get(position).value)));

        // gnfq is shown or hidden on every bind, so a recycled row never keeps another entity's
        // label.
        if (valueEntity instanceof ZrbhqEntity) {
            holder.gnfqText.setVisibility(View.VISIBLE);
            ZrbhqEntity zrbhqEntity = (ZrbhqEntity) valueEntity;
            holder.gnfqText.setText(StringUtil.getString(zrbhqEntity.gnfq, ""));
        } else {
            holder.gnfqText.setVisibility(View.GONE);
        }

        // Both dividers are always hidden here.
        holder.topDivider.setVisibility(View.GONE);
        holder.middleDivider.setVisibility(View.GONE);
        // The last entry has no separator below it; for example, with two entries only position 0
        // shows one.
        if (position < entities.size() - 1) {
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.separator.setVisibility(View.GONE);
        }

        // The background is reset in both branches, so a highlight does not carry over to a
        // recycled row.
        if (entities.get(position).isSel) {
            convertView.setBackgroundColor(0xFFC6DAFF);
        } else {
            convertView.setBackgroundResource(R.drawable.item_service_list_sel);
        }

        return convertView;
    }

    public void updateData(List<ValueEntity> datas) {
        // Stores the given list itself rather than a copy, then redraws every row.
        this.entities = datas;
        notifyDataSetChanged();
    }

    /**
     * Holds views looked up once when a row is inflated.
     */
    class ServiceDetailViewHolder {
        ImageView colorIcon;
        TextView nameText;
        TextView gnfqText;
        TextView valueText;
        View topDivider;
        View middleDivider;
        View separator;

        public ServiceDetailViewHolder(View view) {
            colorIcon = (ImageView) view.findViewById(R.id.img_color);
            nameText = (TextView) view.findViewById(R.id.name_text_7f080566);
            gnfqText = (TextView) view.findViewById(R.id.tv_gnfq);
            valueText = (TextView) view.findViewById(R.id.tv_value);

            topDivider = view.findViewById(R.id.top_divider);
            middleDivider = view.findViewById(R.id.middle_divider);

            TextView numText = (TextView) view.findViewById(R.id.tv_num);
            TextView areaText = (TextView) view.findViewById(R.id.tv_area);
            TextView ratioText = (TextView) view.findViewById(R.id.tv_ratio);
            TextView jzkText = (TextView) view.findViewById(R.id.tv_jzk);

            separator = view.findViewById(R.id.separator);
        }
    }
}
