/*
 * Shows the results of a place search as a draggable list, and a pager of detail cards for a
 * single result. Entry is through showKeyword, which runs a paged nearby search around the map's
 * focus, or showTip, which picks a single-POI search, a district search or a keyword search. Each
 * result is stored as a PoiRecord with E6 integer coordinates in poiItems. That one list is shared
 * by the map markers, the recycler adapter and the detail pager. Back and close first hide the
 * detail card, and then tear the layout down through destroyLayout. That resets state and cancels
 * pending requests.
 */
package com.garralin.cloudquery_leader.poisearch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.interestpoint.bean.AddNewInterestPointBean;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.net.NetworkApiClient;
import com.garralin.cloudquery_leader.cloudquery.list.CloudPagerAdapter;
import com.garralin.cloudquery_leader.cloudquery.list.ItemListAdapter;
import com.garralin.cloudquery_leader.history.model.HistoryList;
import com.garralin.cloudquery_leader.history.model.PoiRecord;
import com.garralin.cloudquery_leader.adapter.PoiResultAdapter;
import com.garralin.cloudquery_leader.search.SearchHelper;
import com.garralin.cloudquery_leader.listener.SearchResultListener;
import com.garralin.cloudquery_leader.coordinate.CoordinateConverter;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.HorizontalListView;
import com.garralin.cloudquery_leader.widget.scroll.ContentRecyclerView;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.ui.MapView;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.PubDef;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示poi检索结果
 */
public class PoiSearchLayout extends BaseLayout {
    /** 根视图容器 **/
    private ViewGroup rootView;
    /** 标题 **/
    private View titleView;

    /**
     * Panel holding the expanded result list; it swaps visibility with collapsedLayout whenever
     * the scroll state changes.
     */
    private LinearLayout listLayout;
    /** 返回按钮 **/
    private View backButton;

    /**
     * One dialog shared by every request in this layout, created lazily on first use and dismissed
     * by each callback.
     */
    private ProgressDialog progressDialog;
    /**
     * Dismissed after an interest-point save completes or fails.
     */
    private PopupWindow popupWindow;
    /** 标题文本框 **/
    private TextView titleText;
    /**
     * Hidden when the views are built, but still wired to backBtnClick.
     */
    private ImageView leftIcon;

    /** 关闭按钮 **/
    private ImageView closeButton;
    /** 折叠图层 **/
    private LinearLayout collapsedLayout;

    /** 返回按钮 **/
    private View backView;
    /** 标题文本框 **/
    private TextView subtitleText;

    /**
     * Second close icon in the collapsed bar; it acts as back, not as close.
     */
    private ImageView closeIcon;

    /** 列表视图 **/
    private ContentRecyclerView poiRecyclerView;
    /**
     * Recreated by every bindClick call, so loadPoiPage hands the current instance to the reused
     * search listener each time.
     */
    private PoiResultAdapter poiAdapter;

    /**
     * Previous and next controls step the shared static pageIndex; pageText and totalPagesText
     * show it 1-based alongside pageCount.
     */
    private TextView prevButton;
    private TextView pageText;
    private TextView nextButton;
    private TextView totalPagesText;
    /** 当前页数 **/
    private static int pageIndex = 0;
    /** 总页数 **/
    private static int pageCount = 0;
    /** 检索关键字 **/
    private String keyword;
    /** poi检索的结果集合 **/
    private List<PoiRecord> poiItems = new ArrayList<PoiRecord>();

    /**
     * Horizontal category strip backed by categoryModel; tapping an unselected entry reloads the
     * first page.
     */
    private HorizontalListView categoryList;
    /**
     * Replaced with a fresh model in destroyLayout, so selections do not survive a teardown.
     */
    private HistoryList categoryModel = new HistoryList();
    private ItemListAdapter categoryAdapter;
    /** 检索结果条数 **/
    private TextView resultCountText;
    
    /** 滑动栏 **/
    private ScrollLayout scrollLayout;

    /**
     * Scroll offsets in pixels, computed once in initViews and reapplied by invalidateScrollLayout
     * before every state change.
     */
    private int minOffset;
    private int maxOffset;
    private int exitOffset = 0;

    /**
     * Holds the save request's subscription, so destroyLayout can cancel it with clear() and
     * showLayout can replace it after dispose().
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Detail card container; its visibility is what backBtnClick, the close button and the overlay
     * check first.
     */
    private RelativeLayout detailLayout;

