package poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garralin.cloudquery_leader.regist.adapter.SimpleAdapter;

/**
 * An AMap POI search listener that shows a page's places in the result list bound to it.
 * Callers override the two callbacks and call super to have the list filled.
 */
public class PoiSearchCallback implements PoiSearch.OnPoiSearchListener {

    private SimpleAdapter<PoiItem> adapter;

    /** The list that the next results go into; a rebuilt list is bound again before each search. */
    public void bindAdapter(SimpleAdapter<PoiItem> adapter) {
        this.adapter = adapter;
    }

    /** Only code 1000 with a place list replaces the rows; anything else leaves them as they were. */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        if (rcode == 1000 && adapter != null && result != null && result.getPois() != null) {
            adapter.setDatas(result.getPois());
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {
    }
}
