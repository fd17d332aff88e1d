/*
 * Runs the map screen that shows POI search results. It builds a layout with a sliding panel that
 * holds the result list and a row of priority cities. Two title bars swap as the panel opens or
 * closes, and a ViewPager of detail cards sits over the map. A search starts from searchKeyword or
 * searchTip. Keyword searches go through searchPage, which queries around the map's focus point.
 * One reused PoiSearchCallback then refills searchEntities, redraws markers through MapMgr and
 * updates the pager labels. searchEntities is the index source for list taps, card pages and map
 * selection. Views are built lazily by addLayout, so it must run before any search, and
 * destroyLayout drops them for a full rebuild on the next addLayout.
 */
package com.garralin.cloudquery_leader.gaodePoi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.AppLog;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.gaodePoi.adapter.GResultRecyclerAdapter;
import com.garralin.cloudquery_leader.search.SearchHelper;
import com.garralin.cloudquery_leader.interestpoint.bean.AddNewInterestPointBean;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.poi.adpter.PoiRusultVPAdapter;
import com.garralin.cloudquery_leader.poi.adpter.PriorityCityAdapter;
import com.garralin.cloudquery_leader.poi.bean.PoiComfrimEntityNet;
import com.garralin.cloudquery_leader.poi.bean.PoiStatisticsEntity;
import com.garralin.cloudquery_leader.poi.bean.SearchEntity;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.HorizontalListView;
import com.garralin.cloudquery_leader.widget.scroll.ContentRecyclerView;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.ui.MapView;
import com.wenld.multitypeadapter.CommonAdapter;
import com.wenld.multitypeadapter.base.ViewHolder;

import config.AppConfig;
import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.PoiInfo;
import garralin.tdtlibrary.util.PubDef;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import poisearch.PoiSearchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * poi结果列表界面管理类
 */
public class GPoiResultListMgr extends BaseLayoutMgr {


    /**
     * Log tag used by addLayout.
     */
    private static final String TAG = "GPoiResultListMgr";

    private TextView footerText;
    private ContentRecyclerView resultRecyclerView;
    private ProgressDialog progressDialog;
    private CommonAdapter groupAdapter;/*文件夹列表适配器*/
    private ViewPager poiViewPager;
    private PoiRusultVPAdapter poiPagerAdapter;
    private RelativeLayout poiItemPanel;
    private View moreButton;
    private String keyword;
    private ViewGroup mapContainer;
    private View contentView;
    private ScrollLayout scrollLayout;
    /**
     * Cleared and refilled in place and never reassigned, so list positions and card page indexes
     * are resolved against this same list.
     */
    private final List<SearchEntity> searchEntities = new ArrayList<>();
    private HorizontalListView cityListView;


    private PriorityCityAdapter cityAdapter;
    private GResultRecyclerAdapter resultAdapter;


    // 标题条收起
    private LinearLayout titleBanLayout;
    private View backBanView;
    private TextView titleBanName;
    private ImageView clearBanIcon;
    private ImageView backMainBanIcon;

    // 标题全展开
    private LinearLayout titleQuanLayout;
    private View backQuanView;
    private TextView titleQuanName;
    private ImageView searchQuanIcon;

    //翻页部分控件
    private RelativeLayout pagerUpDownLayout;
    private TextView totalNumText;
    private TextView lastPagerText;
    private TextView numPagerText;
    private TextView nextPagerText;
    private TextView totalPagerText;
    /**
     * Set once in initUI (49dp, 45% of the screen height, 51dp) and reapplied by setScrollStatus
     * before every status change.
     */
    private int maxOffset;
    private int minOffset;
    private int exitOffset = 0;

    // 兴趣点显示位置的文件夹选择窗口
    private PopupWindow groupPopupWindow;
    /**
     * Replaced by loadStatistics and reset by destroyLayout. The city adapter is built from its
     * priority-city list in initUI.
     */
    private PoiStatisticsEntity poiStatistics = new PoiStatisticsEntity();
    /**
     * Created on the first searchPage call and then reused for every page. It reads the current
     * fields when a result arrives, not when it was created.
     */
    private PoiSearchCallback poiSearchCallback;

    /**
     * Collects the interest-point requests that are still running. showLayout swaps in a new
     * instance because a disposed CompositeDisposable would dispose anything added to it later.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public GPoiResultListMgr(Context context, ViewGroup uiContainer, UiManager uiMgr) {
        super(context, uiContainer, uiMgr);
    }

    /**
     * True after searchTip and false after searchKeyword. While it is true, the back and "more"
     * buttons leave the detail card in place.
     */
    boolean isTipSearch = false;

    /**
     * 添加兴趣点
     */
    final void addInterestPoint(final InterestBean groupBean, final InterestBean.InterestPointBean pointBean) {

        // One dialog is created lazily and shared by all requests on this screen.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        // When the activity is finishing, the method returns before showing the dialog, so no
        // request is sent either.
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        progressDialog.show();

        // With raw coordinates the point is converted in place. The point keeps the latitude in
        // lon, so the converter gets getLon() first, and result[0] is written back to lon.
        if (AppConfig.useRawCoords) {
            double[] result = CoordinateConverter.convert(
                    pointBean.getLon(), pointBean.getLat());

            pointBean.setLon(result[0]);
            pointBean.setLat(result[1]);
        }

        // Sends name, group id, coordinates and icon index to the server. transformerToMain
        // delivers the response on the main thread, where the views can be touched.
        Disposable disposable = OkhttpUtils.getInstance(mContext).createInterestPoint(
                pointBean.getName(),
                groupBean.getGroupId(),
                pointBean.getLon(),
                pointBean.getLat(),
                pointBean.getDrawbleIndex())
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // 加载完毕
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // 收起弹窗
                        if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                            groupPopupWindow.dismiss();
                        }

