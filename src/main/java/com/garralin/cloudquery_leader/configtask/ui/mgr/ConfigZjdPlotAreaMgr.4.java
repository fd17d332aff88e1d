package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.garralin.base.location.MyLocationOverlay;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.ContextUtil;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.cloud.util.PolygonUtil;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;
import com.garralin.cloudquery_leader.util.PointUtil;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.vividsolutions.jts.geom.LineString;

import garralin.tdtlibrary.util.GeoPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;

import config.AppConfig;

public class ConfigZjdPlotAreaMgr extends BaseLayoutMgr {

    private boolean initialized;
    private boolean hasIntersection;// 是否有相交
    private boolean invalidDrawing; // 是否绘制不合法

    private final MapView mapView;
    private final Projection projection;
    private int drawMode = 2;   // 绘制模式  1 定位 2 多边形绘制

    private View backButton;
    private TextView tipText;
    private CardView cardView;

    private ImageView adjustBtn;     // 调整  绘图模式
    private ImageView clearIcon;

    private PopupWindow popupWindow;
    private View popupView;
    private ImageView centerPointView;  // 屏幕中心点
    private ImageView backIcon;
    private TextView hintText;

    // 定位图层
    private MyLocationOverlay locationOverlay;
    // 可定义数据源保存点
    public LocalVectorDataSource pointDataSource = null;   // 保存点
    public LocalVectorDataSource lineSource = null;    // 保存线
    private LocalVectorDataSource areaSource = null;       // 保存多边形
    private LocalVectorDataSource markSource = null;       // 保存标志

    private ArrayList<MapPos> vertices = null;  // 绘制多边形的顶点
    private ArrayList<Line> drawLines = null;       // 画线
    private ArrayList<Text> areaTexts = null;       // 边线标识文本
    private ArrayList<Text> vertexLabels = null;       // 顶点数字标识
    private ArrayList<Point> vertexPoints = null;       // 顶点
    private Polygon areaPolygon = null;        // 绘制的多边形
    private Text areaValueText = null;              // 多边形面积
    private Map<String, AreaLabel> labelMap;    // key为标识， value为地标的图形属性
    private Point selectedPoint;
    private Marker centerMarker = null;     // 标志点

    private MapPos anchorPos = null;        // 定位坐标记录
    private MapPos lastPos;

    final StringBuffer errorMsg = new StringBuffer();

    private final StringBuffer areaTextBuffer = new StringBuffer();
    private int selectedIndex = -1;
    private PointStyle endPointStyle;
    private LineStyle lineStyle;
    private PolygonStyle polygonStyle;

    private float lastAreaValue;
    private int drawType = 113;
    ProgressDialog progressDialog;
    ImageView cameraIcon;
    ConfigTaskInfo taskInfo;
    private int currentStep = 1;
    final Map<String, String> fieldValues = new HashMap<>();
    private MapPos lastPos2;

    private ViewGroup containerView;

    final StringBuffer coordBuffer = new StringBuffer();
    final StringBuffer addressBuffer = new StringBuffer();
    final StringBuffer errorBuffer = new StringBuffer();

