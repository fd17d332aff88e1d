package com.garralin.cloudquery_leader.configtask.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.app.utils.PhotoRangeCalculate;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.cloud.bean.CloudServiceRoot;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.databus.RxBus;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioPlayer;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.video.db.VideoDb;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBReader;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    ConfigTaskInfo taskInfo;
    ConfigTaskTuban configTaskTuban;
    ConfigTaskDataManager dataManager;

    private TextView task_detail_video_tv;
    private ImageView task_detail_video_iv;
    private LinearLayout task_detail_video_ll;
    private ImageView snapDetailIvNav;
    private ImageView snapDetailIvCloud;
    private LinearLayout bottomActionLayout;

    private LinearLayout savePhotoReal;
    private LinearLayout delPhotoReal;

    private ViewGroup snapDetailLayout;

    private List<Media> medias = new ArrayList<Media>();

    private GpsUtils mGpsUtils;
    private boolean drawChange;

    private GpsUtils.OnSatelliteListener mOnSatelliteListener;

    LocalVectorDataSource m_vdsPolygon = null;
    private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();

    StringBuffer error = new StringBuffer();

    private Marker playingVideoMaker;
    private Polygon playingPolygon;
    private boolean plotAreaChange;
    private boolean isDrawShap = false;
    private boolean mIsDeleted = false;
    private boolean mCanCancel;

    private StringBuffer strErr = new StringBuffer();
    private CloudResultReceiver cloudResultReciver;
    private TaskChangeReceiver mGalleryDelReceiver;
    Map<String, String> tuBanKeyValue = new HashMap<>();
    private boolean mIsOnlinePreview; // 是否为在线预览模式
    private Projection m_proj;
    private boolean showBottomAction = false;

    class TaskChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isAdd = intent.getBooleanExtra("isAdd",true);
            if (!isAdd) {
                intent.getStringArrayListExtra("taskIds");
            }
        }
    }

    /**
     * 绘制多边形后，坐标刷新，跳到新图班中心等
     * @param wkt
     * @param newNumXzqdm
     * @param newNumXzqmc
     * @param newNumXzqdmSys
     */
    public void refreshLayerDatas(String wkt, String newNumXzqdm, String newNumXzqmc, String newNumXzqdmSys) {
        if (wkt != null){
            byte[] b = GeometryUtil.getWkbFromWkt(wkt);
            WKBReader reader=new WKBReader();
            Geometry geo = null;
            try {
                geo = reader.read(b);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e.toString());
                return;
            }

            ArrayList<GeoPoint> geoPointList = MapUtil.getGeoPointList(geo);
            if (geoPointList != null && geoPointList.size() != 0) {
                //计算平均坐标
                long latsum = 0, lonsum = 0;
                for (GeoPoint p1 : geoPointList) {
                    latsum += p1.mLat;
                    lonsum += p1.mLon;
                }

                double newLat = 0, newLon = 0;
                // The mLat/mLon sums are averaged and divided by 1e6 to give degrees, e.g. mLat
                // values 39900000 and 40100000 sum to 80000000, average 40000000, giving 40.0.
                newLat = latsum / geoPointList.size() / 1e6;
                newLon = lonsum / geoPointList.size() / 1e6;

                // A zero mean latitude or longitude is treated as lost drawing data and the shape
                // is not applied.
                if (newLat!=0&&newLon!=0){
                    // f_requestid is filled from the stored fields before resetCloudIcon reads it
                    // further down, so the cloud icon reflects the existing query.
                    if (TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))){
                        for (TaskField field: configTaskTuban.getTaskFields()) {
                            if (field.f_fieldname.equals("f_requestid")){
                                tuBanKeyValue.put("f_requestid", field.getValue() == null ? null : (String) field.getValue());
                                break;
                            }
                        }
                    }
                    //重新绘制多边形
                    tuBanKeyValue.put("f_shape",wkt);
                    for (TaskField field: configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_shape")){
                            field.setValue(wkt);
                            break;
                        }
                    }
                    tuBanKeyValue.put("f_shape1",wkt);
                    for (TaskField field: configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_shape1")){
                            field.setValue(wkt);
                            break;
                        }
                    }

                    // An empty system code leaves f_xzqdmsys unchanged.
                    if (!TextUtils.isEmpty(newNumXzqdmSys)) {
                        for (TaskField field: configTaskTuban.getTaskFields()) {
                            if (field.f_fieldname.equals("f_xzqdmsys")){
                                field.setValue(newNumXzqdmSys);
                                break;
                            }
                        }
                    }
                    refreshDikuaiView();
                    deleteDrawScreenShot();//删除该图班已有的地块截图
                    refreshDrawView();
                    isDrawShap = true;
                    // The polygon data source and the marker table are emptied before
                    // showLayerData redraws the layer.
                    m_vdsPolygon.clear();
                    arrowMarkers.clear();
                    plotAreaChange = true;
                    showLayerData();
                    // This save runs before f_lat, f_lon, f_tbmj, f_xzqdm and f_xzqmc are updated
                    // below; those changes are stored only by saveTemp.
                    saveConfigTuBan();

                    int changeAreaCount = 0;
                    String fieldName = "f_lat";
                    for (TaskField field: configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals(fieldName)){
                            field.setValue(newLat);
                            tuBanKeyValue.put(fieldName, String.valueOf(newLat));

                            changeAreaCount++;
                        } else if (field.f_fieldname.equals("f_lon")) {
                            field.setValue(newLon);
                            tuBanKeyValue.put("f_lon", String.valueOf(newLon));

                            changeAreaCount++;
                        }

                        // Stops once both f_lat and f_lon are set; if either field is absent the
                        // whole list is scanned.
                        if (changeAreaCount==2) {
                            break;
                        }
                    }

                    double dmj = Spatialcalculate.toArea(geoPointList);
                    DecimalFormat df = new DecimalFormat("##0.0");
                    if(configTaskTuban != null) {
                        //更新图斑参数
                        int changeTbFiledCount = 0;
                        for (TaskField field: configTaskTuban.getTaskFields()) {
                            if (field.f_fieldname.equals("f_tbmj")){
                                // The area is divided by 666.66 and rounded to one decimal, e.g.
                                // 6666.6 becomes 10.0.
                                field.setValue(Double.parseDouble(df.format(dmj / 666.66)));
                                //关联属性
                                setTabRefreashField("f_tbmj",field.getValue());

                                changeTbFiledCount++;
                            } else if (field.f_fieldname.equals("f_xzqdm")) {
                                // f_xzqdm and f_xzqmc count toward the early exit even when the
                                // new value is empty and the field is left unchanged.
                                if (!TextUtils.isEmpty(newNumXzqdm)) {
                                    field.setValue(newNumXzqdm);
                                    setTabRefreashField("f_xzqdm", field.getValue());
                                }
                                changeTbFiledCount++;
                            } else if (field.f_fieldname.equals("f_xzqmc")) {
                                if (!TextUtils.isEmpty(newNumXzqmc)) {
                                    field.setValue(newNumXzqmc);
                                    setTabRefreashField("f_xzqmc", field.getValue());
                                }
                                changeTbFiledCount++;
                            }

                            // Stops after f_tbmj, f_xzqdm and f_xzqmc have all been seen; a
                            // missing field means the full list is scanned.
                            if (changeTbFiledCount == 3) {
                                break;
                            }
                        }
                    }

                    //刷新图斑列表数据
                    RxBus.getInstance().sendDataActoin("刷新数据", "refreshAdapter");

                    saveTemp();

                    resetCloudIcon();
                    this.focusAndZoomToShapeWithoutMedia();

                    return;
                }else {
                    ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
                    return;
                }
            }
        }
        // Reached when wkt is null or the geometry yields no points; a parse failure returns
        // earlier with its own message.
        ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
    }

    public void refreshLayerDatas(boolean zoomOnCreate) {
        // Clears the drawn elements and markers so the reload starts from an empty layer.
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        //加载挂接的地块截图
        showGalleryShapeLayer();

        // In online preview the media list is neither reloaded from the database nor drawn, and no
        // zoom happens.
        if (!mIsOnlinePreview) {
            medias.clear();
            List<Media> mediaList = dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"), error);
            medias.addAll(mediaList);
            for (Media media : medias) {
                // Only media types 1, 2 and 5 get a map marker here; other types stay in the list
                // without one.
                if (media.getType() == 1
                        || media.getType() == 2
                        || media.getType() == 5) {
                    showMediaLayer(media);
                }
            }
            if (zoomOnCreate)
                locate(false);
        }
    }

    public void refreshNavIcon() {
        boolean isGalleryTubanShape = false;
        String strTubanGeo = tuBanKeyValue.get("f_shape1");
        if (TextUtils.isEmpty(strTubanGeo)) {
            strTubanGeo = tuBanKeyValue.get("f_shape");
        }
        // The nav icon counts as located when the stored shape parses into points, or else when
        // some type 1 media has non-zero coordinates.
        List<GeoPoint> geoList = MapUtil.getGeoPointList(strTubanGeo);
        if (geoList != null) {
            isGalleryTubanShape = true;
        } else {
            // Online preview checks the cached media list; otherwise the list is read again from
            // the database.
            if (mIsOnlinePreview) {
                for (Media media : medias) {
                    if (media.getType() == 1) {
                        if (media.getLat() != 0.0 && media.getLon() != 0.0) {
                            isGalleryTubanShape = true;
                            break;
                        }
                    }
                }
            } else {
                List<Media> nMedias = dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"), error);
                for (Media media : nMedias) {
                    if (media.getType() == 1) {
                        if (media.getLat() != 0.0 && media.getLon() != 0.0) {
                            isGalleryTubanShape = true;
                            break;
                        }
                    }
                }
            }
        }
        // Selected means no location was found for navigation.
        if (isGalleryTubanShape) {
            snapDetailIvNav.setSelected(false);
        } else {
            snapDetailIvNav.setSelected(true);
        }
    }

    @Override
    public void removeLayout() {
        super.removeLayout();
        // The view-related state is reset only when a layout was actually attached.
        mIsDeleted = false;
        if (snapDetailLayout != null) {
            mUiContainer.removeView(snapDetailLayout);
            snapDetailLayout = null;
            m_vdsPolygon.clear();
            arrowMarkers.clear();
            playingVideoMaker = null;
            medias.clear();
        }

        if (mGpsUtils != null && mOnSatelliteListener != null) {
            mGpsUtils.removeOnSatelliteListener(mOnSatelliteListener);
        }
        if (mGpsUtils != null) {
            mGpsUtils.removeSatelliteListener();
        }

        // Receivers are nulled after unregistering so a second removeLayout does not unregister
        // them again, which would throw.
        if (cloudResultReciver != null) {
            mContext.unregisterReceiver(cloudResultReciver);
            cloudResultReciver = null;
        }

        if (mGalleryDelReceiver != null) {
            mContext.unregisterReceiver(mGalleryDelReceiver);
            mGalleryDelReceiver = null;
        }

        // Any exception from releasing the player is ignored so teardown completes.
        try {
            AudioPlayer.release();
        } catch (Exception e) {

        }
    }

    public void resetCloudIcon() {
        // Online preview and a tuban with no request id both get the same icon as a query where
        // every service failed.
        if (mIsOnlinePreview || TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))) {
            snapDetailIvCloud.setImageResource(2131166417);
            return;
        }

        CloudServiceRoot requestRoot = new CloudServiceRoot();
        requestRoot.setRequestId(tuBanKeyValue.get("f_requestid"));

        boolean result = CloudDbManager.getInstance(mContext)
                .getRootCloudQueryFromDbByRequestId(requestRoot, strErr);
        // If the request is not found in the database the icon is left as it was.
        if (result) {
            List<String> loadingList = new ArrayList<>();
            List<String> errorList = new ArrayList<>();

            // 状态 1 为加载中，3 为查询失败
            for (CloudService childCloudService : requestRoot.getCloudServices()) {
                if (childCloudService.state == 1) {
                    loadingList.add(childCloudService.tag);
                } else if (childCloudService.state == 3) {
                    errorList.add(childCloudService.tag);
                }
            }

            // Any service still loading takes priority over failures.
            if (loadingList.size() > 0) {
                snapDetailIvCloud.setImageResource(2131166421);
            } else if (errorList.size() == requestRoot.getCloudServices().size()) { // 查询失败
                snapDetailIvCloud.setImageResource(2131166417);
            } else { // 已查询
                snapDetailIvCloud.setImageResource(2131166419);
            }
        }
    }

    /**
     * 视频图标显示当前播放视频状态
     */
    public void resetVideoIcon() {
        boolean isHave = VideoDb.getInstance(mContext)
                .hasVideo(taskInfo.f_bizid,tuBanKeyValue.get("f_id"));
        if (isHave) {
            task_detail_video_ll.setBackgroundResource(2131166600);
            task_detail_video_iv.setImageDrawable(mContext.getResources().getDrawable(2131166977));
            task_detail_video_tv.setText("等待呼叫");
        } else {
            task_detail_video_ll.setBackgroundResource(2131166598);
            task_detail_video_iv.setImageDrawable(mContext.getResources().getDrawable(2131166973));
            task_detail_video_tv.setText("视频请求");
        }
    }

    public void setArrowMSEL(String mediaID) {
        MapPos pos = null;

        // The previously highlighted marker and view polygon are removed before a new selection is
        // drawn.
        if (playingVideoMaker != null) {
            m_vdsPolygon.remove(playingVideoMaker);
            playingVideoMaker = null;
        }

        if (playingPolygon != null) {
            m_vdsPolygon.remove(playingPolygon);
            playingPolygon = null;
        }

        Set<String> keys = arrowMarkers.keySet();
        // The selected media's marker gets the selected style; with an empty id every marker is
        // restored to its normal style, otherwise non-selected markers are hidden.
        for (String key : keys) {
            if (key.equals(mediaID)) {
                for (Media media : medias) {
                    if (media.getId().equals(key)) {
                        if (media.getType() == 1) {
                            arrowMarkers.get(key).setStyle(getSelMSB().buildStyle());
                            arrowMarkers.get(key).setVisible(true);
                            if (media.getLon() != 0.0 && media.getLat() != 0.0) {
                                // pos stays null for zero coordinates, so the map is not moved.
                                pos = new MapPos(media.getLon(), media.getLat());
                            }
                        } else if (media.getType() == 2) {
                            arrowMarkers.get(key).setStyle(getSelMSB().buildStyle());
                            arrowMarkers.get(key).setVisible(true);
                            if (media.getVideoLocation() != null && media.getVideoLocation().itemsList != null
                                    && media.getVideoLocation().itemsList.size() > 0) {
                                // Types 2 and 7 are centred on the first track point, using x as
                                // longitude and y as latitude.
                                pos = new MapPos(media.getVideoLocation().itemsList.get(0).x,
                                        media.getVideoLocation().itemsList.get(0).y);
                            }
                        } else if (media.getType() == 5) {
                            //大疆照片
                            arrowMarkers.get(key).setStyle(getPlaneMSB(2131166093).buildStyle());
                            arrowMarkers.get(key).setVisible(true);
                            if (media.getLon() != 0.0 && media.getLat() != 0.0) {
                                pos = new MapPos(media.getLon(), media.getLat());
                            }

                            //显示大疆照片视域范围
                            double azi = Double.valueOf(media.getAzimuth());
                            // A negative azimuth is moved into 0..360, e.g. -30 becomes 330.
                            if (azi < 0.0) {
                                azi += 360.0;
                            }
                            MapPosVectorVector mvv = new MapPosVectorVector();

                            PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
                            //设置填充色
                            polygonStyleBuilder.setColor(new Color(0x33FF0000));
                            LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
                            lineStyleBuilder.setColor(new Color((int) 0xff0000ff));
                            lineStyleBuilder.setWidth(2);
                            polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
                            Polygon curPolygon = PhotoRangeCalculate.getPhotoRangePolygon(mContext, m_proj, media.getAltitude(), azi, media.getYuntai(), 77.0, media.getLon(), media.getLat(), polygonStyleBuilder.buildStyle());

                            playingPolygon = curPolygon;
                            // The range calculation may return null; nothing is added in that
                            // case.
                            if (playingPolygon != null) {
                                m_vdsPolygon.add(playingPolygon);
                            }
                        } else if (media.getType() == 7) {
                            arrowMarkers.get(key).setStyle(getPlaneMSB(2131166093).buildStyle());
                            arrowMarkers.get(key).setVisible(true);
                            if (media.getVideoLocation() != null && media.getVideoLocation().itemsList != null
                                    && media.getVideoLocation().itemsList.size() > 0) {
                                pos = new MapPos(media.getVideoLocation().itemsList.get(0).x, media.getVideoLocation().itemsList.get(0).y);
                            }
                        }
                        // Only the first media with a matching id is used.
                        break;
                    }
                }

                if (pos != null) {
                    moveToCenter(PubDef.MapPos84ToGeoPoint(pos));
                }
            } else {
                if (mediaID.equals("")) {
                    for (Media m : medias) {
                        if (m.getId().equals(key)) {
                            if (m.getType() == 5 || m.getType() == 7)
                                arrowMarkers.get(key).setStyle(getPlaneMSB(2131166092).buildStyle());
                            else{
                                arrowMarkers.get(key).setStyle(getNomalMSB().buildStyle());
                            }
                        }
                    }

                    arrowMarkers.get(key).setVisible(true);
                } else {
                    arrowMarkers.get(key).setVisible(false);
                }
            }
        }
    }

    public void setBottomActionVisiable(boolean isShow,boolean showSave){
        // Either view may be null; each is handled on its own.
        if(delPhotoReal!=null) {
            delPhotoReal.setVisibility(isShow?View.VISIBLE:View.GONE);
        }
        if(savePhotoReal!=null) {
            savePhotoReal.setVisibility(showSave?View.VISIBLE:View.GONE);
        }
    }

    public void setDrawChange(boolean flag) {
        drawChange = flag;
    }

    public void setScanMedias(List<Media> scanMedias) {
    }

    public void setSnapSaveBtVisiable(boolean inEdit) {
        // The flag is recorded even when the bar's visibility is left unchanged.
        showBottomAction = !inEdit;
        if (inEdit) {
            bottomActionLayout.setVisibility(View.GONE);
        } else if (!mCanCancel && !mIsOnlinePreview) {
            bottomActionLayout.setVisibility(View.VISIBLE);
        }
    }

}
