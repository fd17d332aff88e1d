/*
 * Runs the POI search result screen shown over the map. startSearch stores the query and calls
 * searchPoi, which fetches one page of ten results and routes the reply to showPoiList,
 * showStatistics or moveToArea. showPoiList fills searchResults, which the sliding list, the
 * per-item ViewPager and the map markers all read by position. Paging state lives in static
 * fields, and a failed request rolls pageIndex back using pageDirection. Requests are tracked in
 * disposables, which destroyLayout clears and showLayout replaces. Adding a result as an interest
 * point uploads it, stores it through InterestDao and broadcasts a data-change intent.
 */
package com.garralin.cloudquery_leader.poi.mgr;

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
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.interestpoint.bean.AddNewInterestPointBean;
import com.garralin.cloudquery_leader.interestpoint.bean.InterestBean;
import com.garralin.cloudquery_leader.interestpoint.dao.InterestDao;
import com.garralin.cloudquery_leader.net.OkhttpUtils;
import com.garralin.cloudquery_leader.poi.adpter.PoiResultListAdapter;
import com.garralin.cloudquery_leader.poi.adpter.PoiRusultVPAdapter;
import com.garralin.cloudquery_leader.poi.adpter.PriorityCityAdapter;
import com.garralin.cloudquery_leader.poi.bean.PoiComfrimEntityNet;
import com.garralin.cloudquery_leader.poi.bean.PoiStatisticsEntity;
import com.garralin.cloudquery_leader.poi.bean.SearchEntity;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.HorizontalListView;
import com.garralin.cloudquery_leader.widget.scroll.ContentListView;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.wenld.multitypeadapter.CommonAdapter;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.PoiInfo;
import garralin.tdtlibrary.util.PubDef;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle comes from BaseLayoutMgr. addLayout builds or re-shows rootView, and hiddenLayout only
 * hides it. destroyLayout detaches it and drops the references, so the next addLayout runs initUI
 * again.
 */
public class PoiResultListMgr extends BaseLayoutMgr {
    private static final String TAG = "PoiResultListMgr";

    /**
     * Sliding panel that holds the result list. Its EXIT, OPENED and CLOSED states decide which
     * title bar is shown and whether the footer is visible, both in scrollListener and in
     * updateScrollState.
     */
    private ScrollLayout scrollLayout;
    private TextView footerText;
    private ContentListView resultListView;

    /**
     * Container of the per-result ViewPager. isViewPagerShown and backBtnClick test its visibility
     * to decide whether Back only closes the detail pager.
     */
    private RelativeLayout viewPagerParent;
    private ViewPager itemViewPager;// poi的viewPager
    private PoiRusultVPAdapter viewPagerAdapter;

    /**
     * LayoutStatus: map, list, camera
     */
    private enum LayoutStatus {
        /**
         * Only map and list are assigned in this class; showLayoutFromStack reapplies list mode
         * when list was the saved status.
         */
        map,
        list,
        camera
    }

    /**
     * Created on first use and reused by every request method, so each manager has only one
     * progress dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Set by startSearch and resent on every later page turn or city change, so all pages belong
     * to one query. A null queryDetail selects the city-filtered request in searchPoi.
     */
    private String searchName;
    private String queryType;
    private String queryCategory;
    private String queryDetail;
    /**
     * Group chooser opened by showGroupPopup; both add paths dismiss it when their request ends,
     * whether it succeeds or fails.
     */
    private PopupWindow groupPopupWindow;
    private CommonAdapter groupAdapter;

    /**
     * Panel offsets in pixels, computed once in initUI and reapplied by updateScrollState before
     * each snap.
     */
    private int minOffset;
    private int maxOffset;

    /**
     * Null until initUI runs and again after destroyLayout; addLayout relies on this to know when
     * to rebuild the views.
     */
    private ViewGroup rootView;

    public PoiResultListMgr(Context context, ViewGroup uiContainer,
                               UiManager uiMgr) {
        super(context, uiContainer, uiMgr);
    }


