package com.garralin.cloudquery_leader.cloud;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

/**
 * Single-choice list of archive templates. The selection lives in the beans, and each row's tick
 * mirrors bean.isSelected(). A row click clears the other selections: in the share popup of the
 * result panels (fetchCallback) or of the AI report page (callback).
 */
class TemplateAdapter extends SingleTypeAdapter<ArchiveTemplateBean> {

    final TemplateFetchCallback fetchCallback;
    final TemplateLoadedCallback callback;

    TemplateAdapter(TemplateFetchCallback fetchCallback, Context ctx, Class<ArchiveTemplateBean> bean, int layoutRes) {
        super(ctx, bean, layoutRes);
        this.fetchCallback = fetchCallback;
        this.callback = null;
    }

    TemplateAdapter(TemplateLoadedCallback callback, Context ctx, Class<ArchiveTemplateBean> bean, int layoutRes) {
        super(ctx, bean, layoutRes);
        this.fetchCallback = null;
        this.callback = callback;
    }

    @Override
    protected void convert(ItemViewHolder itemViewHolder, ArchiveTemplateBean bean, int position) {
        TextView titleView = (TextView) itemViewHolder.getView(R.id.tv_template_name);
        ImageView selectedView = (ImageView) itemViewHolder.getView(R.id.iv_selected);

        titleView.setText(bean.getName());
        selectedView.setSelected(bean.isSelected());
        // A new listener is set on every bind because a recycled item view may now show a
        // different bean.
        if (fetchCallback != null) {
            itemViewHolder.itemView.setOnClickListener(new TemplateItemClickListener(this, bean));
        } else {
            itemViewHolder.itemView.setOnClickListener(new TemplateSelectListener(this, bean));
        }
    }
}
