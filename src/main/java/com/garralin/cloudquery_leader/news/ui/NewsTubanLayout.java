/*
 * Shows the tuban beans of one news item as a swipeable pager over the map and keeps a vector
 * layer of their polygons in step with the selected page; the user can add, delete, submit and
 * send beans to cloud query from here. showLayout inflates the view, and through initUI it binds
 * the views, creates the vector layer and registers the cloud-result receiver. setNewsData must
 * come after that, because initViewPager needs the pager, the empty view and the data source.
 * Selection flows both ways: swiping redraws the polygons and moves the map focus, and tapping a
 * polygon feeds its id through selectedKeys and selectHandler back into the pager. Backend calls
 * run on worker threads and hop back to the UI thread to update beans, the adapter and the
 * progress dialog, and destroyLayout tears everything down and broadcasts a count on the
 * news_shape action.
 */
package com.garralin.cloudquery_leader.news.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.PanelManager;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.UserDbManager;
import com.garralin.cloudquery_leader.cloud.bean.CloudMod;
import com.garralin.cloudquery_leader.cloud.bean.CloudQueryItem;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.bean.Constant;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.cloud.util.CloudUtil;
import com.garralin.cloudquery_leader.news.media.adapter.NewsTubanPagerAdapter;
import com.garralin.cloudquery_leader.news.bean.NewsTubanBean;
import com.garralin.cloudquery_leader.tools.LoadingDialog;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.PhoneUtil;
import com.garralin.cloudquery_leader.util.ProgressDilogUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.SharedPrefrencesUtil;
import com.garralin.cloudquery_leader.util.ThreadUtil;
import com.garralin.cloudquery_leader.util.TimeUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.cloudquery_leader.view.TitleMessageDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Lifecycle state lives in fields rather than in the view: destroyLayout nulls layoutView, the
 * layer, the data source and the map view, so the next addLayout rebuilds all of them through
 * initUI.
 */
public class NewsTubanLayout extends BaseLayout {
    private ViewGroup layoutView;
    private View backButton;
    private TextView titleText;
    private View mapListButton;
    private View emptyView;
    private View shortcutButton;
    private ViewPager viewPager;

    /**
     * Passed as the news id to every submit call and put into the destroy broadcast; only
     * setNewsData sets it.
     */
    private String newsId;
    /**
     * Same list object the caller handed to setNewsData, or a fresh list if that was null; the
     * adapter, the map polygons and the page indices all index into it, and destroyLayout clears
     * it in place, which empties the caller's list too.
     */
    private List<NewsTubanBean> tubanList;

    private NewsTubanPagerAdapter adapter;
    /**
     * Page whose polygon is drawn in the selected colour, or -1 for none; onPageSelected compares
     * against it to skip a repeated map focus and redraw.
     */
    private int selectedIndex = -1;

    private MapView mapView;
    private Projection projection;
    /**
     * Holds only this layout's polygons; drawTubanPolygons clears and refills it on each selection
     * change.
     */
    private LocalVectorDataSource dataSource;
    private VectorLayer vectorLayer = null;
    private int strokeColor = 0xFF0000;
    /**
     * Fill colours passed to MapUtil.getPolygonListFromGeom: the selected one for the bean at the
     * selected index and the other for the rest, with strokeColor passed as the stroke for all of
     * them.
     */
    private int selectedColor = 0xFFF7B51C;
    private int unselectedColor = 0xFF2F86FA;

    /**
     * Ids collected from one map tap; the click listener runs once per hit element and adds each
     * id once, and selectById empties the list after acting.
     */
    private List<String> selectedKeys = new ArrayList<>();
    /**
     * Error text sink handed to every backend and database call in this class, including calls
     * made from worker threads; StringBuffer methods are synchronised.
     */
    private StringBuffer errorBuffer = new StringBuffer();

