package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.util.ConnectUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.projections.Projection;

import garralin.tdtlibrary.util.GeoPoint;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Detail panel for one gallery record, shown in a ScrollLayout over the map, with satellite
 * status, locating and navigation to the record's position.
 */
public class SnapDetailMgr extends BaseLayout
        implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    private ViewGroup snapDetailLayout;
    private ImageView backSnapDetail;
    private ScrollLayout scrollLayout;
    private LinearLayout photoSnapDetail; //快速拍照

    private LinearLayout wySnapDetail; //外业快拍
    private LinearLayout wyJbxxDetail; //基本信息

    private FrameLayout frame;
    private ImageView snapDetailIvArchive;
    private ImageView iv_sync;

    private FrameLayout bdsActionLayout;
    private ImageView snapDetailDel;
    private ImageView snapDetailSave;
    private ImageView snapDetailBack;

    // 卫星信息
    private ImageView iv_satellite;
    private TextView tv_satellite;
    private GpsUtils.OnSatelliteListener mOnSatelliteListener;


    private RelativeLayout snapDetailWidgets;
    private ImageView snapDetailIvFocus;
    private ImageView snapDetailIvLocate;
    private ImageView snapDetailIvNav;
    private ImageView snapDetailIvCloud;
    private GpsUtils mGpsUtils;
    private LinearLayout bottomActionLayout;
    private LinearLayout delPhotoReal;
    private LinearLayout savePhotoReal;
    private LinearLayout backPhotoReal;
    private Button bottomCancelShareBtn;
    private Button bottomSaveShareBtn;
    private LinearLayout bottomAction;
    private AudioRecordButton audioRecordBt;
    private int maxOffset;
    private int exitOffset;
    private View dikuaiImg;
    private ImageView snapToTask;

    Gallery gallery;
    private List<Media> medias = new ArrayList<>();
    StringBuffer error = new StringBuffer();
    private Projection m_proj;
    private MyLocationOverlay myLocationOverlay;

    private void initUI() {
        // Inflate only once. Later calls re-find views in the same layout.
        if (snapDetailLayout == null) {
            snapDetailLayout = (ViewGroup) LayoutInflater.from(mContext)
                    .inflate(R.layout.snap_detail_layout, null);
        }

        backSnapDetail = (ImageView) snapDetailLayout.findViewById(R.id.back_snap_detail);
        scrollLayout = (ScrollLayout) snapDetailLayout.findViewById(R.id.snap_detail_scroll);
        photoSnapDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.photo_snap_detail);
        wySnapDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.wy_snap_detail);
        wyJbxxDetail = (LinearLayout) snapDetailLayout.findViewById(R.id.jbxx_snap_detail);
        frame = (FrameLayout) snapDetailLayout.findViewById(R.id.frame);
        iv_sync = (ImageView) snapDetailLayout.findViewById(R.id.iv_sync);
        bdsActionLayout = (FrameLayout) snapDetailLayout.findViewById(R.id.bds_action_layout);

        snapDetailDel = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_del);
        snapDetailSave = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_save);
        snapDetailBack = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_back);

        iv_satellite = (ImageView) snapDetailLayout.findViewById(R.id.iv_satellite);
        tv_satellite = (TextView) snapDetailLayout.findViewById(R.id.tv_satellite);

        // Create the listener once so repeated calls hand GpsUtils the same instance.
        if (mOnSatelliteListener == null) {
            mOnSatelliteListener = new GpsUtils.OnSatelliteListener() {
                @Override
                public void onSatelliteChange() {
                    GpsUtils.refreshSatellite(iv_satellite,tv_satellite);
                }
            };
        }
        mGpsUtils.addOnSatelliteListener(mOnSatelliteListener);



        snapDetailWidgets = (RelativeLayout) snapDetailLayout.findViewById(R.id.snap_detail_widgets);
        snapDetailIvFocus = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_iv_focus);
        snapDetailIvLocate = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_iv_locate);
        snapDetailIvCloud = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_iv_cloud);
        snapDetailIvNav = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_iv_nav);
        snapDetailIvArchive = (ImageView) snapDetailLayout.findViewById(R.id.snap_detail_iv_archive);

        bottomActionLayout = (LinearLayout) snapDetailLayout.findViewById(R.id.bottom_action_layout);
        delPhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.del_photo_real);
        savePhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.save_photo_real);
        backPhotoReal = (LinearLayout) snapDetailLayout.findViewById(R.id.back_photo_real);

        // Panel travel is half the real screen height plus 54dp. Example: 2000 px at density 3
        // gives 1000 + 162 = 1162 px. At the same density, the 104dp exit offset below is 312 px.
        int maxOffset = (int) (DensityUtil.getRealHeight(mContext) * 0.5) + DensityUtil.dip2px(mContext, 54);
        this.maxOffset = maxOffset;
        scrollLayout.setMaxOffset(maxOffset);
        int exitOffset = DensityUtil.dip2px(mContext, 104);
        this.exitOffset = exitOffset;
        scrollLayout.setExitOffset(exitOffset);
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        scrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        // The panel starts open, so the widgets are placed for the OPENED position.
        scrollLayout.setToOpen();

        bottomSaveShareBtn = (Button) snapDetailLayout.findViewById(R.id.bottom_save_btn);
        bottomCancelShareBtn = (Button) snapDetailLayout.findViewById(R.id.bottom_cancel_btn);
        bottomAction = (LinearLayout) snapDetailLayout.findViewById(R.id.bottom_action);
        audioRecordBt = (AudioRecordButton) snapDetailLayout
                .findViewById(R.id.bds_record_bt);


        dikuaiImg = (View) snapDetailLayout.findViewById(R.id.dikuai_img);
        snapToTask = (ImageView) snapDetailLayout.findViewById(R.id.snap_to_task);

        // Must follow setToOpen and the offset setup, since the widget position depends on the
        // panel status.
        refreshWidgetLoc(scrollLayout.getCurrentStatus());

        bindClick();
        initLayer();

    }


    /**
     * 跳转导航地图的地点信息
     */
    private void intoGuideMap(int flag) {
        Intent intent = new Intent();
        PubDef.GwPoint point = new PubDef.GwPoint();
        if(gallery == null) {
            return;
        }
        // Gallery coordinates are used only when both are nonzero. Otherwise the first media with
        // type 1 supplies the destination.
        if(gallery.getLon() != 0 && gallery.getLat() != 0){
            point.dLat = gallery.getLat();
            point.dLon = gallery.getLon();
        }else{
            if(medias.size() == 0) {
                return;
            }

            List<Media> pictures =new ArrayList<Media>();
            for(Media media : medias){
                if(media.getType()==1){
                    pictures.add(media);
                }
            }
            // If no media has type 1, point keeps the values it was constructed with.
            if(pictures.size()!=0){
                Media  media=pictures.get(0);
                point.dLon = media.getLon();
                point.dLat = media.getLat();
            }
        }
         // 1 selects Baidu. Any other value goes to the Gaode branch.
         if (flag == 1) {
            // 1 代表 百度地图
            boolean isSuc = mApp.getSurveyLogic().getBaiDu(point, error);
            if (!isSuc) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());

                ErrorReporter.report(mContext, "百度导航失败" + error.toString());

                return;
            }
            intent.setData(Uri.parse("baidumap://map/navi?location=" + point.dLat + "," + point.dLon));
        } else {
            // 2 代表 高德地图
            boolean isSuc = mApp.getSurveyLogic().getGaoDe(point, error);
            if (!isSuc) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());

                ErrorReporter.report(mContext, "高德导航失败" + error.toString());

                return;
            }

            intent.setData(Uri.parse("androidamap://route?sourceApplication=softname&dlat=" + point.dLat + "&dlon=" + point.dLon + "&dname=目的地&dev=0&m=0&t=2&showType=1"));
        }
        mContext.startActivity(intent);
    }

    /**
     * 跳转导航地图的地点信息
     */
    private void intoGuideMap(int flag, PubDef.GwPoint point) {
        // Local buffer so this call's message starts empty.
        StringBuffer error = new StringBuffer();
        Intent intent = new Intent();
        if (flag == 1) {
            // 1 代表 百度地图
            boolean isSuc = mApp.getSurveyLogic().getBaiDu(point, error);
            if (!isSuc) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());

                ErrorReporter.report(mContext, "百度导航失败" + error.toString());

                return;
            }
            intent.setData(Uri.parse("baidumap://map/navi?location=" + point.dLat + "," + point.dLon));
        } else {
            // 2 代表 高德地图
            boolean isSuc = mApp.getSurveyLogic().getGaoDe(point, error);
            if (!isSuc) {
                ToastUtil.showMsg(mContext, "导航失败" + error.toString());

                ErrorReporter.report(mContext, "高德导航失败" + error.toString());

                return;
            }

            intent.setData(Uri.parse("androidamap://route?sourceApplication=softname&dlat=" + point.dLat + "&dlon=" + point.dLon + "&dname=目的地&dev=0&m=0&t=2&showType=1"));
        }
        mContext.startActivity(intent);
    }

    /**
     * Re-applies a stored status to the panel. Statuses other than these three are ignored.
     */
    private void invalidateScrollLayout(ScrollLayout.Status status) {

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

    /**
     * Centers the map on the current fix. Returns false only when no position is available, and
     * shows toasts only if showToast is true.
     */
    private boolean locate(boolean showToast) {

        if(myLocationOverlay == null){
            myLocationOverlay = mApp.getMyLocationOverlay();
        }
        AtomicInteger locWarnType = new AtomicInteger();
        // 1 * 60 * 1000 is 60000 ms. The result code comes back through locWarnType, not the
        // return value.
        LocationFixHelper.updateFixStatus(myLocationOverlay,
                Common.IS_LOCATE_BY_CELL, mApp.getGaodeLocation(), 1 * 60 * 1000,
                mApp.getGaodedLocationTime(), 200, locWarnType);

        Log.i("setLocate", "locWarnType:" + locWarnType);
        // Code 3 means no position at all and is the only case that returns false. Code 1 still
        // centers the map, using the previous coordinate.
        if (locWarnType.get() == 3) {
            // 无可用定位
            if (showToast)
                ToastUtil.showMsg(mContext, "暂未定位到您的位置");
            return false;
        } else if (locWarnType.get() == 1) {
            // 上一坐标
            if (showToast)
                ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
        }

        // Compare the current map focus with the last place this method centered on. Within 10 E6
        // units on both axes, the map is still there, so no new zoom is done.
        MapPos pos = ((MainActivity) mContext).getMapView().getFocusPos();
        GeoPoint temp = PubDef.getGeoPointFromPosOnMap(m_proj, pos);
        if(lastLoca != null){
            boolean isInMapCenter = Math.abs(lastLoca.getLongitudeE6()-temp.getLongitudeE6()) <=10 &&
                    Math.abs(lastLoca.getLatitudeE6()-temp.getLatitudeE6()) <=10;
            if(isInMapCenter){
                return true;
            }else{
                // The user has panned away, so re-center on the fix at zoom 16 and record the
                // resulting focus as the new reference.
                zoomToCenter(myLocationOverlay.getPoint(), 16.0F);
                MapPos pos2 = ((MainActivity) mContext).getMapView().getFocusPos();
                temp = PubDef.getGeoPointFromPosOnMap(m_proj, pos2);
            }

        } else{
            zoomToCenter(myLocationOverlay.getPoint(), 16.0F);
        }
        lastLoca = temp;
        return true;
    }

    private GeoPoint lastLoca;
    /**
     * 地图中心点移动到scrollLayout 中心
     */
    private void moveToCenter(GeoPoint point) {

        // Convert before projecting so the offset math and the focus use the same coordinate
        // system as the map.
        if (mApp.is_gcj02) {
            point = GCJ02Util.gps84ToGcj02Geo(point);
        }


        ScreenPos topLeft = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos bottomRight = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext));
        MapPos mapTL = ((MainActivity) mContext).getMapView().screenToMap(topLeft);
        MapPos mapBR = ((MainActivity) mContext).getMapView().screenToMap(bottomRight);

        GeoPoint tl = PubDef.getGeoPointFromPosOnMap(m_proj, mapTL);
        GeoPoint br = PubDef.getGeoPointFromPosOnMap(m_proj, mapBR);
        float step1 = (br.getLatitudeE6() - tl.getLatitudeE6()) * 1.0f / 2;


        // Screen height in pixels that the open panel covers: maxOffset less 44dp.
        int mm = maxOffset - DensityUtil.dip2px(mContext, 44);
        ScreenPos str2 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - (mm));
        MapPos mapstr2 = ((MainActivity) mContext).getMapView().screenToMap(str2);
        GeoPoint gstr2 = PubDef.getGeoPointFromPosOnMap(m_proj, mapstr2);
        float step2 = (gstr2.getLatitudeE6() - tl.getLatitudeE6()) * 1.0f / 2;


        // Shift the focus latitude so the point lands in the middle of the map area left visible
        // above the panel, not the middle of the whole screen. Screen y grows downward, so both
        // spans are negative. Example: a full span of -1000 gives step1 = -500, a visible span of
        // -600 gives step2 = -300, so the focus goes 200 E6 units south of the point and the point
        // shows above screen center.
        int lon = point.getLongitudeE6();
        int lat = (int) (point.getLatitudeE6() + step1 - step2);


        GeoPoint temppoint = new GeoPoint(lat, lon);


        MapPos temppos = PubDef.getPosOnMapFromGeoPoint(m_proj, temppoint);
        ((MainActivity) mContext).getMapView().setFocusPos(temppos, 0.5F);

    }
    /**
     * 调用百度或高德地图导航到图斑位置
     */
    private void navToGallery() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!ConnectUtil.isNetworkConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        PubDef.GwPoint point = getGalleryCenter();
        // A zero latitude or longitude is treated as "no destination".
        if(point.dLat != 0 && point.dLon != 0){
            boolean installedBaiduMap = MapUtil.isInstalled(mContext, "com.baidu.BaiduMap");
            boolean installedGaodeMap = MapUtil.isInstalled(mContext, "com.autonavi.minimap");
            // The user chooses only when both apps are installed. Otherwise the single installed
            // one is launched directly.
            if (installedBaiduMap && installedGaodeMap) {
                //显示导航选择
                showGuideDialog(point);
            } else if (installedBaiduMap) {
                intoGuideMap(1, point);
            } else if (installedGaodeMap) {
                intoGuideMap(2,point);
            }else{
                ToastUtil.showMsg(mContext, "没有安装百度地图或高德地图");

                ErrorReporter.report(mContext, "没有安装百度地图或高德地图");

            }
        }else{
            ToastUtil.showMsg(mContext, "无地块边界或照片，无法设置目的地！");
        }


    }


}
