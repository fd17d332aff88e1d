/*
 * ListView adapter for choosing DataBeans grouped by pinyin initial. Each row shows a name with a
 * checked or unchecked icon, and a letter header appears above the first row of each initial. The
 * choice is stored in each bean's isChose flag and flipped on click, and the whole list is then
 * redrawn. Only the first row with a given initial gets a header, so the groups display correctly
 * only when the list is sorted by getFirstPinYin.
 */
package com.garralin.cloudquery_leader.regist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.DataBean;

import java.util.List;

/**
 * 用于选择拼音适配器
 */
public class PinYinAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list, held by reference. It must be non-null because getCount calls size on it.
     */
    private List<DataBean> data;

    public PinYinAdapter(Context context, List<DataBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Linear scan returning the index of the first bean whose initial matches, ignoring case, or
     * -1 if none does. Example: initials a, a, b with "B" returns 2. It runs once for each bound
     * row, so binding cost grows with the list length.
     */
    private int positionOfLetter(String firstLetter) {
        for (int i = 0; i < getCount(); i++) {
            if (firstLetter.equalsIgnoreCase(data.get(i).getFirstPinYin())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the list by reference, without copying it, and redraws every row.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final PinYinViewHolder pinYinViewHolder;
        if (convertView == null) {
            pinYinViewHolder = new PinYinViewHolder();
            convertView = inflater.inflate(R.layout.pinyin_item, null);
            pinYinViewHolder.letterView = (TextView) convertView.findViewById(R.id.item_letter);
            pinYinViewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            LinearLayout mll = (LinearLayout) convertView.findViewById(R.id.mll);
            pinYinViewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.item_right_icon_checked);
            pinYinViewHolder.uncheckedIcon = (ImageView) convertView.findViewById(R.id.item_right_icon_checked_no);
            convertView.setTag(pinYinViewHolder);
        } else {
            pinYinViewHolder = (PinYinViewHolder) convertView.getTag();
        }
        pinYinViewHolder.nameView.setText(data.get(position).getName());

        // Both icons are set in both branches so that a recycled row drops the previous item's
        // state.
        if (data.get(position).isChose) {
            pinYinViewHolder.checkedIcon.setVisibility(View.VISIBLE);
            pinYinViewHolder.uncheckedIcon.setVisibility(View.GONE);
        } else {
            pinYinViewHolder.uncheckedIcon.setVisibility(View.VISIBLE);
            pinYinViewHolder.checkedIcon.setVisibility(View.GONE);
        }
        // Reattached on each bind so the click toggles the bean at the current position rather
        // than the one this recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.get(position).isChose = !data.get(position).isChose;
                notifyDataSetChanged();
            }
        });
        // Example: initials a, a, b show header A on row 0, no header on row 1 and header B on row
        // 2. Each bean's getFirstPinYin must be non-null, because it is the receiver of
        // equalsIgnoreCase and toUpperCase.
        if (position == positionOfLetter(data.get(position).getFirstPinYin())) {
            pinYinViewHolder.letterView.setVisibility(View.VISIBLE);
            pinYinViewHolder.letterView.setText(data.get(position).getFirstPinYin().toUpperCase());
        } else {
            pinYinViewHolder.letterView.setVisibility(View.GONE);
        }
        return convertView;
    }


    class PinYinViewHolder {
        TextView letterView;
        TextView nameView;
        ImageView checkedIcon;
        ImageView uncheckedIcon;
    }

}
