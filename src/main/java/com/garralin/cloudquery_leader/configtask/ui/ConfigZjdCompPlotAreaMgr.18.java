package com.garralin.cloudquery_leader.configtask.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.tools.InfoPopWindow;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManagerFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.ImgCompressUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Point;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    public VectorLayer m_layerPoint = null;
    public VectorLayer m_layerLine = null;
    public VectorLayer m_layerPolygon = null;
    public VectorLayer m_layerCenter = null;
    StringBuffer strErr = new StringBuffer();
    private View ToolView;
    private ImageView iv_adjust_point;
    private ImageView iv_adjust_len;
    private ImageView iv_adjust_angle;
    private ImageView iv_adjust_whole, iv_rotate_whole, iv_map_pan;
    private LinearLayout plotAreaOperate;

    private ImageView new_plot_point_center_iv;
    private int selectPosIndex = -1;
    private Point selectPoint;
    private MapPos selectMapPos;
    private static int DEFAULT = 0;
    private int POINTIN = DEFAULT;
    private int areaUnit = 1;
    private boolean isGoneTipView, isGoneTipView2;
    private InfoPopWindow infoPop;
    private int who;
    private int needStep;
    private boolean isShape1;
    private boolean canPanMap = false;
    private int step = 1;
    ConfigTaskInfo taskInfo;
    private ConfigTaskTuban configTaskTuban;

    private MapPos mCenterPos;
    private float mZoomLevel;

    Map<String, String> tuBanKeyValue = new HashMap<>();
    ConfigTaskDataManager dataManager;
    private Map<String, GWMultiPolygon> polygons;
    private boolean hasZs;

    @Override
    public void pickPhoto(final ArrayList<String> photos) {
        if (photos != null && photos.size() > 0) {
            // The folder is keyed by f_id from tuBanKeyValue, which setData fills, so setData must
            // run before photos are picked.
            String path = SurveyApp.CONFIG_TASK_PATH + File.separator + "media" + File.separator + tuBanKeyValue.get("f_id");
            for (String photo : photos) {
                File photoFile = new File(photo);
                if (photoFile.exists()) {
                    if (!new File(path).exists()) {
                        new File(path).mkdirs();
                    }
                    String targetPath = path + File.separator + photoFile.getName();
                    File file = new File(targetPath);
                    // An existing file at the target path is neither recreated nor copied over.
                    // Picking a photo with the same file name twice keeps the first copy, but a
                    // new Media row is still inserted each time.
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileUtil.copyFile(photo, targetPath);
                    }
                    // Each pass decodes targetPath again and recompresses at quality 40. The loop
                    // ends only once the file on disk is below 10 * 1024 * 1024 = 10,485,760
                    // bytes.
                    while (file.length() >= 10 * 1024 * 1024) {
                        Bitmap bitmap = BitmapFactory.decodeFile(targetPath);
                        ImgCompressUtil.qualityCompress(bitmap, file, 40);
                    }
                    Media media = new Media();
                    media.setId(UUID.randomUUID().toString());
                    media.setGalleryOrDailyTaskId(tuBanKeyValue.get("f_id"));
                    media.setLocalPath(targetPath);
                    media.setTime(String.valueOf(System.currentTimeMillis()));
                    media.setType(1);
                    // This yields media/<userId>/<f_id>/<time>/1/<uuid>.jpg. The type segment is
                    // always 1 here because of setType(1) above.
                    media.setServerpath(String.format(Locale.getDefault(), "media/%s/%s/%s/%s/%s.%s",
                            ((SurveyApp) mContext.getApplicationContext()).getUserID(), tuBanKeyValue.get("f_id"), media.getTime(), media.getType(), media.getId(), "jpg"));

                    // who 0 maps to 202 and any other value maps to 203. The queries in pickPhoto
                    // and takeMediaFinish use the same mapping, so all three must stay in step.
                    if (who == 0) {
                        media.setTypeType(202);
                    } else {
                        media.setTypeType(203);
                    }
                    dataManager.insertMedia(media, strErr);
                }
            }
        }
        // The popup is refreshed from the database, not from the picked list, so it also shows
        // earlier media newest first. An empty result leaves the popup's current list unchanged.
        if (infoPop != null) {
            String[] paramsParam = {tuBanKeyValue.get("f_id"),
                    String.valueOf(who == 0 ? 202 : 203)};
            List<Media> medias = dataManager.selectMedias("f_galleryid=? and f_typetype = ? ", paramsParam, "order by f_time desc", null, strErr);
            if (CollectionUtil.isNotEmpty(medias)) {
                infoPop.updateMedia(who, medias);
            }
        }
    }

    @Override
    public void select() {
        //选择
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        ((MainActivity) mContext).startActivityForResult(intent, 1112);
    }

    @Override
    public void setData(ConfigTaskInfo taskInfo, ConfigTaskTuban tuban, boolean isShape1, int areaUnit, int needStep, boolean hasZs) {
        this.isShape1 = isShape1;
        this.taskInfo = taskInfo;
        this.configTaskTuban = tuban;
        this.areaUnit = areaUnit;
        this.needStep = needStep;
        this.hasZs = hasZs;
        // The first task field's f_tablename names both the database file and the table. For
        // example, table t opens CONFIG_TASK_PATH/t.db. An empty field list throws here.
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, SurveyApp.CONFIG_TASK_PATH + File.separator + tuban.getTaskFields().get(0).f_tablename + ".db", tuban.getTaskFields().get(0).f_tablename,
                tuban.getTaskFields());
        //处理当前存储数据
        tuBanKeyValue.clear();
        // Only the listed field names are copied. f_id, f_shape and f_shape1 are cast, so a
        // non-String value throws. The other values go through string conversion, so a null value
        // is stored as "null".
        for (TaskField field : tuban.getTaskFields()) {
            if (field.f_fieldname.equals("f_id")) {
                tuBanKeyValue.put("f_id", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_shape")) {
                tuBanKeyValue.put("f_shape", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_shape1")) {
                tuBanKeyValue.put("f_shape1", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_status")) {
                tuBanKeyValue.put("f_status", field.getValue() + "");
            } else if (field.f_fieldname.equals("f_zdkzxx")) {
                tuBanKeyValue.put("f_zdkzxx", String.valueOf(field.getValue()));
            } else if (field.f_fieldname.equals("f_lon")) {
                tuBanKeyValue.put("f_lon", field.getValue() + "");
            } else if (field.f_fieldname.equals("f_lat")) {
                tuBanKeyValue.put("f_lat", field.getValue() + "");
            }
        }
        plotAreaOperate.setVisibility(View.GONE);
        new_plot_point_center_iv.setVisibility(View.VISIBLE);
        ToolView.setVisibility(View.GONE);
        iv_adjust_point.setSelected(false);
        iv_adjust_len.setSelected(false);
        iv_adjust_angle.setSelected(false);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(false);
        // The pan button is not reset; it reflects whatever canPanMap already holds.
        iv_map_pan.setSelected(canPanMap);
        initGeometryStyle();
        initLayer();

        selectPosIndex = -1;
        selectPoint = null;
        selectMapPos = null;
        isGoneTipView = false;
        isGoneTipView2 = false;
        // The view is located first, and then the step is reset to 1 before the step view is
        // redrawn.
        locate();

        step = 1;
        refreshStepView();
    }

    /**
     * This overload forces isShape1 to false and keeps taskInfo, areaUnit, needStep and hasZs from
     * the earlier call. It neither locates nor resets the step. Because the map is cleared,
     * f_zdkzxx, f_lon and f_lat are absent after it runs.
     */
    @Override
    public void setData(ConfigTaskTuban tuban) {
        isShape1 = false;
        configTaskTuban = tuban;
        dataManager = ConfigTaskDataManagerFactory.getConfigTaskDataManager(mContext, SurveyApp.CONFIG_TASK_PATH + File.separator + tuban.getTaskFields().get(0).f_tablename + ".db", tuban.getTaskFields().get(0).f_tablename,
                tuban.getTaskFields());

        //处理当前存储数据
        tuBanKeyValue.clear();
        for (TaskField field : tuban.getTaskFields()) {
            if (field.f_fieldname.equals("f_id")) {
                tuBanKeyValue.put("f_id", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_shape")) {
                tuBanKeyValue.put("f_shape", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_shape1")) {
                tuBanKeyValue.put("f_shape1", (String) field.getValue());
            } else if (field.f_fieldname.equals("f_status")) {
                tuBanKeyValue.put("f_status", field.getValue() + "");
            }
        }
        plotAreaOperate.setVisibility(View.GONE);
        new_plot_point_center_iv.setVisibility(View.VISIBLE);
        initGeometryStyle();
        initLayer();
        ToolView.setVisibility(View.GONE);
        iv_adjust_point.setSelected(false);
        iv_adjust_len.setSelected(false);
        iv_adjust_angle.setSelected(false);
        iv_adjust_whole.setSelected(false);
        iv_rotate_whole.setSelected(false);
        iv_map_pan.setSelected(canPanMap);
        selectPosIndex = -1;
        selectPoint = null;
        selectMapPos = null;
        isGoneTipView = false;
        isGoneTipView2 = false;
    }

    class SignResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int requestCode = intent.getIntExtra("REQUESTCODE", -1);
                String sign = intent.getStringExtra("sign");
                // A missing REQUESTCODE arrives as -1 and is ignored, as is a result that arrives
                // while no popup exists.
                if (requestCode == -1 || infoPop == null) {
                    return;
                } else {
                    infoPop.setSignResult(requestCode, sign);
                }
            }
        }
    }

    public AlertDialog showDialog(onCheckListener listener) {
        // The custom layout's views are looked up only after show(), when the dialog content
        // exists.
        final AlertDialog dlg = new AlertDialog.Builder(mContext).setView(R.layout.custom_dialog).create();
        dlg.show();
        TextView tv_msg = (TextView) dlg.findViewById(R.id.tv_msg);
        TextView yes = (TextView) dlg.findViewById(R.id.tv_finish);
        TextView cancel = (TextView) dlg.findViewById(R.id.tv_cancel);
        tv_msg.setText("您勾绘的范围距拍照点已超过" + 1 + "公里");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons dismiss only when a listener was given, so with a null listener the
                // dialog stays open.
                if (listener != null) {
                    listener.onOk();
                    dlg.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReWrite();
                    dlg.dismiss();
                }
            }
        });

        return dlg;
    }

    public interface onCheckListener {
        void onOk();

        void onReWrite();
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
        ((MainActivity) mContext).showMap(false, false, false, false, false, false, true, false, false, false);

        ((MainActivity) mContext).hideLocationArea();
        ((MainActivity) mContext).hideSobotButton();
        ((MainActivity) mContext).getMapView()
                .getOptions()
                .setScaleBarPadding(
                        new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
        ((MainActivity) mContext).showMap(false, false, false, false, false, false, true, false, false, false);
        // Returning from the stack re-adds the existing layers instead of rebuilding them, so the
        // current drawing is kept.
        if (m_layerPoint != null)
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerPoint);
        if (m_layerLine != null)
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerLine);
        if (m_layerPolygon != null)
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerPolygon);
        if (m_layerCenter != null)
            ((MainActivity) mContext).getMapView().getLayers().add(m_layerCenter);
        // The saved camera is restored with zero duration. The zoom is applied only together with
        // a saved center.
        if (mCenterPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(mCenterPos, 0);
            ((MainActivity) mContext).getMapView().setZoom(mZoomLevel, 0);
        }

        ((MainActivity) mContext).hideLocationArea();
        ((MainActivity) mContext).hideSobotButton();
        ((MainActivity) mContext).getMapView()
                .getOptions()
                .setScaleBarPadding(
                        new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));
    }

    @Override
    public void takeMediaFinish() {
        if (infoPop != null) {
            String[] paramsParam = {tuBanKeyValue.get("f_id"),
                    String.valueOf(who == 0 ? 202 : 203)};
            List<Media> medias = dataManager.selectMedias("f_galleryid=? and f_typetype = ? ", paramsParam, "order by f_time desc", null, strErr);
            if (CollectionUtil.isNotEmpty(medias)) {
                infoPop.updateMedia(who, medias);
            }
        }
    }

    @Override
    @PermissionCancel(rquestCode = 12)
    public void videoCancel() {
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    private class PolygonClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
            // Polygon clicks are ignored while a point mode is active. Returning false lets the
            // click pass on.
            if (POINTIN != DEFAULT) {
                return false;
            }
            // Polygons are looked up by the id stored in their key_polygon_delete_id metadata. An
            // unknown id, or no polygon map, leaves the click unhandled.
            String polygon_id = clickInfo.getVectorElement().getMetaDataElement("key_polygon_delete_id").getString();
            if (polygons != null) {

                GWMultiPolygon mgwmultiPolygons = polygons.get(polygon_id);
                if (mgwmultiPolygons != null) {

                    delGwMultiPolygon(mgwmultiPolygons);
                    return true;
                }
            }
            return false;
        }
    }
}
