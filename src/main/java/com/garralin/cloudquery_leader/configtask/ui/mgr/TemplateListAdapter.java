/*
 * Binds each archive template to a list row, showing its name and selection state; the adapter
 * holds the TemplateFetchCallback so row click listeners can reach the list manager's templates.
 */
package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

class TemplateListAdapter extends CommonAdapter<ArchiveTemplateBean> {
    final TemplateFetchCallback callback;
    TemplateListAdapter(TemplateFetchCallback callback,Context context, Class<ArchiveTemplateBean> clazz, int layoutId){
        super(context, clazz, layoutId);
        this.callback = callback;
    }

    @Override
    protected void convert(ViewHolder holder, ArchiveTemplateBean item, int position) {
        TextView f_title = holder.getView(R.id.tv_template_name);
        ImageView selectView = holder.getView(R.id.iv_template_select);

        f_title.setText(item.getName());
        selectView.setSelected(item.isSelected());
        // A new listener is set on each bind because rows are reused, so the click must point to
        // the item now shown.
        holder.itemView.setOnClickListener(new TemplateItemClickListener(this,item));
    }
}