                        // When parsing gives null or no data block, nothing further happens: no
                        // toast and no database write.
                        AddNewInterestPointBean addResult = JSON.parseObject(s, AddNewInterestPointBean.class);
                        if (addResult != null) {
                            AddNewInterestPointBean.DataBean data = addResult.getData();
                            if (data != null) {
                                // The server-assigned id and city are copied onto the bean before
                                // the local insert, so the stored row matches the server record.
                                pointBean.setPointId(data.getId());
                                pointBean.setCity(data.getCity());
                                pointBean.setCityName(data.getCityName());
                                pointBean.setGroupName(groupBean.getGroupName());

                                // 添加到数据库
                                InterestDao dao = InterestDao.getInstance(mContext);
                                // insertPoint reports failure by returning false and writing the
                                // reason into errorBuffer, which the toast shows.
                                boolean result = dao.insertPoint(pointBean, errorBuffer);
                                if (!result) {
                                    Toast.makeText(mContext, errorBuffer.toString(), Toast.LENGTH_SHORT).show();
                                    // Even on failure the interest-point page is popped, so the
                                    // user is not left on it.
                                    mUiMgr.getInterestPointMgr().backBtnClick();
                                    return;
                                }
                                Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
                                // On success this pops the interest-point page, this results page
                                // and the catalog page in that order. It then broadcasts a
                                // data-change intent so listeners reload their interest data.
                                mUiMgr.getInterestPointMgr().backBtnClick();

                                GPoiResultListMgr.this.backBtnClick();
                                mUiMgr.getCatalogMgr().backBtnClick();
                                LocalBroadcastManager.getInstance(
                                        mContext.getApplicationContext())
                                        .sendBroadcast(new Intent("com.interest.data_change"));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 加载完毕
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // 收起弹窗
                        if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                            groupPopupWindow.dismiss();
                        }
                        // On a network or server error only the throwable's message is shown. The
                        // point is not stored locally.
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        // Registered so showLayout and destroyLayout can cancel the request if the screen goes
        // away first.
        disposables.add(disposable);
    }

    /**
     * 添加兴趣点
     */
    private void addNoGroupInterestPoint2(final InterestBean.InterestPointBean pointBean) {

        // Same flow as addInterestPoint, but for a point that belongs to no group.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        progressDialog.show();

        // Same in-place coordinate conversion as addInterestPoint, with the same lon/lat order.
        if (AppConfig.useRawCoords) {
            double[] result = CoordinateConverter.convert(
                    pointBean.getLon(), pointBean.getLat());

            pointBean.setLon(result[0]);
            pointBean.setLat(result[1]);
        }

        // A null group id asks the server to create the point without a group.
        Disposable disposable = OkhttpUtils.getInstance(mContext).createInterestPoint(
                pointBean.getName(),
                null,
                pointBean.getLon(),
                pointBean.getLat(),
                pointBean.getDrawbleIndex())
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // 加载完毕
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // 收起弹窗
                        if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                            groupPopupWindow.dismiss();
                        }

