package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.configtask.camera.ConfigTaskSelfCameraActivity;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.camerax.CameraXActivity;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.MarkerStyle;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Text;
import garralin.tdtlibrary.util.Spatialcalculate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import config.AppConfig;
import config.PathConstants;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {

    private View backGroup, settingsView;

    private int drawMode2 = 2;
    ArrayList<MapPos> vertexPositions = null;
    private ArrayList<Text> areaLabels = null;
    private PolygonStyle polygonStyle2;
    private PointStyle selectedPointStyle2;
    private PointStyle endPointStyle2;
    private PolygonStyle selectedPolygonStyle;
    final StringBuffer errorMessage = new StringBuffer();
    private int dragIndex = 0;
    private boolean followFocus = true;

    final Map<String, String> fieldMap = new HashMap<>();

    final StringBuffer nameBuffer = new StringBuffer();
    final StringBuffer codeBuffer = new StringBuffer();
    final StringBuffer remarkBuffer = new StringBuffer();
    private boolean isNewPlot;
    ConfigTaskDao2 configDb;
    private boolean cardHidden;
    private boolean useAltShape2;
    ImageView cancelIcon;

    ConfigTaskInfo taskInfo2;
    private final Projection projection2;
    private final MapView mapView2;

    private View inputPopupView;
    private PopupWindow inputPopup;
    private EditText coordinateEdit2;

    /**
     * onOk continues saving the current geometry. onReWrite clicks cancelIcon, if it is set, so
     * the plot can be redrawn.
     */
    public interface onCheckListener {
        void onOk();
        void onReWrite();
    }

    private void showCoordinateInput(View widget) {
        // The popup and its listeners are built once. Later calls only show it again, so the
        // listeners always act on this single coordinateEdit2.
        if (inputPopup == null) {
            // inflate a view for a new window
            inputPopupView = LayoutInflater.from(mContext).inflate(R.layout.layout_input_coordinate_group, null);
            backGroup = inputPopupView.findViewById(R.id.back_group);
            settingsView = inputPopupView.findViewById(R.id.title_right_group);
            coordinateEdit2 = inputPopupView.findViewById(R.id.et_group);
            backGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inputPopup.dismiss();
                }
            });
            settingsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty or whitespace-only input is rejected before any parsing.
                    if (coordinateEdit2.getText() == null || coordinateEdit2.getText().toString().trim().equals("")) {
                        ToastUtil.showToast(mContext, "请输入坐标串");
                        return;
                    }
                    List<Double> coordinateList = new ArrayList<>();
                    String coordinateString = coordinateEdit2.getText().toString().trim();
                    // Only unsigned decimal numbers are captured, so any other character separates
                    // values: spaces, commas, semicolons or line breaks all work. A minus sign is
                    // dropped, and exponent notation splits into separate numbers.
                    Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
                    Matcher matcher = pattern.matcher(coordinateString);
                    while (matcher.find()) {
                        Double d = Double.parseDouble(matcher.group(0));
                        coordinateList.add(d);
                    }

                    // There must be at least one value and an even count, because values pair up
                    // as lon, lat.
                    if (coordinateList.size() == 0 || coordinateList.size() % 2 == 1) {
                        ToastUtil.showToast(mContext, "请输入正确的坐标串");
                        return;
                    }

                    // 首末节点重复时去掉末尾节点
                    if (coordinateList.size() > 3
                            && coordinateList.get(0).equals(coordinateList.get(coordinateList.size() - 2))
                            && coordinateList.get(1).equals(coordinateList.get(coordinateList.size() - 1))) {
                        coordinateList.remove(coordinateList.size() - 1);
                        coordinateList.remove(coordinateList.size() - 1);
                    }

                    List<MapPos> points = new ArrayList<>();
                    // 转经纬度
                    for (int i = 0; i < coordinateList.size(); i += 2) {
                        // Pairs are read as lon, lat and must fall within lon 70..140 and lat
                        // 0..60. The first bad pair aborts before any vertex reaches the map, so
                        // typed input is added whole or not at all.
                        if (coordinateList.get(i) < 70 || coordinateList.get(i) > 140 || coordinateList.get(i + 1) < 0 || coordinateList.get(i + 1) > 60) {
                            ToastUtil.showToast(mContext, "请输入正确范围的坐标串");
                            return;
                        }
                        points.add(new MapPos(coordinateList.get(i), coordinateList.get(i + 1)));
                    }

                    if (!GeometryUtil2.isValidCoordinates(points)) {
                        ToastUtil.showToast(mContext, "请输入正确的坐标串");
                        return;
                    }

                    // Vertices are added only after every pair has passed both checks. Like the
                    // preset shapes, they are passed as lon/lat, not map coordinates.
                    for (int i = 0; i < points.size(); i++) {
                        handleMapClick(points.get(i), false);
                    }
                    // This runs after the loop so that the view fits every typed vertex.
                    fitViewToPoints(vertexPositions);
                    inputPopup.dismiss();
                }
            });

            inputPopup = new PopupWindow(inputPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            inputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 清空已填写的内容
                    coordinateEdit2.getText().clear();
                    // 尝试多次关闭键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                    // The keyboard is hidden at once and again after 333 ms. Both calls use the
                    // activity's decor view token, so mContext must be an Activity. The timer task
                    // runs off the main thread.
                    new java.util.Timer().schedule(
                            new java.util.TimerTask() {
                                @Override
                                public void run() {
                                    InputMethodManager inputMethodManager1 = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager1.hideSoftInputFromWindow(((Activity) mContext).getWindow().getDecorView().getWindowToken(), 0);
                                }
                            },
                            333
                    );
                }
            });
            // 设置弹出窗体可点击
            inputPopup.setFocusable(true);
            inputPopup.setOutsideTouchable(true);
            inputPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        inputPopup.showAtLocation(widget, Gravity.START | Gravity.TOP, 0, 0);
        //延时弹出键盘
        new java.util.Timer().schedule(
                new java.util.TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(coordinateEdit2, 0);
                    }
                },
                333
        );
    }

    private void setEightPointShape() {
        // All steps use integer division. Before the map view is measured, every step is 0 and all
        // vertices map to the top-left corner.
        int viewHeight = mapView2.getMeasuredHeight();
        int viewWidth = mapView2.getMeasuredWidth();
        int xFourStep = viewWidth / 9;
        int yFourStep = viewHeight / 7;
        int yStep = viewHeight / 14;

        // vertices on a grid of 1/9 of the width and 1/7 (1/14) of the height
        MapPos screen8 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yStep * 7));
        MapPos screen3 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 4));
        MapPos screen7 = mapView2.screenToMap(new ScreenPos(xFourStep * 6,yFourStep * 4));
        MapPos screen4 = mapView2.screenToMap(new ScreenPos(xFourStep * 6,yStep * 7));
        MapPos screen5 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yStep * 7));
        MapPos screen6 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yFourStep * 3));
        MapPos screen2 = mapView2.screenToMap(new ScreenPos(xFourStep * 4,yFourStep * 3));
        MapPos screen1 = mapView2.screenToMap(new ScreenPos(xFourStep * 4,yStep * 7));

        List<MapPos> points = new ArrayList<>();
        points.add(screen8);
        points.add(screen3);
        points.add(screen7);
        points.add(screen4);
        points.add(screen5);
        points.add(screen6);
        points.add(screen2);
        points.add(screen1);
        for (MapPos p : points) {
            handleMapClick(projection2.toWgs84(p), true);
        }
        // dragIndex is set only after all vertices have been added, and each preset shape uses its
        // own value.
        dragIndex = 3;
        followFocus = true;
    }

    private void saveResult() {
        // useAltShape2 decides which shape field is saved. Missing or unparsable lon/lat values
        // fall back to 0.0.
        String str = useAltShape2 ? fieldMap.get("f_shape1") : fieldMap.get("f_shape");
        mUiMgr.getDetailMgr().setPlotShape(NumberUtils.parseDouble(fieldMap.get("f_lon"), 0.0), NumberUtils.parseDouble(fieldMap.get("f_lat"), 0.0), str, nameBuffer.toString(), codeBuffer.toString(), remarkBuffer.toString());
        // The plot list is refreshed before backBtnClick leaves this screen, so it already shows
        // the saved shape.
        mUiMgr.getPlotMgr(isNewPlot).refreshData();
        mUiMgr.getPlotMgr(isNewPlot).refreshView();
        backBtnClick();
    }

    private void setSixPointShape() {
        int viewHeight = mapView2.getMeasuredHeight();
        int viewWidth = mapView2.getMeasuredWidth();
        int xFourStep = viewWidth / 8;
        int yFourStep = viewHeight / 7;
        int yStep = viewHeight / 14;
        // vertices on a grid of 1/8 of the width and 1/7 (1/14) of the height
        MapPos screen1 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 3));
        MapPos screen3 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 4));
        MapPos screen2 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yFourStep * 4));
        MapPos screen5 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yStep * 7));
        MapPos screen4 = mapView2.screenToMap(new ScreenPos(viewWidth / 2,yStep * 7));
        MapPos screen6 = mapView2.screenToMap(new ScreenPos(viewWidth / 2,yFourStep * 3));
        List<MapPos> points = new ArrayList<>();
        points.add(screen1);
        points.add(screen3);
        points.add(screen2);
        points.add(screen5);
        points.add(screen4);
        points.add(screen6);
        for (MapPos p : points) {
            handleMapClick(projection2.toWgs84(p), true);
        }
        dragIndex = 2;
        followFocus = true;
    }

    final void startSelfCamera(int fileType) {
        Intent intent = new Intent(mContext, ConfigTaskSelfCameraActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", fieldMap.get("f_id"));
        intent.putExtra("map_type", ((MainActivity)mContext).getMapType());
        intent.putExtra("taskinfo", taskInfo2);
        intent.putExtra("drone_num", 0);
        // The same request code 10003 is put in the extra and passed to startActivityForResult.
        // The result handler must match both.
        intent.putExtra("request_code", 10003);
        // A fileType of 0 leaves the f_type_type extra out entirely.
        if (fileType != 0) {
            intent.putExtra("f_type_type", fileType);
        }
        ((MainActivity)mContext).startActivityForResult(intent, 10003);
    }

    private void setFourPointShape() {
        int viewHeight = mapView2.getMeasuredHeight();
        int viewWidth = mapView2.getMeasuredWidth();
        int xFourStep = viewWidth / 5;
        int yFourStep = viewHeight / 9;
        //2 4 2 5 3 5 3 4
        MapPos screen1 = mapView2.screenToMap(new ScreenPos(xFourStep * 2,yFourStep * 4));
        MapPos screen2 = mapView2.screenToMap(new ScreenPos(xFourStep * 2,yFourStep * 5));
        MapPos screen3 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 5));
        MapPos screen4 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 4));

        List<MapPos> points = new ArrayList<>();
        points.add(screen1);
        points.add(screen2);
        points.add(screen3);
        points.add(screen4);
        for (MapPos p : points) {
            handleMapClick(projection2.toWgs84(p), true);
        }
        dragIndex = 1;
        followFocus = true;
    }

    private void checkAndSavePlot() {
        ArrayList<MapPos> filteredPoints = new ArrayList<>();
        // 多边形
        if (drawMode2 == 2) {
            // Only polygon mode (drawMode2 == 2) is checked here. It needs at least three vertices
            // that GeometryUtil2 accepts as a polygon.
            if (vertexPositions.size() < 3) {
                ToastUtil.showMessage(mContext, "绘制多边形至少需要三个点");
                return;
            }
            if (!GeometryUtil2.isValidPolygon(vertexPositions)) {
                ToastUtil.showMessage(mContext, "绘制的多边形不合法");
                return;
            }
            filteredPoints = vertexPositions;
        }

        final ArrayList<MapPos> positions = filteredPoints;
        // 判断照片
        MapPos centerPoint = PointUtil.getCenterPosWgs84(projection2, positions);
        List<Media> media = configDb.selectMediasByGalleryId(fieldMap.get("f_id"), errorMessage);
        // If the media query fails, the error is shown but the plot is still saved below without
        // the distance check.
        if (media == null) {
            ToastUtil.showMessage(mContext, errorMessage.toString());
        } else {
            for (Media mediaItem : media) {
                if (mediaItem.isPhonePhoto()) {
                    MapPos picPoint = new MapPos(mediaItem.getRealLon(), mediaItem.getRealLat());
                    double distance = Spatialcalculate.toMeters(AreaUtil.toGeoPoint(centerPoint), AreaUtil.toGeoPoint(picPoint));
                    // A single phone photo 1000 m or more from the vertex centre stops the save.
                    // From then on, the save happens only through onOk in the dialog.
                    if (distance >= 1000) {
                        showOverDistanceDialog(new onCheckListener() {
                            @Override
                            public void onOk() {
                                saveAreaGeometry(positions);
                            }

                            @Override
                            public void onReWrite() {
                                if (cancelIcon != null) {
                                    cancelIcon.callOnClick();
                                }
                            }
                        });
                        return;
                    }
                }
            }
        }
        saveAreaGeometry(positions);
    }

    private void startCameraX(int fileType) {
        Intent intent = new Intent(mContext, CameraXActivity.class);
        intent.putExtra("gallery_dir", PathConstants.GALLERY_DIR);
        intent.putExtra("isRecordMode", false);
        intent.putExtra("gallery_id", fieldMap.get("f_id"));
        // This launcher uses the key "extra_map_type", while startSelfCamera uses "map_type". Both
        // cast mContext to MainActivity.
        intent.putExtra("extra_map_type", ((MainActivity)mContext).getMapType());
        intent.putExtra("taskinfo", taskInfo2);
        intent.putExtra("IS_TASK", true);
        intent.putExtra("drone_num", 0);
        intent.putExtra("request_code", 10003);
        if (fileType != 0) {
            intent.putExtra("f_type_type", fileType);
        }
        intent.putExtra("lanlanix_attach_state", ((MainActivity)mContext).getDeviceAttachState());
        ((MainActivity)mContext).startActivityForResult(intent, 10003);
    }

    private void setEightPointShapeAlt() {
        int viewHeight = mapView2.getMeasuredHeight();
        int viewWidth = mapView2.getMeasuredWidth();
        int xFourStep = viewWidth / 9;
        int yFourStep = viewHeight / 7;
        int yStep = viewHeight / 14;

        // vertices on a grid of 1/9 of the width and 1/7 (1/14) of the height
        MapPos screen1 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 3));
        MapPos screen2 = mapView2.screenToMap(new ScreenPos(xFourStep * 4,yFourStep * 3));
        MapPos screen3 = mapView2.screenToMap(new ScreenPos(xFourStep * 4,yStep * 7));
        MapPos screen4 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yStep * 7));
        MapPos screen5 = mapView2.screenToMap(new ScreenPos(xFourStep * 5,yFourStep * 3));
        MapPos screen6 = mapView2.screenToMap(new ScreenPos(xFourStep * 6,yFourStep * 3));
        MapPos screen7 = mapView2.screenToMap(new ScreenPos(xFourStep * 6,yFourStep * 4));
        MapPos screen8 = mapView2.screenToMap(new ScreenPos(xFourStep * 3,yFourStep * 4));

        List<MapPos> points = new ArrayList<>();
        points.add(screen1);
        points.add(screen8);
        points.add(screen7);
        points.add(screen6);
        points.add(screen5);
        points.add(screen4);
        points.add(screen3);
        points.add(screen2);
        for (MapPos p : points) {
            handleMapClick(projection2.toWgs84(p), true);
        }
        dragIndex = 4;
        followFocus = true;
    }

    private Marker buildCenterMarker() {
        // 中心点图标
        double xx = 0;
        double yy = 0;
        for (MapPos p : vertexPositions) {
            xx += p.getX();
            yy += p.getY();
        }
        // The vertex coordinates are averaged in lon/lat and then converted to map coordinates.
        // The 0.000001 is added to the latitude sum, so it shifts the centre by 0.000001/n degrees
        // (0.00000025 for 4 vertices). With no vertices, both divisions give NaN.
        MapPos centerPos = projection2.fromWgs84(new MapPos(xx/vertexPositions.size(), (yy + 0.000001)/vertexPositions.size()));
        MarkerStyleBuilder styleBuilder = new MarkerStyleBuilder();
        styleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.close_multi_icon));
        styleBuilder.setScaleWithDPI(true);
        styleBuilder.setSize(20.0f);
        MarkerStyle markerStyle = styleBuilder.buildStyle();
        Marker marker = new Marker(centerPos, markerStyle);
        return marker;
    }
}
