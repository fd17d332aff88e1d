package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.DistanceUtil;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDbFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.util.ConfigTaskUtil2;
import com.garralin.cloudquery_leader.dialog.ConfigZjdMeasurePop;
import com.garralin.base.permission.annotation.PermissionCancel;
import com.garralin.cloudquery_leader.photopicker.PhotoPickerActivity;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.PathConstants;

public class ConfigZjdPlotAreaMgr extends BaseLayoutMgr {
    public static final int IMAGE_TAG = 1;
    final StringBuffer addressBuffer = new StringBuffer();
    final Map<String, String> fieldValues = new HashMap<>();
    final StringBuffer errorMsg = new StringBuffer();
    private TextView tipText;
    private Button btnRight;
    private View contentView;
    private View backButton;
    private ViewGroup rootLayout;
    private ImageView arrowIcon;
    private ConfigTaskTuban configTask;
    private CardView cardView;
    private LinearLayout bottomBar;
    private final MapView mapView;
    final StringBuffer errorBuffer = new StringBuffer();
    final StringBuffer coordBuffer = new StringBuffer();
    ConfigTaskInfo taskInfo;
    ConfigTaskDao2 configTaskDao;
    private int galleryType;
    private final Projection projection;
    private boolean readOnly;
    private boolean useAltShape;
    private int currentStep = 1;
    private int maxStep;
    private boolean isRequesting;
    private View drawBtn;
    private ImageView addIcon;
    private ImageView centerPointView;
    private ImageView backIcon2;
    private Button backStepButton;
    private ImageView backIcon;
    private ImageView adjustBtn;
    private ConfigZjdMeasurePop measurePop;
    private View fabView;

    public LocalVectorDataSource pointDataSource = null;
    public LocalVectorDataSource lineSource = null;
    private LocalVectorDataSource markSource = null;


    private ArrayList<Text> areaTexts = null;
    private ArrayList<Text> vertexLabels = null;

    private Polygon areaPolygon = null;
    private Text areaLabel = null;
    private boolean hasChanged;

    private Map<String, AreaLabel> labelMap;

    private String currentGroupKey;

    public interface onCheckListener {
        void onOk();

        void onReWrite();
    }

    /**
     * A null map draws nothing.
     */
    private void rebuildAllGroups(Map<String, AreaLabel> map) {
        if (map == null) return;
        for (String key : map.keySet()) {
            AreaLabel group = map.get(key);
            rebuildGroup(group);
        }
    }