                        AddNewInterestPointBean addResult = JSON.parseObject(s, AddNewInterestPointBean.class);
                        if (addResult != null) {
                            AddNewInterestPointBean.DataBean data = addResult.getData();
                            if (data != null) {
                                pointBean.setPointId(data.getId());
                                pointBean.setCity(data.getCity());
                                pointBean.setCityName(data.getCityName());
                                // The empty group name marks the default group locally.
                                pointBean.setGroupName("");
                                // 添加到数据库
                                InterestDao dao = InterestDao.getInstance(mContext);
                                // insertDefaultGroupPoint stores the point in the default group
                                // and fills errorBuffer on failure.
                                boolean result = dao.insertDefaultGroupPoint(pointBean, errorBuffer);
                                if (!result) {
                                    Toast.makeText(mContext, errorBuffer.toString(), Toast.LENGTH_SHORT).show();
                                    mUiMgr.getInterestPointMgr().backBtnClick();
                                    return;
                                }
                                Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
                                mUiMgr.getInterestPointMgr().backBtnClick();

                                GPoiResultListMgr.this.backBtnClick();
                                mUiMgr.getCatalogMgr().backBtnClick();
                                LocalBroadcastManager.getInstance(
                                        mContext.getApplicationContext())
                                        .sendBroadcast(new Intent("com.interest.data_change"));
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // 加载完毕
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // 收起弹窗
                        if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                            groupPopupWindow.dismiss();
                        }
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 为poi结果列表的条目注册监听
     */
    private void setupListeners() {
        // The result adapter is created here. searchPage binds it to the search callback each time
        // it runs, so results reach the newest adapter.
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        resultAdapter = new GResultRecyclerAdapter(mContext);
        resultRecyclerView.setAdapter(resultAdapter);

        resultAdapter.setOnGResultListener(new GResultRecyclerAdapter.OnGResultListener() {
            @Override
            public void onItemClick(PoiItem resultBean, int position) {
                // A row tap slides the panel out of the way, shows the detail card and selects the
                // POI at the same index in searchEntities. Failures such as a stale index are only
                // printed.
                collapseScroll();
                showItemPanel();
                try {
                    ((MainActivity) mContext).getMapMgr().selectPoi(searchEntities.get(position), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The footer is visible only while the panel is exited, so tapping it brings the panel
        // back open.
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollLayout.setToOpen();
            }
        });

        // Both back views, the clear icon and the search icon all route to backBtnClick, including
        // its two-step close of the card.
        backBanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        backQuanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        clearBanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        backMainBanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike backBtnClick, this icon always tears the page down, even when it first
                // hides an open card. It then removes this page from the UI manager's page list
                // and calls back on the page now on top.
                if (isItemPanelShown()) {
                    if (!isTipSearch) {
                        poiItemPanel.setVisibility(View.GONE);
                        ((MainActivity) mContext).getMapMgr().removeSelectMarker();
                    }
                }
                destroyLayout();
                ((MainActivity) mContext).showAllLayers();
                // The list from getPages is changed directly. When it is empty afterwards, no
                // other page is notified.
                List<BaseLayout> layouts = mUiMgr.getPages();
                layouts.remove(GPoiResultListMgr.this);
                if (layouts.size() > 0) {
                    layouts.get(layouts.size() - 1).backBtnClick();
                }
            }
        });
        searchQuanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        // Touches on the collapsed title bar are consumed so they do not reach the map underneath.
        titleBanLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });


        // The page number is advanced first and checked afterwards. For example, with totalPages 3
        // and currentPage 2 it becomes 3, fails 3 >= 3, and is set back to 2 with a "last page"
        // toast.
        nextPagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage++;
                if (currentPage >= totalPages) {
                    currentPage--;
                    Toast.makeText(mContext, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                    return;
                }
                pageDirection = DIRECTION_NEXT;
                searchPage(currentPage);
            }
        });
        // The direction is recorded before the bound check. If currentPage would go below 0, it is
        // restored and a "first page" toast is shown.
        lastPagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPage--;
                pageDirection = DIRECTION_PREV;
                if (currentPage < 0) {
                    currentPage++;
                    Toast.makeText(mContext, "已经是首页了", Toast.LENGTH_SHORT).show();
                    return;
                }
                searchPage(currentPage);
            }
        });

        // poi结果条目右侧的“更多”按钮的单击事件
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isItemPanelShown()) {
                    if (!isTipSearch) {
                        poiItemPanel.setVisibility(View.GONE);
                        ((MainActivity) mContext).getMapMgr().removeSelectMarker();
                        setScrollStatus(ScrollLayout.Status.OPENED);
                    }
                }
            }
        });
    }

    /**
     * 为view绑定id
     */
    private void bindViews(View v) {
        // Finds the detail card views. The pager gets its adapter only when setupViewPager runs.
        poiItemPanel = v.findViewById(R.id.poi_item_vp_p);
        moreButton = v.findViewById(R.id.poi_item_more);
        poiViewPager = v.findViewById(R.id.poi_item_vp);
    }

    /**
     * Is map by default, becomes list in showListMode and returns to map in destroyLayout.
     * showLayoutFromStack reads it to restore list mode.
     */
    private LayoutStatus layoutStatus = LayoutStatus.map;

    /**
     * 设置上下拉框的状态
     */
    private void setScrollStatus(ScrollLayout.Status status) {
        // The offsets are reapplied first so every transition uses the values computed in initUI.
        scrollLayout.setMinOffset(minOffset);
        scrollLayout.setMaxOffset(maxOffset);
        scrollLayout.setExitOffset(exitOffset);
        switch (status) {
            case OPENED:
                // OPENED and EXIT show the collapsed title bar, and CLOSED shows the expanded one.
                titleBanLayout.setVisibility(View.VISIBLE);
                titleQuanLayout.setVisibility(View.GONE);
                scrollLayout.setToOpen();
                break;
            case EXIT:
                titleBanLayout.setVisibility(View.VISIBLE);
                titleQuanLayout.setVisibility(View.GONE);
                scrollLayout.setToExit();
                footerText.setVisibility(View.VISIBLE);
                // EXIT returns early so the footer stays visible. OPENED and CLOSED fall through
                // and hide it, and any other status returns without changing the footer.
                return;
            case CLOSED:
                titleBanLayout.setVisibility(View.GONE);
                titleQuanLayout.setVisibility(View.VISIBLE);
                scrollLayout.setToClosed();
                break;
            default:
                return;
        }
        footerText.setVisibility(View.GONE);
    }


    /**
     * Keeps the titles and footer in step when the user drags the panel, using the same visibility
     * rules as setScrollStatus.
     */
    private final ScrollLayout.OnScrollChangedListener scrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onChildScroll(int top) {
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            // The footer appears only once a drag has settled on EXIT.
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {
                footerText.setVisibility(View.VISIBLE);
            } else {
                footerText.setVisibility(View.GONE);
            }
            // The expanded title shows only in CLOSED, and every other settled state shows the
            // collapsed one.
            if (currentStatus.equals(ScrollLayout.Status.CLOSED)) {
                titleQuanLayout.setVisibility(View.VISIBLE);
                titleBanLayout.setVisibility(View.GONE);
            } else {
                titleBanLayout.setVisibility(View.VISIBLE);
                titleQuanLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollProgressChanged(float progress) {
            // The background fades out as the panel closes. Progress 0 (open) gives alpha 255, 0.4
            // gives 153, and 1 (closed) gives 0. Negative progress (on the way to exit) leaves the
            // alpha unchanged. Any movement hides the footer.
            if (progress >= 0) {
                float result = 255 * progress;
                // The clamp bounds the value to 0–255 when progress goes past 1.
                if (result > 255) {
                    result = 255;
                } else if (result < 0) {
                    result = 0;
                }
                scrollLayout.getBackground().setAlpha(255 - (int) result);
            }

            if (footerText.getVisibility() == View.VISIBLE) {
                footerText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 折叠上下拉框
     */
    public void collapseScroll() {
        // Null-safe because it can be called before initUI or after destroyLayout. The background
        // is made invisible by alpha and then set to a fully transparent color before the panel
        // slides out.
        if (scrollLayout != null) {
            scrollLayout.getBackground().setAlpha(0);
            scrollLayout.scrollToExit();
            scrollLayout.setBackgroundColor(Color.parseColor("#00000000"));
            scrollLayout.invalidate();
        }
    }

    /**
     * With no panel this returns true, so callers treat a missing panel as exited.
     */
    public boolean isScrollExited() {
        if (scrollLayout == null) {
            return true;
        }
        return scrollLayout.getCurrentStatus() != ScrollLayout.Status.EXIT ? false : true;
    }

    /**
     * Null-safe counterpart of isItemPanelShown, which reads poiItemPanel without a check.
     */
    public boolean isItemPanelVisible() {
        if (poiItemPanel == null) {
            return false;
        }
        return poiItemPanel.getVisibility() == View.VISIBLE ? true : false;
    }

    /**
     * 指定页码的搜索并处理
     */
    private void searchPage(int pageIndex) {
        // Without a network connection only a toast is shown, before any dialog is opened.
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.show(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        progressDialog.show();

        // The callback is built once. Later pages reuse it, and it reads currentPage and the other
        // fields when the result arrives.
        if (poiSearchCallback == null) {
            poiSearchCallback = new PoiSearchCallback() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rcode) {
                    super.onPoiSearched(poiResult, rcode);

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // 1000 is the success code of the AMap search services. Any other code gets
                    // the "no results" toast and leaves the current list untouched.
                    if (rcode == 1000) {
                        ArrayList<PoiItem> poiReads = poiResult.getPois();
                        // The list is cleared only when this page has a POI list, so a null list
                        // keeps the earlier results and markers.
                        if (poiReads != null) {
                            searchEntities.clear();
                            for (PoiItem poiItem : poiReads
                                    ) {
                                SearchEntity searchEntity = new SearchEntity();
                                searchEntity.setAddress(poiItem.getAdName());
                                searchEntity.setName(poiItem.getTitle());
                                searchEntity.setTel(poiItem.getTel());
                                LatLonPoint latLonPoint = poiItem.getLatLonPoint();

                                // With raw coordinates the point is copied unchanged. Otherwise it
                                // is converted from GCJ-02 to WGS-84 to match the map.
                                LatLonPoint coord;
                                if (AppConfig.useRawCoords) {
                                    coord = new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                                } else {
                                    coord = com.garralin.cloudquery_leader.coordinate.CoordinateConverter.gcj02ToWgs84(
                                            latLonPoint.getLatitude(), latLonPoint.getLongitude());
                                }

                                // GeoPoint holds micro-degrees, and the cast truncates. For
                                // example, latitude 39.9123456 becomes 39912345.
                                searchEntity.setGeoPoint(new GeoPoint(
                                        (int) (coord.getLatitude() * 1E6),
                                        (int) (coord.getLongitude() * 1E6)));
                                searchEntities.add(searchEntity);
                            }
                            // The footer counts only the items on this page.
                            footerText.setText("共找到" + poiReads.size() + "个相关结果");
                            if (searchEntities != null && searchEntities.size() != 0) {
                                ((MainActivity) mContext).getMapMgr().showPoiMarkers(searchEntities);
                            }
                        }
                        poiResult.getQuery().getPageNum();
                        poiResult.getPois();

                        // totalPages sets the upper bound that the next-page button checks.
                        totalPages = poiResult.getPageCount();
                        AppLog.debug("poiResult", "getPageCount-->" + poiResult.getPageCount() + "getPois-->" + poiResult.getPois());
                        // The label is 1-based, so currentPage 0 shows as page 1.
                        numPagerText.setText("第" + (currentPage + 1) + "页");
                        totalPagerText.setText("共" + totalPages + "页");
                        // An empty result hides both pager buttons and sends the panel to EXIT,
                        // which shows the footer.
                        if (totalPages == 0) {
                            ToastUtil.show(mContext, "没有查询到结果");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                            lastPagerText.setVisibility(View.INVISIBLE);
                            nextPagerText.setVisibility(View.INVISIBLE);

                            // 折叠上下拉框
                            setScrollStatus(ScrollLayout.Status.EXIT);

                        } else {
                            lastPagerText.setVisibility(View.VISIBLE);
                            nextPagerText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtil.show(mContext, "没有查询到结果");
                    }
                }
            };
        }

        // Rebinding on every call matters because destroyLayout and initUI create a new
        // resultAdapter, while the callback outlives them.
        poiSearchCallback.bindAdapter(resultAdapter);

        // The search is centred on the map's focus point, projected to WGS-84. LatLonPoint takes
        // latitude first, so Y comes before X.
        MapView mapView = ((MainActivity) mContext).getMapView();
        MapPos mapPos = mapView.getFocusPos();
        MapPos wgs84MapPos = mapView.getOptions().getBaseProjection().toWgs84(mapPos);
        LatLonPoint latLonPoint = new LatLonPoint(wgs84MapPos.getY(), wgs84MapPos.getX());
        // The search gets a 1-based page number while currentPage counts from 0, so page index 0
        // asks for page 1.
        SearchHelper.getInstance(mContext).searchPoiNearby(keyword, latLonPoint, pageIndex + 1, poiSearchCallback);
    }

    /**
     * Looks up a district by name and moves the map to the centre of each match.
     */
    private void searchDistrict(String districtName) {
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.show(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        progressDialog.show();

        SearchHelper.getInstance(mContext).searchDistricts(districtName, new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult districtResult) {
                // On code 1000 the dialog is dismissed before the districts are processed. On any
                // other code it is dismissed and a failure toast is shown.
                if (districtResult.getAMapException().getErrorCode() == 1000) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    ArrayList<DistrictItem> districIt = districtResult.getDistrict();
                    if (districIt != null) {
                        for (DistrictItem it: districIt)
                        {
                            // Each district centre gets the same raw or GCJ-02-to-WGS-84 handling
                            // as POI results.
                            LatLonPoint point = it.getCenter();

                            LatLonPoint coord;
                            if (AppConfig.useRawCoords) {
                                coord = new LatLonPoint(point.getLatitude(), point.getLongitude());
                            } else {
                                coord = com.garralin.cloudquery_leader.coordinate.CoordinateConverter.gcj02ToWgs84(
                                        point.getLatitude(), point.getLongitude());
                            }

                            // The result panel is hidden for a district result. With several
                            // districts, focusArea is called for each one in turn, at level 0.
                            scrollLayout.setVisibility(View.GONE);
                            AppLog.debug("district", "center-->" + point);
                            // GeoPoint takes latitude first, while focusArea is given longitude
                            // first.
                            GeoPoint gp = new GeoPoint(
                                    (int) (coord.getLatitude() * 1E6),
                                    (int) (coord.getLongitude() * 1E6));
                            ((MainActivity) mContext).getMapMgr().focusArea(gp.getLongitudeE6(), gp.getLatitudeE6(), 0);

                        }
                    }


                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(mContext, "行政区获取失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 按提示条目的poi id搜索并在地图上展示
     */
    private void searchPoiByTip(Tip tip) {
        // Fetches the single POI behind a tip by its id and shows it as the only result.
        if (!NetworkUtil2.isNetworkAvailable(mContext)) {
            ToastUtil.show(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        if (ContextUtil.isFinishing(mContext)) {
            return;
        }
        progressDialog.show();

        SearchHelper.getInstance(mContext).searchPoi(tip.getPoiID(), new PoiSearchCallback() {
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                // The dialog is dismissed before the code is checked, so it closes on failure too.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (i == 1000) {

                    // A successful lookup replaces the whole result list with this one entry, so
                    // the card and marker selection use index 0.
                    searchEntities.clear();
                    SearchEntity searchEntity = new SearchEntity();
                    searchEntity.setAddress(poiItem.getAdName());
                    searchEntity.setName(poiItem.getTitle());
                    searchEntity.setTel(poiItem.getTel());
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();

                    LatLonPoint coord;
                    if (AppConfig.useRawCoords) {
                        coord = new LatLonPoint(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                    } else {
                        coord = com.garralin.cloudquery_leader.coordinate.CoordinateConverter.gcj02ToWgs84(
                                latLonPoint.getLatitude(), latLonPoint.getLongitude());
                    }

                    searchEntity.setGeoPoint(new GeoPoint(
                            (int) (coord.getLatitude() * 1E6),
                            (int) (coord.getLongitude() * 1E6)));
                    searchEntities.add(searchEntity);
                    if (searchEntities != null && searchEntities.size() != 0) {
                        ((MainActivity) mContext).getMapMgr().showPoiMarkers(searchEntities);
                    }
                    // The card is shown before selectPoi. A selection failure is only printed and
                    // leaves the card visible.
                    showItemPanel();
                    try {
                        ((MainActivity) mContext).getMapMgr().selectPoi(searchEntities.get(0), 0);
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
     * 按提示条目搜索
     *
     * @param tip
     */
    public void searchTip(final Tip tip) {
        // Tip mode hides "more", because the card stays fixed for a tip result.
        isTipSearch = true;
        moreButton.setVisibility(View.GONE);
        keyword = tip.getName();
        titleBanName.setText(tip.getName());
        titleBanName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });
        titleQuanName.setText(tip.getName());
        // A tip with both a point and a non-null id takes the detail lookup with the panel hidden.
        // A non-empty id without a point only shows the bus-route toast. A point with a null id
        // matches neither inner branch, so nothing is searched.
        if (tip.getPoiID()!=null && !tip.getPoiID().equals("")|| tip.getPoint()!=null){
            if (tip.getPoiID()!=null&&tip.getPoint()!=null) {
                collapseScroll();
                scrollLayout.setVisibility(View.GONE);
                searchPoiByTip(tip);
            } else if (tip.getPoiID()!=null && !tip.getPoiID().equals("") &&tip.getPoint()==null){
                Toast.makeText(mContext, "公交路线不支持展示", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Tips with no id and no point go to a district search by name when their type code
            // starts with 19010. All others fall back to a paged keyword search.
            if (tip.getTypeCode() != null && tip.getTypeCode().startsWith("19010")) {
                collapseScroll();
                searchDistrict(tip.getName());
            } else {
                searchKeyword(tip.getName());
            }
        }
    }

    /**
     * 根据关键字搜索
     *
     * @param keyword
     */
    public void searchKeyword(String keyword) {
        // A new keyword search starts again at page 0 and shows "more" again.
        isTipSearch = false;
        moreButton.setVisibility(View.VISIBLE);
        currentPage = 0;
        this.keyword = keyword;

        // The search is started before the titles are set. The request is asynchronous, so the
        // order does not change what is shown.
        searchPage(currentPage);
        titleBanName.setText(keyword);
        titleBanName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnClick();
            }
        });
        titleQuanName.setText(keyword);
    }

    /**
     * Reads poiPagerAdapter, so setupViewPager must have run first.
     */
    public void setPagerItem(int i) {
        if (i >= 0 && i <= poiPagerAdapter.getCount()) {
            poiViewPager.setCurrentItem(i);
        }
    }

    /**
     * Values stored in pageDirection by the page buttons.
     */
    public static final int DIRECTION_NEXT = 1;
    public static final int DIRECTION_PREV = -1;
    /**
     * currentPage, pageDirection and totalPages are static, so every instance of this class shares
     * one paging state.
     */
    private static int currentPage = 0;// 当前页数
    private static int pageDirection = 0;
    private static int totalPages;
    /**
     * InterestDao calls write failure reasons here, and the toasts show its contents.
     */
    private final StringBuffer errorBuffer = new StringBuffer();


    @Override
    public boolean isVisible() {
        // False both after hiddenLayout, which sets the container GONE, and after destroyLayout,
        // which nulls it.
        if (mapContainer != null && mapContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public void showLayout() {
        // After attaching the layout, pending requests from an earlier showing are disposed, and a
        // new composite is made because a disposed one cannot take new requests.
        super.showLayout();
        addLayout();

        disposables.dispose();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onContentLayoutHeightChange(int height) {
        // Reapplies the current status so the offsets and title bars are set again after the
        // content height changes.
        setScrollStatus(scrollLayout.getCurrentStatus());
    }

    public void onPoiInfoReceived(ArrayList<PoiInfo> poiInfoList, GeoPoint mapPos) {
        // Only shows the layout.
        showLayout();
    }

    private void loadStatistics(String data) {

        // The city row is shown even when there is no data.
        cityListView.setVisibility(View.VISIBLE);


        if (TextUtils.isEmpty(data)) {
            return;
        }

        // The first priority city is marked selected before the list reaches the adapter, and then
        // the current page is searched.
        poiStatistics = JSON.parseObject(data, PoiStatisticsEntity.class);
        if (poiStatistics.getPriorityCitys().size() > 0) {
            poiStatistics.getPriorityCitys().get(0).setSel(true);

            cityAdapter.setData(poiStatistics.getPriorityCitys());
        }
        searchPage(currentPage);
    }

    private void initUI() {
        // Inflated without a parent. addLayout attaches it with MATCH_PARENT parameters.
        mapContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.gpoisearch_result_layout, null);
        contentView = mapContainer.findViewById(R.id.title);

        // 标题条收起
        titleBanLayout = contentView.findViewById(R.id.title_ban);
        backBanView = contentView.findViewById(R.id.back_ban);
        titleBanName = contentView.findViewById(R.id.name_ban);
        clearBanIcon = contentView.findViewById(R.id.clear_ban);
        // In the collapsed title, the clear icon is hidden and the back-to-main icon is shown.
        clearBanIcon.setVisibility(View.GONE);
        backMainBanIcon = contentView.findViewById(R.id.back_main_ban);
        backMainBanIcon.setVisibility(View.VISIBLE);

        // 标题全展开
        titleQuanLayout = contentView.findViewById(R.id.title_quan);
        backQuanView = contentView.findViewById(R.id.back_quan);
        titleQuanName = contentView.findViewById(R.id.name_quan);
        searchQuanIcon = contentView.findViewById(R.id.search_quan);

        pagerUpDownLayout = mapContainer.findViewById(R.id.pager_up_and_down);
        totalNumText = mapContainer.findViewById(R.id.total_num);
        lastPagerText = mapContainer.findViewById(R.id.last_pager);
        numPagerText = mapContainer.findViewById(R.id.num_pager);
        nextPagerText = mapContainer.findViewById(R.id.next_pager);
        totalPagerText = mapContainer.findViewById(R.id.total_pager_num);

        scrollLayout = mapContainer.findViewById(R.id.poiResultListScrollLayout);
        footerText = mapContainer.findViewById(R.id.poiResultListFootTv);
        resultRecyclerView = mapContainer.findViewById(R.id.poiResultListLv);

        footerText.setText("共找到0个相关结果");

        cityListView = mapContainer.findViewById(R.id.poi_city_hlv);
        cityAdapter = new PriorityCityAdapter(poiStatistics.getPriorityCitys(), mContext);
        cityListView.setAdapter(cityAdapter);
        // Tapping the city that is already selected does nothing. Any other city resets to page 0,
        // marks only the tapped city as selected, refreshes the row and searches again.
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (poiStatistics.getPriorityCitys().get(position).isSel()) {
                    return;
                }

                currentPage = 0;

                for (int i = 0; i < poiStatistics.getPriorityCitys().size(); i++) {
                    poiStatistics.getPriorityCitys().get(i).setSel(i == position);
                }

                cityAdapter.setData(poiStatistics.getPriorityCitys());

                searchPage(currentPage);
            }
        });


        // The panel limits depend on the screen. For example, a screen 2000px tall gives maxOffset
        // 900.
        minOffset = DensityUtil.dp2px(mContext, 49);
        maxOffset = (int) (DensityUtil.getScreenHeight(mContext) * 0.45);
        exitOffset = DensityUtil.dp2px(mContext, 51);

        scrollLayout.setMinOffset(minOffset);
        scrollLayout.setMaxOffset(maxOffset);
        scrollLayout.setExitOffset(exitOffset);
        // Exit is enabled so the panel can slide almost fully away. Horizontal drags are not taken
        // by the panel.
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        scrollLayout.setOnScrollChangedListener(scrollChangedListener);
        // The panel starts open with a fully transparent background.
        scrollLayout.setToOpen();
        scrollLayout.getBackground().setAlpha(0);

        // bindViews must run before setupListeners, which registers the listener on moreButton.
        bindViews(mapContainer);
        setupListeners();
    }

    public void setupViewPager() {
        // The card adapter is built over the shared searchEntities, and selecting a page selects
        // the POI at the same index on the map.
        poiPagerAdapter = new PoiRusultVPAdapter(searchEntities);
        poiViewPager.setAdapter(poiPagerAdapter);
        poiViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((MainActivity) mContext).getMapMgr().selectPoi(searchEntities.get(position), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        poiPagerAdapter.setOnAddInterestListener(new PoiRusultVPAdapter.OnAddInterestListener() {
            @Override
            public void onAdd(View view, SearchEntity searchEntity) {
                // Adding an interest point needs a logged-in user. Otherwise MapMgr, when present,
                // shows its login prompt.
                if (!mApp.isLogin()) {
                    MapMgr mapMgr = ((MainActivity) mContext).getMapMgr();
                    if (mapMgr != null) {
                        mapMgr.showLoginTip();
                    }
                    return;
                }

                InterestBean.InterestPointBean pointBean = new InterestBean.InterestPointBean();
                // The POI's micro-degree GeoPoint is turned into a map position before its axes
                // are stored on the bean.
                MapPos mapPos = PubDef.GeoPointToMapPos(searchEntity.getGeoPoint());
                // a point keeps x in lat and y in lon, as the interest layer (MapMgr) and InterestDao read it
                pointBean.setLat(mapPos.getX());
                pointBean.setLon(mapPos.getY());
                pointBean.setName(searchEntity.getName());
                // Icon index 2001 is the same one the group popup assigns.
                pointBean.setDrawbleIndex(2001);
                // Points added from a card always go to the default group, without the group
                // popup.
                addNoGroupInterestPoint2(pointBean);
            }
        });
        poiPagerAdapter.setOnPageSwitchListener(new PoiRusultVPAdapter.OnPageSwitchListener() {
            @Override
            public void onLeft(int currentPage) {
                // onLeft moves back only for currentPage 1 through size-1. onRight moves forward
                // only for 0 through size-2, so with 5 results a right swipe on page 4 is ignored.
                if (currentPage > 0 && currentPage < searchEntities.size()) {
                    poiViewPager.setCurrentItem(currentPage - 1);
                }
            }

            @Override
            public void onRight(int currentPage) {
                if (currentPage < searchEntities.size() - 1 && currentPage > -1) {

                    poiViewPager.setCurrentItem(currentPage + 1);
                }
            }
        });
    }

    public void showItemPanel() {
        poiItemPanel.setVisibility(View.VISIBLE);
    }


    @Override
    protected void addLayout() {
        LogUtil2.info(TAG, "addLayout: ");
        // If the container is not attached, it is built when null and then added. If it is still
        // attached after hiddenLayout, it is only made visible again.
        if (!ViewUtil.checkViewAdded(mUiContainer, mapContainer)) {
            if (mapContainer == null) {
                initUI();
            }

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(mapContainer, layoutParams);
        } else {
            mapContainer.setVisibility(View.VISIBLE);
        }

        ((MainActivity) mContext).hideMainTopUi();
        ((MainActivity) mContext).showMap(false, false, true, true,
                true, false, true, false, false, false);

        ((MainActivity) mContext).hideMainBottomUi();

        ((MainActivity) mContext).setMapToolsBottomMargin(87);
        // The scale bar is padded 10dp by 67dp to sit clear of this screen's title bar.
        MapView mapView = ((MainActivity) mContext).getMapView();
        mapView.getOptions().setScaleBarPadding(new ScreenPos(
                DensityUtil.dp2px(mContext, 10),
                DensityUtil.dp2px(mContext, 67)));

        // The logo view may be absent, and in that case no layout change is made.
        View iv_location = ((MainActivity) mContext).getLogoView();
        if (iv_location != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_location.getLayoutParams();
            // The BELOW rule is removed so the fixed 79dp top margin alone places the location
            // button; resetMapLayout restores it on exit.
            params.removeRule(RelativeLayout.BELOW);
            params.topMargin = DensityUtil.dp2px(mContext, 79);
            iv_location.setLayoutParams(params);
        }
    }

    @Override
    public void backBtnClick() {
        // In keyword mode, the first press with the card open closes only the card and its marker,
        // and a second press tears the page down. In tip mode one press tears it down.
        if (isItemPanelShown()) {
            if (!isTipSearch) {
                poiItemPanel.setVisibility(View.GONE);
                ((MainActivity) mContext).getMapMgr().removeSelectMarker();
                return;
            }
        }
        destroyLayout();
        ((MainActivity) mContext).showAllLayers();
        // Teardown happens before BaseLayoutMgr's own back handling runs.
        super.backBtnClick();
    }

    public boolean isItemPanelShown() {
        // Not null-safe: poiItemPanel exists only after initUI.
        return poiItemPanel.getVisibility() == View.VISIBLE ? true : false;
    }

    @Override
    public void destroyLayout() {
        ((MainActivity) mContext).showMainBottomUi();

        ((MainActivity) mContext).setMapToolsBottomMargin(50);
        ((MainActivity) mContext).resetMapLayout();

        // Resetting to map means a later showLayoutFromStack does not reopen list mode.
        layoutStatus = LayoutStatus.map;

        ((MainActivity) mContext).getMapMgr().backPoi();
        // clear cancels pending requests but keeps the composite usable, unlike dispose.
        disposables.clear();


        // Nulling the container makes the next addLayout call initUI and rebuild every view and
        // adapter.
        if (mapContainer != null) {
            mUiContainer.removeView(mapContainer);
            mapContainer = null;

            resultRecyclerView = null;
        }

        if (cityAdapter != null) {
            cityAdapter = null;
        }

        // A new statistics object means the next initUI builds the city row from an empty entity.
        poiStatistics = new PoiStatisticsEntity();


        ((MainActivity) mContext).resetMapLayout();
    }

    @Override
    public void hiddenLayout() {
        ((MainActivity) mContext).showMainBottomUi();

        ((MainActivity) mContext).setMapToolsBottomMargin(50);
        ((MainActivity) mContext).resetMapLayout();


        // The container is kept and only hidden, so addLayout can show it again without
        // rebuilding.
        if (mapContainer != null) {
            mapContainer.setVisibility(View.GONE);
        }


    }

    /**
     * 从堆栈中回来是重新出现调用
     */
    @Override
    public void showLayoutFromStack() {
        // Re-attaches the layout, and if the page was left in list mode, restores that too.
        addLayout();
        if (layoutStatus == LayoutStatus.list) {
            showListMode();
        }
    }

    private void moveToLonLat(String lonlats) {
        // The city row and panel are hidden before the input is checked, so empty input still
        // hides them.
        cityListView.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);

        if (TextUtils.isEmpty(lonlats)) {
            return;
        }
        // Expects JSON whose "lonlat" holds "lon,lat" and whose "level" is the zoom level passed
        // to focusArea.
        JSONObject object = JSON.parseObject(lonlats);
        String lonlat = object.getString("lonlat");
        int level = object.getInteger("level");

        if (TextUtils.isEmpty(lonlat)) {
            return;
        }
        String[] lonlats1 = lonlat.split(",");
        if (lonlats1.length == 0) {
            return;
        }
        // For example, "116.4,39.9" gives 116400000 and 39900000 in micro-degrees, and longitude
        // goes first to focusArea.
        int longitude = (int) (Double.parseDouble(lonlats1[0]) * 1E6);
        int latitude = (int) (Double.parseDouble(lonlats1[1]) * 1E6);
        LogUtil2.debug("poi", latitude + "  " + longitude);
        ((MainActivity) mContext).getMapMgr().focusArea(longitude, latitude, level);

    }

    /**
     * 显示列表数据
     */

    private void showListMode() {
        // Does nothing before initUI. Otherwise it shows the list, gives the container the system
        // background and makes it clickable so it takes taps itself.
        if (mapContainer != null) {
            if (resultRecyclerView != null) {
                resultRecyclerView.setVisibility(View.VISIBLE);
            }

            mapContainer.setBackgroundResource(R.color.system_bg);
            mapContainer.setClickable(true);
            layoutStatus = LayoutStatus.list;
        }
    }

    /**
     * 加载poi数据
     */

    private void showPoiList(String response) {
        // Parses a server POI array. A parse failure becomes an empty list.
        if (response != null) {


            List<PoiComfrimEntityNet.PoisBean> comfrimEntityNetList;
            try {
                comfrimEntityNetList = JSON.parseArray(response, PoiComfrimEntityNet.PoisBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                comfrimEntityNetList = new ArrayList<>();
            }
            // The list is cleared before the empty check, so an empty response empties the results
            // without changing the panel or markers.
            searchEntities.clear();
            if (comfrimEntityNetList==null||comfrimEntityNetList.size()==0){
                return;
            }
            for (int i = 0; i < comfrimEntityNetList.size(); i++) {
                SearchEntity searchEntity = new SearchEntity();
                searchEntity.setAddress(comfrimEntityNetList.get(i).getAddress());
                String lonlat = comfrimEntityNetList.get(i).getLonlat();
                // Each lonlat is "lon lat" separated by a space, and GeoPoint is then built
                // latitude first.
                String[] lonlats = lonlat.split(" ");
                if (lonlats.length != 0) {
                    int longitude = (int) (Double.parseDouble(lonlats[0]) * 1E6);
                    int latitude = (int) (Double.parseDouble(lonlats[1]) * 1E6);
                    LogUtil2.debug("poi", latitude + "  " + longitude);
                     searchEntity.setGeoPoint(new GeoPoint(latitude,longitude));
                }
                searchEntity.setName(comfrimEntityNetList.get(i).getName());
                searchEntity.setTel(comfrimEntityNetList.get(i).getPhone());
                searchEntities.add(searchEntity);
            }

            // Opens the panel to show the parsed results.
            scrollLayout.setVisibility(View.VISIBLE);
            setScrollStatus(ScrollLayout.Status.OPENED);

            // In this path totalPages is shown as the number of results found.
            footerText.setText("共找到" + totalPages + "个相关结果");
            if (searchEntities != null && searchEntities.size() != 0) {
                ((MainActivity) mContext).getMapMgr().showPoiMarkers(searchEntities);
            }

            // 如果查询结果超过10条，则显示翻页栏
            pagerUpDownLayout.setVisibility(totalPages > 10 ? View.VISIBLE : View.GONE);
            totalNumText.setText("总共" + totalPages + "条");
            numPagerText.setText("第" + (currentPage + 1) + "页");
            totalPagerText.setText("共" + (totalPages / 10 + 1) + "页");
        }
    }


    /**
     * Shows a full-screen popup for choosing the group of a new interest point.
     */
    private void showGroupPopup(View anchor, InterestBean.InterestPointBean pointBean) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View popupView = layoutInflater.inflate(R.layout.chose_group_pop_layout, null);

        RecyclerView recyclerView = popupView.findViewById(R.id.group_recycler);
        LinearLayout noGroupLayout = popupView.findViewById(R.id.no_group_layout);
        noGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "no group" row clears the group name and uses the default-group request.
                pointBean.setGroupName("");
                addNoGroupInterestPoint2(pointBean);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        groupAdapter = new CommonAdapter<InterestBean>(mContext, InterestBean.class, R.layout.item_chose_group_dialog_layout) {

            @Override
            protected void convert(ViewHolder holder, final InterestBean itemData, int position) {
                TextView nameTv = (TextView) holder.getView(R.id.name);
                nameTv.setText("添加至" + itemData.getGroupName());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each group row stores its group name and icon index 2001, then posts the
                        // point with that group's id.
                        pointBean.setGroupName(itemData.getGroupName());
                        pointBean.setDrawbleIndex(2001);
                        addInterestPoint(itemData, pointBean);
                    }
                });
            }
        };

        // The popup is focusable and fills the screen, and tapping its backdrop dismisses it.
        groupPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        recyclerView.setAdapter(groupAdapter);

        InterestDao interestDao = InterestDao.getInstance(mContext);
        // The DAO returns null on failure and writes the reason to errorBuffer. The toast shows
        // it, and the adapter still receives the null list.
        List<InterestBean> groupBeanList = interestDao.queryAllGroups(errorBuffer);
        if (groupBeanList == null) {
            Toast.makeText(mContext, errorBuffer.toString(), Toast.LENGTH_SHORT).show();
        }

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                    groupPopupWindow.dismiss();
                }
            }
        });

        groupAdapter.setItems(groupBeanList);
        groupPopupWindow.setFocusable(true);

        // Shown against the anchor's window at the top right, with a 2px vertical offset.
        groupPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, 2);

    }

    /**
     * Values for layoutStatus.
     */
    private enum LayoutStatus {
        map,
        list,
        camera
    }
}
