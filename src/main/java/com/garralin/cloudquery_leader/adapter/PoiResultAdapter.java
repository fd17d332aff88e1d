/*
 * Shows AMap POI search results as list rows built on BaseRecyclerAdapter, filling each row with
 * the item's title, snippet and a one-based index. Row taps go to an optional
 * PoiItemClickListener. That listener is read only when a tap happens, so taps before
 * setOnItemClickListener is called, or after it is set to null, do nothing.
 */
package com.garralin.cloudquery_leader.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;
import com.garralin.cloudquery_leader.regist.adapter.CommonViewHolder;
import com.garralin.cloudquery_leader.util.DensityUtil;

public class PoiResultAdapter extends BaseRecyclerAdapter<PoiItem> {

    private Context context;

    public PoiResultAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result;
    }

    @Override
    public void bindData(PoiItem poiItem, CommonViewHolder holder, int position) {
        //设置单条item高度为65dp
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context,65));
        // The fixed-height params are rebuilt and set on every bind, using the context kept by the
        // constructor for the dp-to-pixel conversion.
        holder.itemView.setLayoutParams(layoutParams);
        TextView tv_index = (TextView) holder.getView(R.id.tv_index);
        TextView tv_address_name = (TextView) holder.getView(R.id.tv_address_name_7f0804f9);
        TextView tv_address_detail = (TextView) holder.getView(R.id.tv_address_detail_7f0804fa);
        tv_address_name.setText(poiItem.getTitle());
        tv_address_detail.setText(poiItem.getSnippet());
        // The position is zero-based, so the first row shows "1" and the tenth shows "10".
        tv_index.setText(position+1+"");
        // A new listener replaces the one a recycled view held before, so each tap reports the
        // item and position bound to that row now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onItemClick(poiItem,position);
                }
            }
        });

        // Logs the item's type code and type description on every bind.
        Log.i("poiResult","typeCode-->"+poiItem.getTypeCode()+"TypeDes"+poiItem.getTypeDes());
    }

    /**
     * Callers receive both the tapped item and its adapter position.
     */
    public interface PoiItemClickListener{
        void onItemClick(PoiItem item,int position);
    }
    private PoiItemClickListener listener;
    public void setOnItemClickListener(PoiItemClickListener listener) {
        this.listener = listener;
    }
}