    /**
     * Builds a fresh polygon, area label, edges and vertex points from the group's positions and
     * adds them to the map sources. It removes nothing, so calling it again on the same group adds
     * a second polygon and edge set.
     */
    private void rebuildGroup(AreaLabel group) {
        if (group == null) return;

        group.polygon = AreaUtil.createPolygon(projection, group.getPositions(), polygonStyle);
        group.label = createAreaText(group.getPositions());
        markSource.add(group.getPolygon());
        markSource.add(group.getLabel());
        markSource.add(group.getMarker());

        List<Line> lines = new ArrayList<>();
        List<Text> texts = new ArrayList<>();
        List<MapPos> positions = group.getPositions();
        // Only consecutive positions are joined, with no closing edge. For example, 4 positions
        // give 3 lines and 3 length labels.
        if (positions.size() >= 2) {
            for (int i = 0; i < positions.size() - 1; i++) {
                Line line = AreaUtil.createLine(projection, positions.get(i), positions.get(i + 1), lineStyle);
                Text text = createLengthText(positions.get(i), positions.get(i + 1));
                lines.add(line);
                texts.add(text);
            }

        }

        group.lines = lines;
        group.texts = texts;

        for (Line line : group.getLines()) {
            lineSource.add(line);
        }
        for (Text text : group.getTexts()) {
            lineSource.add(text);
        }

        // In the group being edited the selected vertex gets the highlighted style
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            // A vertex is highlighted only when drawType is 111, this group is the one under
            // currentGroupKey, and its index equals selectedIndex. In every other case the last
            // vertex gets endPointStyle.
            Point point = drawType == 111 && labelMap.get(currentGroupKey) == group ? (selectedIndex == i ? new Point(AreaUtil.fromWgs84(projection, positions.get(i)), selectedPointStyle) : new Point(AreaUtil.fromWgs84(projection, positions.get(i)), i == positions.size() - 1 ? endPointStyle : pointStyle)) :
                    new Point(AreaUtil.fromWgs84(projection, positions.get(i)), i == positions.size() - 1 ? endPointStyle : pointStyle);
            points.add(point);
        }
        group.points = points;
        for (Point point : group.getPoints()) {
            pointDataSource.add(point);
        }
    }

    /**
     * Moves the selected vertex by one meter: 1 and 2 change Y, 3 and 4 change X.
     */
    private void nudgeSelected(int direction) {
        // Nothing moves unless a vertex is selected. A selectedIndex of -1, a null lastPos2 or a
        // null selectedPoint all count as no selection. The message is posted to the UI thread so
        // it shows even when this runs on another thread.
        if (selectedIndex == -1 || lastPos2 == null || selectedPoint == null) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsgCenter(mContext, "选中勾绘点进行调整");
                }
            });
            return;
        }
        // Offsets are added in degrees to a WGS84 position, which matches the fromWgs84 conversion
        // used when drawing. A direction other than 1 to 4 leaves the target equal to the current
        // position, but the shape is still validated and redrawn.
        double targetX=lastPos2.getX(),targetY=lastPos2.getY(),targetZ=lastPos2.getZ();
        switch (direction) {
            case 1:
                targetY += DistanceUtil.metersToLatDegrees(1.0);
                break;
            case 2:
                targetY -= DistanceUtil.metersToLatDegrees(1.0);
                break;
            case 3:
                targetX += DistanceUtil.metersToLonDegrees(lastPos2.getX(), 1.0);
                break;
            case 4:
                targetX -= DistanceUtil.metersToLonDegrees(lastPos2.getX(), 1.0);
                break;
        }

        // The moved vertex is written into the list before validation, and lastPos2 is updated
        // only when validation succeeds. That lets the else branch put the old position back from
        // lastPos2. On success every edge, length label, polygon and area label is removed and
        // rebuilt, because each one depends on two or more vertices.
        if (drawType == 112) {
            MapPos newPos = new MapPos(targetX, targetY, targetZ);
            //如果绘制正确则正常显示，否则还原原来位置
            vertices.remove(selectedIndex);
            vertices.add(selectedIndex, newPos);

            if (GeometryUtil2.isValidPolygon(vertices)) {
                lastPos2 = newPos;

                if (selectedIndex < vertexLabels.size()) {
                    lineSource.remove(vertexLabels.get(selectedIndex));
                    vertexLabels.remove(selectedIndex);
                    // Index labels are 1-based, so the vertex at index 2 is labelled 3. The bound
                    // check skips relabelling when there are fewer labels than vertices.
                    vertexLabels.add(selectedIndex, createIndexText(newPos, selectedIndex + 1));
                    lineSource.add(vertexLabels.get(selectedIndex));
                }

                if (areaPolygon != null) markSource.remove(areaPolygon);
                if (areaLabel != null) markSource.remove(areaLabel);
                if (drawLines != null && drawLines.size() > 0) {
                    for (Line line : drawLines) {
                        lineSource.remove(line);
                    }
                }
                if (areaTexts != null && areaTexts.size() > 0) {
                    for (Text text : areaTexts) {
                        lineSource.remove(text);
                    }
                }

                pointDataSource.remove(selectedPoint);
                vertexPoints.remove(selectedIndex);
                selectedPoint = new Point(AreaUtil.fromWgs84(projection, lastPos2), selectedPointStyle);
                pointDataSource.add(selectedPoint);
                vertexPoints.add(selectedIndex, selectedPoint);


                if (vertices.size() >= 2) {
                    drawLines.clear();
                    areaTexts.clear();
                    for (int i = 0; i < vertices.size() - 1; i++) {
                        Line drawLine = AreaUtil.createLine(projection, vertices.get(i), vertices.get(i + 1), lineStyle);
                        Text areaText = createLengthText(vertices.get(i), vertices.get(i + 1));
                        drawLines.add(drawLine);
                        areaTexts.add(areaText);
                        lineSource.add(drawLine);
                        lineSource.add(areaText);
                    }
                }
                // With three or more vertices, a closing edge from the first vertex to the last is
                // added. For example, 4 vertices give 3 consecutive edges plus 1 closing edge,
                // each with its own length label.
                if (vertices.size() >= 3) {
                    Line line1 = AreaUtil.createLine(projection, vertices.get(0), vertices.get(vertices.size() - 1), lineStyle);
                    Text areaText = createLengthText(vertices.get(0), vertices.get(vertices.size() - 1));
                    drawLines.add(line1);
                    areaTexts.add(areaText);
                    lineSource.add(line1);
                    lineSource.add(areaText);

                }

                if (vertices.size() >= 3) {
                    areaPolygon = AreaUtil.createPolygon(projection, vertices,
                            polygonStyle);
                    if (areaPolygon != null) {
                        markSource.add(areaPolygon);
                    }
                    addAreaText();
                }
            } else {
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                    }
                });
                // lastPos2 still holds the position from before the move, so this restores the
                // list exactly. No map element has been touched on this path.
                vertices.remove(selectedIndex);
                vertices.add(selectedIndex, lastPos2);
            }


        }else if(drawType == 111){
            MapPos newPos = new MapPos(targetX, targetY, targetZ);

            // 获取当前绘图组
            AreaLabel currentGroup = labelMap.get(currentGroupKey);
            if (currentGroup == null) return;

            List<MapPos> positions = currentGroup.getPositions();

            // The same rule applies to the current group: replace in place, validate, and on
            // failure restore the slot from the unchanged lastPos2.
            positions.remove(selectedIndex);
            positions.add(selectedIndex, newPos);

            if (GeometryUtil2.isValidPolygon(positions)) {

                markSource.remove(currentGroup.getMarker());
                markSource.remove(currentGroup.getPolygon());
                markSource.remove(currentGroup.getLabel());

                for (Line line : currentGroup.getLines()) {
                    lineSource.remove(line);
                }

                lastPos2 = newPos;

                pointDataSource.remove(selectedPoint);
                currentGroup.getPoints().remove(selectedIndex);
                selectedPoint = new Point(AreaUtil.fromWgs84(projection, lastPos2), selectedPointStyle);
                pointDataSource.add(selectedPoint);
                currentGroup.getPoints().add(selectedIndex, selectedPoint);

                currentGroup.polygon = AreaUtil.createPolygon(projection, currentGroup.getPositions(), polygonStyle);
                currentGroup.label = createAreaText(currentGroup.getPositions());

                markSource.add(currentGroup.getPolygon());
                markSource.add(currentGroup.getLabel());
                markSource.add(currentGroup.getMarker());

                List<Line> lines = new ArrayList<>();
                if (currentGroup.getPositions().size() >= 2) {
                    for (int i = 0; i < currentGroup.getPositions().size() - 1; i++) {
                        Line line = AreaUtil.createLine(projection, currentGroup.getPositions().get(i),
                                currentGroup.getPositions().get(i + 1), lineStyle);
                        lines.add(line);
                    }
                }
                currentGroup.lines = lines;

                for (Line line : currentGroup.getLines()) {
                    lineSource.add(line);
                }
            } else {
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                    }
                });
                positions.remove(selectedIndex);
                positions.add(selectedIndex, lastPos2);
            }

        }

    }


    private PointStyle pointStyle;
    private LineStyle lineStyle;
    private PolygonStyle polygonStyle;

    private Point selectedPoint;
    private PointStyle selectedPointStyle;
    private PointStyle endPointStyle;

    private ArrayList<MapPos> vertices = null;
    private ArrayList<Point> vertexPoints = null;
    private ArrayList<Line> drawLines = null;
    private final StringBuffer areaTextBuffer = new StringBuffer();
    /**
     * -1 means no vertex is selected.
     */
    private int selectedIndex = -1;
    private int drawType = 113;
    /**
     * WGS84 position of the selected vertex. nudgeSelected also uses it to restore the vertex when
     * a move is rejected.
     */
    private MapPos lastPos2;

    private int stepCount = 1;


    /**
     * A currentStep outside 1 to 3 changes nothing on screen.
     */
    private void updateStepUi() {
        switch (currentStep) {
            case 1:
                tipText.setText(mContext.getString(R.string.tips_zjd_area_step1));
                tipText.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                backStepButton.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("下一步");
                bottomBar.setVisibility(View.GONE);
                centerPointView.setVisibility(View.VISIBLE);
                adjustBtn.setVisibility(View.GONE);
                drawBtn.setVisibility(View.VISIBLE);

                break;
            case 2:
                tipText.setText(mContext.getString(R.string.tips_zjd_area_step2));
                tipText.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                backStepButton.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                // The button reads 完成 only when step 2 is also the last step.
                if (currentStep == maxStep) {
                    btnRight.setText("完成");
                } else {
                    btnRight.setText("下一步");
                }
                bottomBar.setVisibility(View.VISIBLE);
                centerPointView.setVisibility(View.GONE);
                adjustBtn.setVisibility(View.VISIBLE);
                drawBtn.setVisibility(View.INVISIBLE);
                break;
            case 3:
                // The step 3 tip depends on isRequesting. The measure popup is opened every time
                // step 3 is entered.
                if (isRequesting) {
                    tipText.setText(mContext.getString(R.string.tips_zjd_area_step3_zs));
                } else {
                    tipText.setText(mContext.getString(R.string.tips_zjd_area_step3_kz));
                }
                tipText.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                backStepButton.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("下一步");
                bottomBar.setVisibility(View.GONE);
                centerPointView.setVisibility(View.GONE);
                adjustBtn.setVisibility(View.GONE);
                drawBtn.setVisibility(View.INVISIBLE);
                showMeasurePop();
                break;
            default:
                break;
        }
    }

    private boolean cardDismissed;
    private boolean isEditing;

    public void openPhotoPicker() {
        // The result goes back to MainActivity under request code 1112, so mContext must be a
        // MainActivity.
        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", false);
        intent.putExtra("select_mode", 1);
        ((MainActivity) mContext).startActivityForResult(intent, 1112);
    }

    public void startEditing(ConfigTaskInfo taskInfo, ConfigTaskTuban configTask, boolean f_useShape1, int stepCount, int maxStep, boolean isRequest) {
        useAltShape = f_useShape1;
        this.taskInfo = taskInfo;
        // readOnly is false when no task info is given.
        this.readOnly = taskInfo != null && ConfigTaskUtil2.isReadOnly(taskInfo);
        this.configTask = configTask;
        this.stepCount = stepCount;
        this.maxStep = maxStep;
        this.isRequesting = isRequest;
        // The database file name and the table name both come from the first task field.
        // configTask must therefore be non-null and have at least one field, or this throws.
        this.configTaskDao = ConfigTaskDbFactory.getDao(mContext, PathConstants.CONFIG_TASK_DB_DIR + File.separator + configTask.getTaskFields().get(0).f_tablename + ".db", configTask.getTaskFields().get(0).f_tablename, configTask.getTaskFields());
        // The map is cleared so values from a previously edited record cannot carry over. Only the
        // listed columns are copied.
        fieldValues.clear();
        for (TaskField field : configTask.getTaskFields()) {
            if ("f_id".equals(field.f_fieldname) || "f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname) || "f_status".equals(field.f_fieldname) || "f_lon".equals(field.f_fieldname) || "f_lat".equals(field.f_fieldname) || "f_zdkzxx".equals(field.f_fieldname)) {
                fieldValues.put(field.f_fieldname, field.getStrValue());
            }
        }

        bottomBar.setVisibility(View.GONE);
        centerPointView.setVisibility(View.VISIBLE);
        adjustBtn.setVisibility(View.GONE);
        adjustBtn.setSelected(false);
        initStyles();
        initLayer();
        // The selection is reset before returning to step 1, so a nudge before a new selection
        // only shows the hint.
        selectedIndex = -1;
        selectedPoint = null;
        lastPos2 = null;
        cardDismissed = false;
        isEditing = false;
        moveToLocation();
        currentStep = 1;
        updateStepUi();

    }

    public void initForTuban(ConfigTaskTuban tuban) {
        useAltShape = false;
        this.configTask = tuban;
        this.configTaskDao = ConfigTaskDbFactory.getDao(mContext, PathConstants.CONFIG_TASK_DB_DIR + File.separator + tuban.getTaskFields().get(0).f_tablename + ".db", tuban.getTaskFields().get(0).f_tablename, tuban.getTaskFields());
        fieldValues.clear();
        for (TaskField field : tuban.getTaskFields()) {
            // Fewer columns are copied here than in startEditing. f_lon, f_lat and f_zdkzxx stay
            // absent, so fieldValues.get returns null for them in submitPlot. Unlike startEditing,
            // this neither resets currentStep nor refreshes the step UI.
            if ("f_id".equals(field.f_fieldname) || "f_shape".equals(field.f_fieldname) || "f_shape1".equals(field.f_fieldname) || "f_status".equals(field.f_fieldname)) {
                fieldValues.put(field.f_fieldname, field.getStrValue());
            }
        }
        bottomBar.setVisibility(View.GONE);
        centerPointView.setVisibility(View.VISIBLE);

        initStyles();
        initLayer();
        adjustBtn.setVisibility(View.GONE);
        adjustBtn.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        lastPos2 = null;
        cardDismissed = false;
        isEditing = false;

    }

    /**
     * Returns null, and shows nothing, when the context is already destroyed.
     */
    public AlertDialog showAreaTipDialog(onCheckListener onCheckListener) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(R.layout.plot_area_tip_dialog_layout).create();
        if (ContextUtil.isDestroyed(mContext)) {
            return null;
        }
        dialog.show();


        // The views are looked up after show(), because an AlertDialog built with setView inflates
        // its content only when it is first shown.
        TextView content = dialog.findViewById(R.id.content_tv);
        View ok = dialog.findViewById(R.id.ok_tv);
        View reset = dialog.findViewById(R.id.reset_write_tv);

        content.setText("您勾绘的范围距拍照点已超过" + 1 + "公里");

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null) {
                    onCheckListener.onOk();
                    dialog.dismiss();
                }

            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null) {
                    onCheckListener.onReWrite();
                    dialog.dismiss();
                }
            }
        });

        return dialog;


    }

    public void refreshMedia() {

        if (measurePop != null) {
            String recordId = fieldValues.get("f_id");
            int media_type_image;

            // galleryType 0 maps to 202 and any other value to 203. This matches deleteMedia,
            // where list 0 is loaded with 202 and list 1 with 203.
            if (galleryType == 0) {
                media_type_image = 202;
            } else {
                media_type_image = 203;
            }
            // Rows whose f_isdel is NULL also fail the != 1 test in SQL, so they are left out.
            // Results come newest first.
            String where = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
            String[] whereParams = {recordId, String.valueOf(media_type_image)};
            String order = "order by f_time desc";
            List<Media> images = configTaskDao.selectMedias(where, whereParams, order, null, errorMsg);

            // A null or empty result leaves the popup's current list unchanged.
            if (CollectionUtils2.isNotEmpty(images)) {
                measurePop.updateScanList(galleryType, images);
            }

        }
    }

    public void deleteMedia(Media media) {
        if (media != null) {

            // After the delete, both lists are reloaded. A null result is replaced with an empty
            // list, so a list emptied by the delete is cleared in the popup.
            configTaskDao.deleteMediaByType(media.getTypeType(), " f_id = ? ", new String[]{media.getId()});
            if (measurePop != null) {
                //照片
                String recordId = fieldValues.get("f_id");
                int media_type_image = 202;
                String where = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                String[] whereParams = {recordId, String.valueOf(media_type_image)};
                String order = "order by f_time desc";
                List<Media> images = configTaskDao.selectMedias(where, whereParams, order, null, errorMsg);
                if (images == null) {
                    images = new ArrayList<>();
                }
                measurePop.updateScanList(0, images);
                //视频
                media_type_image = 203;
                where = "f_galleryid=? and f_typetype = ? and f_isdel != 1 ";
                whereParams = new String[]{recordId, String.valueOf(media_type_image)};
                order = "order by f_time desc";
                images = configTaskDao.selectMedias(where, whereParams, order, null, errorMsg);
                if (images == null) {
                    images = new ArrayList<>();
                }
                measurePop.updateScanList(1, images);


            }
        }
    }

    @PermissionCancel(rquestCode = 12)
    public void onCameraPermissionCancel() {
        ToastUtil.showMsg(mContext, "请打开该权限,否则无法进行录制视频!");
    }

    private void submitPlot() {
        // f_shape1 is used only when startEditing was called with f_useShape1 set; initForTuban
        // always clears that choice.
        String shape = useAltShape ? fieldValues.get("f_shape1") : fieldValues.get("f_shape");
        // Longitude and latitude are parsed from the stored strings, with 0.0 given as the
        // fallback.
        mUiMgr.getCollectMgr().onPlotAreaFinished(NumberUtils.parseDouble(fieldValues.get("f_lon"), 0.0), NumberUtils.parseDouble(fieldValues.get("f_lat"), 0.0), shape, coordBuffer.toString(), addressBuffer.toString(), errorBuffer.toString());
        mUiMgr.getTubanDetailMgr(readOnly).refreshData();
        mUiMgr.getTubanDetailMgr(readOnly).refreshUi();
    }
}
