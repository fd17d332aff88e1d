/*
 * List adapter for the analysis-type checklist popup. Each row shows the service's tag and a check
 * icon taken from isSelected. A tap is handled by ToggleSelectClickListener, which flips the row
 * and recomputes the popup's shared select-all icon from the list kept here.
 */
package com.garralin.cloudquery_leader.cloud;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.cloud.bean.CloudService;

import java.util.List;

import udesk.udeskasr.R;

class CloudTagChooseAdapter extends SingleTypeAdapter<CloudService> {
    final ImageView selectAllIcon;
    final List services;

    CloudTagChooseAdapter(final CloudAnalyseDetailMgr detailMgr, Context context, Class modelClass, int layoutId, ImageView imageView,final List list)
    {
        super(context, modelClass, layoutId);
        selectAllIcon = imageView;
        services = list;
    }

    @Override
    protected void convert(ItemViewHolder holder, final CloudService item, int position) {
        View rootView = holder.getView(R.id.ll_root);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_icon);
        imageView.setImageResource(item.isSelected ? R.drawable.choose_on : R.drawable.choose_off);

        TextView textView = (TextView) holder.getView(R.id.tv_type_name);
        textView.setText("" + item.tag);

        // A new listener is attached on every bind, so it always holds the item currently bound to
        // this row.
        rootView.setOnClickListener(new ToggleSelectClickListener(this,item));
    }
}
