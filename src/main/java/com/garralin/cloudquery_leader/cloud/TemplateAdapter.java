package com.garralin.cloudquery_leader.cloud;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

/**
 * Single-choice list of archive templates. The selection lives in the beans, and each row only
 * mirrors isSelected.
 */
class TemplateAdapter extends CommonAdapter<ArchiveTemplateBean>
{
    final ShowTemplatesTask showTask;
    
    TemplateAdapter(final ShowTemplatesTask showTask, final Context context, final Class clazz, final int layoutId) {
        super(context, clazz, layoutId);
        this.showTask = showTask;
    }
    
    @Override
    protected void convert(final ViewHolder holder, final ArchiveTemplateBean bean, final int position) {
        final TextView textView = (TextView)holder.getView(R.id.tv_archivetemplate_name);
        final ImageView imageView = (ImageView)holder.getView(R.id.archivetemplate_check);
        textView.setText(bean.getName());
        imageView.setSelected(bean.isSelected());
        // A row click goes to TemplateClickListener, which clears the other selections.
        holder.itemView.setOnClickListener(new TemplateClickListener(this, bean));
    }
}