    // 上传兴趣点并添加到所选分组
    final void addInterestWithGroup(InterestBean bean, InterestBean.InterestPointBean pointBean) {
        // The dialog is reused. If the activity is finishing, the method returns before showing it
        // and before any request is sent.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }
        progressDialog.show();
        // Uploads the point's name, the group's id, the point's coordinates and its drawable
        // index; the reply string is handled below.
        Disposable disposable = OkhttpUtils.getInstance(mContext).createInterestPoint(pointBean.getName(), bean.getGroupId(),
                pointBean.getLon(), pointBean.getLat(), pointBean.getDrawbleIndex())
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The dialogs are closed first, so they go away even if the reply cannot
                        // be parsed.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                            groupPopupWindow.dismiss();
                        }
                        // If the reply parses to null or has no data object, nothing further
                        // happens and no toast is shown.
                        AddNewInterestPointBean pointBean1 = JSON.parseObject(s, AddNewInterestPointBean.class);
                        if (pointBean1 != null) {
                            AddNewInterestPointBean.DataBean data = pointBean1.getData();
                            if (data != null) {
                                // The server-assigned id and city fields are copied onto the same
                                // pointBean before it is stored locally.
                                pointBean.setPointId(data.getId());
                                pointBean.setCity(data.getCity());
                                pointBean.setCityName(data.getCityName());
                                pointBean.setGroupName(bean.getGroupName());
                                // Local insert into the chosen group; when it returns false,
                                // errorMessage holds the text shown in the toast.
                                boolean result = InterestDao.getInstance(mContext).insertPoint(pointBean, errorMessage);
                                if (!result) {
                                    Toast.makeText(mContext, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                                    // Even when the insert fails, the interest point screen is
                                    // closed, while this result screen stays open.
                                    mUiMgr.getInterestPointMgr().backBtnClick();
                                } else {
                                    Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
                                    // On success three screens are backed out in order (interest
                                    // point manager, this manager, catalog), then a local
                                    // broadcast com.interest.data_change is sent.
                                    mUiMgr.getInterestPointMgr().backBtnClick();
                                    backBtnClick();
                                    mUiMgr.getCatalogMgr().backBtnClick();
                                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("com.interest.data_change"));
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
                        if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                            groupPopupWindow.dismiss();
                        }
                        // A network or server failure only shows the throwable's message; the
                        // point is not stored locally.
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        // Tracked so that destroyLayout's clear() or showLayout's dispose() cancels the request if
        // the screen goes away first.
        disposables.add(disposable);
    }

    /**
     * Same upload-and-store flow as addInterestWithGroup, but it sends no group id and stores the
     * point through insertDefaultGroupPoint with an empty group name. It is used by the ViewPager
     * add button and by the no-group row of the group popup.
     */
    private void addInterestNoGroup(InterestBean.InterestPointBean pointBean) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage("请稍后...");
        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }
        progressDialog.show();
        // A null group id is sent here, where the grouped path passes bean.getGroupId().
        Disposable disposable = OkhttpUtils.getInstance(mContext).createInterestPoint(pointBean.getName(), null,
                pointBean.getLon(), pointBean.getLat(), pointBean.getDrawbleIndex())
                .compose(RxJavaUtil.transformerToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                            groupPopupWindow.dismiss();
                        }
                        AddNewInterestPointBean pointBean1 = JSON.parseObject(s, AddNewInterestPointBean.class);
                        if (pointBean1 != null) {
                            AddNewInterestPointBean.DataBean data = pointBean1.getData();
                            if (data != null) {
                                pointBean.setPointId(data.getId());
                                pointBean.setCity(data.getCity());
                                pointBean.setCityName(data.getCityName());

                                // An empty group name marks the point as ungrouped before
                                // insertDefaultGroupPoint stores it.
                                pointBean.setGroupName("");
                                boolean result = InterestDao.getInstance(mContext).insertDefaultGroupPoint(pointBean, errorMessage);
                                if (!result) {
                                    Toast.makeText(mContext, errorMessage.toString(), Toast.LENGTH_SHORT).show();
                                    mUiMgr.getInterestPointMgr().backBtnClick();
                                } else {
                                    Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
                                    mUiMgr.getInterestPointMgr().backBtnClick();
                                    backBtnClick();
                                    mUiMgr.getCatalogMgr().backBtnClick();
                                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcast(new Intent("com.interest.data_change"));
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
                        if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                            groupPopupWindow.dismiss();
                        }
                        Toast.makeText(mContext, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        disposables.add(disposable);
    }

    private void setupClickListeners() {
        // Tapping a list row moves the panel out of the way, shows the detail ViewPager and
        // selects the same position on the map.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                resetScrollOffset();
                showViewPagerParent();
                // The cast to MainActivity and the index into searchResults can both throw; any
                // exception is only printed, so the tap does nothing further.
                try {
                    ((MainActivity) mContext).getMapMgr().selectPoi(searchResults.get(position), position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the footer, which is visible only in the EXIT state, reopens the panel.
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollLayout.setToOpen();
            }
        });

        // All four title icons, on both the half-screen and full-screen titles, route to
        // backBtnClick, so each one either closes the detail pager or leaves the screen.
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
        clearBanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        searchQuanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        // Returning true consumes every touch on the half-screen title, so it is not passed on to
        // views behind it.
        titleBanLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        nextPagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments before checking and undoes the change when the check fails, so
                // pageIndex is left as it was. A page holds 10 results, so the new page must start
                // below totalCount.
                pageIndex++;
                if (pageIndex * 10 >= totalCount) {
                    pageIndex--;
                    Toast.makeText(mContext, "已经是最后一页了", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The direction is recorded only after the bound check passes, so a failed request
                // can undo the increment.
                setPageDirection(DIRECTION_NEXT);
                searchPoi(pageIndex);
            }
        });
        lastPagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the direction is set before the bound check, so pageDirection stays
                // DIRECTION_PREV even when the first page is already shown; pageIndex itself is
                // restored. Example: on page 0 it drops to -1, then goes back to 0 with a toast.
                pageIndex--;
                setPageDirection(DIRECTION_PREV);
                if (pageIndex < 0) {
                    pageIndex++;
                    Toast.makeText(mContext, "已经是首页了", Toast.LENGTH_SHORT).show();
                    return;
                }
                searchPoi(pageIndex);
            }
        });
    }

    // 设置viewPager
    private void initViewPager(View rootLayout) {
        // Only looks the views up; setupViewPager attaches the adapter and listeners later.
        viewPagerParent = rootLayout.findViewById(R.id.poi_item_vp_p);
        itemViewPager = rootLayout.findViewById(R.id.poi_item_vp);
    }

    /**
     * Final and cleared and refilled in place, so the list adapter, the ViewPager adapter and the
     * click handlers that index it by position all hold this one object.
     */
    final private List<SearchEntity> searchResults = new ArrayList<>();
    /**
     * Source of the priority city row; destroyLayout replaces it with a fresh instance.
     */
    private PoiStatisticsEntity statistics = new PoiStatisticsEntity();
    private final int maxItems = 0;

    /**
     * Pixel offset for the EXIT state, set in initUI and reapplied by updateScrollState.
     */
    private int exitOffset;

    // 结构、默认设置、分页处理
    private void initUI() {
        // Inflated without a parent; addLayout supplies MATCH_PARENT layout params when it
        // attaches the view to the container.
        rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.poisearch_result_layout, null);
        // 标题
        titleView = rootView.findViewById(R.id.title);
        // 半屏幕状态 标题
        titleBanLayout = titleView.findViewById(R.id.title_ban);
        backBanView = titleView.findViewById(R.id.back_ban);
        nameBanText = titleView.findViewById(R.id.name_ban);
        clearBanView = titleView.findViewById(R.id.clear_ban);
        // 全屏幕状态 标题
        titleQuanLayout = titleView.findViewById(R.id.title_quan);
        backQuanView = titleView.findViewById(R.id.back_quan);
        nameQuanText = titleView.findViewById(R.id.name_quan);
        searchQuanView = titleView.findViewById(R.id.search_quan);
        // 分页
        pagerUpDown = rootView.findViewById(R.id.pager_up_and_down);
        totalNumText = rootView.findViewById(R.id.total_num);
        lastPagerText = rootView.findViewById(R.id.last_pager);
        numPagerText = rootView.findViewById(R.id.num_pager);
        nextPagerText = rootView.findViewById(R.id.next_pager);
        totalPagerNumText = rootView.findViewById(R.id.total_pager_num);

        // List结果
        scrollLayout = rootView.findViewById(R.id.poiResultListScrollLayout);
        footerText = rootView.findViewById(R.id.poiResultListFootTv);
        resultListView = rootView.findViewById(R.id.poiResultListLv);
        // Placeholder count until showPoiList writes the real total.
        footerText.setText("共找到0个相关结果");

        // 顶部的城市列表
        cityListView = rootView.findViewById(R.id.poi_city_hlv);
        // The adapter is given the priority city list of the current statistics object, and the
        // click handler below reads the same list by position.
        cityAdapter = new PriorityCityAdapter(statistics.getPriorityCitys(), mContext);
        cityListView.setAdapter(cityAdapter);

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the city that is already selected does nothing, so no repeat search is
                // sent.
                boolean sel = statistics.getPriorityCitys().get(position).isSel();
                if (sel) {
                    return;
                }
                pageIndex = 0;// 把页码设为0，重新搜索
                // Direction 0 means that if this search fails, pageIndex stays at 0, because the
                // error handlers only adjust for NEXT or PREV.
                setPageDirection(0);
                // 1、取消当前城市的选中
                // 2、设置选中城市
                for (int i = 0; i < statistics.getPriorityCitys().size(); i++) {
                    statistics.getPriorityCitys().get(i).setSel(i == position);
                }
                // 3、更新ui
                cityAdapter.setData(statistics.getPriorityCitys());
                // 4、重新搜索
                searchPoi(pageIndex);
            }
        });


        // Offsets are in pixels: 49dp and 51dp are converted by screen density, and maxOffset is
        // 45% of the screen height, for example 900 px on a 2000 px screen.
        minOffset = DensityUtil.dip2px(mContext, 49);
        maxOffset = (int) (DensityUtil.getScreenHeight(mContext) * 0.45);
        exitOffset = DensityUtil.dip2px(mContext, 51);

        scrollLayout.setMinOffset(minOffset);
        scrollLayout.setMaxOffset(maxOffset);
        scrollLayout.setExitOffset(exitOffset);
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        // The listener swaps title bars, toggles the footer and fades the panel background while
        // the user drags.
        scrollLayout.setOnScrollChangedListener(scrollListener);
        scrollLayout.setToOpen();
        // The panel starts with a fully transparent background; scrollListener raises the alpha as
        // the panel moves.
        scrollLayout.getBackground().setAlpha(0);

        initViewPager(rootView);

        // Must run last, because it attaches listeners to the views looked up above.
        setupClickListeners();
    }

    public boolean isViewPagerVisible() {
        // Null-safe check: before initViewPager has run it reports false.
        if (viewPagerParent == null) {
            return false;
        }
        return viewPagerParent.getVisibility() == View.VISIBLE;
    }

    /**
     * Moves the panel to EXIT and makes its background fully transparent so the map behind shows
     * through; it does nothing before initUI has run.
     */
    public void resetScrollOffset() {
        if (scrollLayout != null) {
            scrollLayout.getBackground().setAlpha(0);
            scrollLayout.scrollToExit();
            scrollLayout.setBackgroundColor(Color.parseColor("#00000000")); // 背景设为完全透明
            scrollLayout.invalidate();
        }
    }

    public boolean isScrollExited() {
        if (scrollLayout == null)
            return true; // 如果未初始化，默认为退出状态
        return scrollLayout.getCurrentStatus() == ScrollLayout.Status.EXIT;
    }


    public boolean isViewPagerShown() {
        // Reads viewPagerParent directly, so initViewPager must have run first.
        return viewPagerParent.getVisibility() == View.VISIBLE;
    }

    public void setupViewPager() {

        // The ViewPager adapter is built on searchResults itself, and the listeners below index
        // that list by position.
        viewPagerAdapter = new PoiRusultVPAdapter(searchResults);
        itemViewPager.setAdapter(viewPagerAdapter);

        itemViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            // Swiping to a page selects the result at that position on the map, which keeps the
            // map and the pager in step.
            @Override
            public void onPageSelected(int position) {
                ((MainActivity) mContext).getMapMgr().selectPoi(searchResults.get(position), position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The add button stores the result directly as an ungrouped interest point, without
        // opening the group popup.
        viewPagerAdapter.setOnAddInterestListener(new PoiRusultVPAdapter.OnAddInterestListener() {
            @Override
            public void onAdd(View view, SearchEntity data) {
                // 添加兴趣点
                InterestBean.InterestPointBean pointBean = new InterestBean.InterestPointBean();
                // The result's GeoPoint is converted to a MapPos before its coordinates are
                // copied.
                MapPos mapPos = PubDef.GeoPointToMapPos(data.getGeoPoint());
                // a point keeps x in lat and y in lon, as the interest layer (MapMgr) and InterestDao read it
                pointBean.setLat(mapPos.getX());
                pointBean.setLon(mapPos.getY());
                pointBean.setName(data.getName());
                // 2001 is the same drawable index that GroupItemClickListener sets on the grouped
                // path.
                pointBean.setDrawbleIndex(2001);
                // 直接作为未分组添加并更新表
                addInterestNoGroup(pointBean);
            }
        });

        // The left and right buttons move one page, and the checks keep the target inside
        // 0..size-1. For example, with 10 results, onRight at position 9 does nothing.
        viewPagerAdapter.setOnPageSwitchListener(new PoiRusultVPAdapter.OnPageSwitchListener() {
            @Override
            public void onLeft(int position) {
                if (position > 0 && position < searchResults.size()) {
                    itemViewPager.setCurrentItem(position - 1);
                }
            }
            @Override
            public void onRight(int position) {
                if (position < searchResults.size() - 1 && position > -1) {
                    itemViewPager.setCurrentItem(position + 1);
                }
            }
        });
    }

    public void showViewPagerParent() {
        viewPagerParent.setVisibility(View.VISIBLE);
    }

    public void startSearch(String searchName, String queryType, String queryCategory, String queryDetail) {
        // A new search always starts from the first page with no direction, so a failed request
        // does not move pageIndex.
        pageIndex = 0;// 把页码设为0，重新搜索
        setPageDirection(0);
        this.searchName = searchName;
        this.queryType = queryType;
        this.queryCategory = queryCategory;
        this.queryDetail = queryDetail;
        // The request is sent before the titles are set; the reply arrives asynchronously.
        searchPoi(0);
        nameBanText.setText(searchName);
        // Tapping the search name in the half-screen title also goes back.
        nameBanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        nameQuanText.setText(searchName);
    }

    public void setCurrentPage(int position) {
        // Requires setupViewPager to have created viewPagerAdapter.
        if (position >= 0 && position <= viewPagerAdapter.getCount()) {
            itemViewPager.setCurrentItem(position);
        }
    }


    /**
     * Values for pageDirection; any other value, such as 0, makes the error handlers leave
     * pageIndex alone.
     */
    public static final int DIRECTION_NEXT = 1;
    public static final int DIRECTION_PREV = -1;

    /**
     * Paging state is static, so it is shared by all instances and kept across destroyLayout;
     * startSearch and the city row reset pageIndex to 0. totalCount is overwritten by every reply
     * that carries a count.
     */
    private static int pageIndex;
    /**
     * 翻页方向
     */
    private static int pageDirection;

    private static int totalCount;

    /**
     * Not final, because showLayout disposes it and installs a new one: a disposed
     * CompositeDisposable disposes anything added to it later. destroyLayout only clears it, which
     * leaves it usable.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Passed to the InterestDao calls; its text is shown in a toast when they report failure.
     */
    private final StringBuffer errorMessage = new StringBuffer();

    /**
     * Returns its argument, so a caller can set the direction and use it in one expression.
     */
    static int setPageDirection(int direction) {
        pageDirection = direction;
        return direction;
    }

    private void searchPoi(int page) {
        if (NetworkUtil2.isNetworkAvailable(mContext)) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(mContext);
            }
            // The value sent to the server is the page number times ten, so page 2 sends 20; this
            // matches the ten-per-page arithmetic of the pager buttons.
            final int curPage = page * 10;
            progressDialog.setMessage("请稍后...");
            if (ContextUtil.isActivityFinishing(mContext)) {
                return;
            }
            progressDialog.show();
            // Without queryDetail the search is filtered by the selected priority city; with it,
            // searchPoiInAdminArea is used instead.
            if (queryDetail == null) {
                int size = statistics.getPriorityCitys().size();
                String adminCode = "";
                if (size > 0) {
                    // adminCode stays empty when the city list is empty or no city is marked as
                    // selected.
                    for (PoiStatisticsEntity.PriorityCitys city : statistics.getPriorityCitys()) {
                        if (city.isSel()) {
                            adminCode = String.valueOf(city.getAdminCode());
                        }
                    }
                }
                // The request runs on the io scheduler and its reply is observed on the Android
                // main thread, where the views are updated.
                disposables.add(OkhttpUtils.getInstance(mContext).searchPoi(searchName, queryType, queryCategory, adminCode,
                                curPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<String>() {
                                    @Override
                                    public void accept(String poiEntity) throws Exception {
                                        LogUtil2.d("haha", "poiConfrimSearch accept: " + poiEntity);
                                        if (!TextUtils.isEmpty(poiEntity)) {
                                            try {
                                                JSONObject poiEntityNet = JSON.parseObject(poiEntity);
                                                // count arrives as a string. If it is missing or not
                                                // a number, the parse throws and the catch below
                                                // dismisses the dialog.
                                                totalCount = Integer.parseInt(poiEntityNet.getString("count"));// 获取总条数
                                                // Zero results hide both pager arrows and move the
                                                // panel to EXIT, without touching searchResults.
                                                if (totalCount == 0) {
                                                    ToastUtil.showMsg(mContext, "没有查询到结果");
                                                    if (progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                    lastPagerText.setVisibility(View.INVISIBLE);
                                                    nextPagerText.setVisibility(View.INVISIBLE);
                                                    updateScrollState(ScrollLayout.Status.EXIT);
                                                    return;
                                                } else {
                                                    lastPagerText.setVisibility(View.VISIBLE);
                                                    nextPagerText.setVisibility(View.VISIBLE);
                                                }

                                                // resultType picks the renderer: 1 is the list, 2
                                                // the statistics, 3 the area focus, and any other
                                                // value renders nothing. A missing key makes the
                                                // unboxing throw, which the catch handles.
                                                final int type = poiEntityNet.getInteger("resultType");
                                                switch (type) {
                                                    case 1:
                                                        showPoiList(poiEntityNet.getString("pois"));
                                                        break;
                                                    case 2:
                                                        showStatistics(poiEntityNet.getString("statistics"));
                                                        break;
                                                    case 3:
                                                        moveToArea(poiEntityNet.getString("area"));
                                                }
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                // Any parse or render exception is printed and the
                                                // dialog is closed; no toast tells the user.
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                                e.printStackTrace();
                                            }
                                        } else {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            ToastUtil.showMsg(mContext, "没有查询到结果");
                                            lastPagerText.setVisibility(View.INVISIBLE);
                                            nextPagerText.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        // 请求失败时撤销翻页
                                        if (pageDirection == DIRECTION_NEXT) {
                                            // The undo uses the direction recorded by the pager
                                            // buttons. A failed next from page 2, where pageIndex
                                            // is already 3, goes back to 2; a failed previous is
                                            // undone upward.
                                            pageIndex--;
                                        } else if (pageDirection == DIRECTION_PREV) {
                                            pageIndex++;
                                        }
                                    }
                                }
                        ));
            } else {
                // The network is checked again here; if it has been lost, the dialog that was
                // already shown is dismissed and a toast is shown.
                if (NetworkUtil2.isNetworkAvailable(mContext)) {
                    disposables.add(OkhttpUtils.getInstance(mContext).searchPoiInAdminArea(searchName, queryType, queryCategory, queryDetail, curPage)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Consumer<String>() {
                                        @Override
                                        public void accept(String poiEntity) throws Exception {
                                            LogUtil2.log("poi", "poiSearchDetailaccept: " + poiEntity);
                                            if (!TextUtils.isEmpty(poiEntity)) {
                                                try {
                                                    JSONObject poiEntityNet = JSON.parseObject(poiEntity);
                                                    totalCount = Integer.parseInt(poiEntityNet.getString("count"));// 获取总条数
                                                    // In this branch, zero results only show a toast and
                                                    // close the dialog; the pager arrows and the panel
                                                    // state are left as they were.
                                                    if (totalCount == 0) {
                                                        ToastUtil.showMsg(mContext, "没有查询到结果");
                                                        if (progressDialog != null) {
                                                            progressDialog.dismiss();
                                                        }
                                                        return;
                                                    }

                                                    final int type = poiEntityNet.getInteger("resultType");
                                                    switch (type) {
                                                        case 1:
                                                            showPoiList(poiEntityNet.getString("pois"));
                                                            break;
                                                        case 2:
                                                            showStatistics(poiEntityNet.getString("statistics"));
                                                            break;
                                                        case 3:
                                                            moveToArea(poiEntityNet.getString("area"));
                                                    }
                                                    if (progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                } catch (Exception e) {
                                                    if (progressDialog != null) {
                                                        progressDialog.dismiss();
                                                    }
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                // An empty reply here just closes the dialog, with
                                                // no toast.
                                                if (progressDialog != null) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            // 请求失败时撤销翻页
                                            if (pageDirection == DIRECTION_NEXT) {
                                                pageIndex--;
                                            } else if (pageDirection == DIRECTION_PREV) {
                                                pageIndex++;
                                            }
                                            // This error handler also shows a failure toast, which
                                            // the city-filtered branch does not.
                                            Toast.makeText(mContext, "搜索失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                            ));
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
                }
            }
        } else {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
        }
    }

    private void moveToArea(String area) {
        // Area results hide the city row and the result panel before the map is focused on the
        // area.
        cityListView.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(area)) {
            final JSONObject areaJs = JSON.parseObject(area);
            // lonlat is "lon,lat" text; level is passed unchanged to focusArea.
            String lonlat = areaJs.getString("lonlat");
            int level = areaJs.getInteger("level");
            if (!TextUtils.isEmpty(lonlat)) {
                String[] lonlatAry = lonlat.split(",");
                if (lonlatAry.length != 0) {
                    double lon = Double.parseDouble(lonlatAry[0]);
                    double lat = Double.parseDouble(lonlatAry[1]);
                    // Degrees become integer millionths, truncated: 116.397 gives 116397000.
                    // focusArea receives longitude as x and latitude as y.
                    int x = (int) (lon * 1e6);
                    int y = (int) (lat * 1e6);
                    LogUtil2.d("poi", y + "  " + x);
                    ((MainActivity) mContext).getMapMgr().focusArea(x, y, level);
                }
            }
        }
    }

    private void showListMode() {
        // Needs rootView. It shows the list, gives the root a solid background and makes the root
        // clickable so it consumes taps.
        if (rootView != null) {
            if (resultListView != null) {
                resultListView.setVisibility(View.VISIBLE);
            }
            rootView.setBackgroundResource(R.color.system_bg);
            rootView.setClickable(true);
            layoutStatus = LayoutStatus.list;
        }
    }

    private void showMapMode() {
        // The reverse of showListMode: it hides the list, makes the background transparent and
        // makes the root non-clickable.
        if (resultListView != null) {
            resultListView.setVisibility(View.GONE);
        }
        if (rootView != null) {
            rootView.setBackgroundResource(R.color.transpant);
            rootView.setClickable(false);
        }
        layoutStatus = LayoutStatus.map;
    }

    // ---list layout
    private HorizontalListView cityListView;
    private PriorityCityAdapter cityAdapter;
    private PoiResultListAdapter poiListAdapter;

    private LinearLayout titleBanLayout; // 半屏幕标题

    private View titleView;

    private View backBanView;

    private TextView nameBanText;

    private ImageView clearBanView;

    private LinearLayout titleQuanLayout; // 全屏幕标题

    private View backQuanView;

    private TextView nameQuanText;

    private ImageView searchQuanView;

    private RelativeLayout pagerUpDown; // 分页

    private TextView totalNumText;

    private TextView lastPagerText;

    private TextView numPagerText;

    private TextView nextPagerText;

    private TextView totalPagerNumText;

    /**
     * Keeps the title bars and the footer in step with the panel while it moves and when it
     * settles.
     */
    final private ScrollLayout.OnScrollChangedListener scrollListener = new ScrollLayout.OnScrollChangedListener() {

        @Override
        public void onChildScroll(int top) {
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            LogUtil2.d("haha", "onScrollFinished: " + currentStatus.name());
            // The footer shows only when the panel has fully exited.
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {
                footerText.setVisibility(View.VISIBLE);
            } else {
                footerText.setVisibility(View.GONE);
            }
            // CLOSED shows the full-screen title, and every other state shows the half-screen
            // title; updateScrollState applies the same mapping.
            if (currentStatus.equals(ScrollLayout.Status.CLOSED)) {
                titleQuanLayout.setVisibility(View.VISIBLE);
                titleBanLayout.setVisibility(View.GONE);
            } else {
                titleBanLayout.setVisibility(View.VISIBLE);
                titleQuanLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollProgressChanged(float mCurrentProgress) {
            LogUtil2.d("haha", "onScrollProgressChanged: " + mCurrentProgress);
            float progress = 0.0f;
            // Negative progress leaves the alpha unchanged. Otherwise the alpha is 255 minus the
            // scaled, clamped progress: progress 0.4 gives 102 and an alpha of 153, and progress 1
            // gives an alpha of 0.
            if (mCurrentProgress >= 0) {
                progress = 255 * mCurrentProgress;
                progress = progress > 255 ? 255 : (progress < 0 ? 0 : progress);
                scrollLayout.getBackground().setAlpha(255 - (int) progress);
            }

            // Any movement hides the footer; onScrollFinished shows it again if the panel ends in
            // EXIT.
            if (footerText.getVisibility() == View.VISIBLE) {
                footerText.setVisibility(View.GONE);
            }
        }

    };

    /**
     * The arguments are not used; a result only makes the screen show itself.
     */
    public void onPoiResult(ArrayList<PoiInfo> poiInfos, GeoPoint searchCenter) {
        showLayout();
    }

    @Override
    public boolean isVisible() {
        // False both before the UI is built and after destroyLayout has set rootView to null.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void addLayout() {
        LogUtil2.log(TAG, "addLayout: ");
        // If rootView is not yet in the container, it is built when needed and attached. Otherwise
        // it was only hidden, so making it visible is enough.
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUI();
            }
            ViewGroup.LayoutParams rootLayParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, rootLayParams);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
        ((MainActivity) mContext).hideMainTopUi();
        ((MainActivity) mContext).showMap(false, false, true, false, true, false, true, false, false, false);
        ((MainActivity) mContext).hideMainBottomUi();
        // After the main activity's top and bottom UI are hidden and the map options are set, the
        // scale bar padding and the logo position are adjusted for this screen.
        updateScalePadding();
        View logoView = ((MainActivity) mContext).getLogoView();

        if (logoView != null) {
            RelativeLayout.LayoutParams logoLayParams = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
            // Removing the BELOW rule lets the fixed 79dp top margin alone place the logo.
            logoLayParams.removeRule(RelativeLayout.BELOW);
            logoLayParams.topMargin = DensityUtil.dip2px(mContext, 79);
            logoView.setLayoutParams(logoLayParams);
        }
    }

    /**
     * Sets the scale bar padding to a ScreenPos of 10dp and 135dp converted to pixels, then
     * invalidates the map view so it redraws.
     */
    private void updateScalePadding() {
        ((MainActivity) mContext).getMapView().getOptions()
                .setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 135)));
        ((MainActivity) mContext).getMapView().invalidate();
    }

    @Override
    public void backBtnClick() {
        // Back works in two steps. First it closes the detail pager and removes the selected map
        // marker; only once the pager is hidden does it tear the screen down.
        if (isViewPagerShown()) {
            viewPagerParent.setVisibility(View.GONE);
            ((MainActivity) mContext).getMapMgr().removeSelectMarker();
        } else {
            // destroyLayout runs before the base class handles navigation, so the views are
            // detached first.
            destroyLayout();
            ((MainActivity) mContext).showAllLayers();
            super.backBtnClick();
        }
    }

    @Override
    public void showLayoutFromStack() {
        // Re-attaches or re-shows the views, then restores list mode only if list was the saved
        // status.
        addLayout();
        if (layoutStatus == LayoutStatus.list) {
            showListMode();
        }
    }

    @Override
    public void hiddenLayout() {
        ((MainActivity) mContext).showMainBottomUi();
        // The view stays attached while hidden, so a later addLayout takes the visible-again
        // branch instead of rebuilding.
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * destroyLayout resets this to map, and only showListMode sets it to list.
     */
    private LayoutStatus layoutStatus = LayoutStatus.map;

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
        // Cancels every request started before this show and installs a fresh composite, because a
        // disposed composite cannot track new requests.
        disposables.dispose();
        disposables = new CompositeDisposable();
    }

    @Override
    public void destroyLayout() {
        ((MainActivity) mContext).showMainBottomUi();
        // Map state is reset first, then the views are dropped.
        layoutStatus = LayoutStatus.map;
        ((MainActivity) mContext).getMapMgr().backPoi();
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            // Setting rootView and resultListView to null makes the next addLayout call initUI,
            // which reassigns all the other view fields.
            rootView = null;
            resultListView = null;
        }
        if (cityAdapter != null) {
            cityAdapter = null;
        }
        // A fresh statistics object means the rebuilt city row starts from a new priority city
        // list.
        statistics = new PoiStatisticsEntity();
        // clear() cancels pending requests but, unlike dispose(), leaves the composite usable for
        // the next search.
        disposables.clear();
        ((MainActivity) mContext).resetMapLayout();
    }

    @Override
    public void onContentLayoutHeightChange(int height) {
        // Reapplies the current status so the offsets and title bars are set again after a size
        // change; initUI must have run first.
        updateScrollState(scrollLayout.getCurrentStatus());
    }

    private void updateScrollState(ScrollLayout.Status status) {
        // The offsets are reapplied before snapping, so each snap uses the values computed in
        // initUI.
        scrollLayout.setMinOffset(minOffset);
        scrollLayout.setMaxOffset(maxOffset);
        scrollLayout.setExitOffset(exitOffset);
        // CLOSED shows the full-screen title without the footer, EXIT the half-screen title with
        // the footer, and OPENED the half-screen title without the footer.
        switch (status) {
            case CLOSED:
                titleBanLayout.setVisibility(View.GONE);
                titleQuanLayout.setVisibility(View.VISIBLE);
                scrollLayout.setToClosed();
                footerText.setVisibility(View.GONE);
                break;
            case EXIT:
                titleBanLayout.setVisibility(View.VISIBLE);
                titleQuanLayout.setVisibility(View.GONE);
                scrollLayout.setToExit();
                footerText.setVisibility(View.VISIBLE);
                break;
            case OPENED:
                titleBanLayout.setVisibility(View.VISIBLE);
                titleQuanLayout.setVisibility(View.GONE);
                scrollLayout.setToOpen();
                footerText.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * poi统计
     *
     * @param statistics
     */
    private void showStatistics(String statistics) {
    }

    /**
     * poi搜索的点
     * 更新scroll
     * 更新ui
     *
     * @param pois
     */
    private void showPoiList(String pois) {
        // A missing pois key gives null, which leaves the previous results untouched.
        if (pois == null) {
            return;
        }
        List<PoiComfrimEntityNet.PoisBean> list;
        try {
            // Unparsable JSON is treated as an empty page.
            list = JSON.parseArray(pois, PoiComfrimEntityNet.PoisBean.class);
        } catch (Exception e) {
            list = new ArrayList<>();
            e.printStackTrace();
        }
        // The list is cleared before the emptiness check, so an empty or unparsable page still
        // empties searchResults.
        searchResults.clear();// 清空
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            SearchEntity bean = new SearchEntity();
            bean.setAddress(list.get(i).getAddress());
            // lonlat is "lon,lat"; each part is converted to integer millionths of a degree.
            String[] lonlat = list.get(i).getLonlat().split(",");
            if (lonlat.length != 0) {
                double lon = Double.parseDouble(lonlat[0]);
                double lat = Double.parseDouble(lonlat[1]);
                int x = (int) (lon * 1e6);
                int y = (int) (lat * 1e6);
                LogUtil2.d("poi", y + "  " + x);
                // GeoPoint takes latitude first: "116.4,39.9" gives GeoPoint(39900000, 116400000).
                bean.setGeoPoint(new GeoPoint(y, x));
            }
            bean.setName(list.get(i).getName());
            bean.setTel(list.get(i).getPhone());
            searchResults.add(bean);
        }
        // The panel is made visible again, since moveToArea hides it, and snapped open.
        scrollLayout.setVisibility(View.VISIBLE);
        updateScrollState(ScrollLayout.Status.OPENED);
        footerText.setText("共找到" + totalCount + "个相关结果");


        // A new adapter over the same searchResults is set for every page.
        poiListAdapter = new PoiResultListAdapter(searchResults);
        resultListView.setAdapter(poiListAdapter);
        // The markers are drawn from the same list, so marker positions match the list and pager
        // positions.
        if (searchResults != null && searchResults.size() != 0) {
            ((MainActivity) mContext).getMapMgr().showPoiMarkers(searchResults);
        }

        // The pager controls appear only when there is more than one page of ten, that is, from 11
        // results up.
        if (totalCount > 10) {
            pagerUpDown.setVisibility(View.VISIBLE);
        } else {
            pagerUpDown.setVisibility(View.GONE);
        }
        totalNumText.setText("总共" + totalCount + "条");
        // pageIndex is zero-based but shown one-based, so index 0 prints page 1.
        numPagerText.setText("第" + (pageIndex + 1) + "页");
        // Example: 25 results give (25 + 9) / 10 = 3 pages.
        totalPagerNumText.setText("共" + ((totalCount + 9) / 10) + "页");
    }

    private void showGroupPopup(View view, InterestBean.InterestPointBean pointBean) {
        // Inflated fresh on every call, with a new adapter and a new PopupWindow each time;
        // groupPopupWindow keeps the latest so the add callbacks can dismiss it.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.chose_group_pop_layout, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.group_recycler);
        LinearLayout layout = contentView.findViewById(R.id.no_group_layout);
        // The no-group row takes the ungrouped upload path with the same point.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接作为未分组添加并更新表
                pointBean.setGroupName("");
                addInterestNoGroup(pointBean);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Each group row's listener reaches this manager and pointBean through the adapter, and
        // the tap ends in addInterestWithGroup.
        groupAdapter = new GroupChoiceAdapter(this, mContext, InterestBean.class,
                R.layout.item_chose_group_dialog_layout, pointBean);
        // A full-window, focusable popup; taps on its content outside the rows dismiss it through
        // the listener below.
        groupPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        recyclerView.setAdapter(groupAdapter);
        InterestDao dao = InterestDao.getInstance(mContext);
        List<InterestBean> list = dao.queryAllGroups(errorMessage);
        // A null list means the group query failed, so the DAO's error text is shown.
        if (list == null) {
            Toast.makeText(mContext, errorMessage.toString(), Toast.LENGTH_SHORT).show();
        }
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupPopupWindow != null && groupPopupWindow.isShowing()) {
                    groupPopupWindow.dismiss();
                }
            }
        });
        groupAdapter.setItems(list);
        groupPopupWindow.setFocusable(true);
        // The anchor view only supplies the window; the popup is placed at that window's top-right
        // with a 2 px vertical offset.
        groupPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, 2);
    }

}
