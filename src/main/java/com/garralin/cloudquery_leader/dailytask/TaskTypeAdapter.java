/*
 * Binds each zone type to a picker row: it sets the code and name texts, sets the switch icon's
 * selected state from checked, and puts a new TaskTypeToggleListener on the row container.
 */
package com.garralin.cloudquery_leader.dailytask;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;
import com.garralin.cloudquery_leader.R;

class TaskTypeAdapter extends CommonAdapter<DailyTaskPrjAddMgr.EcoTypeItem> {

    TaskTypeAdapter(DailyTaskPrjAddMgr ecoTypeAlbumMgr, Context context, Class itemClass, int resId) {
        super(context, itemClass, resId);
    }

    @Override
    protected void convert(ViewHolder holder, DailyTaskPrjAddMgr.EcoTypeItem item, int position) {
        View typeContainer = holder.getView(R.id.ly_content);
        TextView tv_code = (TextView) holder.getView(R.id.tv_code);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        ImageView iv_switch = (ImageView) holder.getView(R.id.iv_switch);

        tv_code.setText(item.code);
        tv_name.setText(item.name);
        iv_switch.setSelected(item.checked);
        // A new listener is set on every bind, so a recycled row always toggles the item it
        // currently shows.
        typeContainer.setOnClickListener(new TaskTypeToggleListener(this, item));
    }
}
