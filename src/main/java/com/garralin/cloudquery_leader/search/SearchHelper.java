/*
 * Gathers AMap search services behind one lazily created singleton that holds a Context: reverse
 * geocoding, keyword and paged POI search, POI lookup by ID, input tips and district search. The
 * nearby variants first reverse-geocode a point inside an RxJava map step, with threading left to
 * RxJavaUtil.transformerToMain. On the result, they run a city-scoped search, or show a toast and
 * fall back to an unscoped search. Every search method returns before results arrive, and results
 * reach callers only through the listener they pass. When building an AMap search object throws
 * AMapException, the exception is printed and the call ends without notifying the listener.
 */
package com.garralin.cloudquery_leader.search;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.poisearch.PoiSearch;
import com.garralin.cloudquery_leader.util.RxJavaUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class SearchHelper {

    private static SearchHelper instance;

    private Context context;

    private SearchHelper(Context context){
        this.context=context;
    }

    /**
     * Only the context from the first call is stored. Contexts passed on later calls are ignored.
     */
    public static SearchHelper getInstance(Context context){
        if (instance==null){
            synchronized (SearchHelper.class){
                if (instance==null){
                    instance = new SearchHelper(context);
                }
            }
        }
        return instance;
    }


    /**
     * 点转换成字符串地址  用于获取当前城市
     * */
    public RegeocodeAddress reverseGeocode(LatLonPoint latLonPoint) {
        GeocodeSearch geocoderSearch;
        try {
            geocoderSearch = new GeocodeSearch(context);
        } catch (AMapException e) {
            e.printStackTrace();
            return null;
        }
        Log.i("query","LatLonPoint-->"+latLonPoint);
        // Uses a 200 search radius and the "gps" coordinate type, telling the service the point is
        // given in GPS coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,"gps");
        Log.i("query","getLatLonType-->"+query.getLatLonType()+"Point-->"+query.getPoint());
        RegeocodeAddress regeocodeAddress = null;
        try {
            regeocodeAddress = geocoderSearch.getFromLocation(query);
        } catch (AMapException e) {
            e.printStackTrace();

        }
        return  regeocodeAddress;
    }


    /**
     * POI 关键字检索POI信息，返回多条POI
     * @param query 关键字
     * @param page 当前页
     * @param listener POI 信息
     */
    public void searchPoiByPage(String query, int page, PoiSearch.OnPoiSearchListener listener){
        // Empty type and city strings leave the search unrestricted by category or city. Results
        // come back 10 per page, at the page number the caller passes.
        PoiSearch.Query query_poi = new PoiSearch.Query(query,"", "");
        query_poi.setPageSize(10);
        query_poi.setPageNum(page);
        PoiSearch poiSearch;
        try {
            poiSearch = new PoiSearch(context, query_poi);
        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 输入提示
     * @param query 检索参数  关键字
     * @param point 坐标
     * @param listener 检索结果
     */
    public void searchTipsNearby(String query, LatLonPoint point, Inputtips.InputtipsListener listener){
        // RxJava 2 does not allow a null from map, so a null from reverseGeocode arrives at the
        // error consumer. That consumer takes the same fallback as a missing city.
        Observable.just(point)
                .map(new Function<LatLonPoint, RegeocodeAddress>() {
                    @Override
                    public RegeocodeAddress apply(LatLonPoint latLonPoint) {
                        return reverseGeocode(latLonPoint);
                    }
                })
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<RegeocodeAddress>() {
                    @Override
                    public void accept(RegeocodeAddress result) {
                        // A city is needed to scope the tips. If the address exists but has no
                        // city, the unscoped search is used instead.
                        if (result!=null&&result.getCity()!=null){
                            String city = result.getCity();
                            searchTipsInCity(query,city,listener);
                        }else {
                            Toast.makeText(context,"未获取到当前城市信息，默认搜索！",Toast.LENGTH_SHORT).show();
                            searchTips(query,listener);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any failure in the reverse-geocode chain still produces a tip search,
                        // just without a city.
                        Toast.makeText(context,"未获取到当前城市信息，默认搜索！",Toast.LENGTH_SHORT).show();
                        searchTips(query,listener);
                    }
                });
    }


    /**
     * POI 根据关键字检索附近POI信息  即当前定位的城市范围
     * @param query 关键字
     * @param page 当前页
     * @param point 坐标
     * @param listener POI 信息
     */
    public void searchPoiNearby(String query, LatLonPoint point, int page, PoiSearch.OnPoiSearchListener listener){
        // Same reverse-geocode-then-choose flow as searchTipsNearby, but it ends in a paged POI
        // search and passes the page on unchanged.
        Observable.just(point)
                .map(new Function<LatLonPoint, RegeocodeAddress>() {
                    @Override
                    public RegeocodeAddress apply(LatLonPoint latLonPoint) {
                        return reverseGeocode(latLonPoint);
                    }
                })
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<RegeocodeAddress>() {
                    @Override
                    public void accept(RegeocodeAddress result) {
                        if (result!=null&&result.getCity()!=null){
                            String city = result.getCity();
                            // The city-scoped search keeps the same page size of 10 as the
                            // fallback, so paging behaves the same on either path.
                            searchPoiInCity(query,city,page,listener);
                        }else {
                            Toast.makeText(context,"未获取到当前城市信息，默认搜索！",Toast.LENGTH_SHORT).show();
                            searchPoiByPage(query,page,listener);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Toast.makeText(context,"未获取到当前城市信息，默认搜索！",Toast.LENGTH_SHORT).show();
                        // The fallback searches with no city, so results may come from anywhere.
                        searchPoiByPage(query,page,listener);
                    }
                });
    }

    /**
     * 行政区划检索
     * @param keyword 关键字
     */
    public void searchDistricts(String keyword, DistrictSearch.OnDistrictSearchListener listener){
        DistrictSearch districtSearch;
        try {
            districtSearch = new DistrictSearch(context);
        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }
        // 构建参数对象
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(keyword);
        // Asks for the district boundary coordinates along with the matching districts.
        query.setShowBoundary(true);
        districtSearch.setQuery(query);
        districtSearch.setOnDistrictSearchListener(listener);
        // 开始查询
        districtSearch.searchDistrictAsyn();
    }

    /**
     * 输入提示
     * @param query 检索参数  关键字
     * @param listener 检索结果
     */
    public void searchTips(String query,Inputtips.InputtipsListener listener){
        // The empty city and setCityLimit(false) leave the tips unrestricted by area.
        InputtipsQuery inputquery = new InputtipsQuery(query, "");
        inputquery.setCityLimit(false);
        Inputtips inputTips = new Inputtips(context,inputquery);
        inputTips.setInputtipsListener(listener);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * POI 检索
     * @param query 检索参数
     * @param listener POI 信息
     */
    public void searchPoi(String query, PoiSearch.OnPoiSearchListener listener) {
        PoiSearch poiSearch;
        try {
            // No keyword query is supplied. The string passed in is sent to searchPOIIdAsyn as a
            // POI ID, and the result comes back through onPoiItemSearched.
            poiSearch = new PoiSearch(context, null);
        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIIdAsyn(query);
    }

    /**
     * POI 关键字检索POI信息，返回多条POI
     * @param query 关键字
     * @param city 城市
     * @param page 当前页
     * @param listener POI 信息
     */
    public void searchPoiInCity(String query, String city, int page, PoiSearch.OnPoiSearchListener listener){
        // Identical to searchPoiByPage except the city string scopes the search.
        PoiSearch.Query query_poi = new PoiSearch.Query(query,"", city);
        query_poi.setPageSize(10);
        query_poi.setPageNum(page);
        PoiSearch poiSearch;
        try {
            poiSearch = new PoiSearch(context, query_poi);
        } catch (AMapException e) {
            e.printStackTrace();
            return;
        }
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }


    /**
     * 输入提示
     * @param query 检索参数  关键字
     * @param city 城市
     * @param listener 检索结果
     */
    public void searchTipsInCity(String query,String city,Inputtips.InputtipsListener listener){
        InputtipsQuery inputquery = new InputtipsQuery(query, city);
        // The city is given, but setCityLimit(false) means results are not confined to that city.
        inputquery.setCityLimit(false);
        Inputtips inputTips = new Inputtips(context,inputquery);
        inputTips.setInputtipsListener(listener);
        inputTips.requestInputtipsAsyn();
    }

}
