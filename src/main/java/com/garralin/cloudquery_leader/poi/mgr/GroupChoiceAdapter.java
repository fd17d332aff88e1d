/*
 * Lists the interest-point groups in the group chooser popup, labelling each row "添加至" (add to)
 * followed by the group name. Each row gets its own GroupItemClickListener, which reads this
 * adapter's point and listMgr fields, so every row works on one shared point bean and one manager.
 */
package com.garralin.cloudquery_leader.poi.mgr;

import android.content.Context;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

class GroupChoiceAdapter extends CommonAdapter<InterestBean> {

    final InterestBean.InterestPointBean point;
    final PoiResultListMgr listMgr;

    GroupChoiceAdapter(PoiResultListMgr mgr, Context context, Class clazz, int layoutId, InterestBean.InterestPointBean pointBean) {
        super(context, clazz, layoutId);
        listMgr = mgr;
        point = pointBean;
    }

    @Override
    protected void convert(ViewHolder holder, InterestBean itemBean, int i) {
        ((TextView) holder.getView(R.id.name)).setText("添加至" + itemBean.getGroupName());
        holder.itemView.setOnClickListener(new GroupItemClickListener(this, itemBean));
    }
}