    /**
     * Tap-catcher over the map while the detail card is open; it is visible for keyword searches
     * and hidden for tip searches.
     */
    private View overlayView;

    /**
     * Pager of detail cards, filled by initPager from poiItems.
     */
    private ViewPager detailPager;
    /**地图模式 列表模式 相机模式**/
    private enum ViewMode{
        /**
         * Only list is acted on, by showLayoutFromStack; destroyLayout returns the mode to map.
         */
        map,
        list,
        camera,
    }
    /**
     * True after showTip and false after showKeyword. When true, back, close and the overlay skip
     * the step that hides only the detail card and leave directly.
     */
    boolean fromTip = false;
    private ViewMode viewMode = ViewMode.map;

    private CloudPagerAdapter pagerAdapter;

    /**
     * Kept so initPager can remove the previous listener before it attaches a new one; otherwise
     * every rebuild would add another focus callback.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public PoiSearchLayout(Context context, ViewGroup container,
                           ManagerHub uiMgr) {
        super(context, container, uiMgr);
    }

    /**
     * Looks up the detail views inside the inflated root; initViews calls this before bindClick,
     * which sets a listener on overlayView.
     */
    private void findPagerViews(View view) {
        detailLayout = (RelativeLayout) view.findViewById(R.id.poiDetailLayout);
        overlayView = view.findViewById(R.id.poiOverlayLayout);
        detailPager = (ViewPager) view.findViewById(R.id.detailPager);
    }

    /**
     * Saves a POI as an interest point on the server and then in the local database. If the app
     * runs in GCJ-02 mode, the coordinates are first converted in place to WGS-84, so the caller's
     * bean is changed. The name is URI-encoded and the group is fixed to "default". The progress
     * dialog is shown before the request and dismissed in both the success and the error callback.
     * Results are delivered on the main thread through RxJavaUtil.transformerToMain, so the Toasts
     * and view calls in the callbacks run on the UI thread.
     */
    private void saveInterestPoint(InterestBean.InterestPointBean pointBean) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        //GCJ02转WGS84
        if (mApp.is_gcj02){
            double[] point = GCJ02Util.gcj02ToGps84Array(pointBean.getLon(), pointBean.getLat());
            pointBean.setLon(point[0]);
            pointBean.setLat(point[1]);
        }
        String url = "/interestPoint/createInterestPoint.action?name=" + Uri.encode(pointBean.getName()) + "&groupId=" + "default" + "&lat=" + pointBean.getLon() + "&lon=" + pointBean.getLat() + "&drawIndex=" + pointBean.getDrawbleIndex();

