/*
 * Receives AMap input-tip and POI search callbacks and pushes successful results into whichever
 * adapters were registered through setTipAdapter and setPoiAdapter. Only result code 1000 counts
 * as success. Any other code leaves the adapters' data untouched.
 */
package com.garralin.cloudquery_leader.listener;

import android.util.Log;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garralin.cloudquery_leader.regist.adapter.BaseRecyclerAdapter;

import java.util.List;

public class SearchResultListener implements Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

    /**
     * Raw BaseRecyclerAdapter types let any adapter be attached. These fields stay null until
     * their setters are called, and in that case results are dropped.
     */
    private BaseRecyclerAdapter tipAdapter;
    private BaseRecyclerAdapter poiAdapter;

    @Override
    public void onGetInputtips(List<Tip> tip, int rcode) {
        if (rcode == 1000) {
            if (tipAdapter!=null)
                tipAdapter.setDatas(tip);
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 1000) {
            if (poiAdapter != null) {
                poiAdapter.setDatas(result.getPois());
            }
            // This log runs whenever the code is 1000, even when no POI adapter is set.
            Log.i("poiResult",result.getPois().toString());
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    public void setPoiAdapter(BaseRecyclerAdapter adapter){
        poiAdapter=adapter;
    }

    public void setTipAdapter(BaseRecyclerAdapter adapter){
        tipAdapter=adapter;
    }
}
