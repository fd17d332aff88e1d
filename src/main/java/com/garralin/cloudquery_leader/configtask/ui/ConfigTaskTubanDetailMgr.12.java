package com.garralin.cloudquery_leader.configtask.ui;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdhcJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigGdzldjJbxxFragment;
import com.garralin.cloudquery_leader.configtask.ui.fragment.ConfigTaskAutoJbxxFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseFragment;
import com.garralin.cloudquery_leader.dailytask.fragment.base.BaseJbxxFragment;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.record.AudioRecordButton;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.GeometryUtil;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.widget.scroll.ScrollLayout;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.vectorelements.Marker;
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

/**
 * Detail layer for one tuban of a configured task. It keeps the task fields, the tuBanKeyValue map
 * and the map layers in step when the shape or its location data changes.
 */
public class ConfigTaskTubanDetailMgr extends BaseLayout implements View.OnClickListener, BaseFragment.OnKeyBoardLister {

    ConfigTaskDataManager dataManager;
    ConfigTaskInfo taskInfo;
    BaseJbxxFragment jbxxFragment;
    private boolean mIsOnlinePreview;
    ConfigTaskTuban configTaskTuban;

    private List<Media> medias = new ArrayList<Media>();
    private ScrollLayout scrollLayout;
    LocalVectorDataSource m_vdsPolygon = null;
    private boolean plotAreaChange;

    private Hashtable<String, Marker> arrowMarkers = new Hashtable<String, Marker>();
    private Media drawMedia;
    private View view_draw;
    private TextView tv_draw;
    StringBuffer error = new StringBuffer();
    private AudioRecordButton audioRecordBt;
    private int maxOffset;
    private int exitOffset;
    private boolean isDrawShap = false;

    @Override
    public void onContentLayoutHeightChange(int len) {
        super.onContentLayoutHeightChange(len);
        // After a height change, the stored max and exit offsets are applied again and the layout
        // and widgets are repositioned for the current status.
        if (scrollLayout != null) {
            scrollLayout.setMaxOffset(maxOffset);
            scrollLayout.setExitOffset(exitOffset);
            invalidateScrollLayout(scrollLayout.getCurrentStatus());
            refreshWidgetLoc(scrollLayout.getCurrentStatus());
        }
    }


    @PermissionCancel(rquestCode = 12)
    public void permissionCancel() {
        if (audioRecordBt.hasRecordPermission()) {
            audioRecordBt.setHasRecordPromission(false);
            ToastUtil.showMsg(mContext, "权限拒绝后,可能导致功能无法正常使用!");
        }
    }

    public void refreshDrawView() {
        // Only tasks whose f_remark is "zjd" have the sketch button. The sketch shown is the
        // newest type 6 media of this tuban, ordered by f_time.
        if (taskInfo != null && "zjd".equals(taskInfo.f_remark)) {
            List<Media> medias = dataManager.selectMedias("f_galleryid=? and f_type = ?", new String[]{tuBanKeyValue.get("f_id"), String.valueOf(6)}, "order by f_time desc", null, error);
            if (CollectionUtil.isNotEmpty(medias)) {
                drawMedia = medias.get(0);
                tv_draw.setText("查看调查草图");
                view_draw.setSelected(true);
            } else {
                drawMedia = null;
                tv_draw.setText("生成调查草图");
                view_draw.setSelected(false);
            }
        }
    }

    /**
     * Maps each field name to the string value of the current tuban. "f_id" is the key used for
     * the media lookups.
     */
    Map<String, String> tuBanKeyValue = new HashMap<>();

