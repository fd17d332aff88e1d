package com.garralin.cloudquery_leader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

/**
 * Shows input tips as a name plus a detail line. Clicks pass only the Tip, without its position.
 */
public class TipResultAdapter extends BaseRecyclerAdapter<Tip> {

    /**
     * The Context argument is not stored.
     */
    public TipResultAdapter(Context context){

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_input_tips;
    }

    @Override
    public void bindData(Tip tip, CommonViewHolder holder, int position) {
        tip.f();
        tip.g();
        tip.e();
        tip.d();
        tip.a();
        tip.c();
        tip.b();
        Log.i("tip","getPoint-->"+tip.f()+"getTypeCode-->"+tip.g()+"getPoiID-->"+tip.e()
        +"getName-->"+tip.d()+"getAdcode-->"+tip.a()+"getDistrict-->"+tip.c()+
        "getAddress-->"+tip.b());
        TextView tv_address_name = (TextView) holder.getView(R.id.tv_address_name);
        TextView tv_address_detail = (TextView) holder.getView(R.id.tv_address_detail);
        tv_address_name.setText(tip.d());
        tv_address_detail.setText(tip.b());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when clicked, so one set after rows are bound still
                // applies. If it is null, clicks are ignored.
                if (listener!=null){
                    listener.onItemClick(tip);
                }
            }
        });
    }

    public interface TipClickListener{
        void onItemClick(Tip tip);
    }
    private TipClickListener listener;
    public void setOnItemClickListener(TipClickListener listener) {
        this.listener = listener;
    }

}