        Disposable disposable = NetworkApiClient.getInstance().getJson(mApp.getSurveyLogic().getUrlPrefix(), url)
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }

                        // Parses the response body with fastjson; the local insert only happens
                        // when both the body and its data object are non-null.
                        AddNewInterestPointBean addNewInterestPointBean = JSON.parseObject(response, AddNewInterestPointBean.class);
                        if (addNewInterestPointBean != null) {
                            AddNewInterestPointBean.DataBean addNewInterestPoint = addNewInterestPointBean.getData();
                            if (addNewInterestPoint != null) {
                                pointBean.setPointId(addNewInterestPoint.getId());
                                pointBean.setCity(addNewInterestPoint.getCity());
                                pointBean.setCityName(addNewInterestPoint.getCityName());
                                pointBean.setGroupName("");
                                // After a successful save, the add page (the interest map page)
                                // and then this layout are closed. A broadcast then
                                // tells listeners that the interest data changed. When the local
                                // insert fails, only the add page closes and the error text is
                                // shown. A null body or null data just leaves both dialogs
                                // dismissed.
                                boolean hasInsert = InterestDao.getInstance(mContext).insertDefaultGroupPoint(pointBean, errorMessage);
                                // errorMessage is a StringBuffer field that the DAO receives in
                                // order to report why the insert failed; its text is shown as-is.
                                if (!hasInsert) {
                                    Toast.makeText(mContext, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                                    mUiMgr.getInterestPointMapMgr().backBtnClick();
                                } else {
                                    Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
                                    mUiMgr.getInterestPointMapMgr().backBtnClick();
                                    // When the detail card is open for a keyword search, the first
                                    // backBtnClick only hides the card, so a second call is needed
                                    // to actually leave the layout.
                                    if (isDetailVisible() && !fromTip) {
                                        backBtnClick();
                                    }
                                    backBtnClick();
                                    mContext.sendBroadcast(new Intent("com.interest.data_change"));
                                }
                            }
                        }

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        // String.valueOf keeps a null throwable message from failing the Toast; it
                        // shows "null" instead.
                        Toast.makeText(mContext, String.valueOf(throwable.getMessage()), Toast.LENGTH_SHORT).show();
                    }
                });
        // Registering the subscription lets destroyLayout and showLayout cancel an in-flight save.
        disposables.add(disposable);
    }

    /**
     * Resolves a single suggestion into a full POI by its id and shows it as the only result. The
     * network check returns before the dialog appears, so no dialog is left showing. Result code
     * 1000 is treated as success; any other code shows a no-result Toast.
     */
    private void searchByTip(Tip tip) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        SearchHelper.getInstance(mContext).searchPoi(tip.getPoiID(), new SearchResultListener() {
            @Override
            public void onPoiItemSearched(PoiItem result, int resultCode) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On success the list is cleared first, so poiItems ends up holding exactly this
                // one record, at index 0.
                if (resultCode == 1000) {
                    poiItems.clear();
                    PoiRecord poiRecord = new PoiRecord();
                    poiRecord.setName(result.getTitle());
                    poiRecord.setId(result.getPoiId());
                    poiRecord.setDescription(result.getSnippet());
                    //转换为WGS84坐标
                    LatLonPoint point = result.getLatLonPoint();
                    // In GCJ-02 mode the point is kept as returned, copied into a new LatLonPoint;
                    // otherwise it is converted to WGS-84. The same choice is made in
                    // searchDistrict and loadPoiPage.
                    if (mApp.is_gcj02){
                        point = new LatLonPoint(point.getLatitude(), point.getLongitude());
                    }else {
                        point = CoordinateConverter.gcj02ToWgs84(point.getLatitude(), point.getLongitude());
                    }

                    // GeoPoint stores degrees times 1e6 as int, truncated toward zero; for
                    // example, latitude 39.9087654 becomes 39908765.
                    poiRecord.setPoint(new GeoPoint((int)(point.getLatitude() * 1e6), (int)(point.getLongitude() * 1e6)));
                    poiItems.add(poiRecord);
                    if (poiItems != null && poiItems.size() != 0) {
                        ((MainActivity) mContext).getMapMgr().loadPoiResult(poiItems);
                    }
                    showDetail();
                    // The focus call reads poiItems.get(0); the try keeps an exception there from
                    // escaping the search callback.
                    try {
                        ((MainActivity) mContext).getMapMgr().setPoiFocusPos(poiItems.get(0), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "没有查询到结果", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks up a district by name and moves the map to its centre. Only result code 1000 counts as
     * success. Each returned district hides the scroll panel and refocuses the map, so with
     * several districts the map ends on the last one.
     */
    private void searchDistrict(String district) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        SearchHelper.getInstance(mContext).searchDistricts(district, new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult result) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result.getAMapException().getErrorCode() == 1000) {
                    ArrayList<DistrictItem> districts = result.getDistrict();
                    if (districts != null) {
                        for (DistrictItem item : districts) {
                            LatLonPoint center = item.getCenter();
                            LatLonPoint convertedCenter;
                            if (mApp.is_gcj02){
                                convertedCenter = new LatLonPoint(center.getLatitude(), center.getLongitude());
                            }else{
                                convertedCenter = CoordinateConverter.gcj02ToWgs84(center.getLatitude(), center.getLongitude());
                            }
                            scrollLayout.setVisibility(View.GONE);
                            Log.i("district", "center-->"+center);
                            // The centre is rounded through a GeoPoint so focusArea gets the same
                            // E6 integer degrees as POI results, passed longitude first.
                            GeoPoint geoPoint = new GeoPoint((int)(convertedCenter.getLatitude() * 1e6), (int)(convertedCenter.getLongitude() * 1e6));
                            ((MainActivity) mContext).getMapMgr().focusArea(geoPoint.getLongitudeE6(), geoPoint.getLatitudeE6(), 0);
                        }
                    }
                } else {
                    Toast.makeText(mContext, "行政区获取失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Wires every control once the views exist: the result list, the back, close and page buttons,
     * and the overlay. It runs at the end of initViews, and again each time destroyLayout has
     * nulled the root and the layout is re-inflated.
     */
    private void bindClick() {
        poiRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        poiAdapter = new PoiResultAdapter(mContext);
        poiRecyclerView.setAdapter(poiAdapter);
        poiAdapter.setOnItemClickListener(new PoiResultAdapter.PoiItemClickListener() {
            @Override
            public void onItemClick(PoiItem poi, int position) {
                // A tapped row first drops the list to its exit position and shows the detail
                // card, then moves the map focus to the matching record. The row position indexes
                // poiItems directly.
                resetScrollLayout();
                showDetail();
                try {
                    ((MainActivity) mContext).getMapMgr().setPoiFocusPos(poiItems.get(position), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the result-count strip, which shows only while the panel is at its exit
        // position, opens the list.
        resultCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollLayout.setToOpen();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });

        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });

        // Close leaves in one step. It hides an open card for keyword searches, destroys this
        // layout, removes it from the manager's page list, then calls backBtnClick on whatever
        // page is now last in that list.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDetailVisible() && !fromTip){
                    detailLayout.setVisibility(View.GONE);
                    ((MainActivity)mContext).getMapMgr().removeSelectMarker();
                }
                destroyLayout();
                ((MainActivity)mContext).showAllLayers();
                List<BaseLayout> allPages = mUiMgr.getPages();
                allPages.remove(PoiSearchLayout.this);
                if (allPages.size() > 0) {
                    allPages.get(allPages.size() - 1).backBtnClick();
                }

            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });
        // Returning true consumes every touch on the list panel, so the events are not passed on
        // to the views beneath it, such as the map.
        listLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pageIndex and pageCount are static, so their values are shared by every instance
                // and survive destroyLayout. Next steps forward, then undoes the step if it passes
                // the end. For example, with pageCount 3 and pageIndex 2, the index becomes 3,
                // which is at least 3, so it returns to 2 and a Toast appears.
                pageIndex++;
                if (pageIndex >= pageCount) {
                    pageIndex--;
                    Toast.makeText(mContext, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                } else {
                    loadPoiPage(pageIndex);
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern for going back: the step is undone at -1, so page 0 is the floor.
                pageIndex--;
                if (pageIndex < 0) {
                    pageIndex++;
                    Toast.makeText(mContext, "已经是首页了", Toast.LENGTH_SHORT).show();
                } else {
                    loadPoiPage(pageIndex);
                }
            }
        });


        // Tapping the overlay closes the detail card for keyword searches and reopens the full
        // list. For tip searches it does nothing, and it is hidden then anyway.
        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDetailVisible() && !fromTip){
                    detailLayout.setVisibility(View.GONE);
                    ((MainActivity)mContext).getMapMgr().removeSelectMarker();
                    invalidateScrollLayout(ScrollLayout.Status.OPENED);
                }
            }
        });
    }

    /**
     * Runs a nearby keyword search around the map's current focus and shows one page of results.
     * The page argument is 0-based and is sent as page + 1, so page 0 requests the first page. The
     * callback replaces poiItems, pushes the records to the map, and updates the count and the
     * page labels. The listener is created once and reused, and only its adapter is refreshed on
     * each call.
     */
    private void loadPoiPage(int page) {
        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        progressDialog.show();
        if (poiSearchListener == null) {
            poiSearchListener = new SearchResultListener() {
                @Override
                public void onPoiSearched(PoiResult result, int resultCode) {
                    // The super call runs first; the adapter passed in through setPoiAdapter is
                    // held by SearchResultListener, which this callback extends.
                    super.onPoiSearched(result, resultCode);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (resultCode == 1000) {
                        ArrayList<PoiItem> list = result.getPois();
                        if (list != null) {
                            // The list is cleared only when the result carries a non-null POI
                            // list; a successful result with a null list leaves the previous
                            // page's records in place.
                            poiItems.clear();
                            for (PoiItem poiItem : list) {
                                PoiRecord poiRecord = new PoiRecord();
                                poiRecord.setName(poiItem.getTitle());
                                poiRecord.setId(poiItem.getPoiId());
                                poiRecord.setDescription(poiItem.getSnippet());
                                //转换为WGS84坐标
                                LatLonPoint point = poiItem.getLatLonPoint();
                                if (mApp.is_gcj02){
                                    point = new LatLonPoint(point.getLatitude(), point.getLongitude());
                                }else {
                                    point = CoordinateConverter.gcj02ToWgs84(point.getLatitude(), point.getLongitude());
                                }
                                poiRecord.setPoint(new GeoPoint((int)(point.getLatitude() * 1e6), (int)(point.getLongitude() * 1e6)));

                                poiItems.add(poiRecord);
                            }
                            // The count shown is the size of this page, not a total across all
                            // pages.
                            resultCountText.setText("共找到" + list.size() + "个相关结果");
                            if (poiItems != null && poiItems.size() != 0) {
                                ((MainActivity) mContext).getMapMgr().loadPoiResult(poiItems);
                            }
                        }
                        result.getQuery().getPageNum();
                        result.getPois();//当前页面的POI信息内容
                        // pageCount comes from the service and sets the bound the next button
                        // checks against.
                        pageCount = result.getPageCount();
                        Log.i("poiResult", "getPageCount-->"+result.getPageCount()+"getPois-->"+result.getPois());
                        // The label is pageIndex + 1, so it matches the page requested with page +
                        // 1; index 0 shows "第1页".
                        pageText.setText("第" + (pageIndex + 1) + "页");
                        totalPagesText.setText("共" + pageCount + "页");
                        // Zero pages hides both paging buttons and moves the panel to the exit
                        // position, where only the count strip is visible. The early return skips
                        // the line that would make the buttons visible again.
                        if (pageCount == 0) {
                            ToastUtil.showMsg(mContext, "没有查询到结果");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            prevButton.setVisibility(View.INVISIBLE);
                            nextButton.setVisibility(View.INVISIBLE);
                            invalidateScrollLayout(ScrollLayout.Status.EXIT);
                            return;
                        } else {
                            prevButton.setVisibility(View.VISIBLE);
                            nextButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.showMsg(mContext, "没有查询到结果");
                    }

                }
            };
        }
        // The adapter may have been replaced by bindClick since the listener was first built, so
        // it is handed over again before every search.
        poiSearchListener.setPoiAdapter(poiAdapter);
        MapView mapView = ((MainActivity)mContext).getMapView();
        MapPos mapPos = mapView.getFocusPos();
        //转换为WGS84坐标
        MapPos mapPosWgs84 = mapView.getOptions().getBaseProjection().toWgs84(mapPos);
        // LatLonPoint takes latitude first, so Y is passed before X from the WGS-84 map position.
        LatLonPoint point = new LatLonPoint(mapPosWgs84.getY(), mapPosWgs84.getX());
        SearchHelper.getInstance(mContext).searchPoiNearby(keyword, point, page + 1, poiSearchListener);
    }

    /**
     * Moves the sliding panel to a given state. The offsets are reapplied first so a state change
     * uses the current values. EXIT shows the list and the count strip. OPENED shows the list
     * without the strip. CLOSED swaps the list for the collapsed bar.
     */
    private void invalidateScrollLayout(ScrollLayout.Status status) {
        scrollLayout.setMinOffset(minOffset);
        scrollLayout.setMaxOffset(maxOffset);
        scrollLayout.setExitOffset(exitOffset);
        switch (status) {
            case EXIT:
                listLayout.setVisibility(View.VISIBLE);
                collapsedLayout.setVisibility(View.GONE);
                scrollLayout.setToExit();
                resultCountText.setVisibility(View.VISIBLE);
                break;
            case OPENED:
                listLayout.setVisibility(View.VISIBLE);
                collapsedLayout.setVisibility(View.GONE);
                scrollLayout.setToOpen();
                resultCountText.setVisibility(View.GONE);
                break;
            case CLOSED:
                listLayout.setVisibility(View.GONE);
                collapsedLayout.setVisibility(View.VISIBLE);
                scrollLayout.setToClosed();
                resultCountText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Keeps the panel's children in step with the gesture. When a drag settles, the count strip
     * shows only at EXIT, and the collapsed bar replaces the list only at CLOSED.
     */
    private ScrollLayout.OnScrollChangedListener scrollListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {
                resultCountText.setVisibility(View.VISIBLE);
            } else {
                resultCountText.setVisibility(View.GONE);
            }
            if (currentStatus.equals(ScrollLayout.Status.CLOSED)) {
                collapsedLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                listLayout.setVisibility(View.VISIBLE);
                collapsedLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onChildScroll(int top) {

        }

        // Fades the panel background against scroll progress: alpha is 255 minus 255 × progress,
        // clamped to 0..255. For example, progress 0.4 gives 102, so alpha is 153. A negative
        // progress leaves the alpha unchanged.
        @Override
        public void onScrollProgressChanged(float currentProgress) {
            int progress = 0;
            if (currentProgress >= 0) {
                float precent = 255 * currentProgress;
                if (precent > 255) {
                    progress = 255;
                } else if (precent < 0) {
                    progress = 0;
                } else {
                    progress = (int) precent;
                }
                scrollLayout.getBackground().setAlpha(255 - progress);
            }
            // Any drag hides the count strip; onScrollFinished shows it again if the panel settles
            // at EXIT.
            if (resultCountText.getVisibility() == View.VISIBLE) {
                resultCountText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Moves the detail pager to a result index, used by the map's marker taps through selectItem.
     * Only negative positions and positions past the adapter's count are ignored.
     */
    public void setPage(int position) {
        if (position >= 0 && position <= pagerAdapter.getCount()){
            detailPager.setCurrentItem(position);
        }
    }

    /**
     * 根据选中的输入提示展示结果
     * */
    public void showTip(Tip tip){
        // Setting fromTip makes back and close skip the card-only step, since for tips the card is
        // the whole view.
        fromTip = true;
        overlayView.setVisibility(View.GONE);
        keyword = tip.getName();
        titleText.setText(tip.getName());
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });
        subtitleText.setText(tip.getName());
        //有poi结果
        if ((tip.getPoiID() != null && !tip.getPoiID().equals("")) || tip.getPoint() != null){
            // A tip with both an id and a point is resolved as a single POI. The list panel is
            // reset and hidden, because only the detail card is used.
            if (tip.getPoiID() != null && tip.getPoint() != null){
                resetScrollLayout();
                scrollLayout.setVisibility(View.GONE);
                searchByTip(tip);
            }else if (tip.getPoiID() != null && !tip.getPoiID().equals("") && tip.getPoint() == null){
                // A tip with a non-empty id and no point only gets this Toast. A tip with a point
                // but a null id falls through both branches and changes nothing beyond the titles.
                Toast.makeText(mContext, "公交路线不支持展示", Toast.LENGTH_SHORT).show();
            }
        }else{//按关键字搜索
            // Tips without an id or a point whose type code starts with "19010" go to the district
            // search; all others run as a keyword search on the tip's name.
            if (tip.getTypeCode() != null && tip.getTypeCode().startsWith("19010")){
                //请求行政区
                resetScrollLayout();

                searchDistrict(tip.getName());
            }else{
                showKeyword(tip.getName());
            }
        }

    }

    /**
     * 按关键字检索并展示结果
     * */
    public void showKeyword(String keyword) {
        // Starts a fresh keyword search. It clears fromTip so back closes the detail card first,
        // shows the overlay, and resets the shared page index to the first page before loading.
        fromTip = false;
        overlayView.setVisibility(View.VISIBLE);
        pageIndex = 0;
        this.keyword = keyword;
        loadPoiPage(0);
        titleText.setText(keyword);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });
        subtitleText.setText(keyword);
    }

    /**
     * Unlike isDetailVisible, this returns false before the views are built instead of
     * dereferencing a null detailLayout.
     */
    public boolean isDetailShown() {
        if (detailLayout == null){
            return false;
        }
        return detailLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        // Inflates with no parent; addLayout attaches the root to the container with match-parent
        // size.
        rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_poi_list, null);
        titleView = rootView.findViewById(R.id.title);

        listLayout = (LinearLayout) titleView.findViewById(R.id.list_layout);
        backButton = titleView.findViewById(R.id.back_button_layout);
        titleText = (TextView) titleView.findViewById(R.id.title_text);
        leftIcon = (ImageView) titleView.findViewById(R.id.left_icon);
        leftIcon.setVisibility(View.GONE);
        closeButton = (ImageView) titleView.findViewById(R.id.close_image);
        closeButton.setVisibility(View.VISIBLE);

        collapsedLayout = (LinearLayout) titleView.findViewById(R.id.collapsed_layout);

        backView = titleView.findViewById(R.id.close_image_layout2);
        subtitleText = (TextView) titleView.findViewById(R.id.subtitle_text);
        closeIcon = (ImageView) titleView.findViewById(R.id.close_image_2);

        RelativeLayout prevPageLayout = (RelativeLayout) rootView.findViewById(R.id.prev_page_layout);
        TextView pageTextInfo = (TextView) rootView.findViewById(R.id.page_text_info);
        prevButton = (TextView) rootView.findViewById(R.id.prev_button);
        pageText = (TextView) rootView.findViewById(R.id.page_text);
        nextButton = (TextView) rootView.findViewById(R.id.next_button);
        totalPagesText = (TextView) rootView.findViewById(R.id.total_pages_text);

        scrollLayout = (ScrollLayout) rootView.findViewById(R.id.scroll_down_layout);
        resultCountText = (TextView) rootView.findViewById(R.id.result_count_text);
        poiRecyclerView = (ContentRecyclerView) rootView.findViewById(R.id.poi_rv);
        resultCountText.setText("共找到0个相关结果");


        categoryList = (HorizontalListView) rootView.findViewById(R.id.category_list);

        // The category adapter and list share categoryModel's item list; a click flips the
        // selected flags on it and hands it back through setItems.
        categoryAdapter = new ItemListAdapter(categoryModel.getItems(), mContext);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the entry that is already selected is ignored, so no duplicate search is
                // sent.
                if (categoryModel.getItems().get(i).getSelected()) {
                    return;
                }
                pageIndex = 0;
                for (int j = 0; j < categoryModel.getItems().size(); j++) {
                    HistoryList.HistoryItem item = categoryModel.getItems().get(j);
                    if (j == i) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                }
                categoryAdapter.setItems(categoryModel.getItems());
                loadPoiPage(pageIndex);
            }
        });

        // The collapsed height is 49dp converted to pixels, and the exit height a little taller at
        // 51dp.
        minOffset = DensityUtil.dip2px(mContext, 49f);
        double scale = 0.45;

        // The open height is 45% of the screen height; on a 2000-pixel-tall screen that is 900
        // pixels.
        maxOffset = (int) (scale * DensityUtil.getScreenPixel((Activity) mContext).y);

        exitOffset = DensityUtil.dip2px(mContext, 51f);
        scrollLayout.setMinOffset(minOffset);
        scrollLayout.setMaxOffset(maxOffset);
        scrollLayout.setExitOffset(exitOffset);
        // Enabling exit lets the panel drop to exitOffset, where only the result-count strip
        // shows.
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        scrollLayout.setOnScrollChangedListener(scrollListener);
        scrollLayout.setToOpen();
        // The panel background starts fully transparent; onScrollProgressChanged then adjusts it
        // as the panel moves.
        scrollLayout.getBackground().setAlpha(0);

        // The detail views must be found before bindClick, which sets the overlay's listener.
        findPagerViews(rootView);

        bindClick();
    }

    /**
     * 切换列表模式
     */
    private void showListMode() {
        // Does nothing until the views exist; when they do, it makes the list visible, dims the
        // root and marks the mode so showLayoutFromStack can restore it.
        if (rootView != null) {
            if (poiRecyclerView != null) {
                poiRecyclerView.setVisibility(View.VISIBLE);
            }
            rootView.setBackgroundResource(R.color.half_transparent);
            rootView.setClickable(true);
            viewMode = ViewMode.list;
        }
    }

    /**
     * Created lazily by the first loadPoiPage and reused by every later search.
     */
    private SearchResultListener poiSearchListener;
    private StringBuffer errorMessage = new StringBuffer();

    @Override
    protected void addLayout() {
        // If the root is not yet in the container, it is inflated when null and then attached; if
        // it is already attached, the root is only made visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initViews();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        ((MainActivity)mContext).showMap(false, false, true, true, true, false, true,false,false, false);
    }

    /**
     * Drops the panel to its exit position and clears its background to fully transparent. It does
     * nothing before the views exist.
     */
    public void resetScrollLayout(){
        if (scrollLayout != null){
            scrollLayout.getBackground().setAlpha(0);//透明
            scrollLayout.scrollToExit();
            scrollLayout.setBackgroundColor(Color.parseColor("#00000000"));
            scrollLayout.invalidate();
        }
    }

    @Override
    public void backBtnClick() {
        // Back works in two steps for keyword searches: an open detail card is closed and its map
        // marker removed first. Only when no card is open, or for a tip search, is the layout
        // destroyed and control passed to the base class.
        if (isDetailVisible() && !fromTip){
            detailLayout.setVisibility(View.GONE);
            ((MainActivity)mContext).getMapMgr().removeSelectMarker();
        }else{
            destroyLayout();
            ((MainActivity)mContext).showAllLayers();
            super.backBtnClick();
        }

    }

    /** Named so by the map's callers (MapMgr): the search is still on the page stack. */
    public boolean isLayoutShowing() {
        return isLayoutInStack();
    }

    // The names the map's result markers call this panel by (MapMgr): the list at its exit position, the pager rebuilt
    // over new results, the page of a tapped marker, its card shown.
    public boolean isCollapsed() { return isScrollExit(); }
    public void collapse() { resetScrollLayout(); }
    public void resetResult() { initPager(); }
    public void selectItem(int index) { setPage(index); }
    public void showSelectedItem() { showDetail(); }

    /**
     * Reports true when the views have not been built, so callers treat a missing panel as already
     * collapsed.
     */
    public boolean isScrollExit() {
        if (scrollLayout == null){
            return true;
        }
        return scrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT;
    }
    /**
     * Dereferences detailLayout directly, so it may only be called after initViews; isDetailShown
     * is the null-checked form.
     */
    public boolean isDetailVisible() {
        return detailLayout.getVisibility() == View.VISIBLE;
    }
    @Override
    public void destroyLayout() {
        // Tears the layout down so the next addLayout rebuilds everything: it resets the mode,
        // tells the map manager to leave POI mode, and detaches and nulls the root and the
        // recycler.
        viewMode = ViewMode.map;
        ((MainActivity)mContext).getMapMgr().backPoi();
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
            poiRecyclerView = null;
        }
        if (categoryAdapter != null) {
            categoryAdapter = null;
        }
        categoryModel = new HistoryList();
        // clear() cancels pending requests but leaves the composite usable for later saves, unlike
        // the dispose() in showLayout.
        disposables.clear();
    }

    /**
     * Rebuilds the detail pager over the current poiItems, then attaches its listeners. Selecting
     * a page moves the map focus to that record. A card's item action saves the record as an
     * interest point. The up and down actions step to the neighbouring card.
     */
    public  void initPager(){
        pagerAdapter = new CloudPagerAdapter(poiItems);
        detailPager.setAdapter(pagerAdapter);
        // The old page listener is removed before the new one is added, so repeated rebuilds leave
        // exactly one focus callback.
        if (pageChangeListener != null) {
            detailPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                ((MainActivity)mContext).getMapMgr().setPoiFocusPos(poiItems.get(position), position);

            }
        };
        detailPager.addOnPageChangeListener(pageChangeListener);
        pagerAdapter.setItemClickListener(new CloudPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PoiRecord record) {
                InterestBean.InterestPointBean pointBean = new InterestBean.InterestPointBean();
                // The record's E6 GeoPoint is turned into a MapPos before its X and Y are copied
                // into the bean.
                MapPos mapPos = PubDef.GeoPointToMapPos(record.getPoint());
                //GeoPoint转MapPos 需要转一下经纬度；
                pointBean.setLat(mapPos.getX());
                pointBean.setLon(mapPos.getY());
                pointBean.setName(record.getName());
                // This drawable index is passed unchanged to the server URL and stored on the
                // bean.
                pointBean.setDrawbleIndex(2001);
                saveInterestPoint(pointBean);
            }
        });
        pagerAdapter.setActionListener(new CloudPagerAdapter.OnMoveListener() {
            @Override
            public void onMoveUp(int position) {
                // Moving up is allowed only from index 1 through the last, so the first card has
                // no previous card.
                if (position > 0 && position < poiItems.size()){
                    detailPager.setCurrentItem(position - 1);
                }
            }

            @Override
            public void onMoveDown(int position) {
                // Moving down is allowed from 0 up to one before the last, so the last card has no
                // next card.
                if (position < poiItems.size() - 1 && position > -1){
                    detailPager.setCurrentItem(position + 1);
                }
            }
        });

    }

    public void showDetail(){
        detailLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void hiddenLayout() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisible() {
        if (rootView == null)return false;
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onContentLayoutHeightChange(int layoutHeight) {
        // Reapplies the offsets while keeping the panel in whatever state it is in now.
        invalidateScrollLayout(scrollLayout.getCurrentStatus());
    }

    @Override
    public void showLayout() {
        // Each fresh show disposes the old composite and replaces it, because a disposed
        // CompositeDisposable would immediately dispose anything added to it later.
        super.showLayout();
        addLayout();
        disposables.dispose();
        disposables = new CompositeDisposable();
    }

    @Override
    public void showLayoutFromStack() {
        // Returning from the page stack reattaches the root and restores list mode if it was
        // active when the layout was left.
        addLayout();
        if (viewMode == ViewMode.list){
            showListMode();
        }
    }

}
