/*
 * ListView adapter that shows DataBean names, each with a checked or unchecked icon, and flips a
 * bean's isChose flag when its row is clicked. The selection lives in the beans themselves, so the
 * caller's list reflects the choices directly. getView reads the flag on every bind, and a click
 * flips it and redraws the whole list. Rows are reused through a holder stored in the view's tag.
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
 * 包含Item_name的通用适配器
 */
public class CheckableAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference. It must be non-null because getCount calls size on it
     * directly.
     */
    private List<DataBean> data;

    public CheckableAdapter(Context context, List<DataBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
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

        final CheckableViewHolder checkableViewHolder;
        // Only a fresh row is inflated and searched for children. A recycled convertView already
        // carries its holder in the tag set below, so the lookups are not repeated.
        if (convertView == null) {
            checkableViewHolder = new CheckableViewHolder();

            convertView = inflater.inflate(R.layout.checkable_item, null);
            checkableViewHolder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            LinearLayout mll = (LinearLayout) convertView.findViewById(R.id.mll);
            checkableViewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.item_right_icon_checked);
            checkableViewHolder.uncheckedIcon = (ImageView) convertView.findViewById(R.id.item_right_icon_checked_no);
            convertView.setTag(checkableViewHolder);
        } else {
            checkableViewHolder = (CheckableViewHolder) convertView.getTag();
        }
        checkableViewHolder.nameView.setText(data.get(position).getName());

        // Both icons are set in both branches because a recycled row may still show the previous
        // item's state.
        if (data.get(position).isChose) {
            checkableViewHolder.checkedIcon.setVisibility(View.VISIBLE);
            checkableViewHolder.uncheckedIcon.setVisibility(View.GONE);
        } else {
            checkableViewHolder.uncheckedIcon.setVisibility(View.VISIBLE);
            checkableViewHolder.checkedIcon.setVisibility(View.GONE);
        }
        // The listener is reattached on every bind so that it captures the current position.
        // Without this, a recycled row would toggle the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a bean with isChose false becomes true, and the redraw then shows the
                // checked icon and hides the unchecked one for that row.
                data.get(position).isChose = !data.get(position).isChose;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    class CheckableViewHolder {

        TextView nameView;
        ImageView checkedIcon;
        ImageView uncheckedIcon;
    }

}