    /**
     * Every value passed in is written as it arrives, nulls included. lat goes to whichever of
     * f_lat or f_ydwd exist, and lon to f_lon or f_ydjd.
     */
    public void refreshGdzldjLayerDatas(double lon, double lat, String shape, String xzqdm, String xzqmc, String xzqdmsys, String ydbh, String zlwz, String szzrq, String sz) {
        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            // f_requestid is read again from the fields on every call and overwrites any cached
            // value.
            if (taskField.f_fieldname.equals("f_requestid")) {
                tuBanKeyValue.put("f_requestid", taskField.getValue() == null ? null : (String) taskField.getValue());
                break;
            }
        }
        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if ("f_lat".equals(taskField.f_fieldname) || "f_ydwd".equals(taskField.f_fieldname)) {
                taskField.setValue(lat);
                tuBanKeyValue.put(taskField.f_fieldname, String.valueOf(lat));
            } else if ("f_lon".equals(taskField.f_fieldname) || "f_ydjd".equals(taskField.f_fieldname)) {
                taskField.setValue(lon);
                tuBanKeyValue.put(taskField.f_fieldname, String.valueOf(lon));

            } else if ("f_shape1".equals(taskField.f_fieldname) || "f_shape".equals(taskField.f_fieldname)) {
                taskField.setValue(shape);
                tuBanKeyValue.put("f_shape".equals(taskField.f_fieldname) ? "f_shape" : "f_shape1", shape);

            } else if ("f_ydbh".equals(taskField.f_fieldname)) {
                taskField.setValue(ydbh);
                tuBanKeyValue.put("f_ydbh", ydbh);

            } else if ("f_xzqdm".equals(taskField.f_fieldname)) {
                taskField.setValue(xzqdm);
                tuBanKeyValue.put("f_xzqdm", xzqdm);

            } else if ("f_xzqmc1".equals(taskField.f_fieldname)) {
                taskField.setValue(xzqmc);
                tuBanKeyValue.put("f_xzqmc1", xzqmc);

            } else if ("f_zlwz".equals(taskField.f_fieldname)) {
                taskField.setValue(zlwz);
                tuBanKeyValue.put("f_zlwz", zlwz);

            } else if ("f_szzrq".equals(taskField.f_fieldname)) {
                taskField.setValue(szzrq);
                tuBanKeyValue.put("f_szzrq", szzrq);

            } else if ("f_sz".equals(taskField.f_fieldname)) {
                taskField.setValue(sz);
                tuBanKeyValue.put("f_sz", sz);

            }
        }

        if (!TextUtils.isEmpty(xzqdmsys)) {
            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                if (taskField.f_fieldname.equals("f_xzqdmsys")) {
                    taskField.setValue(xzqdmsys);
                    break;
                }
            }
        }

        // Only these two fragment types get refreshYdInfo. Any other fragment keeps just the field
        // values set above.
        if (jbxxFragment != null) {
            if (jbxxFragment instanceof ConfigGdzldjJbxxFragment) {
                ConfigGdzldjJbxxFragment gdzldjJbxxFragment = (ConfigGdzldjJbxxFragment) jbxxFragment;
                gdzldjJbxxFragment.refreshYdInfo(ydbh, xzqdm, xzqmc,zlwz,szzrq,sz);
            } else if (jbxxFragment instanceof ConfigGdhcJbxxFragment) {
                ConfigGdhcJbxxFragment gdhcJbxxFragment = (ConfigGdhcJbxxFragment) jbxxFragment;
                gdhcJbxxFragment.refreshYdInfo(ydbh, xzqdm, xzqmc,zlwz,szzrq,sz);
            }
        }
        //更新地块区域
        refreshDikuaiView();

        isDrawShap = true;
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        plotAreaChange = true;
        showLayerData();
        jbxxFragment.save(null);
        saveTemp();
        focusAndZoomToShapeWithoutMedia();
    }

    /**
     * 更新当前图斑的多边形图形信息
     *
     * @param shape
     */
    public void refreshLayerDatas(String shape, String xzqdm, String xzqmc, String xzqdmsys) {
        // Each of these checks returns before any field is written: a null WKT, unreadable WKB, no
        // points, or a zero centre.
        if (shape == null) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
            return;
        }
        byte[] arrWKB = GeometryUtil.getWkbFromWkt(shape);
        WKBReader wr = new WKBReader();
        Geometry geo = null;
        try {
            geo = wr.read(arrWKB);
        } catch (Exception e2) {
            ToastUtil.showMsg(mContext, "加载多边形失败！" + e2.toString());
            return;
        }

        ArrayList<GeoPoint> plotAreaGeoPoints = MapUtil.getGeoPointList(geo);

        if (plotAreaGeoPoints == null || plotAreaGeoPoints.size() == 0) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
            return;
        }

        long pointx = 0;
        long pointy = 0;
        for (GeoPoint geoPoint : plotAreaGeoPoints) {
            // mLat and mLon are summed as whole numbers into a long, and the division below
            // truncates. pointx holds latitude and pointy holds longitude.
            pointx += geoPoint.mLat;
            pointy += geoPoint.mLon;
        }
        // For example, mLat values of 30000000 and 30000003 average to 30000001, which gives lat2
        // = 30.000001.
        pointx /= plotAreaGeoPoints.size();
        pointy /= plotAreaGeoPoints.size();
        double lat2 = pointx / 1000000.0;
        double lon2 = pointy / 1000000.0;
        // A zero in either averaged coordinate is handled like an empty shape: nothing is stored
        // and the user is asked to redraw.
        if (lat2 == 0.0 || lon2 == 0.0) {
            ToastUtil.showMsgInCenterLong(mContext, "绘制地块信息丢失，请重绘");
            return;
        }

        // f_requestid is taken from the fields only when the map has no non-empty value yet, so an
        // existing value is kept.
        if (TextUtils.isEmpty(tuBanKeyValue.get("f_requestid"))) {
            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                if (taskField.f_fieldname.equals("f_requestid")) {
                    tuBanKeyValue.put("f_requestid", taskField.getValue() == null ? null : (String) taskField.getValue());
                    break;
                }
            }
        }
        tuBanKeyValue.put("f_shape", shape);

        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if (taskField.f_fieldname.equals("f_shape")) {
                taskField.setValue(shape);
                break;
            }
        }
        tuBanKeyValue.put("f_shape1", shape);

        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if (taskField.f_fieldname.equals("f_shape1")) {
                taskField.setValue(shape);
                break;
            }
        }

        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if (taskField.f_fieldname.equals("f_changeshape")) {
                // f_changeshape is set to 1 on every redraw that passes the checks above.
                taskField.setValue(1);
                break;
            }
        }

        // An empty xzqdmsys leaves the existing f_xzqdmsys field value unchanged.
        if (!TextUtils.isEmpty(xzqdmsys)) {
            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                if (taskField.f_fieldname.equals("f_xzqdmsys")) {
                    taskField.setValue(xzqdmsys);
                    break;
                }
            }
        }
        //更新地块区域
        refreshDikuaiView();

        //先删除之前的调查草图
        deleteDrawScreenShot();
        // This queries again after the delete, so the button text and selection show whether any
        // sketch is still left.
        refreshDrawView();

        isDrawShap = true;
        // The polygon source and the arrow markers are emptied first, so showLayerData starts from
        // an empty layer.
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        plotAreaChange = true;
        showLayerData();
        jbxxFragment.save(null);
        // The centre point and the area below are written after jbxxFragment.save(null). saveTemp
        // further down is the save that runs after them.
        int fieldCount = 0;
        int num=0;
        // The loop stops once both f_lat and f_lon have been set. If either one is absent, the
        // whole list is scanned.
        for (TaskField taskField : configTaskTuban.getTaskFields()) {
            if (("f_lat".equals(taskField.f_fieldname))) {
                taskField.setValue(lat2);
                tuBanKeyValue.put("f_lat", String.valueOf(lat2));
                num++;
            } else if (("f_lon".equals(taskField.f_fieldname))) {
                taskField.setValue(lon2);
                tuBanKeyValue.put("f_lon", String.valueOf(lon2));
                num++;

            }if(num==2) break;
        }

        double mi = Spatialcalculate.toArea(plotAreaGeoPoints);
        String mu = "";
        DecimalFormat dff = new DecimalFormat("##0.0");

        if (configTaskTuban != null)
            for (TaskField taskField : configTaskTuban.getTaskFields()) {
                if (taskField.f_fieldname.equals("f_tbmj")) {
                    // Formatting and parsing again keeps one decimal in the stored value. For
                    // example, mi = 1333.32 gives 2.0 and mi = 1000 gives 1.5.
                    mu = dff.format(mi / 666.66);
                    taskField.setValue(Double.parseDouble(mu));
                    if (jbxxFragment != null && jbxxFragment instanceof ConfigTaskAutoJbxxFragment) {
                        ((ConfigTaskAutoJbxxFragment) jbxxFragment).refreashTbmj(Double.parseDouble(mu));
                    }

                } else if ((taskField.f_fieldname.equals("f_xzqdm"))) {
                    if (!TextUtils.isEmpty(xzqdm)) {
                        taskField.setValue(xzqdm);
                        if (jbxxFragment != null && jbxxFragment instanceof ConfigTaskAutoJbxxFragment) {
                            ((ConfigTaskAutoJbxxFragment) jbxxFragment).refreashXzqdm(xzqdm);
                        }
                    }

                } else if ((taskField.f_fieldname.equals("f_xzqmc"))) {
                    if (!TextUtils.isEmpty(xzqmc)) {
                        taskField.setValue(xzqmc);
                        if (jbxxFragment != null && jbxxFragment instanceof ConfigTaskAutoJbxxFragment) {
                            ((ConfigTaskAutoJbxxFragment) jbxxFragment).refreashXzqmc(xzqmc);
                        }
                    }
                } else if ((taskField.f_fieldname.equals("f_zlwz"))) {
                    // f_zlwz takes xzqmc only for tasks whose f_remark is "dcwy".
                    if ("dcwy".equals(taskInfo.f_remark) && !TextUtils.isEmpty(xzqmc)) {
                        taskField.setValue(xzqmc);
                        if (jbxxFragment != null && jbxxFragment instanceof ConfigTaskAutoJbxxFragment) {
                            ((ConfigTaskAutoJbxxFragment) jbxxFragment).refreashZlwz(xzqmc);
                        }
                    }
                } else {
                    continue;
                }
                // Only the four handled names reach this counter, and each one counts even when
                // its value is left unchanged. A repeated name also counts, so with duplicates the
                // loop can stop before all four names are seen.
                fieldCount++;
                if(fieldCount==4) break;
            }
        saveTemp();
        resetCloudIcon();
        focusAndZoomToShapeWithoutMedia();
    }

    /**
     * 刷新图层和能够查看到的图斑
     */
    public void refreshLayerDatas(boolean locate) {
        m_vdsPolygon.clear();
        arrowMarkers.clear();
        showGalleryShapeLayer();

        // In online preview no local media are loaded or drawn, and locate is never called.
        if (!mIsOnlinePreview) {
            medias.clear();
            List<Media> selectMedias = dataManager.selectMediasByGalleryId(tuBanKeyValue.get("f_id"), error);
            medias.addAll(selectMedias);
            for (Media m : medias) {
                // Only media of types 1, 2, 5 and 7 get a map marker. Other types stay in medias
                // but are not drawn.
                if (m.getType() == 1 || m.getType() == 2
                        || m.getType() == 5 || m.getType() == 7) {
                    showMediaLayer(m);
                }
            }
            if (locate) {
                locate(false);
            }
        }
    }

}
