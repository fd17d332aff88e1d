package com.garralin.cloudquery_leader.configtask.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.GeoBound;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister{
    private LinearLayout photoSnapDetail;
    private ScrollLayout scrollLayout;
    private ImageView backSnapDetail;
    private TextView wyTitle;
    private Button bottomSaveShareBtn;      //图斑底部对应的按钮
    private Button bottomCancelShareBtn;
    private LinearLayout wjbsJbxxDetail;
    private LinearLayout bottomAction;
    private LinearLayout bottomActionLayout;
    private LinearLayout wySnapDetail;
    private LinearLayout delPhotoReal;
    private LinearLayout savePhotoReal;
    private LinearLayout changePhotoReal;
    private LinearLayout backPhotoReal;
    private ImageView ivSync;
    private TextView photoTitle; //顶部行政区
    private TextView tab2TitleTv; //顶部tab2对应的标题
    private View tab2TitleView;

    private ImageView iv_satellite;    //信号标识
    private TextView tv_satellite;    //卫星数量
    private GpsUtils mGpsUtils;/// 卫星类
    /**
     * widget模块
     */
    private ViewGroup snapDetailLayout;
    private RelativeLayout snapDetailWidgets;// 放置多边形测量和定位按钮的控件布局
    private ImageView snapDetailIvFocus; // 中心点
    private ImageView snapDetailIvLocate; // 定位
    private ImageView snapDetailIvCloud; // 已同步
    private ImageView snapDetailIvNav; // 导航
    private GpsUtils.OnSatelliteListener mOnSatelliteListener;/// 卫星信号刷新
    private int maxOffset,exitOffset;
    private boolean mIsOnlinePreview;
    private MyLocationOverlay myLocationOverlay;

    private AudioRecordButton audioRecordBt;
    private View dikuaiImg;
    private ImageView ivDikuai;
    private TextView tvDikuai;
    private View view_draw;
    private TextView tv_draw;
    private LinearLayout task_2_task;

    private LinearLayout task_detail_video_ll;
    private ImageView task_detail_video_iv;
    private TextView task_detail_video_tv;

    private List<Media> medias = new ArrayList<>();


    LocalVectorDataSource m_vdsPolygon = null;
    private VectorLayer m_layerPolygon=null;


    StringBuffer error = new StringBuffer();
    Map<String, String> tuBanKeyValue = new HashMap<>();
    ConfigTaskDataManager dataManager;

    private Projection m_proj=null;
    private void initUI() {
        if (snapDetailLayout == null) {
            snapDetailLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.configtask_tuban_detail_content, null);
        }
        backSnapDetail = (ImageView) snapDetailLayout.findViewById(R.id.back_snap_detail);
        scrollLayout = (ScrollLayout) snapDetailLayout.findViewById(R.id.tuban_scroll_down_layout);
        photoSnapDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.photo_detail_content);
        wySnapDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.tuban_detail_content);
        wyTitle = (TextView) snapDetailLayout.findViewById(R.id.btn_title);
        tab2TitleTv = (TextView) snapDetailLayout.findViewById(R.id.tab2_title);
        tab2TitleView = (View)snapDetailLayout.findViewById(R.id.task_tab2);
        photoTitle = (TextView) snapDetailLayout.findViewById(R.id.cloud_item_title_text_2);

        //基本信息布局，和卫星信号在同一布局，方便展示折叠
        wjbsJbxxDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.wjbs_jbxx_detail);
        iv_satellite = (ImageView)snapDetailLayout.findViewById(R.id.iv_satellite_configtask);
        tv_satellite = (TextView)snapDetailLayout.findViewById(R.id.tv_satellite_configtask);
        // Created once and kept, so repeated initUI calls hand the same listener object to
        // mGpsUtils.
        if (mOnSatelliteListener == null) {
            mOnSatelliteListener = new GpsUtils.OnSatelliteListener() {
                @Override
                public void onSatelliteChange() {
                    GpsUtils.refreshSatellite(iv_satellite, tv_satellite);
                }
            };
        }
        // Without mGpsUtils the satellite icon and count are never refreshed.
        if (mGpsUtils != null) {
            mGpsUtils.addOnSatelliteListener(mOnSatelliteListener);
        }

        snapDetailWidgets = (RelativeLayout) snapDetailLayout.findViewById(R.id.layout_widgets);
        snapDetailIvFocus = (ImageView) snapDetailLayout.findViewById(R.id.iv_center);
        snapDetailIvLocate = (ImageView) snapDetailLayout.findViewById(R.id.iv_location);
        snapDetailIvCloud = (ImageView) snapDetailLayout.findViewById(R.id.iv_synced);
        snapDetailIvNav = (ImageView) snapDetailLayout.findViewById(R.id.iv_navigation);
        ivSync = (ImageView)snapDetailLayout.findViewById(R.id.ivSync);

        bottomActionLayout = (LinearLayout)snapDetailLayout.findViewById(R.id.bottomActionLayout);
        delPhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.camera_del_real);  //下方垃圾桶
        savePhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.camera_ok_real);  //下方保存
        changePhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.camera_change_real);  //下方换一张
        backPhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.camera_back_real);  //下方返回


        // Example: real height 2000 px at density 3 gives 1000 + 162 = 1162 px. moveToCenter
        // reuses this value, so changing it also moves where the point is centred.
        maxOffset = (int) (DensityUtil.getRealHeight(mContext) * 0.5) + DensityUtil.dip2px(mContext, 54);
        scrollLayout.setMaxOffset(maxOffset);// 相对于拖动到顶部的距离
        // 104 dp is 312 px at density 3.
        exitOffset = DensityUtil.dip2px(mContext, 104);
        scrollLayout.setExitOffset(exitOffset);//相对于拖动到底部的距离
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        scrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        // Opened before refreshWidgetLoc reads getCurrentStatus, so the widgets are placed for the
        // open state.
        scrollLayout.setToOpen();

        bottomSaveShareBtn = (Button) snapDetailLayout.findViewById(R.id.btn_bottom_share);
        bottomCancelShareBtn = (Button) snapDetailLayout.findViewById(R.id.btn_bottom_cancel);
        bottomAction = (LinearLayout) snapDetailLayout.findViewById(R.id.bottom_action);
        task_2_task = (LinearLayout)snapDetailLayout.findViewById(R.id.task_2_task);

        audioRecordBt = (AudioRecordButton) snapDetailLayout.findViewById(R.id.bt_audio_input);
        dikuaiImg = (View) snapDetailLayout.findViewById(R.id.dikuaiImg);
        ivDikuai = (ImageView) snapDetailLayout.findViewById(R.id.iv_dikuai);
        tvDikuai = (TextView) snapDetailLayout.findViewById(R.id.tv_dikuai);
        view_draw = (View) snapDetailLayout.findViewById(R.id.view_draw);
        tv_draw = (TextView) snapDetailLayout.findViewById(R.id.tv_draw);
        task_detail_video_ll = (LinearLayout) snapDetailLayout.findViewById(R.id.task_detail_video_ll);
        task_detail_video_iv = (ImageView) snapDetailLayout.findViewById(R.id.task_detail_video_iv);
        task_detail_video_tv = (TextView) snapDetailLayout.findViewById(R.id.task_detail_video_tv);
        //刷新按钮
        refreshWidgetLoc(scrollLayout.getCurrentStatus());
        bindClick();
        initLayer();
    }
    private MarkerStyleBuilder getSelMSB()
    {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.ic_select_g));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(18);
        return markerStyleBuilder;
    }
    private MarkerStyleBuilder getNomalMSB()
    {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, R.drawable.ic_select_b));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(18);
        return markerStyleBuilder;
    }
    /**
     * Bigger than the select markers (26 against 18). All three builders scale with screen DPI.
     */
    private MarkerStyleBuilder getPlaneMSB(int drawble)
    {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, drawble));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(26);
        return markerStyleBuilder;
    }

    // 由坐标点列表构建闭合的JTS多边形
    private com.vividsolutions.jts.geom.Polygon getWktPolygonByPos(List<MapPos> list) {
        // One slot more than the list so the ring can be closed by repeating the first position.
        // Three positions give four coordinates, the fewest a JTS LinearRing accepts.
        Coordinate[] coordinates = new Coordinate[list.size() + 1];
        for (int i = 0; i < list.size(); i++) {
            coordinates[i] = new Coordinate(list.get(i).getX(), list.get(i).getY());
        }
        // The closing coordinate is the same object as the first, which satisfies JTS's rule that
        // a ring starts and ends on the same point.
        coordinates[list.size()] = coordinates[0];
        GeometryFactory factory = new GeometryFactory();
        return factory.createPolygon(factory.createLinearRing(coordinates), null);
    }

    private void initLayer() {
        m_vdsPolygon = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);
        //添加图层
        ((MainActivity)mContext).getMapView().getLayers().add(m_layerPolygon);
        m_layerPolygon.setVisible(true);
        // Returning false leaves clicks on this layer unhandled here.
        m_layerPolygon.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                return false;
            }
        });
    }

    private void moveToCenter(GeoPoint poit){
        // Convert first, so the point uses the same datum as the map positions read below.
        if (mApp.is_gcj02)
            poit = GCJ02Util.gps84ToGcj02Geo(poit);

        ScreenPos top = new ScreenPos(0,DensityUtil.getStatusBarHeight(mContext));
        ScreenPos bottom = new ScreenPos(DensityUtil.getScreenWidth(mContext),DensityUtil.getScreenHeight(mContext));
        MapPos topPos = ((MainActivity)mContext).getMapView().screenToMap(top);
        MapPos bottomPos = ((MainActivity)mContext).getMapView().screenToMap(bottom);
        GeoPoint topGeo = PubDef.getGeoPointFromPosOnMap(m_proj,topPos);
        GeoPoint bottomGeo = PubDef.getGeoPointFromPosOnMap(m_proj,bottomPos);

        // Screen row taken as the lower edge of the visible map. Example: screen height 2000 px,
        // density 3, maxOffset 1162: hh = 2000 - (1162 - 132) = 970.
        int hh = DensityUtil.getScreenHeight(mContext) - (maxOffset - DensityUtil.dip2px(mContext,44));
        ScreenPos top_2 = new ScreenPos(DensityUtil.getScreenWidth(mContext),hh);
        MapPos topPos_2 = ((MainActivity)mContext).getMapView().screenToMap(top_2);
        GeoPoint top_2Geo = PubDef.getGeoPointFromPosOnMap(m_proj,topPos_2);


        int disX = (int) (poit.getLongitudeE6());
        // Only latitude is shifted, so the point sits at the vertical middle of the uncovered map
        // area rather than the screen middle. Example in E6: top 40,000,000, bottom 39,990,000,
        // top_2 39,996,000. The shift is -10,000/2 - (-4,000/2) = -3,000, so the focus goes 3,000
        // south of the point and the point shows above the screen centre.
        int disY = (int) (poit.getLatitudeE6() + (bottomGeo.getLatitudeE6() - topGeo.getLatitudeE6()) * 1.0f / 2 - (top_2Geo.getLatitudeE6() - topGeo.getLatitudeE6()) * 1.0f / 2);

        GeoPoint geo = new GeoPoint(disY,disX);
        MapPos cpose = PubDef.getPosOnMapFromGeoPoint(m_proj,geo);
        ((MainActivity)mContext).getMapView().setFocusPos(cpose, 0.5f);
    }


    /**
     * Fallback order: f_shape1, then f_shape, then f_lon/f_lat, then the first media of type 1. If
     * none applies, the default GwPoint is returned unchanged.
     */
    private PubDef.GwPoint getGalleryCenter() {
        PubDef.GwPoint itemPt = new PubDef.GwPoint();
        String fshape_tuban = tuBanKeyValue.get("f_shape1");
        if (TextUtils.isEmpty(fshape_tuban)) {
            fshape_tuban = tuBanKeyValue.get("f_shape");
        }
        ArrayList<GeoPoint> pointList = MapUtil.getGeoPointList(fshape_tuban);

        if (pointList != null) {
            GeoPoint center = new GeoBound(pointList).mGeoCenter;
            if (center != null) {
                itemPt = PubDef.GeoPointToGwPoint(center);
            } else {
                double x = 0;
                double y = 0;
                // x adds latitudes and y adds longitudes, both in E6 units, summed as doubles so
                // large sums do not overflow int.
                for (int i = 0; i < pointList.size(); i++) {
                    x = x + pointList.get(i).getLatitudeE6();
                    y = y + pointList.get(i).getLongitudeE6();
                }
                // The average is cut to whole E6 units before converting to degrees. Example:
                // 30,000,000 and 30,000,003 average to 30,000,001.5, which becomes 30.000001. An
                // empty list reaches 0.0/0 here, and the int cast turns that NaN into 0.
                itemPt.dLat = (int) (x / pointList.size()) / 1e6;
                itemPt.dLon = (int) (y / pointList.size()) / 1e6;
            }
        } else {
            // Both values must be strictly positive, so a zero, missing or negative coordinate
            // skips to the media fallback.
            if (StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0) > 0 && StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0) > 0) {
                itemPt.dLon = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
                itemPt.dLat = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
            } else {
                // Online preview reads the in-memory medias. Otherwise the media are loaded from
                // the database by f_id, with any message going into the shared error buffer.
                if(mIsOnlinePreview){
                    Iterator<Media> mediaIterator = medias.iterator();
                    while(mediaIterator.hasNext()){
                        Media media = mediaIterator.next();
                        if(media.getType() == 1){    // 通过判断第一张照片的地址来判断当前图斑的位置。
                            itemPt.dLat = media.getLat();
                            itemPt.dLon = media.getLon();
                            break;
                        }
                    }
                } else {
                    List<Media> listDBs =dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"), error);
                    Iterator<Media> mediaIterator = listDBs.iterator();
                    while(mediaIterator.hasNext()){
                        Media media = mediaIterator.next();
                        if(media.getType() == 1){    // 通过判断第一张照片的地址来判断当前图斑的位置。
                            itemPt.dLat = media.getLat();
                            itemPt.dLon = media.getLon();
                            break;
                        }
                    }
                }

            }
        }
        return itemPt;
    }

    /**
     * 去相应的APP导航
     *
     * @param mapType 1：百度地图
     */
    private void intoGuideMap(int mapType, PubDef.GwPoint pt) {
        StringBuffer error = new StringBuffer();
        Intent intent = new Intent();
        if (mapType == 1) {
            // A false result shows and reports the message and returns before any intent is
            // started.
            boolean bFlag = mApp.getSurveyLogic().getBaiDu(pt, error);
            if (!bFlag) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());
                ErrorReporter.report(mContext, "百度导航失败" + error.toString());
                return;
            }
            // Baidu expects latitude first, then longitude.
            String destination = "baidumap://map/navi?location=" + pt.dLat + "," + pt.dLon;
            intent.setData(Uri.parse(destination));
            mContext.startActivity(intent);
        } else {
            boolean bFlag = mApp.getSurveyLogic().getGaoDe(pt, error);
            if (!bFlag) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());
                ErrorReporter.report(mContext, "高德导航失败" + error.toString());
                return;
            }
            String destination = "androidamap://route?sourceApplication=softname&dlat="
                    + pt.dLat + "&dlon=" + pt.dLon
                    + "&dname=目的地&dev=0&m=0&t=2&showType=1";
            intent.setData(Uri.parse(destination));
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns false only when there is no fix at all (type 3). A stale fix (type 1) still centres
     * the map. Toasts are shown only when bKeepInTheMiddle is true.
     */
    final boolean locate(boolean bKeepInTheMiddle) {
        if (myLocationOverlay == null) {
            myLocationOverlay = mApp.getMyLocationOverlay();
        }

        AtomicInteger locWarnType = new AtomicInteger();
        LocationFixHelper.updateFixStatus(myLocationOverlay, Common.IS_LOCATE_BY_CELL, mApp.getGaodeLocation(), 60000L, mApp.getGaodedLocationTime(),
                200, locWarnType);
        Log.i("setLocate", "locWarnType:" + locWarnType);
        if (locWarnType.get() == 3) {
            if (bKeepInTheMiddle)
                ToastUtil.showMsg(mContext, "暂未定位到您的位置");
            return false;
        } else if ( locWarnType.get() == 1) {
            if (bKeepInTheMiddle)
                ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
        }

        MapPos pos = ((MainActivity)mContext).getMapView().getFocusPos();
        GeoPoint gpt = PubDef.getGeoPointFromPosOnMap(m_proj,pos);

        // A difference of more than 10 E6 units (0.00001 degree) on either axis means the map was
        // moved since the last locate, so it is re-centred at zoom 16. Otherwise the call returns
        // true without moving the map.
        if (lastLoca!=null){
            if (Math.abs(lastLoca.getLongitudeE6()-gpt.getLongitudeE6())>10||Math.abs(lastLoca.getLatitudeE6()-gpt.getLatitudeE6())>10){
                zoomToCenter(myLocationOverlay.getPoint(), 16);
                // The focus is read again after zooming, so lastLoca stores the new centre and the
                // next call compares against it.
                pos = ((MainActivity)mContext).getMapView().getFocusPos();
                gpt = PubDef.getGeoPointFromPosOnMap(m_proj,pos);
            }else {
                return true ;
            }
        }else {
            zoomToCenter(myLocationOverlay.getPoint(), 16);
        }
        lastLoca = gpt ;
        return true;
    }

    private GeoPoint lastLoca ;

    private void invalidateScrollLayout(ScrollLayout.Status status) {
        // Any other status leaves the layout unchanged.
        switch (status) {
            case OPENED:
                scrollLayout.setToOpen();
                break;
            case EXIT:
                scrollLayout.setToExit();
                break;
            case CLOSED:
                scrollLayout.setToClosed();
                break;
        }
    }
}
