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

import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.Common;
import com.garralin.cloudquery_leader.app.GeoBound;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.NewConnection;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.auto.helper.ConfigTaskGroupHelper;
import com.garralin.cloudquery_leader.configtask.db.bean.AutoUICommom;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.tracking.LocationFixHelper;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GpsUtils;
import com.garralin.cloudquery_leader.util.JEXLUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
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

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigTaskTubanNewDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {
    private AudioRecordButton audioRecordBt;
    private LinearLayout backPhotoReal;
    private ImageView backSnapDetail;
    private LinearLayout bottomAction;
    private LinearLayout bottomActionLayout;
    private Button bottomCancelShareBtn;
    private Button bottomSaveShareBtn;
    ConfigTaskTuban configTaskTuban;
    ConfigTaskDataManager dataManager;
    private LinearLayout delPhotoReal;
    private View dikuaiImg;
    private int exitOffset;
    private ConfigTaskGroupHelper groupHelper;
    private boolean isNewAdd;
    private ImageView ivDikuai;
    private ImageView ivSync;
    private ImageView iv_satellite;
    private GeoPoint lastLoca;
    private GpsUtils mGpsUtils;
    private boolean mIsOnlinePreview;
    private GpsUtils.OnSatelliteListener mOnSatelliteListener;
    private int maxOffset;
    private MyLocationOverlay myLocationOverlay;
    private LinearLayout photoSnapDetail;
    private LinearLayout savePhotoReal;
    private ScrollLayout scrollLayout;
    private ImageView snapDetailIvCloud;
    private ImageView snapDetailIvFocus;
    private ImageView snapDetailIvLocate;
    private ImageView snapDetailIvNav;
    private ViewGroup snapDetailLayout;
    private RelativeLayout snapDetailWidgets;
    private TextView tab1Tv;
    private LinearLayout tab2;
    private TextView tab2Tv;
    private LinearLayout task_2_task;
    private ImageView task_detail_video_iv;
    private LinearLayout task_detail_video_ll;
    private TextView task_detail_video_tv;
    private TextView tvDikuai;
    private TextView tv_draw;
    private TextView tv_satellite;
    private View view_draw;
    private LinearLayout wjbsJbxxDetail;
    private LinearLayout wySnapDetail;
    private TextView wyTitle;
    /**
     * Media list used instead of the database when mIsOnlinePreview is set.
     */
    private List<Media> medias = new ArrayList<>();
    LocalVectorDataSource m_vdsPolygon = null;
    private VectorLayer m_layerPolygon = null;
    StringBuffer error = new StringBuffer();
    /**
     * Record values as strings, keyed by field name (f_shape1, f_shape, f_id, f_status).
     */
    Map<String, String> tuBanKeyValue = new HashMap<>();
    /**
     * Names of the tabs that hold f_speak and f_spot. Each stays empty when no tab has that field.
     */
    private String showAudioTabName = "";
    private String showWktTabName = "";
    private Projection m_proj;

    private PubDef.GwPoint getGalleryCenter(){
        PubDef.GwPoint center=new PubDef.GwPoint();
        // f_shape1 takes precedence, and f_shape is used only when f_shape1 is empty.
        String fshape=tuBanKeyValue.get("f_shape1");
        if(TextUtils.isEmpty(tuBanKeyValue.get("f_shape1"))){
            fshape=tuBanKeyValue.get("f_shape");
        }
        ArrayList<GeoPoint> ptList= MapUtil.getGeoPointList(fshape);
        if(ptList!=null){
            GeoBound geoBound= new GeoBound(ptList);
            if(geoBound.mGeoCenter!=null){
                center=PubDef.GeoPointToGwPoint(geoBound.mGeoCenter);
            }else {
                double dLat=0 ,dLon=0;
                for (int i = 0; i < ptList.size(); i++) {
                    dLat=dLat+ptList.get(i).getLatitudeE6();
                    dLon=dLon+ptList.get(i).getLongitudeE6();
                }
                // Fallback centre is the mean of the E6 coordinates, truncated to whole
                // micro-degrees and then divided by 1e6. For example, latitudes 30000000 and
                // 30000003 average 30000001.5, truncate to 30000001, and give 30.000001°.
                dLat=(int)(dLat/ptList.size());
                dLon=(int)(dLon/ptList.size());
                center.dLon=dLon/1000000;
                center.dLat=dLat/1000000;
            }
        }else{
            // Without a parsable shape, the first media of type 1 gives the centre. If there is
            // none, the default GwPoint is returned.
            List<Media> mAllMedias = new ArrayList<>();
            // Online preview reads the in-memory medias. Otherwise medias come from the database
            // by f_id, with any message written to error.
            if (mIsOnlinePreview) {
                mAllMedias = medias;

            } else {
                mAllMedias = dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"), error);


            }
            for(Media media : mAllMedias){
                if(media.getType() == 1){
                    center.dLat=media.getLat();
                    center.dLon=media.getLon();
                    break;
                }
            }
        }
        return center;
    }

    private MarkerStyleBuilder getNomalMSB() {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, 2131166469));
        markerStyleBuilder.setScaleWithDPI(true);
        // Normal and selected markers are 18 in size, and plane markers are 26. All scale with
        // screen DPI.
        markerStyleBuilder.setSize(18f);

        return markerStyleBuilder;
    }

    private MarkerStyleBuilder getPlaneMSB(int markerIds) {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, markerIds));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(26f);
        return markerStyleBuilder;
    }

    private MarkerStyleBuilder getSelMSB() {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(PubDef.resIdToGwBitmap(mContext, 2131166590));
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(18f);
        return markerStyleBuilder;
    }

    /**
     * 初始化图层
     */
    private void initLayer() {
        // KD-tree index for the polygon data source. The layer is added to the main map view, so
        // mContext must be a MainActivity.
        m_vdsPolygon = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerPolygon);
        m_layerPolygon.setVisible(true);
        m_layerPolygon.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo elementInfo) {
                // Returning false leaves element clicks unclaimed by this layer.
                return false;
            }
        });
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.getRealHeight(mContext) * 0.5f + DensityUtil.dip2px(mContext, 120)));
    }

    /**
     * 初始化各tab的字段信息
     */
    private void initTabInfos(List<TabTaskInfo> tabInfos) {
        if (CollectionUtil.isNotEmpty(tabInfos)) {
            Iterator<TabTaskInfo> iterator = tabInfos.iterator();
            while (iterator.hasNext()) {
                TabTaskInfo tabTaskInfo = iterator.next();
                List<TaskGroupInfo> taskGroupInfos = tabTaskInfo.infos;
                if (CollectionUtil.isNotEmpty(taskGroupInfos)) {
                    List<TaskField> taskFields = new ArrayList<>();
                    Iterator<TaskGroupInfo> taskGroupInfoIterator = taskGroupInfos.iterator();
                    while (taskGroupInfoIterator.hasNext()) {
                        TaskGroupInfo taskGroupInfo = taskGroupInfoIterator.next();
                        // If several tabs hold f_speak or f_spot, the last tab scanned wins.
                        // f_filedname must not be null here.
                        if (taskGroupInfo.f_filedname.equals("f_speak")) {
                            showAudioTabName = tabTaskInfo.tabName;
                        } else if (taskGroupInfo.f_filedname.equals("f_spot")) {
                            showWktTabName = tabTaskInfo.tabName;
                        }
                        // For new or own records, every editable control gets f_code "1".
                        if ((isNewAdd || getIsMyCreate()) && taskGroupInfo.f_controltype == AutoUICommom.EDITE_TYPE) {
                            taskGroupInfo.f_code = "1";
                        }
                        String filedname = null;
                        if (configTaskTuban != null) {

                            // The scan stops at the first field that matches the group's name, so
                            // a tab's f_id is only picked up if f_id comes before that field in
                            // the list. Group entries without a matching field add nothing, so the
                            // tab's fields follow group order with gaps dropped.
                            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                                if (taskField.f_fieldname.equals("f_id")) {
                                    tabTaskInfo.f_id = (String) taskField.getValue();
                                }
                                filedname = taskField.f_fieldname;
                                if (filedname.equals(taskGroupInfo.f_filedname)) {
                                    taskFields.add(taskField);
                                    break;
                                }
                            }
                        }
                    }
                    tabTaskInfo.fields = taskFields;
                }
            }
        }
    }


    private void initUI() {
        // The layout is inflated once and reused on later calls.
        if (snapDetailLayout == null) {
            snapDetailLayout = (ViewGroup) LayoutInflater.from(mContext).inflate(2131361990, null);
        }
        backSnapDetail = snapDetailLayout.findViewById(R.id.snap_back);
        scrollLayout = snapDetailLayout.findViewById(R.id.scroll_layout_tuban);
        photoSnapDetail = snapDetailLayout.findViewById(R.id.config_snap_with_photo_detail);
        wySnapDetail = snapDetailLayout.findViewById(R.id.wy_layout);
        wyTitle = snapDetailLayout.findViewById(R.id.sd_wy_title);
        wjbsJbxxDetail = snapDetailLayout.findViewById(R.id.wjbs_layout);
        tab2 = snapDetailLayout.findViewById(R.id.snap_task_two);
        tab2Tv = snapDetailLayout.findViewById(R.id.sd_task_two);
        tab1Tv = snapDetailLayout.findViewById(R.id.sd_task_one);
        iv_satellite = snapDetailLayout.findViewById(R.id.iv_satellite);
        tv_satellite = snapDetailLayout.findViewById(R.id.tv_satellite);
        // The listener object is created once, so the same instance is passed on every call.
        if (mOnSatelliteListener == null) {
            mOnSatelliteListener = new GpsUtils.OnSatelliteListener() {
                public void onSatelliteChange() {
                    GpsUtils.refreshSatellite(iv_satellite, tv_satellite);
                }
            };
        }
        if (mGpsUtils != null) {
            mGpsUtils.addOnSatelliteListener(mOnSatelliteListener);
        }
        snapDetailWidgets = snapDetailLayout.findViewById(R.id.snap_detail_widgets);
        snapDetailIvFocus = snapDetailLayout.findViewById(R.id.config_snap_fangda);
        snapDetailIvLocate = snapDetailLayout.findViewById(R.id.config_snap_dingwei);
        snapDetailIvCloud = snapDetailLayout.findViewById(R.id.config_snap_yunduan);
        snapDetailIvNav = snapDetailLayout.findViewById(R.id.config_snap_nav);
        ivSync = snapDetailLayout.findViewById(R.id.iv_sync_tuban);
        bottomActionLayout = snapDetailLayout.findViewById(R.id.bottom_action_layout);
        delPhotoReal = snapDetailLayout.findViewById(R.id.bottom_del_share_btn_photo_real);
        savePhotoReal = snapDetailLayout.findViewById(R.id.bottom_save_share_btn_photo_real);
        backPhotoReal = snapDetailLayout.findViewById(R.id.bottom_cancel_share_btn_photo_real);
        // Sheet height is half the real screen height plus 54dp. For example, a 2000px screen at
        // density 3 gives 1000 + 162 = 1162px. The exit offset of 104dp is 312px at the same
        // density.
        maxOffset = (int) (DensityUtil.getRealHeight(mContext) * 0.50) + DensityUtil.dip2px(mContext, 54.0F);
        scrollLayout.setMaxOffset(maxOffset);
        exitOffset = DensityUtil.dip2px(mContext, 104.0F);
        scrollLayout.setExitOffset(exitOffset);
        scrollLayout.setIsSupportExit(true);
        scrollLayout.setAllowHorizontalScroll(false);
        scrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        scrollLayout.setToOpen();
        bottomSaveShareBtn = snapDetailLayout.findViewById(R.id.config_bottom_save_share_btn);
        bottomCancelShareBtn = snapDetailLayout.findViewById(R.id.bottom_cancel_share_btn);

        bottomAction = snapDetailLayout.findViewById(R.id.config_bottom_actions_layout);
        task_2_task = snapDetailLayout.findViewById(R.id.snap_task_two_one);
        audioRecordBt = snapDetailLayout.findViewById(R.id.btn_record);
        dikuaiImg = snapDetailLayout.findViewById(R.id.dk_iv);
        ivDikuai = snapDetailLayout.findViewById(R.id.config_dikuai);
        tvDikuai = snapDetailLayout.findViewById(R.id.dk_tv);
        view_draw = snapDetailLayout.findViewById(R.id.view_draw);
        tv_draw = snapDetailLayout.findViewById(R.id.tv_draw);
        task_detail_video_ll = snapDetailLayout.findViewById(R.id.task_detail_video_ll);
        task_detail_video_iv = snapDetailLayout.findViewById(R.id.task_detail_video_iv);
        task_detail_video_tv = snapDetailLayout.findViewById(R.id.task_detail_video_tv);
        // Runs only after every widget above has been looked up, and after setToOpen, so the
        // widget positions match the opened sheet.
        refreshWidgetLoc(scrollLayout.getCurrentStatus());
        bindClick();
        // Must come last here, and m_proj has to be set before this call, since the data source is
        // built from it.
        initLayer();
    }

    private void intoGuideMap(int mapType, PubDef.GwPoint destPt) {
        StringBuffer ret = new StringBuffer();
        String uri = "";
        Intent it;
        it = new Intent();
        // A mapType of 1 opens Baidu and any other value opens Gaode. The coordinates go into the
        // URI unchanged, and a failed check shows and reports the returned reason, then returns
        // without starting anything.
        if (mapType == 1) {
            boolean isSucc = mApp.getSurveyLogic().getBaiDu(destPt, ret);
            if (!isSucc) {
                ToastUtil.showMsg(mContext, "导航失败" + ret.toString());
                ErrorReporter.report(mContext, "百度导航失败" + ret.toString());
                return;
            }
            uri = "baidumap://map/navi?location=" + destPt.dLat + "," + destPt.dLon;
        } else {
            boolean isSucc = mApp.getSurveyLogic().getGaoDe(destPt, ret);
            if (!isSucc) {
                ToastUtil.showMsg(mContext, "导航失败" + ret.toString());
                ErrorReporter.report(mContext, "高德导航失败" + ret.toString());
                return;
            }
            uri = "androidamap://route?sourceApplication=softname&dlat=" + destPt.dLat + "&dlon=" + destPt.dLon + "&dname=目的地&dev=0&m=0&t=2&showType=1";
        }
        // No package is set, so the target app is picked by the URI scheme alone.
        it.setData(Uri.parse(uri));
        mContext.startActivity(it);
    }

    private void invalidateScrollLayout(ScrollLayout.Status mStatus) {
        // Statuses other than these three leave the sheet as it is.
        switch (mStatus) {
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
     * 判断当前编辑页面所有必填项是否已填，有未填项时将 f_status 置为 6
     */
    private boolean isAllNotNullableFieldHasValue() {
        // With no record or no field list, the check passes.
        if (configTaskTuban == null) {
            return true;
        }
        List<TaskField> taskFields = configTaskTuban.getTaskFields();
        if (taskFields == null) {
            return true;
        }
        List<TaskGroupInfo> infos = groupHelper.getTaskGroupInfosByGroupCode(GroupCode.TAB);
        if (CollectionUtil.isNotEmpty(infos)) {
            for (TaskGroupInfo info : infos) {
                /***
                 * 将该条件字段置为必填字段
                 */

                if (info.hasNotnullConnection()) {//当前组内有关联
                    for (NewConnection connection : info.getNewConnection()) {
                        String targetFiled = connection.getTargetFiled();
                        List<NewConnection.ConditionsBean> conditionsBeans = connection.getConditions();


                        boolean hasNotNull = false;
                        if (!TextUtils.isEmpty(targetFiled)) {
                            if (CollectionUtil.isNotEmpty(conditionsBeans)) {
                                List<NewConnection.ConditionsBean.EffectsBean> effectsBeans = null;
                                for (NewConnection.ConditionsBean conditionsBean : conditionsBeans) {
                                    effectsBeans = conditionsBean.getEffects();
                                    if (CollectionUtil.isNotEmpty(effectsBeans)) {
                                        String fields = conditionsBean.getFields();
                                        // An empty field list stops the scan of the remaining
                                        // conditions for this connection, not just this one.
                                        if (TextUtils.isEmpty(fields)) {
                                            break;
                                        }
                                        String[] keys = null;
                                        if (fields.contains(",")) {
                                            keys = fields.split(",");
                                        } else {
                                            keys = new String[1];
                                            keys[0] = fields;
                                        }
                                        // Names with no matching TaskField are left out of the
                                        // map, so the condition is evaluated without them.
                                        Map<String, Object> keyValues = new HashMap<>();
                                        for (String key : keys) {
                                            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                                                if (key.equals(taskField.f_fieldname)) {
                                                    keyValues.put(key, taskField.value);
                                                    break;
                                                }
                                            }
                                        }
                                        boolean isTrue = JEXLUtil.parseResult(conditionsBean.getCondition(), keyValues);
                                        if (isTrue) {
                                            hasNotNull = true;
                                            break;
                                        }
                                    }
                                }
                                // After the scan, effectsBeans holds the effects of the last
                                // condition looked at. Because a true condition breaks out, these
                                // are applied only when hasNotNull is set, and then they belong to
                                // the condition that matched. A required value of 1 makes the
                                // target field mandatory (f_nullable 0); any other value makes it
                                // optional. The change stays on the shared TaskField objects, so
                                // it carries into later calls.
                                if (effectsBeans != null) {
                                    for (NewConnection.ConditionsBean.EffectsBean effectsBean : effectsBeans) {
                                        if (hasNotNull) {
                                            int requiredValue = effectsBean.getRequired();
                                            String effectField = effectsBean.getTargetFiled();
                                            for (TaskField taskField : taskFields) {
                                                if (effectField.equals(taskField.f_fieldname)) {
                                                    taskField.f_nullable = requiredValue == 1 ? 0 : 1;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        // Only text-stored fields with f_nullable 0 are checked, and a null value counts as empty.
        // The first empty one sets f_status to 6 in both the field list and tuBanKeyValue, so the
        // two stay in step, and the method returns false at once.
        for (TaskField taskField : taskFields) {
            if (taskField.f_nullable == 0 && taskField.isTextInDb()) {
                String value = taskField.getValue() == null ? "" : String.valueOf(taskField.getValue());
                if (TextUtils.isEmpty(value)) {
                    for (TaskField field : configTaskTuban.getTaskFields()) {
                        if (field.f_fieldname.equals("f_status")) {
                            field.setValue(6);
                            tuBanKeyValue.put("f_status",String.valueOf(6));
                            break;
                        }
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 地图定位方法
     * 判断当前地图中心与上次定位点是否有较大变动，有变动时重新居中到当前定位点
     *
     * @param flag 是否弹出提示
     */
    final boolean locate(boolean flag) {
        if (myLocationOverlay == null) {
            myLocationOverlay = mApp.getMyLocationOverlay();
        }
        AtomicInteger locWarnType = new AtomicInteger();
        LocationFixHelper.updateFixStatus(myLocationOverlay
                , Common.IS_LOCATE_BY_CELL
                , mApp.getGaodeLocation()
                , 60000L
                , mApp.getGaodedLocationTime()
                , 200
                , locWarnType);
        Log.i("setLocate", "locWarnType:" + locWarnType);
        // A warning type of 3 aborts without moving the map. Type 1 only shows a warning, and the
        // map is still centred on the overlay point.
        if (locWarnType.get() == 3) {
            if (flag) {
                ToastUtil.showMsg(mContext, "暂未定位到您的位置");
            }
            return false;
        } else if (locWarnType.get() == 1) {
            if (flag) {
                ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
            }

        }
        MapPos focusPos = ((MainActivity) mContext).getMapView().getFocusPos();
        GeoPoint nowLoca = PubDef.getGeoPointFromPosOnMap(m_proj, focusPos);
        // The first call always zooms to the location at level 16.
        if (lastLoca == null) {
            zoomToCenter(myLocationOverlay.getPoint(), 16);
            lastLoca = nowLoca;
        } else {
            // A gap of 10 E6 units on either axis is 0.00001°, about 1.1 m of latitude. A smaller
            // drift of the map focus since the last recentre is ignored, and a larger one means
            // the map was moved, so it is recentred.
            if (Math.abs(lastLoca.getLongitudeE6() - nowLoca.getLongitudeE6()) > 10
                    || Math.abs(lastLoca.getLatitudeE6() - nowLoca.getLatitudeE6()) > 10) {
                zoomToCenter(myLocationOverlay.getPoint(), 16);
                // The focus is read again after zooming, so lastLoca holds the recentred position,
                // not the pre-move one.
                focusPos = ((MainActivity) mContext).getMapView().getFocusPos();
                nowLoca = PubDef.getGeoPointFromPosOnMap(m_proj, focusPos);

                lastLoca = nowLoca;
            }
        }
        return true;

    }


}
