/*
 * Shows AMap input-tip suggestions as list rows with each tip's name and address, and hands the
 * tapped Tip to an optional TipClickListener. Unlike the POI adapter, it keeps no context and sets
 * no row height or index.
 */
package com.garralin.cloudquery_leader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;

public class TipResultAdapter extends BaseRecyclerAdapter<Tip> {

    public TipResultAdapter(Context context){

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_input_tips;
    }

    @Override
    public void bindData(Tip tip, CommonViewHolder holder, int position) {
        tip.getPoint();
        tip.getTypeCode();
        tip.getPoiID();
        tip.getName();
        tip.getAdcode();
        tip.getDistrict();
        tip.getAddress();
        // Writes every tip field to the log each time a row is bound.
        Log.i("tip","getPoint-->"+tip.getPoint()+"getTypeCode-->"+tip.getTypeCode()+"getPoiID-->"+tip.getPoiID()
        +"getName-->"+tip.getName()+"getAdcode-->"+tip.getAdcode()+"getDistrict-->"+tip.getDistrict()+
        "getAddress-->"+tip.getAddress());
        TextView tv_address_name = (TextView) holder.getView(R.id.tv_address_name);
        TextView tv_address_detail = (TextView) holder.getView(R.id.tv_address_detail);
        tv_address_name.setText(tip.getName());
        tv_address_detail.setText(tip.getAddress());
        // The listener is set again on every bind, so a recycled row reports the tip it shows now.
        // The null check is made at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onItemClick(tip);
                }
            }
        });
    }

    /**
     * The callback receives only the Tip, without its position in the list.
     */
    public interface TipClickListener{
        void onItemClick(Tip tip);
    }
    private TipClickListener listener;
    public void setOnItemClickListener(TipClickListener listener) {
        this.listener = listener;
    }

}