    /**
     * Fits the map to the given WGS84 positions inside the screen area below the status bar and
     * above a 90dp strip at the bottom, so the shape is not hidden under those bars.
     */
    private void fitViewToPoints(List<MapPos> posWgs84) {
        ArrayList<GeoPoint> points2 = new ArrayList<>();
        for (int i = 0; i < posWgs84.size(); i++) {
            points2.add(AreaUtil.toGeoPoint(posWgs84.get(i)));
        }
        MapBounds mapBounds = AreaUtil.getMapBounds(projection, points2);

        ScreenPos leftBottom2 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos rightTop2 = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 90));
        ScreenBounds screenBounds2 = new ScreenBounds(leftBottom2, rightTop2);
        mapView.moveToFitBounds(mapBounds, screenBounds2, false, 0);
    }

    /**
     * Checks the map focus point against the server: both the region check and the village code
     * check must pass before a marker is placed and the flow moves to the next step. Needs an
     * online login and a network connection.
     */
    private void detectWorkAreaAtFocus() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }

        anchorPos = AreaUtil.toWgs84(projection, mapView.getFocusPos());
        if (anchorPos == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setTitle("正在检测作业区...");
        // Showing a dialog on a finishing activity can fail with a window-token error, so the
        // check comes right before show().
        if (ContextUtil.isActivityFinishing(mContext)) {
            return;
        }
        progressDialog.show();
        ThreadUtil2.runOnWorker(new Runnable() {
            @Override
            public void run() {
                MapPos sendPos = anchorPos;
                // The server gets converted coordinates only when AppConfig.convertCoordinates is
                // set; otherwise the raw WGS84 position is sent.
                if (AppConfig.convertCoordinates) {
                    sendPos = CoordinateConverter.convert(anchorPos);
                }
                final boolean xzqdmOk = TaskInterface.getInstance(mContext).checkXzqdmByLocation(coordBuffer, addressBuffer, taskInfo.f_bizid,
                        sendPos.getX(),
                        sendPos.getY(),
                        errorMsg);
                boolean superOk = false;
                // The village code request is skipped when the region check fails, so the second
                // result stays false.
                if (xzqdmOk) {
                    superOk = TaskInterface.getInstance(mContext).getVillageCode(errorBuffer, sendPos.getX(), sendPos.getY(), taskInfo.f_bizid,
                            errorMsg);
                }
                final boolean xzqdmOk2 = superOk;
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Markers, field values and toasts change views and must run on the UI
                        // thread, so the results are posted back from the worker.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (xzqdmOk && xzqdmOk2) {
                            centerMarker = new Marker(AreaUtil.fromWgs84(projection, anchorPos),
                                    createMarkerStyle().buildStyle());
                            markSource.add(centerMarker);
                            // f_lon and f_lat are stored in the same coordinate system that was
                            // sent to the server.
                            if (AppConfig.convertCoordinates) {
                                MapPos sendPos = CoordinateConverter.convert(anchorPos);
                                fieldValues.put("f_lon", String.valueOf(sendPos.getX()));
                                fieldValues.put("f_lat", String.valueOf(sendPos.getY()));
                            } else {
                                fieldValues.put("f_lon", String.valueOf(anchorPos.getX()));
                                fieldValues.put("f_lat", String.valueOf(anchorPos.getY()));
                            }
                            // Advancing to step 2 enables vertex drawing in addVertex.
                            currentStep++;
                            updateStepUi();
                        } else {
                            ToastUtil.showMsgLong(mContext, errorMsg.toString());
                        }
                    }
                };
                ThreadUtil2.runOnUiThread(r);
            }
        });
    }

    /**
     * Fewer than three vertices is rejected before the geometry check, with its own message.
     */
    private boolean validatePolygon() {
        if (this.vertices.size() < 3) {
            ToastUtil.showMsgLong(this.mContext, "绘制多边形至少需要三个点");
            return false;
        } else if (GeometryUtil2.isValidPolygon(this.vertices)) {
            return true;
        } else {
            ToastUtil.showMsgLong(this.mContext, "绘制的多边形不合法");
            return false;
        }
    }

    /**
     * Resets all drawing state, including the existing labelled shapes in labelMap. A
     * selectedIndex of -1 means no vertex is selected.
     */
    private void clearDrawing() {
        this.vertices.clear();
        this.vertexPoints.clear();
        this.drawLines.clear();
        this.areaTexts.clear();
        this.vertexLabels.clear();
        this.areaPolygon = null;
        this.areaValueText = null;
        this.pointDataSource.clear();
        this.lineSource.clear();
        this.areaSource.clear();
        this.adjustBtn.setSelected(false);
        this.selectedIndex = -1;
        this.selectedPoint = null;
        this.lastPos2 = null;
        Map<String, AreaLabel> map = this.labelMap;
        if (map != null) {
            map.clear();
        }
    }

    private void addVertex(MapPos tempPos) {
        // Rounds both coordinates to seven decimals, for example 116.123456789 becomes
        // 116.1234568. The raw value is passed to parseDouble as the second argument.
        MapPos temP = new MapPos(NumberUtils.parseDouble(String.format(Locale.getDefault(), "%.7f", tempPos.getX()), tempPos.getX()),
                NumberUtils.parseDouble(String.format(Locale.getDefault(), "%.7f", tempPos.getY()), tempPos.getY()));
        // Vertices are accepted only in step 2, after the focus point check has succeeded.
        if (this.currentStep != 2) {
            return;
        }
        boolean jzpd = false;
        this.hasIntersection = false;
        this.invalidDrawing = false;
        Map<String, AreaLabel> labelMap2 = this.labelMap;
        if (labelMap2 == null || labelMap2.size() == 0) {
        } else {
            Iterator<Map.Entry<String, AreaLabel>> it = this.labelMap.entrySet().iterator();
            while (it.hasNext()) {
                final AreaLabel areaLabel = it.next().getValue();
                // 新顶点落在已有图形内
                if (PolygonUtil.isPointInPolygon(areaLabel.getXs().size(), areaLabel.getXs(), areaLabel.getYs(), temP.getX(), temP.getY())) {
                    // Toasts are posted to the UI thread, so this method does not have to run on
                    // it.
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsg(mContext, "绘制的多边形相交");
                        }
                    });
                    this.hasIntersection = true;
                    jzpd = true;
                    break;
                }
                if (this.vertices != null && this.vertices.size() > 0) {
                    List<MapPos> pointList = new ArrayList<>();
                    for (MapPos point : this.vertices) {
                        pointList.add(point);
                    }
                    pointList.add(temP);
                    if (this.vertices.size() == 1) {
                        LineString lineString = createLineString2(pointList);
                        if (areaLabel.getGeometry().intersects(lineString)) {
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showMsg(mContext, "绘制的多边形相交");
                                }
                            });
                            this.hasIntersection = true;
                            jzpd = true;
                            break;
                        }
                    } else if (this.vertices.size() >= 2) {
                        com.vividsolutions.jts.geom.Polygon polygon = createPolygonGeometry(pointList);
                        if (polygon.intersects(areaLabel.getGeometry())) {
                            ThreadUtil2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showMsg(mContext, "绘制的多边形相交");
                                }
                            });
                            this.hasIntersection = true;
                            jzpd = true;
                            break;
                        }
                    } else {
                        continue;
                    }
                }
            }
            // An intersection leaves the vertex lists and map layers unchanged.
            if (jzpd) {
                return;
            }
        }
        updateLastPoint();
        // The vertex is added before isValidPath so the check covers the new path; if the check
        // fails, it is removed again below.
        this.vertices.add(temP);
        Point point2 = new Point(AreaUtil.fromWgs84(this.projection, temP), this.endPointStyle);
        if (GeometryUtil2.isValidPath(this.vertices)) {
            this.vertexPoints.add(point2);
            this.vertexLabels.add(createIndexText(temP, this.vertices.size()));
            // Once there are three or more vertices, the last line is the closing edge back to the
            // first vertex. It is dropped here and redrawn below. Example: with three vertices the
            // lines are 1-2, 2-3, 3-1; adding a fourth removes 3-1 and adds 3-4 and 4-1. With two
            // vertices there is no closing edge, so nothing is removed.
            if (this.drawLines.size() > 2) {
                ArrayList<Line> arrayList = this.drawLines;
                arrayList.remove(arrayList.size() - 1);
            }
            // Length labels follow the same order as drawLines, so the closing edge's label is
            // removed the same way.
            if (this.areaTexts.size() > 2) {
                ArrayList<Text> arrayList2 = this.areaTexts;
                arrayList2.remove(arrayList2.size() - 1);
            }
            if (this.vertices.size() >= 2) {
                ArrayList<MapPos> arrayList3 = this.vertices;
                MapPos pointStart = arrayList3.get(arrayList3.size() - 2);
                ArrayList<MapPos> arrayList4 = this.vertices;
                MapPos pointEnd = arrayList4.get(arrayList4.size() - 1);
                Line line = AreaUtil.createLine(this.projection, pointStart, pointEnd, this.lineStyle);
                Text txt = createLengthText(pointStart, pointEnd);
                this.drawLines.add(line);
                this.areaTexts.add(txt);
            }
            // 首尾顶点的闭合边
            if (this.vertices.size() > 2) {
                MapPos pointStart2 = this.vertices.get(0);
                ArrayList<MapPos> arrayList5 = this.vertices;
                MapPos pointEnd2 = arrayList5.get(arrayList5.size() - 1);
                Line line2 = AreaUtil.createLine(this.projection, pointStart2, pointEnd2, this.lineStyle);
                Text txt2 = createLengthText(pointStart2, pointEnd2);
                this.drawLines.add(line2);
                this.areaTexts.add(txt2);
            }
            // All three sources are rebuilt from the lists on every vertex. Existing shapes are
            // redrawn first, then the current drawing.
            this.areaSource.clear();
            this.lineSource.clear();
            this.pointDataSource.clear();
            rebuildAllGroups(this.labelMap);
            for (Text text : this.vertexLabels) {
                this.lineSource.add(text);
            }
            for (Point d2 : this.vertexPoints) {
                this.pointDataSource.add(d2);
            }
            for (Line line3 : this.drawLines) {
                this.lineSource.add(line3);
            }
            for (Text text2 : this.areaTexts) {
                this.lineSource.add(text2);
            }
            // The polygon fill and its area label appear only from three vertices on.
            if (this.vertices.size() >= 3) {
                this.areaPolygon = AreaUtil.createPolygon(this.projection, this.vertices, this.polygonStyle);
                Polygon polygon2 = this.areaPolygon;
                if (polygon2 != null) {
                    this.areaSource.add(polygon2);
                }
                addAreaText();
                return;
            }
            return;
        }
        // Marks the drawing as invalid and rolls back the vertex added above.
        this.invalidDrawing = true;
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
            }
        });
        this.vertices.remove(temP);
        updateLastPointBrush();
    }

    private void detectWorkAreaOfPolygon() {
        if (!mApp.isOnlineLogin()) {
            ToastUtil.showMsg(mContext, "离线登录状态，不支持使用该功能!");
            return;
        }
        if (!NetworkUtil2.isConnected(mContext)) {
            ToastUtil.showMsg(mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        ArrayList<MapPos> netAreas = new ArrayList<>();
        // In polygon mode, netAreas refers to the vertices list itself, not a copy. An empty
        // drawing is allowed when labelled shapes already exist; one or two vertices are rejected.
        if (drawMode == 2) {
            netAreas = vertices;
            if (netAreas.size() == 0) {
                if (labelMap == null || labelMap.size() == 0) {
                    ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                    return;
                }
            } else if (netAreas.size() < 3) {
                ToastUtil.showMsg(mContext, "绘制多边形至少需要三个点");
                return;
            } else if (!GeometryUtil2.isValidPolygon(vertices)) {
                ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                return;
            }
        } else if (drawMode == 1) {
            int[] pos = new int[2];
            centerPointView.getLocationOnScreen(pos);
            LogUtil2.d("point", mapView.getFocusPos().getX() + String.valueOf(mapView.getFocusPos().getY()));
            float mr = AreaUtil.getScale(projection, mapView.getFocusPos());
            float radius = GeoPointUtils.calcDistance(mr, (float) 200);
            MapPos centerPoint = AreaUtil.toPlanarPos(mapView.getFocusPos());
            // 以屏幕中心为圆心取一圈点，近似为圆形区域
            for (double kl = Math.PI / 20; kl <= 2 * Math.PI; kl = kl + Math.PI / 20) {
                MapPos nmapPos = new MapPos(centerPoint.getX() + radius * Math.sin(kl), centerPoint.getY() + radius * Math.cos(kl));
                netAreas.add(AreaUtil.fromPlanarPos(nmapPos));
            }
        }
        // The centre sent to the server covers the current drawing plus every labelled shape, but
        // only netAreas is passed to the task.
        ArrayList<MapPos> netAreaAll = new ArrayList<>();
        netAreaAll.addAll(netAreas);
        if (labelMap != null && labelMap.size() > 0) {
            for (String id_label : labelMap.keySet()) {
                netAreaAll.addAll(labelMap.get(id_label).getPositions());
            }
        }
        MapPos netCenter = PointUtil.getCenterPosWgs84(projection, netAreaAll);// 中心点
        if (AppConfig.convertCoordinates) {
            netCenter = CoordinateConverter.convert(netCenter);
        }
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this.mContext);
        }
        this.progressDialog.setTitle("正在检测作业区...");
        if (ContextUtil.isActivityFinishing(this.mContext)) {
            return;
        }
        this.progressDialog.show();
        ThreadUtil2.runOnWorker(new PolygonAreaCheckTask(this, netCenter, netAreas));
    }

    /**
     * Reads every unsigned decimal number in altStr as longitude,latitude pairs and appends them
     * to posNet. Minus signs and separators are ignored. Example:
     * "116.1,39.9;116.2,39.9;116.2,40.0" gives three positions.
     */
    private boolean parseCoordinates(String altStr, List<MapPos> posNet) {
        List<Double> lineList = new ArrayList<>();
        Matcher matcherList = Pattern.compile("\\d+(\\.\\d+)?").matcher(altStr);
        while (matcherList.find()) {
            lineList.add(Double.parseDouble(matcherList.group(0)));
        }
        // An odd count would leave a longitude without a latitude; the range loop below relies on
        // the count being even.
        if (lineList.size() == 0 || lineList.size() % 2 == 1) {
            ToastUtil.showMsgCenter(this.mContext, "请输入正确的坐标");
            return false;
        }
        // 首尾坐标相同时去掉闭合点
        if (lineList.size() > 3 && lineList.get(0).equals(lineList.get(lineList.size() - 2)) && lineList.get(1).equals(lineList.get(lineList.size() - 1))) {
            lineList.remove(lineList.size() - 1);
            lineList.remove(lineList.size() - 1);
        }
        int i = 0;
        while (i < lineList.size()) {
            // Longitude must lie in 70–140 and latitude in 0–60. Pairs read before a failing pair
            // stay in posNet.
            if (lineList.get(i) < 70.0d || lineList.get(i) > 140.0d) {
                ToastUtil.showMsgCenter(this.mContext, "请输入正确范围的坐标");
                return false;
            } else if (lineList.get(i + 1) < 0.0d || lineList.get(i + 1) > 60.0d) {
                ToastUtil.showMsgCenter(this.mContext, "请输入正确范围的坐标");
                return false;
            } else {
                posNet.add(new MapPos(lineList.get(i), lineList.get(i + 1)));
                i += 2;
            }
        }
        if (!GeometryUtil2.isValidPath(posNet)) {
            ToastUtil.showMsgCenter(this.mContext, "请输入正确的坐标");
            return false;
        }
        return true;
    }

    // 弹出图片来源选择对话框
    static final void showPicSourceDialogBody(ConfigZjdPlotAreaMgr mgr, int index, JoinPoint joinPoint) {
        QuestionPicSourceDialog dialog = new QuestionPicSourceDialog(mgr.mContext, 0);
        dialog.setOnPicSourceDialogListener(new PicSourceSelectListener(mgr, index, dialog));
        if (ContextUtil.isActivityFinishing(mgr.mContext)) {
            return;
        }
        dialog.show();
    }

}
