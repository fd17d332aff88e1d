/*
 * Lists map input tips as rows with each tip's name and address through SimpleAdapter, which
 * supplies the layout id and calls bindData for each row. The fields of each tip are logged as it
 * is bound. A row click hands the tip to the listener set with setOnTipClickListener.
 */
package com.garralin.cloudquery_leader.gaodePoi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.garralin.cloudquery_leader.AppLogUtil;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;
import com.garralin.cloudquery_leader.regist.adapter.SimpleHolder;

public class TipsAdapter extends SimpleAdapter<Tip> {

    private final Context context;
    private OnTipClickListener listener;

    public TipsAdapter(Context con) {
        this.context = con;
    }

    @Override
    public int getLayoutId() {
        return R.layout.history_item;
    }

    @Override
    public void bindData(final Tip tip, SimpleHolder holder, int position) {

        // These values are read only to be written to the log below; the row itself shows just the
        // name and the address.
        LatLonPoint point = tip.getPoint();
        String typeCode = tip.getTypeCode();
        String poiID = tip.getPoiID();
        String name = tip.getName();
        String adcode = tip.getAdcode();
        String district = tip.getDistrict();
        String address = tip.getAddress();
        AppLogUtil.log("tip", "getPoint-->" + point + "getTypeCode-->" + typeCode + "getPoiID-->" + poiID + "getName-->" + name + "getAdcode-->" + adcode + "getDistrict-->" + district + "getAddress-->" + address);

        TextView tipTitle = (TextView) holder.findCachedView(R.id.historyItemTitle);
        TextView tipAddr = (TextView) holder.findCachedView(R.id.historyItemAddr);

        tipTitle.setText(tip.getName());
        tipAddr.setText(tip.getAddress());

        // The handler captures this tip, so it reports the item the row showed when it was last
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so clicks made before a listener is set do nothing.
                if (listener != null) {
                    listener.onTipClick(tip);
                }
            }
        });
    }

    public void setOnTipClickListener(OnTipClickListener listener) {
        this.listener = listener;
    }

    /**
     * 提示词条的点击器
     */
    public interface OnTipClickListener {
        /**
         * Called with the tip of the clicked row.
         */
        void onTipClick(Tip tip);
    }
}
