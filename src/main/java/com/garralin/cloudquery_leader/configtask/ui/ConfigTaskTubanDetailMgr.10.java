package com.garralin.cloudquery_leader.configtask.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BasePhotoFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseWithAudioFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.base.permission.annotation.Permission;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GCJ02Util;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.vectorelements.Marker;

import garralin.tdtlibrary.util.GeoPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    private BasePhotoFragment photoFragment;
    private boolean mIsOnlinePreview;//是否是在线预览图斑详情
    private List<Media> onlineMedias;
    private ViewGroup snapDetailLayout;
    private ScrollLayout scrollLayout;
    private String mChatMsgId;
    private boolean mCanCancel;
    private String mShareId;
    private String mUserTarget;
    private RegionEntity chosenRegion;
    BaseJbxxFragment jbxxFragment;
    BaseWithAudioFragment situationFragment;
    BaseWithAudioFragment situation2Fragment;
    private List<Media> medias = new ArrayList<Media>();
    LocalVectorDataSource m_vdsPolygon = null;
    private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
    private Marker playingVideoMaker;
    private boolean mIsDeleted = false;
    private GpsUtils mGpsUtils;
    private GpsUtils.OnSatelliteListener mOnSatelliteListener;
    Map<String, String> tuBanKeyValue = new HashMap<String, String>();
    ConfigTaskInfo taskInfo;
    private boolean showBottomAction = false;
    private CloudResultReceiver cloudResultReciver;
    private GalleryDelReceiver mGalleryDelReceiver;//接收图库图片删除消息
    private Projection m_proj;

    @Override
    public void destroyLayout() {
        // Clears per-patch state so the next detail view starts fresh.
        mIsDeleted =false;
        showBottomAction = false;
        if (snapDetailLayout != null) {
            mUiContainer.removeView(snapDetailLayout);
            snapDetailLayout = null;
            // m_vdsPolygon must be non-null whenever snapDetailLayout is set.
            m_vdsPolygon.clear();
            arrowMarkers.clear();
            playingVideoMaker = null;
            medias.clear();
        }
        if (mGpsUtils != null && mOnSatelliteListener != null) {
            mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
        }
        if (mGpsUtils != null){
            mGpsUtils.removeSatelliteListener();
        }
        if (cloudResultReciver!=null){
            // Each receiver is nulled after unregistering so a later call skips it, because
            // unregistering twice throws IllegalArgumentException.
            mContext.unregisterReceiver(cloudResultReciver);
            cloudResultReciver = null;
        }
        if (mGalleryDelReceiver!=null){
            mContext.unregisterReceiver(mGalleryDelReceiver);
            mGalleryDelReceiver = null;
        }
        medias.clear();
        mIsOnlinePreview = false;
        if (onlineMedias!=null){
            onlineMedias.clear();
        }
        mChatMsgId = null;
        mCanCancel = false;
        mShareId = null;
        mUserTarget = null;
        // scrollLayout is dereferenced without a null check, so it must be set when this runs.
        scrollLayout.setOnScrollChangedListener(null);
        scrollLayout = null;
        jbxxFragment = null;
        situationFragment = null;
        situation2Fragment = null;
        photoFragment = null;
        try {
            // Failures from releasing the player are swallowed so the remaining reset still
            // happens.
            AudioPlayer.release();
        }catch (Exception e){
        }
        ((MainActivity)mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext,10),DensityUtil.dip2px(mContext,60)));
    }

    class GalleryDelReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing isAdd extra is treated as an addition.
            boolean isAdd = intent.getBooleanExtra("isAdd", true);
            if (!isAdd){
                //删除图片
                ArrayList<String> taskIds = intent.getStringArrayListExtra("taskIds");
            }
        }
    }

    /**
     * Fits the map to the stored centre point, the patch outline and the GPS positions of type-1
     * media. Returns false when none of them yields a point.
     */
    public boolean focusAndZoomToGalleryShape(){
        ArrayList<GeoPoint> points = new ArrayList<>();
        double lon  = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
        double lat  = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
        GeoPoint point = null;
        // A centre with either coordinate at or below zero counts as absent. Coordinates become
        // integer millionths of a degree, e.g. 116.397 becomes 116397000.
        if (lon>0 && lat>0){
            point = new GeoPoint((int) (lat*1e6),(int) (lon*1e6));
        }
        if (point!=null){
            points.add(point);
        }
        // f_shape1 takes precedence; f_shape is read only when f_shape1 gives no points.
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape1"));
        if (geoPoints != null && geoPoints.size() > 0) {
            points.addAll(geoPoints);
        }else {
            geoPoints = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape"));
            if (geoPoints!=null && geoPoints.size()>0){
                points.addAll(geoPoints);
            }
        }
        for (Media media : medias) {
            if (media.getType() == 1) {
                double photolon = media.getLon();
                double photolat = media.getLat();
                if (photolon != 0 && photolat != 0) {
                    GeoPoint temp = new GeoPoint((int) (photolat * 1e6), (int) (photolon * 1e6));
                    if (CollectionUtil.isNotEmpty(points)){
                        // Media points go in before the current last element, so the last outline
                        // point stays at the end of the list.
                        points.add(points.size()-1,temp);
                    }else {
                        points.add(temp);
                    }
                }
            }
        }
        if (CollectionUtil.isNotEmpty(points)){
            zoomToBound(points);
           return true;
        }
        return false;
    }

    /**
     * Like focusAndZoomToGalleryShape, but reads only f_shape and ignores media. The centre point
     * is appended after the outline points.
     */
    public boolean focusAndZoomToShapeWithoutMedia(){
        double lon  = StringUtil.getDouble(tuBanKeyValue.get("f_lon"), 0);
        double lat  = StringUtil.getDouble(tuBanKeyValue.get("f_lat"), 0);
        GeoPoint point = null;
        if (lon>0 && lat>0){
            point = new GeoPoint((int) (lat*1e6),(int) (lon*1e6));
        }
        ArrayList<GeoPoint> geoPoints = MapUtil.getGeoPointList(tuBanKeyValue.get("f_shape"));
        if (point!=null){
            // The centre alone is still enough to zoom, even when the outline parses to null.
            if (geoPoints == null){
                geoPoints = new ArrayList<>();
            }
            geoPoints.add(point);
        }
        if (CollectionUtil.isNotEmpty(geoPoints)){
            zoomToBound(geoPoints);
            return true;
        }
        return false;
    }

    public String getBizId(){
        // Returns null when no task is loaded.
        if (taskInfo == null){
            return null;
        }
        return taskInfo.f_bizid;
    }

    @Permission(value = Manifest.permission.ACCESS_FINE_LOCATION, requestCode = 233)
    public void getGps() {

    }

    public String getTubanId(){
        return tuBanKeyValue.get("f_id");
    }

    @Override
    public void hiddenLayout() {
        if (snapDetailLayout != null) {
            snapDetailLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisible() {
        return snapDetailLayout != null && snapDetailLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Moves the map to the chosen region. It uses the bounding box when all four edges are
     * non-zero, otherwise the region's centre at zoom 14. Returns false if neither is set.
     */
    public boolean locateToMyWorkArea(){
        if (chosenRegion == null){
            return false;
        }
        if (chosenRegion.getXmin()!=0 &&
                chosenRegion.getXmax()!=0 &&
                chosenRegion.getYmin()!=0 &&
                chosenRegion.getYmax()!=0){
            MapPos min,max;
            // Region coordinates are WGS84 and must be shifted to GCJ-02 before projecting when
            // the map uses that datum.
            if (mApp.is_gcj02) {
                min = PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(new MapPos(chosenRegion.getXmin(), chosenRegion.getYmin())));
                max = PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(new MapPos(chosenRegion.getXmax(), chosenRegion.getYmax())));
            } else {
                min = PubDef.getPosOnMapFrom84(m_proj, new MapPos(chosenRegion.getXmin(),chosenRegion.getYmin()));
                max = PubDef.getPosOnMapFrom84(m_proj, new MapPos(chosenRegion.getXmax(),chosenRegion.getYmax()));
            }
            MapBounds targetMapBound = new MapBounds(min,max);
            // The target screen area starts below the status bar, so the region is not fitted
            // under it.
            ScreenPos lu = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
            ScreenPos rb = new ScreenPos(DensityUtil.getScreenWidth(mContext),DensityUtil.getScreenHeight(mContext));
            ScreenBounds targetScreenBounds = new ScreenBounds(lu,rb);
            ((MainActivity)mContext).getMapView().moveToFitBounds(targetMapBound,targetScreenBounds,false,2/4F);
            return true;
        }else if (chosenRegion.getLat()!=0 && chosenRegion.getLon()!=0){
            ((MainActivity) mContext).getMapView().setZoom(14, 2 / 4F);
            if (mApp.is_gcj02) {
                ((MainActivity) mContext).getMapView().setFocusPos(
                        PubDef.getPosOnMapFrom84(m_proj, GCJ02Util.gps84ToGcj02(chosenRegion.getLat(), chosenRegion.getLon())), 2 / 4F);
            } else {
                GeoPoint focus = new GeoPoint((int)(chosenRegion.getLat() * 1e6), (int)(chosenRegion.getLon() * 1e6));
                ((MainActivity) mContext).getMapView().setFocusPos(
                        PubDef.getPosOnMapFrom84(m_proj, PubDef.GeoPointToMapPos84(focus)), 2 / 4F);
            }
            return true;
        }
        return false;
    }
}
