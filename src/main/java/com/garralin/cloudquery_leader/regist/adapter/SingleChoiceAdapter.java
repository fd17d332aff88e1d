/*
 * ListView adapter for a list of strings in which at most one row is highlighted. selectedPosition
 * marks the chosen row, which getView draws in the accent color with its icon shown. Every row
 * except the last gets a divider. The selection can be set by index or by matching text, and both
 * setters redraw the list.
 */
package com.garralin.cloudquery_leader.regist.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表适配器
 */
public class SingleChoiceAdapter extends BaseAdapter {

    private List<String> items = new ArrayList<>();
    /**
     * -1 means nothing is selected, because no row index equals it.
     */
    private int selectedPosition = -1;

    public SingleChoiceAdapter(List<String> items) {
        this.items = items;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Selects the first string equal to item. Example: with items a, b, a, passing "a" selects 0.
     * If item is null or not found, the previous selection is kept, not cleared.
     */
    public void setSelectedItem(String item) {
        for (int i = 0; i < items.size(); i++) {
            if (item != null && item.equals(items.get(i))) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleChoiceViewHolder holder;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false applies the list's layout params,
            // while the ListView adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item, parent, false);
            holder = new SingleChoiceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SingleChoiceViewHolder) convertView.getTag();
        }
        convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.title.setText(items.get(position));
        //设置选中效果
        if (selectedPosition == position) {
            holder.title.setTextColor(parent.getContext().getResources().getColor(R.color.c_2C97FD));
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.title.setTextColor(parent.getContext().getResources().getColor(R.color.c_222222));
            holder.icon.setVisibility(View.GONE);
        }
        // Example: three items give a divider under rows 0 and 1 and none under row 2.
        if (position != items.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }


    class SingleChoiceViewHolder {
        private TextView title;
        private ImageView icon;
        private View divider;

        public SingleChoiceViewHolder(View view) {
            title = view.findViewById(R.id.single_text_item);
            icon = view.findViewById(R.id.single_text_iv);
            divider = view.findViewById(R.id.divider);
        }
    }
}
