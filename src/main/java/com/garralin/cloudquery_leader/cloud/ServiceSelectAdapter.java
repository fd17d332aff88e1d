/*
 * List adapter for picking cloud services. Each row shows the service tag and a checked or
 * unchecked icon based on isSelected. A click on the row toggles that service through
 * ToggleSelectListener, which uses selectAllView and services to update the select-all icon
 * against the whole list.
 */
package com.garralin.cloudquery_leader.cloud;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;

import java.util.List;

class ServiceSelectAdapter extends CommonAdapter<CloudService>
{
    final ImageView selectAllView;
    final List services;

    ServiceSelectAdapter(final CloudServiceDetailMgr manager, final Context context, final Class itemClass, final int layoutId, final ImageView selectAllView, final List services) {
        super(context, itemClass, layoutId);
        this.selectAllView = selectAllView;
        this.services = services;
    }
    
    @Override
    protected void convert(final ViewHolder holder, final CloudService service, final int position) {
        final View all = holder.getView(R.id.rel_all);
        final ImageView imageView = (ImageView)holder.getView(R.id.iv_checked);
        final TextView textView = (TextView)holder.getView(R.id.tv_cloudservice_name);
        final StringBuilder sb = new StringBuilder();
        // The tag is turned into text through StringBuilder, so a null tag appears as "null".
        sb.append("");
        sb.append(service.tag);
        textView.setText(sb.toString());
        // select02 is the checked icon and select01 the unchecked one, the same pair
        // ToggleSelectListener uses for the select-all icon.
        imageView.setImageResource(service.isSelected ? R.mipmap.select02 : R.mipmap.select01);
        all.setOnClickListener(new ToggleSelectListener(this, service));
    }
}
