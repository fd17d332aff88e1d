/*
 * Lists string options and marks the option equal to the selected string with an icon and the
 * highlight color. Options and the selection are set after construction, and each setter redraws
 * the list. getView inflates a new row on each call, so the marker and text color start from the
 * layout's defaults and only the selected row needs changes.
 */
package com.garralin.cloudquery_leader.adapter3;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

public class StringOptionAdapter extends BaseAdapter {
    private String[] options;
    /**
     * Compared with each option by equals, so null matches no option.
     */
    private String selected;

    public void setSelected(String selected) {
        this.selected = selected;
        this.notifyDataSetChanged();
    }

    /**
     * Sets both values before a single redraw, so the rows never show new options with an old
     * selection.
     */
    public void setOptions(String[] options, String selected) {
        this.options = options;
        this.selected = selected;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null options count as zero rows until setOptions is called.
        return options == null ? 0 : options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string_option, parent, false);
        TextView titleView = (TextView) itemView.findViewById(R.id.tvOptionName);
        titleView.setText(options[position]);
        ImageView selected = (ImageView) itemView.findViewById(R.id.ivOption);
        // Every option equal to the selected string is marked, so duplicate strings are
        // highlighted together.
        if (options[position].equals(this.selected)) {
            selected.setVisibility(View.VISIBLE);
            titleView.setTextColor(Color.parseColor("#4285F4"));
        }
        return itemView;
    }
}
