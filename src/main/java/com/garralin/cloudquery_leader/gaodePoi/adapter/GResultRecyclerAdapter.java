/*
 * Shows map search results as numbered rows with a title and an area name through SimpleAdapter,
 * which supplies the layout id and calls bindData for each row. A row click passes the item and
 * its position to the listener set with setOnGResultListener.
 */
package com.garralin.cloudquery_leader.gaodePoi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.garralin.base.util.DensityUtil;
import com.garralin.cloudquery_leader.AppLogUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

public class GResultRecyclerAdapter extends SimpleAdapter<PoiItem> {

    private final Context context;
    private OnGResultListener listener;

    public GResultRecyclerAdapter(Context con) {
        this.context = con;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result_layout;
    }

    @Override
    public void bindData(final PoiItem poiItem, SimpleHolder holder, final int position) {
        // Forces each row to match the parent width and to a height of 65 dp, converted to pixels
        // for the screen density.
        holder.itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, 65.0F)));

        TextView num = (TextView) holder.findCachedView(R.id.historyLeft_tv_num);
        TextView name = (TextView) holder.findCachedView(R.id.historyItem_result_Title);
        TextView des = (TextView) holder.findCachedView(R.id.historyItem_result_Addr);

        des.setText(poiItem.getAdName());
        name.setText(poiItem.getTitle());
        // Numbering starts at 1, so position 0 is shown as 1 and position 4 as 5.
        num.setText(String.valueOf((position + 1)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; with none set, clicks are ignored.
                if (listener != null) {
                    listener.onItemClick(poiItem, position);
                }
            }
        });
        // Logs the type code and type description of every item as it is bound.
        AppLogUtil.log("poiResult", "typeCode-->" + poiItem.getTypeCode() + "TypeDes" + poiItem.getTypeDes());
    }

    public void setOnGResultListener(OnGResultListener listener) {
        this.listener = listener;
    }

    public interface OnGResultListener {
        /**
         * Receives the clicked item together with its zero-based position.
         */
        void onItemClick(PoiItem result, int position);
    }
}