    /**
     * Created lazily and reused by add, single submit, submit-all and cloud-query submission; each
     * completion path dismisses it only if it is still showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Registered in initUI and unregistered in destroyLayout; it is null while not registered,
     * which makes unregistBroadcast a no-op.
     */
    private CloudResultReceiver resultReceiver;
    /**
     * Created on the first cloud-query submission; it holds that request and the three-second
     * dialog timer so destroyLayout can dispose both.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * constructs this layout; the map click listener posts what == 1 here once every element of a
     * tap has been reported, so selection runs after collection is complete.
     */
    private Handler selectHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (CollectionUtil.isEmpty(selectedKeys)){
                    return;
                }
                // With one hit or several overlapping hits the first collected id wins; for
                // example, a tap over two stacked polygons reported as A then B selects A.
                if (selectedKeys.size() == 1){
                    String key = selectedKeys.get(0);
                    selectById(key);
                }else if (selectedKeys.size() > 1){
                    String key = selectedKeys.get(0);
                    selectById(key);
                }
            }
        }
    };

    /**
     * Finds the page whose bean id matches and, if it is not current, stores it in selectedIndex
     * before calling setCurrentItem, so the page-change listener sees the index as already
     * selected and skips its map focus and redraw; the redraw is done here instead. An unknown id
     * changes nothing.
     */
    private void selectById(String key){
        for (int i = 0; i < tubanList.size(); i++) {
            if (tubanList.get(i).getId().equals(key)) {
                if (viewPager.getCurrentItem() != i) {
                    selectedIndex = i;
                    viewPager.setCurrentItem(i);
                    drawTubanPolygons(tubanList, i);
                }
                break;
            }
        }
        // Cleared even when no bean matched, so a stale id cannot carry into the next tap.
        selectedKeys.clear();
    }

    /**
     * Rebuilds the whole layer: every bean with non-empty WKT becomes one or more polygons, filled
     * with the selected colour only where the bean's position equals index. Passing -1 draws
     * everything unselected.
     */
    private void drawTubanPolygons(List<NewsTubanBean> resultBeanList, int index){
        dataSource.clear();
        for (int o = 0; o < resultBeanList.size(); o++) {
            if (!TextUtils.isEmpty(resultBeanList.get(o).getWkt())) {
                WKTReader reader = new WKTReader();
                Geometry geometry = null;
                try {
                    geometry = reader.read(resultBeanList.get(o).getWkt());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A bean whose WKT fails to parse ends the whole redraw here, so beans after
                    // it in the list stay off the map until the next redraw.
                    return;
                }
                // A multi-part geometry can yield several polygons; each gets the same fill and
                // the same id.
                final List<Polygon> polygonList = MapUtil.getPolygonListFromGeom(projection,
                        geometry,
                        null,
                        strokeColor,
                        index != o ? unselectedColor : selectedColor);
                if(CollectionUtil.isNotEmpty(polygonList)){
                    for (Polygon polygon : polygonList) {
                        dataSource.add(polygon);
                        // The bean id is stored under GRALLER_KEY so the click listener in
                        // initLayer can map a tapped polygon back to its page.
                        polygon.setMetaDataElement("GRALLER_KEY", new Variant(resultBeanList.get(o).getId()));
                    }
                }
            }
        }
    }

    public NewsTubanLayout(Context context, ViewGroup view,
                           PanelManager uiMgr) {
        super(context, view, uiMgr);
    }

    /**
     * Call only after showLayout has run initUI, since initViewPager uses viewPager, emptyView
     * and, through onPageSelected, the map data source. The list is kept by reference, not copied.
     */
    public void setNewsData(String newsId, List<NewsTubanBean> dataList){
        this.newsId = newsId;
        this.tubanList = dataList;

        this.initViewPager();
    }

    /**
     * Builds a new adapter over tubanList, wires its per-page actions to dialogs and backend
     * calls, and registers the page-change listener that drives map selection.
     */
    private void initViewPager(){
        if (tubanList == null){
            tubanList = new ArrayList<>();
        }

        adapter = new NewsTubanPagerAdapter(tubanList);
        adapter.setListener(new NewsTubanPagerAdapter.OnPageActionListener() {
            @Override
            public void onDeleteClick(int position) {
                // Only beans still flagged as added, meaning not yet submitted, can be deleted; a
                // click on a submitted bean or on a position past the end does nothing.
                if (tubanList.size() > position){
                    if (tubanList.get(position).isAdd()){
                        showConfirmDlg("是否删除此图斑", new TitleMessageDialog.TitleMessageDialogListener() {
                            @Override
                            public void onPositiveClick(TitleMessageDialog titleMessageDialog) {
                                titleMessageDialog.dismiss();
                                tubanList.remove(position);
                                adapter.notifyDataSetChanged();
                                int current = viewPager.getCurrentItem();
                                // After removal the pager's current page is read again; if it is
                                // past the new end, for example 2 when only two beans remain,
                                // nothing is highlighted and selectedIndex becomes -1.
                                selectedIndex = current < tubanList.size() ? current : -1;
                                drawTubanPolygons(tubanList, selectedIndex);
                                if (tubanList.isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    titleText.setText("地块");
                                } else {
                                    titleText.setText("地块" + (current + 1) + "/" + tubanList.size());
                                }
                            }
                            @Override
                            public void onNegativeClick(TitleMessageDialog titleMessageDialog) {
                                titleMessageDialog.dismiss();
                            }
                        });
                    }
                }
            }

            @Override
            public void onUpvoteClick(int position, boolean isUpvoted) {
                // The vote flag is not used; the bean id goes to resourceOper on a worker thread,
                // its result is discarded, and any error only lands in errorBuffer.
                ThreadUtil.runOnSubThreadC(new Runnable() {
                    @Override
                    public void run() {
                        if (tubanList.size() > position){
                            mApp.getSurveyLogic2().resourceOper(tubanList.get(position).getId(), errorBuffer);
                        }
                    }
                });
            }

            @Override
            public void onConfirmClick(int position) {
                showConfirmDlg("是否提交此图斑", new TitleMessageDialog.TitleMessageDialogListener() {
                    @Override
                    public void onPositiveClick(TitleMessageDialog titleMessageDialog) {
                        titleMessageDialog.dismiss();
                        // Checked again after the dialog closes, so a stale position or an already
                        // submitted bean is skipped without a message.
                        if (tubanList.size() > position){
                            if (tubanList.get(position).isAdd()){
                                if (progressDialog == null){
                                    progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
                                }
                                progressDialog.setTitle("提交中，请耐心等待");
                                progressDialog.show();

                                // A one-element list reuses the same submitNewsTubanList call that
                                // submitAll uses for many beans.
                                List<NewsTubanBean> addList = new ArrayList<>();
                                addList.add(tubanList.get(position));

                                //提交添加的资源
                                ThreadUtil.runOnSubThreadC(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean b = mApp.getSurveyLogic2().submitNewsTubanList(newsId, addList, errorBuffer);
                                        ThreadUtil.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }

                                                if (b){
                                                    // On success the add flag is cleared, so delete, the
                                                    // back-button prompt and submit-all stop treating
                                                    // this bean as pending; on failure the flag stays
                                                    // for a retry.
                                                    tubanList.get(position).setAdd(false);
                                                    adapter.notifyDataSetChanged();
                                                    ToastUtil.showMsgInCenterLong(mContext, "提交成功");
                                                }else {
                                                    ToastUtil.showMsgInCenterLong(mContext, "提交失败，请稍候再试");
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onNegativeClick(TitleMessageDialog titleMessageDialog) {
                        titleMessageDialog.dismiss();
                    }
                });
            }

            @Override
            public void onLocateClick(int position) {
                if (tubanList.size() > position){
                    // Either shows the stored cloud-query result for this bean or starts a new
                    // query; see openCloudQuery.
                    openCloudQuery(tubanList.get(position));
                }
            }
        });

        viewPager.setAdapter(adapter);

        ViewPager.OnPageChangeListener pageChangeLis = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position < tubanList.size()) {
                    // The title is the 1-based page over the count; for example position 0 of
                    // three beans reads 地块1/3.
                    titleText.setText("地块" + (position + 1) + "/" + tubanList.size());

                    //选中
                    if (selectedIndex != position) {
                        //移到图斑位置
                        if (tubanList.get(position).getLon() > 0.0 && tubanList.get(position).getLat() > 0.0) {
                            // The map focus moves only when both coordinates are positive, so a
                            // bean left at 0,0 by the vertex mean in addTuban is redrawn but the
                            // map stays put; PubDef.getPosOnMapFrom84 converts the bean's lon/lat
                            // into the map projection.
                            MapPos pos = PubDef.getPosOnMapFrom84(projection, new MapPos(tubanList.get(position).getLon(), tubanList.get(position).getLat()));
                            mapView.setFocusPos(pos, 0);
                        }

                        drawTubanPolygons(tubanList, position);

                        // Set after the redraw so later selections of the same page are no-ops.
                        selectedIndex = position;
                    }
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeLis);

        if (CollectionUtil.isEmpty(tubanList)){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
            // Posted so the first page is highlighted and focused after the pager has laid out;
            // with selectedIndex still -1 from a fresh or destroyed layout, the listener does not
            // skip it.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pageChangeLis.onPageSelected(0);
                }
            });
        }
    }

    /**
     * Inflates once, then binds views, click handlers, the map layer and the receiver in that
     * order; initLayer must run before any setNewsData call because drawing needs its data source
     * and projection.
     */
    private void initUI() {
        if (layoutView == null){
            layoutView = (ViewGroup) mInflater.inflate(
                    R.layout.layout_news_tuban, null);
        }
        findViews();
        initClick();
        initLayer();
        initBroadcast();
    }

    private void findViews(){
        backButton = layoutView.findViewById(R.id.iv_back);

        titleText = layoutView.findViewById(R.id.tv_title);
        titleText.setText("地块");

        mapListButton = layoutView.findViewById(R.id.iv_map_list);
        emptyView = layoutView.findViewById(R.id.emptyView);
        shortcutButton = layoutView.findViewById(R.id.rlyt_location);

        viewPager = layoutView.findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(-1);
    }

    private void initClick(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });

        mapListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map-list button, and the shortcut that just clicks it, hides this layout and
                // hands over to the news filter layout with startDrawing; this layout stays in the
                // container and its receiver stays registered.
                emptyView.setVisibility(View.GONE);
                hiddenLayout();
                mUiMgr.getNewsFilterMgr().showLayout();
                mUiMgr.getNewsFilterMgr().startDrawing(null, null);
            }
        });

        shortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapListButton.callOnClick();
            }
        });
    }

    private void initLayer(){
        // Projection and map view come from the hosting MainActivity, so mContext must be that
        // activity.
        projection = ((MainActivity)mContext).getBaseProjection2();
        mapView = ((MainActivity)mContext).getMapView();

        //自己数据
        dataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        vectorLayer = new VectorLayer(dataSource);
        // The layer is added to the activity's map layers here and removed again in destroyLayout.
        mapView.getLayers().add(vectorLayer);
        vectorLayer.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                VectorElement element = vectorElementClickInfo.getVectorElement();

                // Reads back the id written by drawTubanPolygons.
                String key = element.getMetaDataElement("GRALLER_KEY").getString();

                if (!TextUtils.isEmpty(key) && !selectedKeys.contains(key)) {
                    selectedKeys.add(key);
                }

                // Selection is deferred through the handler until the last element of the tap has
                // been reported, so every overlapping id is collected first.
                if (!vectorElementClickInfo.haveMoreSelected()) {
                    selectHandler.sendEmptyMessage(1);
                }

                // Returns true only for the last element reported for the tap.
                return !vectorElementClickInfo.haveMoreSelected();
            }
        });
    }

    /**
     * Builds, shows and sizes a two-button confirm dialog; callers dismiss it themselves in both
     * callbacks.
     */
    private void showConfirmDlg(String msg, TitleMessageDialog.TitleMessageDialogListener
            titleMessageDialogListener) {
        TitleMessageDialog dLg = new TitleMessageDialog(mContext, null, msg,
                2);

        dLg.setCallback(titleMessageDialogListener);
        dLg.setButtonTexts("否", "是");
        dLg.show();
        dLg.setSize(Double.valueOf(0.85), Double.valueOf(0.22));
    }

    @Override
    protected void addLayout() {
        // Adds the view to the container on first show or after destroyLayout has removed it;
        // otherwise it only makes the hidden view visible again, keeping its pager state.
        if (!ViewUtil.checkViewAdded(mUiContainer, layoutView)) {
            if (layoutView == null) {
                // initUI runs only when the view was never built or has been destroyed, so the
                // receiver and layer are created once per view lifetime.
                initUI();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(layoutView, lp);
        } else {
            layoutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 新增图斑
     *
     * @param wkt
     */
    public void addTuban(String wkt) {
        // Turns a drawn WKT polygon into a new unsaved bean: it parses the geometry, averages its
        // vertices for a centre point and converts the area, then on a worker thread looks up the
        // village and asks the server for a new id before appending the bean on the UI thread.
        WKTReader reader = new WKTReader();

        Geometry geometry = null;
        try {
            geometry = reader.read(wkt);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败");
            return;
        }

        if (geometry == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }

        // The centre is the mean of the listed vertices, not an area centroid, and stays 0,0 if
        // the list is empty.
        ArrayList<GeoPoint> pointArrayList = MapUtil.getGeoPointList(geometry);

        double lon = 0.0D, lat = 0.0D;
        if (CollectionUtil.isNotEmpty(pointArrayList)) {
            long lonSum = 0L;
            long latSum = 0L;
            for (GeoPoint geopoint : pointArrayList) {
                latSum += geopoint.mLat;
                lonSum += geopoint.mLon;
            }
            // Sums are divided as longs before scaling, so each mean is truncated to a whole unit
            // first; for example mLat values 30000000 and 30000003 give 60000003 / 2 = 30000001,
            // then 30.000001.
            lat = (latSum / pointArrayList.size()) / 1.0E6;
            lon = (lonSum / pointArrayList.size()) / 1.0E6;
        }

        // The value from MapUtil.getArea is divided by 666.66 and rounded half-up to two decimals;
        // for example 1000 becomes 1.50001..., then 1.50.
        BigDecimal bdecimal = new BigDecimal(MapUtil.getArea(wkt) / 666.66);
        final double area = bdecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        if (progressDialog == null) {
            progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
        }
        progressDialog.setTitle("正在处理勾绘信息");
        progressDialog.show();

        double finalLon = lon;
        double finalLat = lat;
        ThreadUtil.runOnSubThreadC(new Runnable() {
            @Override
            public void run() {
                StringBuffer regionCode = new StringBuffer();
                StringBuffer regionName = new StringBuffer();
                // A failed village lookup does not stop the add; its result only decides whether
                // the region fields are filled.
                boolean b = mApp.getSurveyLogic()
                        .getVillageInfo(regionCode, regionName, finalLon, finalLat, errorBuffer);
                final String newId = mApp.getSurveyLogic2().generatorId(errorBuffer);

                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Without a server id nothing is added and the drawn shape is dropped.
                        if (newId == null || "".equals(newId)) {
                            ToastUtil.showMsgInCenterLong(mContext, "生成id失败，请稍后再试");
                            return;
                        }

                        NewsTubanBean bean = new NewsTubanBean();
                        bean.setId(newId);
                        bean.setNewsid(newsId);
                        // Names are numbered from the current count; for example the bean added to
                        // a list of three is named 4号图斑.
                        bean.setName((tubanList.size() + 1) + "号图斑");
                        bean.setCloudqueryid("");
                        bean.setCreatetime(TimeUtil.stampToDate(System.currentTimeMillis()));
                        bean.setCreator(mApp.getUserID());
                        bean.setCreatorname((String) SharedPrefrencesUtil.getData(mContext, "user", "rname", ""));

                        bean.setArea(area);
                        bean.setLon(finalLon);
                        bean.setLat(finalLat);
                        if (b){
                            bean.setRegioncode(regionCode.toString());
                            bean.setRegionname(regionName.toString());
                        }

                        bean.setMemo("");

                        bean.setWkt(wkt);
                        bean.setAdd(true);

                        tubanList.add(bean);
                        // The new bean is drawn selected and the pager moves to it; selectedIndex
                        // is then read back from the pager, so the title matches the page the
                        // pager settled on.
                        drawTubanPolygons(tubanList, tubanList.size() - 1);
                        adapter.notifyDataSetChanged();
                        viewPager.setCurrentItem(tubanList.size() - 1);
                        emptyView.setVisibility(View.GONE);
                        selectedIndex = viewPager.getCurrentItem();
                        titleText.setText("地块" + (selectedIndex + 1) + "/" + tubanList.size());
                    }
                });
            }
        });
    }

    /**
     * True when any bean still carries the add flag, meaning it exists only locally.
     */
    private boolean hasUnsubmitted(){
        if (CollectionUtil.isNotEmpty(tubanList)) {
            for (NewsTubanBean bean : tubanList) {
                if (bean.isAdd()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts beans whose add flag is false, the ones already submitted, and returns 0 for a null
     * or empty list; destroyLayout sends this as the broadcast count.
     */
    private int getUnuploadedCount() {
        int shapeCount = 0;
        if (CollectionUtil.isEmpty(tubanList)) {
            return shapeCount;
        }

        for (NewsTubanBean bean : tubanList) {
            if (!bean.isAdd()) {
                shapeCount++;
            }
        }
        Log.i("haha", "getUploadedMediaSize: shape " + shapeCount);

        return shapeCount;
    }

    /**
     * 提交所有未提交的图斑
     */
    private void submitAll() {
        // Submits every flagged bean in one call; with a null or empty list it does nothing and
        // shows nothing.
        if (CollectionUtil.isNotEmpty(tubanList)) {

            final List<NewsTubanBean> pendingCommitTubanList = new ArrayList<>();

            for (NewsTubanBean bean : tubanList) {
                if (bean.isAdd()){
                    pendingCommitTubanList.add(bean);
                }
            }

            // Reached when every bean is already submitted.
            if (CollectionUtil.isEmpty(pendingCommitTubanList)){
                ToastUtil.showMsgInCenterLong(mContext, "没有找到需要提交的数据");
                return;
            }

            if (progressDialog == null){
                progressDialog = ProgressDilogUtil.getProgressDialog(mContext);
            }
            progressDialog.setTitle("提交中，请耐心等待");
            progressDialog.show();

            //提交添加的资源
            ThreadUtil.runOnSubThreadC(new Runnable() {
                @Override
                public void run() {
                    boolean b = mApp.getSurveyLogic2().submitNewsTubanList(newsId, pendingCommitTubanList, errorBuffer);

                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // On success all remaining add flags are cleared; on failure they stay
                            // set for a retry.
                            if (b){
                                for (NewsTubanBean bean : tubanList) {
                                    if (bean.isAdd()){
                                        bean.setAdd(false);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                ToastUtil.showMsgInCenterLong(mContext, "提交成功");
                            }else {
                                ToastUtil.showMsgInCenterLong(mContext, "提交失败，请稍候再试");
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void backBtnClick() {
        // With pending beans the user chooses: yes submits everything and keeps the layout open,
        // no leaves without submitting.
        if (hasUnsubmitted()){
            showConfirmDlg("您有未提交的图斑，需要提交吗？", new TitleMessageDialog.TitleMessageDialogListener() {
                @Override
                public void onPositiveClick(TitleMessageDialog titleMessageDialog) {
                    titleMessageDialog.dismiss();
                    submitAll();
                }

                @Override
                public void onNegativeClick(TitleMessageDialog titleMessageDialog) {
                    titleMessageDialog.dismiss();

                    // The outer-class super call runs BaseLayout's back handling before the
                    // teardown, the same order as the path without pending beans below.
                    NewsTubanLayout.super.backBtnClick();
                    destroyLayout();
                    ((MainActivity) mContext).showAllLayers();
                }
            });

            return;
        }
        super.backBtnClick();
        destroyLayout();
        ((MainActivity) mContext).showAllLayers();
    }

    @Override
    public void destroyLayout() {
        // Teardown order: detach the view, report back, then drop the list, adapter, layer, map
        // reference, timers and receiver; after this only addLayout through initUI can rebuild
        // them.
        if (layoutView != null) {
            mUiContainer.removeView(layoutView);
            layoutView = null;
        }

        // Sent on the news_shape action with the news id and the count of beans without the add
        // flag; it goes out before the list is cleared, so the count still reflects the beans.
        Intent intent = new Intent();
        intent.setAction("news_shape");
        intent.putExtra("id", newsId);
        intent.putExtra("count", getUnuploadedCount());
        mContext.sendBroadcast(intent);

        // 清空列表缓存
        if (CollectionUtil.isNotEmpty(tubanList)) {
            // Clears the list in place, which also empties the list object passed to setNewsData.
            tubanList.clear();
        }
        adapter = null;

        if (selectedKeys != null && selectedKeys.size() > 0){
            selectedKeys.clear();
        }

        // Removed only while the layer still exists, so a second destroyLayout skips this step.
        if (vectorLayer != null) {
            mapView.getLayers().remove(vectorLayer);
            vectorLayer = null;
            dataSource = null;
        }
        mapView = null;

        // Reset so the first-page selection posted by the next initViewPager is not skipped.
        selectedIndex = -1;

        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }

        // unregistBroadcast nulls the receiver, so a second destroyLayout does not unregister
        // again.
        unregistBroadcast();
    }

    @Override
    public void hiddenLayout() {
        if (layoutView != null) {
            layoutView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isVisible() {
        // Visible only while the view exists and is not hidden; after destroyLayout this is false.
        return layoutView != null && layoutView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayout() {
        // Runs the base show logic, attaches the view, then switches the activity's map to this
        // layout's configuration, hides the sobot button and moves the scale bar padding to 10 dp
        // by 60 dp.
        super.showLayout();

        addLayout();

        ((MainActivity) mContext).showMap(false, false, false, false, false, false,
                true,  false, false, false);
        ((MainActivity) mContext).hideSobotButton();

        //设置比例尺位置
        ((MainActivity) mContext).getMapView().getOptions()
                .setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10.0f), DensityUtil.dip2px(mContext, 60.0f)));
    }

    @Override
    public void showLayoutFromStack() {
        // Same as showLayout but without BaseLayout's showLayout, for a return through the panel
        // stack.
        addLayout();

        ((MainActivity) mContext).showMap(false, false, false, false, false, false,
                true,  false, false, false);
        ((MainActivity) mContext).hideSobotButton();

        //设置比例尺位置
        ((MainActivity) mContext).getMapView().getOptions()
                .setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10.0f), DensityUtil.dip2px(mContext, 60.0f)));
    }

    /**
     * 注册云查询结果广播
     */
    private void initBroadcast() {
        // Listens for the new.cloud.result action on mContext until destroyLayout unregisters the
        // receiver.
        resultReceiver = new CloudResultReceiver();
        IntentFilter intentFilter = new IntentFilter("new.cloud.result");
        mContext.registerReceiver(resultReceiver, intentFilter);
    }

    private class CloudResultReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> requestIds = intent.getStringArrayListExtra("requestIds");
            // Refreshes the pages when any reported request id matches a bean's cloud query id;
            // with several matching beans the adapter is notified once per match.
            if (CollectionUtil.isNotEmpty(requestIds) && CollectionUtil.isNotEmpty(tubanList)){
                //查找有没有请求是此页面
                for (NewsTubanBean bean : tubanList) {
                    if (!TextUtils.isEmpty(bean.getCloudqueryid()) && requestIds.contains(bean.getCloudqueryid())){
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * 注销广播
     */
    private void unregistBroadcast() {
        // Safe to call repeatedly because the receiver field is nulled after unregistering.
        if (resultReceiver != null) {
            mContext.unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    /***********************************************************云查询转接******************************************************************/
    private void openCloudQuery(NewsTubanBean bean){
        // Routes a locate click: a bean without a cloud query id is submitted as a new query,
        // otherwise its stored request is loaded from the local database and shown or resubmitted
        // based on each service's state.
        if (TextUtils.isEmpty(bean.getCloudqueryid())){
            //提交
            submitTuban(bean);
        }else {
            CloudServiceRoot cloudServiceFromDb = new CloudServiceRoot();
            cloudServiceFromDb.setRequestId(bean.getCloudqueryid());
            // If the stored request cannot be read, nothing happens and no message is shown.
            boolean b = CloudDbManager.getInstance(mContext).getRootCloudQueryFromDbByRequestId(
                    cloudServiceFromDb, errorBuffer);

            if (b) {
                List<String> carriedTags = new ArrayList<>();
                List<String> failTags = new ArrayList<>();

                List<CloudService> cloudServices = cloudServiceFromDb.getCloudServices();
                // State 1 services are collected as carried and state 3 as failed; any other state
                // counts as still running.
                for (CloudService cloudService : cloudServices) {
                    if (cloudService.state == 1) {
                        Log.i("cloudtest", "clickCloudIv: id = " + cloudService.id + ", requestid = " + cloudService.requestId);
                        carriedTags.add(cloudService.tag);
                    } else if (cloudService.state == 3) {
                        failTags.add(cloudService.tag);
                    }
                }

                // Any carried service opens a detail view, all failed resubmits, and anything else
                // tells the user to wait; an empty service list counts as all failed, since 0 ==
                // 0.
                if (carriedTags.size() > 0) {
                    hiddenLayout();
                    // Tags are checked in a fixed order and the first category present wins; for
                    // example, with carried tags for both 基础查询 and 时序, only 基础查询 services are
                    // opened.
                    if (carriedTags.contains("基础查询")) {
                        for (CloudService cloudService : cloudServices) {
                            if (cloudService.tag.contains("基础查询")) {
                                CloudService cloudService_ = new CloudService();
                                cloudService_.id = cloudService.id;
                                // Loads the full service record by id; on failure the method stops
                                // with a message that includes errorBuffer.
                                boolean b2 = CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService_, errorBuffer);
                                if (b2) {
                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                    cloudService_.bh = bean.getName();
                                    // The bean name is written into the service's bh field and
                                    // saved before the detail view receives the service.
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService_, errorBuffer);
                                    mUiMgr.getCloudServiceDetailMgr().setData(cloudServiceFromDb, cloudService_, CloudMod.Gallery, null, false, false, null, null);
                                } else {
                                    ToastUtil.showMsg(mContext, "获取云查询失败！" + errorBuffer.toString());
                                    return;
                                }
                            }
                        }

                    } else if (carriedTags.contains("专题")) {
                        for (CloudService cloudService : cloudServices) {
                            if (cloudService.tag.contains("专题")) {
                                CloudService cloudService_ = new CloudService();
                                cloudService_.id = cloudService.id;
                                boolean b2 = CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService_, errorBuffer);
                                if (b2) {
                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                    cloudService_.bh = bean.getName();
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService_, errorBuffer);
                                    mUiMgr.getCloudServiceDetailMgr().setData(cloudServiceFromDb, cloudService_, CloudMod.Gallery, null, false, false, null, null);
                                } else {
                                    ToastUtil.showMsg(mContext, "获取云查询失败！" + errorBuffer.toString());
                                    return;
                                }
                            }
                        }
                    } else if (carriedTags.contains("高级查询")) {
                        for (CloudService cloudService : cloudServices) {
                            if (cloudService.tag.contains("高级查询")) {
                                CloudService cloudService_ = new CloudService();
                                cloudService_.id = cloudService.id;
                                boolean b2 = CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService_, errorBuffer);
                                if (b2) {
                                    // For this category the VIP detail layout is shown first;
                                    // setData then goes to the VIP layout only if one of the
                                    // service's query items has a display name containing 多年, and
                                    // otherwise to the regular service detail layout.
                                    mUiMgr.getCloudVipDetailMgr().showLayout();
                                    cloudService_.bh = bean.getName();
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService_, errorBuffer);
                                    List<CloudQueryItem> cloudQueryItemsFromAnalyzeTypes = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(cloudService_.analyzeType_exchange, cloudService.tag,
                                            mApp.getCloudNodeList());
                                    if (CollectionUtil.isNotEmpty(cloudQueryItemsFromAnalyzeTypes)) {
                                        for (CloudQueryItem cloudQueryItem : cloudQueryItemsFromAnalyzeTypes) {
                                            if (cloudQueryItem.getDisplayname().contains("多年")) {
                                                mUiMgr.getCloudVipDetailMgr().showLayout();
                                                mUiMgr.getCloudVipDetailMgr().setData(cloudServiceFromDb, cloudService_, CloudMod.Gallery, cloudServiceFromDb.getName(), false, false, null, null);
                                                return;
                                            }
                                        }
                                    }

                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                    mUiMgr.getCloudServiceDetailMgr().setData(cloudServiceFromDb, cloudService_, CloudMod.Gallery, cloudServiceFromDb.getName(), false, false, null, null);
                                } else {
                                    ToastUtil.showMsg(mContext, "获取云查询失败！" + errorBuffer.toString());
                                    return;
                                }
                            }
                        }

                    } else if (carriedTags.contains("时序")) {
                        for (CloudService cloudService : cloudServices) {
                            if (cloudService.tag.contains("时序")) {
                                CloudService cloudService_ = new CloudService();
                                cloudService_.id = cloudService.id;
                                boolean b2 = CloudDbManager.getInstance(mContext).getCloudQuerysFromDbById(cloudService_, errorBuffer);
                                if (b2) {
                                    mUiMgr.getCloudVipDetailMgr().showLayout();
                                    cloudService_.bh = bean.getName();
                                    CloudDbManager.getInstance(mContext.getApplicationContext()).updateCloud(cloudService_, errorBuffer);
                                    List<CloudQueryItem> cloudQueryItemsFromAnalyzeTypes = CloudUtil.getCloudQueryItemsFromAnalyzeTypes(cloudService_.analyzeType_exchange, cloudService.tag,
                                            mApp.getCloudNodeList());
                                    if (CollectionUtil.isNotEmpty(cloudQueryItemsFromAnalyzeTypes)) {
                                        for (CloudQueryItem cloudQueryItem : cloudQueryItemsFromAnalyzeTypes) {
                                            if (cloudQueryItem.getDisplayname().contains("多年")) {
                                                mUiMgr.getCloudVipDetailMgr().showLayout();
                                                mUiMgr.getCloudVipDetailMgr().setData(cloudServiceFromDb, cloudService_, CloudMod.Gallery, cloudServiceFromDb.getName(), false, false, null, null);
                                                return;
                                            }
                                        }
                                    }

                                    mUiMgr.getCloudServiceDetailMgr().showLayout();
                                    mUiMgr.getCloudServiceDetailMgr().setData(cloudServiceFromDb, cloudService_, CloudMod.Gallery, cloudServiceFromDb.getName(), false, false, null, null);
                                } else {
                                    ToastUtil.showMsg(mContext, "获取云查询失败！" + errorBuffer.toString());
                                    return;
                                }
                            }
                        }
                    }
                } else if (failTags.size() == cloudServices.size()) {
                    // 全部失败，重新提交所有
                    submitTuban(bean);
                } else {
                    // Reached when some services are neither carried nor failed.
                    ToastUtil.showMsg(mContext, "正在分析中，请等待……");
                }
            }
        }
    }

    private void submitTuban(NewsTubanBean bean){
        // Requires an online login and a network connection; either missing aborts with a message
        // before anything is built.
        if (!mApp.isOnlineLogin()){
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)){
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        StringBuffer regionCodeStringBuffer = new StringBuffer();
        StringBuffer locationStringBuffer = new StringBuffer();
        StringBuffer idStringBuffer = new StringBuffer();

        // One service is built per configured cloud node; with none, the user is told and nothing
        // is sent.
        List<CloudService> cloudServices = CloudUtil.getCloudServicesFromNodes(mApp.getCloudNodeList());
        if (CollectionUtil.isEmpty(cloudServices)) {
            ToastUtil.showMsg(mContext,mContext.getResources().getString(R.string.string_no_service_choose));
            return;
        }

        String wkt = bean.getWkt();
        WKTReader reader = new WKTReader();
        WKBWriter writer = new WKBWriter();
        Geometry geometry = null;
        byte[] shape = null;
        // The geometry is stored on each service both as JTS text and as WKB bytes; a parse
        // failure aborts with the parser's message.
        try {
            geometry = reader.read(wkt);
            shape = writer.write(geometry);
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtil.showMsg(mContext, "获取多边形信息失败：" + e.getMessage());
            return;
        }

        if (geometry == null) {
            ToastUtil.showMsg(mContext, "获取多边形失败");
            return;
        }



        // Same truncated vertex mean as in addTuban.
        ArrayList<GeoPoint> pointArrayList = MapUtil.getGeoPointList(geometry);

        double lon = 0.0D, lat = 0.0D;
        if (CollectionUtil.isNotEmpty(pointArrayList)) {
            long lonSum = 0L;
            long latSum = 0L;
            for (GeoPoint geopoint : pointArrayList) {
                latSum += geopoint.mLat;
                lonSum += geopoint.mLon;
            }
            lat = (latSum / pointArrayList.size()) / 1.0E6;
            lon = (lonSum / pointArrayList.size()) / 1.0E6;
        }

        // BigDecimal.valueOf rounds from the double's decimal string, while addTuban uses the
        // exact binary value; both then round half-up to two decimals.
        BigDecimal bdecimal = BigDecimal.valueOf(MapUtil.getArea(wkt) / 666.66).setScale(2, BigDecimal.ROUND_HALF_UP);
        final double area = bdecimal.doubleValue();
        // One request id is shared by all services of this submission and becomes the bean's cloud
        // query id, which openCloudQuery and the result receiver use to find them again; each
        // service also gets its own temporary id.
        String requestId = UUID.randomUUID().toString();
        String currentTime = Constant.SDF_REQUESTTIME_DB.format(new Date());
        for (CloudService cloudService : cloudServices) {
            cloudService.id = UUID.randomUUID().toString();
            cloudService.requestId = requestId;
            cloudService.bh = "";
            if (PhoneUtil.isPad(mContext)) {
                cloudService.picWidth = 530;
                cloudService.picHeight = 426;
            }
            cloudService.type = 2;  // 绘制图形
            cloudService.isCoorTrans = 0;    // 是否已转换坐标 默认0 未进行转换
            cloudService.wkt = geometry.toText();
            cloudService.shape = shape;
            cloudService.mj = area;
            // Radius of a circle whose area equals the rounded value; for example an area of 3.14
            // gives sqrt(3.14 / π) ≈ 1.0.
            float radius = (float) Math.sqrt(Float.parseFloat(String.valueOf(bdecimal)) / Math.PI);
            cloudService.radius = radius;
            cloudService.centerLat = lat;
            cloudService.centerLon = lon;
            cloudService.requestTime = currentTime;
            cloudService.mod = CloudMod.Gallery.getValue();
            cloudService.typeMark = 0;
        }
        String requestIdTemp = requestId;
        if (progressDialog == null){
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("请稍候...");
        progressDialog.show();

        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        // Backend work runs inside the observable: each service is registered with the server, its
        // region and location are filled from the returned buffers, and its temporary id is
        // swapped for the server id; then the bean's cloud query id is set.
        io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.create(new ObservableOnSubscribe<List<CloudService>>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<List<CloudService>> emitter) throws Exception {
                boolean result = true;

                for (CloudService cloudService : cloudServices) {
                    String authJson = CloudUtil.changeNotArrayDateToJson(cloudService);

                     result = mApp.getSurveyLogic().addNewCloudQuery(
                            cloudService.id,
                            cloudService.nodeId,
                            cloudService.requestId,
                            cloudService.tag,
                            cloudService.typeMark,
                            cloudService.bh,
                            authJson,
                            cloudService.centerLon,
                            cloudService.centerLat,
                            CloudMod.valueOf(cloudService.mod),
                            regionCodeStringBuffer,
                            locationStringBuffer,
                            idStringBuffer,
                            errorBuffer);

                     // The first failed registration ends the loop and reports an error; later
                     // services are not sent and no onNext follows.
                     if(!result)
                     {
                         emitter.onError(new Throwable("新增云查询请求失败：" + errorBuffer));
                         break;
                     }

                    PubDef.CountyInfo countyInfo = new PubDef.CountyInfo();
                    // The region code returned by the server is mapped to a county name from the
                    // local user database; if that lookup fails, regionName stays unset.
                    boolean dbResult = UserDbManager.getInstance(mContext).getCountyNameByCode(regionCodeStringBuffer.toString(), countyInfo, errorBuffer);
                    if (dbResult) {
                        cloudService.regionName = countyInfo.name;
                    }
                    cloudService.regionCode = regionCodeStringBuffer.toString();
                    cloudService.locationName = locationStringBuffer.toString();
                    // Any local record under the temporary id is removed before the id is replaced
                    // by the server's, so no row stays keyed by the temporary id.
                    boolean b = CloudDbManager.getInstance(mContext).isExistCloudId(cloudService.id, errorBuffer);
                    if (b) {
                        CloudDbManager.getInstance(mContext).delCloudServiceFromDb(cloudService.id, errorBuffer);
                    }
                    cloudService.id = idStringBuffer.toString();
                }

                if (result){
                    bean.setCloudqueryid(requestIdTemp);
                    //更新图斑的cloudqueryid
                    if (!bean.isAdd()){
                        // Only an already submitted bean needs the server-side update; for a bean
                        // still flagged as added only the in-memory field changes.
                        result = mApp.getSurveyLogic2().updateNewsTbCloudId(bean, errorBuffer);
                        if (!result) {
                            emitter.onError(new Throwable("更新地块的云查询失败：" + errorBuffer));
                        }
                    }
                }

                // onNext fires only if registration and any bean update both succeeded.
                if (result){
                    emitter.onNext(cloudServices);
                    emitter.onComplete();
                }
            }
        }).compose(RxJavaUtil.transformerToMain()).subscribe(new io.reactivex.functions.Consumer<List<CloudService>>() {
                    @Override
                    public void accept(List<CloudService> cloudServices) throws Exception {
                        // Each service is saved locally with state 0, which openCloudQuery treats
                        // as still running until a later update changes it.
                        for (CloudService cloudService : cloudServices) {
                            Log.i("cloudtest", "accept: " + cloudService.requestId);
                            cloudService.state = 0;
                            CloudDbManager.getInstance(mContext).addNewCloudToDb(cloudService, errorBuffer);
                        }

                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        //显示提交dialog
                        LoadingDialog loadingDialog = new LoadingDialog(mContext);
                        // A non-cancellable confirmation dialog is shown and closed by a
                        // three-second timer, which is tracked in disposables so destroyLayout can
                        // stop it.
                        loadingDialog.setCancelable(false);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.show();

                        //3s后 提示窗口消失
                        io.reactivex.disposables.Disposable disposable = io.reactivex.Observable.timer(3000, TimeUnit.MILLISECONDS)
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        loadingDialog.dismiss();
                                    }
                                });
                        disposables.add(disposable);

                        // Refreshes the pages so the bean's new cloud query id is reflected.
                        adapter.notifyDataSetChanged();
                    }
                },
                new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The message shown depends on the error text: without the
                        // permission-scope phrase it gets a generic prefix, with it but without
                        // the plot-update phrase it is shown as is, and with both a fixed centred
                        // hint is shown.
                        if (!throwable.getMessage().contains("云查询权限范围")) {
                            ToastUtil.showMsgLongTime(mContext, "云查询请求失败：" + throwable.getMessage());
                        } else {
                            if (!throwable.getMessage().contains("更新地块")) {
                                ToastUtil.showMsgLongTime(mContext, throwable.getMessage());
                            } else {
                                ToastUtil.showMsgInCenterLongLager(mContext, "请在您所在的辖区权限范围内操作", Gravity.CENTER);
                            }
                        }
                    }
                });
        // Tracked so destroyLayout disposes a request that is still in flight.
        disposables.add(disposable);
    }
}
