package com.garralin.cloudquery_leader.cloud;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import multitype.SingleTypeAdapter;
import multitype.core.ItemViewHolder;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.workmate.bean.ArchiveTemplateBean;

/**
 * Binds template rows; each row's tick mirrors bean.isSelected().
 */
class TemplateAdapter extends SingleTypeAdapter<ArchiveTemplateBean> {

    final TemplateFetchCallback fetchCallback;

    TemplateAdapter(TemplateFetchCallback fetchCallback, Context ctx, Class<ArchiveTemplateBean> bean, int layoutRes) {
        super(ctx, bean, layoutRes);
        this.fetchCallback = fetchCallback;
    }

    @Override
    protected void convert(ItemViewHolder itemViewHolder, ArchiveTemplateBean bean, int position) {
        TextView titleView = (TextView) itemViewHolder.getView(R.id.tv_template_name);
        ImageView selectedView = (ImageView) itemViewHolder.getView(R.id.iv_selected);

        titleView.setText(bean.getName());
        selectedView.setSelected(bean.isSelected());
        // A new listener is set on every bind because a recycled item view may now show a
        // different bean.
        itemViewHolder.itemView.setOnClickListener(new TemplateItemClickListener(this, bean));
    }
}
