/*
 * Draws a department tree. Each row shows a DepBean's name, an auth-state label and an expand
 * arrow. Each row also holds a nested RecyclerView that gets a new DepTreeAdapter over the bean's
 * sub-departments, so the tree is drawn by recursion. One listener is handed down to every level,
 * so expand and select clicks from any depth reach the same handler. The adapter only reports
 * clicks; the listener must change the bean's expand state or children and then refresh.
 */
package com.garralin.cloudquery_leader.regist.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.DepBean;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;

import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

public class DepTreeAdapter extends CommonAdapter<DepBean> {
    private OnDepClickListener listener;
    private Context context;

    public DepTreeAdapter(Context context) {
        super(context, DepBean.class, R.layout.layout_dep_item);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final DepBean bean, final int position) {

        View parent;
        ImageView img_expand;
        TextView tv_name,tv_authState;
        RecyclerView rv_sublist;

        parent = holder.getView(R.id.layout_parent);
        img_expand = (ImageView) holder.getView(R.id.img_expand);
        tv_name = (TextView) holder.getView(R.id.tv_name);
        tv_authState = (TextView) holder.getView(R.id.tv_authState);
        rv_sublist = (RecyclerView) holder.getView(R.id.rv_sublist);
        rv_sublist.setLayoutManager(new LinearLayoutManager(context));
        tv_name.setText(bean.getName());

        // Beans with an empty id get no auth label, and the row click below ignores them as well.
        if(TextUtils.isEmpty(bean.getId())){
            tv_authState.setVisibility(View.GONE);
        }
        else{
            tv_authState.setVisibility(View.VISIBLE);
            // The label is the auth text in parentheses, colored by the same auth state.
            tv_authState.setText("("+DepBean.AuthStateHelper.getAuthText(bean.getAuthState())+")");
            tv_authState.setTextColor(DepBean.AuthStateHelper.getAuthColor(context,bean.getAuthState()));
        }

        // The arrow shows for parent beans and for beans whose sub-department list is still null.
        // Otherwise INVISIBLE hides it but keeps its space, so names stay aligned.
        if (bean.isParent() || bean.getSubDeps() == null) {
            img_expand.setVisibility(View.VISIBLE);
        } else {
            img_expand.setVisibility(View.INVISIBLE);
        }

        // A child adapter is built on every bind and takes the listener held at that moment. A
        // listener set later reaches the children only after this row is bound again.
        DepTreeAdapter adapter = new DepTreeAdapter(context);
        adapter.setOnDepClickListener(listener);
        adapter.setItems(bean.getSubDeps());
        rv_sublist.setAdapter(adapter);

        if (bean.isExpand()) {
            img_expand.setImageResource(R.drawable.angle_top);
            // An expanded bean with no sub-departments still shows the up arrow, but its sub-list
            // stays hidden.
            if (CollectionUtil.isEmpty(bean.getSubDeps())) {
                rv_sublist.setVisibility(View.GONE);
            } else {
                rv_sublist.setVisibility(View.VISIBLE);
            }
        } else {
            img_expand.setImageResource(R.drawable.angle_down);
            rv_sublist.setVisibility(View.GONE);
        }

        // Expanding is left to the listener: this adapter changes no bean state itself.
        img_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onExpandClick(position,bean);
                }
            }
        });

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only beans that have an id and auth state 1 reach onDepSelect. Any other auth
                // state shows a toast and stops there.
                if(TextUtils.isEmpty(bean.getId())){
                    return;
                }
                //未认证
                if(bean.getAuthState()!= 1){
                    ToastUtil.showMsg(context,"单位未认证");
                    return;
                }

                if(listener!=null){
                    listener.onDepSelect(bean);
                }
            }
        });

    }


    public void setOnDepClickListener(OnDepClickListener listener){
        this.listener = listener;
    }

    public interface OnDepClickListener{
        void onExpandClick(int position,DepBean bean);

        void onDepSelect(DepBean bean);
    }
}
