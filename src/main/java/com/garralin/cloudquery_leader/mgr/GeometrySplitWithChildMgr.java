/*
 * Lets the user split one or more boundary polygons, given as WKT, by drawing cut lines or, in
 * polygon mode, cut polygons on the map, and hands the pieces to an OnSplitFinishListener.
 * showWithBoundaries shows the page, whose views, styles and layers addLayout builds once, then
 * startSplit draws the boundaries and zooms to them. Single map clicks pass through a
 * NewPolygonOverlay into addDrawPoint, which keeps lon/lat positions in lists parallel to the
 * projected markers, segments and labels; saved lines move into multiLines. Adjust mode nudges a
 * tapped vertex one metre per step, and finishSplit validates, splits through WktUtils, redraws
 * and reports.
 */
package com.garralin.cloudquery_leader.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.entity.GWMultiLine;
import com.garralin.cloudquery_leader.entity.MoveDirection;
import com.garralin.cloudquery_leader.geometry.SegmentIntersection;
import com.garralin.cloudquery_leader.geometry.Vec2;
import com.garralin.cloudquery_leader.util.LayerSwithUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.geometry.PolygonGeometry;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PointStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

import config.AppConfig;

/**
 * 多边形分割带回调
 */
public class GeometrySplitWithChildMgr extends BaseLayoutMgr {

    /**
     * Tells which lists own the vertex picked in adjust mode: the current line's lists, a saved
     * line in multiLines, or neither. resetSelectedStyle and moveSelectedPoint both branch on it,
     * so it must change together with selectedIndex and selectedPoint.
     */
    private static final int TARGET_MULTILINE = 111;
    private static final int TARGET_CURRENT_LINE = 112;
    private static final int TARGET_NONE = 113;
    //临时多边形覆盖物
    private NewPolygonOverlay clickOverlay = null;
  /**
   * Holds the vertex markers of the current line and of saved lines; saveCurrentLine only moves
   * elements between lists, so markers stay in this source until clearDrawing empties it.
   */
  public   //点
    LocalVectorDataSource pointSource = null;
  /**
   * Holds the segment lines and, while showDistance is on, their length labels, for both the
   * current line and saved lines.
   */
  public   //线
    LocalVectorDataSource lineSource = null;
  /**
   * While adjusting is true, its click listener turns a tapped marker into the selected vertex.
   */
  public   //点
    VectorLayer pointLayer = null;   //拐点专用layer
  public   //线
    VectorLayer lineLayer = null;   //分割线专用layer
  /**
   * Shows the boundaries, the polygon-mode preview, the split results and the labels from
   * addBoundaryLabels, all kept in polygonSource, so clearPolygons removes every one of them at
   * once.
   */
  public   //图斑图层
    VectorLayer polygonLayer = null;
    //图斑图形管理器
    private LocalVectorDataSource polygonSource = null;
    private ImageView layerSwitchBtn;
    //点的集合
    private ArrayList<MapPos> pickedPosList = null;
    /**
     * Markers of the current line, parallel to pickedPosList; the last wears endPointStyle and the
     * rest normalPointStyle. lineElements holds one fewer entry, segment i joining vertices i and
     * i+1, and textElements mirrors lineElements while distances are shown.
     */
    private ArrayList<Point> pointElements = null;
    //线的集合
    private ArrayList<Line> lineElements = null;
    //标注集合
    private ArrayList<Text> textElements = null;
    //重绘按钮
    private ImageView revokeBtn;
    // 字体样式
    private TextStyle textStyle;
    //分割完成的回调
    private OnSplitFinishListener splitFinishListener;
    // 图斑边界数据
    private List<String> boundaryWkts;
    private View backBtn;
    private TextView titleText;
    /**
     * Null until addLayout first runs and again after destroyLayout; addLayout, addBoundaries and
     * isVisible all test it to know whether the page exists.
     */
    private ViewGroup rootView;
    /**
     * tipSplitView shows while drawing; addBoundaryLabels swaps it for tipFinishView when the page
     * switches to its finished state.
     */
    private View tipSplitView, tipFinishView;  // 提示图标
    private Button finishBtn; // 完成按钮
    private View operateView;  // 操作区
    private ImageView clearBtn; // 清除按钮
    /**
     * Toggles splitMode after clearing the drawing; its icon shows the mode a next tap would
     * switch to.
     */
    private ImageView switchTypeBtn; // 切换分割模式
    /**
     * Saves the current line into multiLines so another cut line can be started.
     */
    private View multilineBtn; // 多线
    //调整点的按钮
    private ImageView adjustPointBtn;
    //调整点的时候显示的view
    private View moveLayout;
    //关闭点位调整
    private ImageView moveCloseBtn;
    //点位上
    private ImageView moveTopBtn;
    //点位下
    private ImageView moveBottomBtn;
    //点位左
    private ImageView moveLeftBtn;
    //点位右
    private ImageView moveRightBtn;
    //点样式
    private PointStyle normalPointStyle;
    /**
     * Bitmap style shown on the vertex picked in adjust mode; resetSelectedStyle swaps it back to
     * endPointStyle for a last vertex and to normalPointStyle otherwise.
     */
    private PointStyle selectedPointStyle;
    private PointStyle endPointStyle;
    //线样式
    private LineStyle lineStyle;
    // 图斑样式
    private PolygonStyle polygonStyle;
    // 预览图斑
    private Polygon previewPolygon;
    //是否是调整点
    private boolean adjusting = false;
    //选中点在点集合中的索引
    private int selectedIndex = -1;
    //选中点所属的目标（线 or 多线）
    private int selectedTarget = TARGET_NONE;
    //选中的点
    private Point selectedPoint = null;
    //选中点的位置
    private MapPos selectedPos = null;
    //当前要操作的多线
    private Map<String, GWMultiLine> multiLines;
    //当前要操作的多线key
    private String selectedLineId;
    //是否显示距离
    private boolean showDistance = false;
    //分割模式0-线分割，1-面分割
    private int splitMode = 0;
    /**
     * Values of splitMode. startSplit and destroyLayout put it back to MODE_LINE, and only line
     * mode is checked by validateSplit.
     */
    public static final int MODE_LINE = 0;
    public static final int MODE_POLYGON = 1;
    //需要记录地图状态
    private MapPos savedFocusPos;
    /**
     * Written together with savedFocusPos in hiddenLayout and applied by showLayoutFromStack,
     * which restores both only when a focus position was saved.
     */
    private float savedZoom;
    /**
     * Both are cached from MainActivity; projection is passed to AreaUtil whenever lon/lat
     * positions are turned into drawable elements or clicked elements are turned back into
     * lon/lat.
     */
    private final MapView mapView;
    private final Projection projection;
    //移动点时单位长度
    public static final double DEFAULT_MOVE_STEP = 1.0;
    //地球半径（米）
    public static final double EARTH_RADIUS = 6378137.0;
    //图斑的边界
    private Geometry boundaryGeometry;

    /**
     * mContext must be a MainActivity, since the map view and its base projection are read from it
     * here and the class casts it again in many methods.
     */
    public GeometrySplitWithChildMgr(Context context, ViewGroup uiContainer, UiManager uiMgr) {
        super(context, uiContainer, uiMgr);
        mapView = ((MainActivity) mContext).getMapView();
        projection = ((MainActivity) mContext).getMapView().getOptions().getBaseProjection();
    }

    /**
     * 将最后一笔的点重置为普通样式
     */
    private void resetLastPoint() {
        // Both lists must be non-empty; the current end marker drops back to the normal style so
        // addDrawPoint can give the end style to the vertex it is about to append.
        if (pointElements != null && pointElements.size() > 0) {
            if (pickedPosList != null && pickedPosList.size() > 0) {
                int lastIndex = pointElements.size() - 1;
                pointElements.get(lastIndex).setStyle(normalPointStyle);
            }
        }

    }

    /**
     * 将最后一笔点标亮显示
     */
    private void highlightLastPoint() {
        // Called by undoLastPoint after the last marker is removed, so the marker that is now last
        // gets the end style back.
        if (pointElements != null && pointElements.size() > 0) {
            if (pickedPosList != null && pickedPosList.size() > 0) {
                int lastIndex = pointElements.size() - 1;
                pointElements.get(lastIndex).setStyle(endPointStyle);
            }
        }
    }

    /**
     * 校验分割线是否合理（至少穿过图斑）
     */
    private boolean validateSplit(StringBuffer stringBuffer) {
        // The buffer is an out-parameter for the toast text, so it is emptied first. Only line
        // mode is checked here; in polygon mode the method always returns true.
        stringBuffer.setLength(0);
        if (splitMode == MODE_LINE) {
            String msg;
            if (CollectionUtils2.isEmpty(pickedPosList)) {
                msg = "分割线至少两个点";
            } else {
                // Saved lines come first and the current line last; toWkt drops lines under two
                // points, so a single drawn point ends in an empty list and the message asks to
                // draw a line.
                List<String> wkts = collectWkts();
                if (CollectionUtils2.isEmpty(wkts)) {
                    msg = "请先绘制分割线";
                } else {
                    /**
                     * 判定逻辑
                     * 遍历分割线wkt，分割线两端点在边界内部的边界跳过，
                     * 只要有一条分割线穿过某个边界即合理
                     */
                    for (String lineWkt : wkts) {
                        if (TextUtils.isEmpty(lineWkt)) {
                            continue;
                        }
                        Geometry lineGeometry = WktUtils.parseWkt(lineWkt);
                        if (lineGeometry == null) {
                            continue;
                        }
                        // 分割线两端点
                        Coordinate[] vertexes = lineGeometry.getCoordinates();
                        // Only the two end vertices matter: a line that starts or ends inside a
                        // boundary is not counted for that boundary. Example: a line from outside,
                        // across a square, to outside again crosses it and passes; one ending
                        // inside the square is skipped for it.
                        Coordinate firstCoordinate = vertexes[0];
                        Coordinate lastCoordinate = vertexes[vertexes.length - 1];
                        GeometryFactory geometryFactory = new GeometryFactory();
                        com.vividsolutions.jts.geom.Point firstPoint = geometryFactory.createPoint(firstCoordinate);
                        com.vividsolutions.jts.geom.Point lastPoint = geometryFactory.createPoint(lastCoordinate);
                        // Each boundary is parsed again for every line; empty or unparsable
                        // boundary strings are skipped rather than failing the check.
                        for (String boundaryWkt : boundaryWkts) {
                            if (TextUtils.isEmpty(boundaryWkt)) {
                                continue;
                            }
                            Geometry boundaryGeometry = WktUtils.parseWkt(boundaryWkt);
                            if (boundaryGeometry == null) {
                                continue;
                            }
                            if (boundaryGeometry.contains(firstPoint) || boundaryGeometry.contains(lastPoint)) {
                                continue;
                            }
                            // One crossing of any line through any boundary is enough to accept
                            // the whole set of lines, even if others cross nothing.
                            if (lineGeometry.crosses(boundaryGeometry)) {
                                return true;
                            }
                        }
                    }
                    // Reached when no line crossed a boundary that holds neither of its ends, or
                    // when every line or boundary failed to parse.
                    msg = "分割线必须穿过图斑，请重新绘制！";
                }
            }
            stringBuffer.append(msg);
            return false;
        }
        return true;
    }

    /**
     * 清除图斑图层
     */
    private void clearPolygons() {
        // Removes boundaries, the preview, results and labels from polygonSource before clearing
        // the drawing, so the map shows no polygons afterwards.
        polygonSource.clear();
        clearDrawing();
    }

    /**
     * 清除图形
     */
    private void clearDrawing() {
        // 目前pickedPosList和pointElements是同步的
        pickedPosList.clear();
        // Only the lists and the point and line sources are emptied; the polygon-mode preview
        // lives in polygonSource and is removed by clearPolygons or the next rebuild of the
        // preview.
        pointElements.clear();
        lineElements.clear();
        textElements.clear();
        pointSource.clear();
        lineSource.clear();

        adjustPointBtn.setSelected(false);
        // The selection is dropped because its index would point into emptied lists.
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;
        // Saved lines go too, so the next finishSplit sees only what is drawn afterwards.
        if (multiLines != null) {
            multiLines.clear();
        }

    }

    /**
     * 处理手绘点击
     *
     * @param _position 经纬度坐标
     */
    private void addDrawPoint(MapPos _position) {
        // 坐标保留7位小数
        MapPos position = new MapPos(
                NumberUtils.parseDouble(String.format(Locale.US, "%.7f", _position.getX()), _position.getX()),
                NumberUtils.parseDouble(String.format(Locale.US, "%.7f", _position.getY()), _position.getY()));
        // 校验是否在图斑内部
        if (splitMode == MODE_POLYGON && boundaryGeometry != null) {
            // The position was rounded to seven decimals above, e.g. 116.123456789 becomes
            // 116.1234568. In polygon mode it must lie inside boundaryGeometry, the last boundary
            // parsed by addBoundary, or the click is dropped with a toast.
            Coordinate coord = new Coordinate(position.getX(), position.getY());
            com.vividsolutions.jts.geom.Point p = new GeometryFactory().createPoint(coord);
            if (!boundaryGeometry.contains(p)) {
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(mContext, "请在图斑里面绘制面");
                    }
                });

                return;
            }
        }
        /**
         * 新线段不能与之前不相邻的线段相交
         */
        if (pointElements.size()>2){
          // With three or more vertices the new one is appended only for the crossing test and
          // removed again below, so the real append happens once the test passes; this temporary
          // marker never reaches pointSource.
          pickedPosList.add(position);
          //点
          Point p = new Point(AreaUtil.fromLonLat(projection, position), endPointStyle);
          pointElements.add(p); //n-1

            // The loop stops at index size-3, so every earlier segment is tested except the one
            // ending at the previous vertex, which shares that vertex with the new segment.
            // Example: four vertices plus the new fifth make size five, so segments 0-1 and 1-2
            // are tested against 3-4 while 2-3 is skipped.
            for (int i = 0; i < pointElements.size(); i++) {
                if (i == pointElements.size() - 3) {
                    break;
                }
                // All four ends are divided by the same factor before the test; c to d is the new
                // segment from the previous vertex to the clicked one, a to b the earlier segment
                // being tested.
                Vec2 a = new Vec2(pickedPosList.get(i).getX() / 1000000, pickedPosList.get(i).getY() / 1000000);
                Vec2 b = new Vec2(pickedPosList.get(i + 1).getX() / 1000000, pickedPosList.get(i + 1).getY() / 1000000);
                Vec2 c = new Vec2(pickedPosList.get(pickedPosList.size() - 2).getX() / 1000000, pickedPosList.get(pickedPosList.size() - 2).getY() / 1000000);
                Vec2 d = new Vec2(pickedPosList.get(pickedPosList.size() - 1).getX() / 1000000, pickedPosList.get(pickedPosList.size() - 1).getY() / 1000000);
                SegmentIntersection sss = new SegmentIntersection(a, b, c, d);

                // On an intersection the temporary entries are removed and the click is ignored,
                // leaving the drawing exactly as before.
                if (sss.intersects()) {
                    System.out.println("相交");
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsg(mContext, "线不能交叉");
                        }
                    });
                    pickedPosList.remove(pickedPosList.size()-1);
                    pointElements.remove(pointElements.size()-1);
                    return;
                } else {
                    System.out.println("非相交");
                }
            }

            // No intersection was found: the temporary append is undone so the normal path below
            // adds the vertex once.
            pickedPosList.remove(pickedPosList.size()-1);
            pointElements.remove(pointElements.size()-1);
      }

        // The previous end marker turns normal before the new vertex is appended with the end
        // style.
        resetLastPoint();
        pickedPosList.add(position);

        //点
        Point p = new Point(AreaUtil.fromLonLat(projection, position), endPointStyle);
        pointElements.add(p); //n-1
        pointSource.add(p);
        // 线
        if (pickedPosList.size() >= 2) {
            // Segment from the previous vertex to the new one; its index in lineElements equals
            // the index of its start vertex, which moveSelectedPoint relies on.
            MapPos fromPosition = pickedPosList.get(pickedPosList.size() - 2);   //n-2
            MapPos toPosition = pickedPosList.get(pickedPosList.size() - 1);  //n-1
            VectorElement line = AreaUtil.createLine(projection, fromPosition, toPosition, lineStyle);
            // Elements are draped on terrain only when MainActivity reports map type 3.
            line.attachTerrain(((MainActivity) mContext).getMapType() == 3);
            ((ArrayList) lineElements).add(line);
            lineSource.add(line);

            // The label is added to textElements and lineSource together so undoLastPoint and
            // moveSelectedPoint can find it by segment index.
            if (showDistance) {
                Text p1 = createDistanceText(fromPosition, toPosition);
                textElements.add(p1);
                lineSource.add(p1);
            }

        }
        // 面分割的绘制图斑
        if (splitMode == MODE_POLYGON) {
            // The preview is rebuilt from all current positions on every click; under three
            // vertices the old preview is removed and none is shown.
            if (previewPolygon != null) {
                polygonSource.remove(previewPolygon);
            }
            if (pickedPosList.size() >= 3) {
                previewPolygon = AreaUtil.createPolygon(projection, pickedPosList, polygonStyle);
                if (previewPolygon != null) {
                    polygonSource.add(previewPolygon);
                }
            }
        }
    }

    /**
     * 完成分割，收集分割结果，执行计算，显示结果
     */
    private void finishSplit() {
        // A failed check only shows the message; the drawing and saved lines stay in place for
        // another try.
        StringBuffer stringBuffer = new StringBuffer();
        if (!validateSplit(stringBuffer)) {
            ToastUtil.showMsg(mContext, stringBuffer.toString());
            return;
        }
        // 结果存放
        List<String> cutResult = new ArrayList<>();
        // multiResult maps each boundary WKT to its own pieces while cutResult concatenates all
        // pieces; identical boundary strings share one key, so the map keeps the later entry while
        // the list keeps both.
        Map<String, List<String>> multiResult = new HashMap<>();
        // 获取分割线
        // 线分割
        List<String> cutLines = new ArrayList<>();
        // Polygon mode leaves cutLines empty and reads position lists instead.
        if (splitMode == MODE_LINE) {
            // 收集多线
            cutLines = collectWkts();   //线的wkt集合
        }
        // 逐一分割图斑
        for (String splitGeo : boundaryWkts) {   //图斑集合
            List<String> splitResultWkts = new ArrayList<>();
            // WktUtils appends the pieces of this boundary to splitResultWkts; in polygon mode the
            // cut polygons are collected again from the same lists for every boundary.
            if (splitMode == MODE_LINE) {
                // 线分割
                WktUtils.splitByLines(splitGeo, cutLines, splitResultWkts);
            } else if (splitMode == MODE_POLYGON) {
                // 面分割
                List<List<MapPos>> cutPolygons = collectPosLists();   //多边形集合
                WktUtils.splitByPolygons(splitGeo, cutPolygons, splitResultWkts);
            }
            multiResult.put(splitGeo, splitResultWkts);
            cutResult.addAll(splitResultWkts);
        }


        // Nothing came back at all, so there is nothing to show; the drawing is kept.
        if (CollectionUtils2.isEmpty(cutResult)) {
            return;
        }
        // A total no greater than the number of boundaries is treated as no split. Example: two
        // boundaries returning two pieces are rejected, while three pieces pass.
        if (cutResult.size() <= boundaryWkts.size()) {
            ToastUtil.showMsg(mContext, "未分割，请重新操作");
            return;
        }
        LogUtil2.d("cutTest", "cutGeometry result count: " + cutResult.size());
        // clearPolygons also removes the boundaries and labels, so after it only the result pieces
        // added below remain on the map.
        clearDrawing();
        clearPolygons();
        LineStyleBuilder styleBuilder = new LineStyleBuilder();
        styleBuilder.setWidth(2);
        styleBuilder.setColor(new Color(0xFFFF00FF));
        LineStyle tStyle = styleBuilder.buildStyle();
        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
        polygonStyleBuilder.setColor(new Color(0x6600FFCC));
        polygonStyleBuilder.setLineStyle(tStyle);
        PolygonStyle fillStyle = polygonStyleBuilder.buildStyle();
        // Only polygon results are drawn; other geometry kinds from toMapGeometry are skipped on
        // the map but still reported to the listener.
        for (String geoStr : cutResult) {
            LogUtil2.d("cutTest", "cutGeometry split result: " + geoStr);
            com.garralin.mobile.geometry.Geometry cutPolygon = WktUtils.toMapGeometry(geoStr);
            if (cutPolygon instanceof PolygonGeometry) {
                Polygon polygon = new Polygon((PolygonGeometry) cutPolygon, fillStyle);
                polygonSource.add(polygon);
            }
        }
        // The map form, keyed by boundary WKT, is delivered before the flat list; both overloads
        // are called whenever a listener is set.
        if (splitFinishListener != null) {
            splitFinishListener.onSplitFinish(multiResult);
            splitFinishListener.onSplitFinish(cutResult);
        }
    }

    /**
     * 点击退出调整点击
     */
    private void exitAdjustMode() {
        // Restores the buttons hidden by enterAdjustMode; resetSelectedStyle runs before the
        // selection fields are cleared because it reads the old target and index.
        adjusting = false;
        adjustPointBtn.setSelected(false);
        moveLayout.setVisibility(View.GONE);
        adjustPointBtn.setVisibility(View.VISIBLE);
        layerSwitchBtn.setVisibility(View.VISIBLE); //恢复 切换底图
        resetSelectedStyle();
        selectedIndex = -1;
        selectedPos = null;
        selectedPoint = null;
        selectedTarget = TARGET_NONE;
    }

    /**
     * 进行点调整
     */
    private void enterAdjustMode() {
        // While adjusting is true, map clicks add no vertices and pointLayer clicks select one
        // instead; the layer switch stays hidden until exitAdjustMode.
        adjusting = true;
        adjustPointBtn.setSelected(true);
        moveLayout.setVisibility(View.VISIBLE);
        adjustPointBtn.setVisibility(View.GONE);
        layerSwitchBtn.setVisibility(View.GONE); //隐藏 切换底图
    }

    /**
     * 创建线段长度标签
     */
    private Text createDistanceText(MapPos pos1, MapPos pos2) {
        // Sizes are given in dp and converted to pixels; stroke and fill use the same color.
        TextStyleBuilder stb = new TextStyleBuilder();
        stb.setFontSize(DensityUtil.dip2px(mContext, 4.0f));
        stb.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        stb.setStrokeColor(new Color(0xFF250000));
        stb.setColor(new Color(0xFF250000));
        stb.setHideIfOverlapped(false);
        DecimalFormat df = new DecimalFormat("##0.00");
        // The distance is labelled in meters; above 1000 it is shown in kilometers, both with two
        // decimals, e.g. 1500 gives 1.50千米 and 85.3 gives 85.30米.
        float distance = GeoPointUtils.getDistance(AreaUtil.toGeoPoint(pos1), AreaUtil.toGeoPoint(pos2));
        String strDis;
        if (distance > 1000) {
            strDis = df.format(distance / 1000) + "千米";
        } else {
            strDis = df.format(distance) + "米";
        }
        // The label sits at the midpoint averaged in lon/lat and then projected.
        MapPos pos = new MapPos((pos1.getX() + pos2.getX()) / 2, (pos1.getY() + pos2.getY()) / 2);
        MapPos textPos = AreaUtil.fromLonLat(projection, pos);
        return new Text(textPos, stb.buildStyle(), strDis);
    }

    /**
     * 转WKT
     */
    private String toWkt(List<MapPos> posList) {
        // Fewer than two positions give null after a toast, so collectWkts skips that line.
        if (posList == null || posList.size() < 2) {
            ToastUtil.showMsg(mContext, "分割线至少两个点");
            return null;
        }
        // 按配置转换坐标
        if (AppConfig.convertCoordinate) {
            List<MapPos> toClear = new ArrayList<>();
            for (MapPos pos : posList) {
                toClear.add(CoordinateConverter.convert(pos));
            }
            posList = toClear;
        }
        // A JTS geometry's toString is its WKT text; a null geometry gives null.
        Geometry geo = AreaUtil.createLineString(posList);
        return geo == null ? null : geo.toString();
    }

    /**
     * 收集多线wkt
     */
    private List<String> collectWkts() {
        // Saved lines come first in Hashtable iteration order, then the current line; lines under
        // two points are left out.
        List<String> ret = new ArrayList<>();
        if (multiLines != null && multiLines.size() > 0) {
            for (String key : multiLines.keySet()) {
                String wkt = toWkt(multiLines.get(key).getPosList());
                if (!TextUtils.isEmpty(wkt)) {
                    ret.add(wkt);
                }
            }
        }
        if (CollectionUtils2.isNotEmpty(pickedPosList)) {
            String wkt = toWkt(pickedPosList);
            if (!TextUtils.isEmpty(wkt)) {
                ret.add(wkt);
            }
        }
        return ret;
    }

    /**
     * 米转纬度（近似值）
     */
    public static double metersToLatDegrees(double meters) {
        // One metre is about 8.98e-6 degrees of latitude, from 180 / (π × 6378137).
        return meters * (180 / (Math.PI * EARTH_RADIUS));
    }

    /**
     * 米转经度（近似值）
     */
    public static double metersToLonDegrees(double latitude, double meters) {
        // 公式：经度变化 = 180 / (cos(纬度) * π * R) * 距离（米）
        return 180 / (Math.cos(Math.toRadians(latitude)) * (Math.PI * EARTH_RADIUS)) * meters;
    }

    /**
     * 收集多边形posList
     */
    private List<List<MapPos>> collectPosLists() {
        // Returns the live lists, not copies, in the same order as collectWkts; unlike that method
        // it applies no coordinate conversion and no two-point filter.
        List<List<MapPos>> ret = new ArrayList<>();
        if (multiLines != null && multiLines.size() > 0) {
            for (String key : multiLines.keySet()) {
                ret.add(multiLines.get(key).getPosList());
            }
        }
        if (CollectionUtils2.isNotEmpty(pickedPosList)) {
            ret.add(pickedPosList);
        }
        return ret;
    }

    /**
     * 判断是否交叉（目前始终返回false）
     */
    private boolean checkCrossing(List<String> boundaryWkts, List<String> drawLineWkts) {
        if (CollectionUtils2.isEmpty(boundaryWkts) || CollectionUtils2.isEmpty(drawLineWkts)) {
            return false;
        }
        for (String boundaryWkt : boundaryWkts) {
            Geometry boundary = WktUtils.parseWkt(boundaryWkt);
            if (boundary == null) {
                continue;
            }
            for (String lineWkt : drawLineWkts) {
                Geometry line = WktUtils.parseWkt(lineWkt);
                if (line == null) {
                    continue;
                }
            }
        }
        return false;
    }

    /**
     * 初始化样式
     */
    private void initStyles() {
        // Built once from addLayout, before any click can draw; normal and end vertices are plain
        // 10-unit dots of different colors, the selected vertex a larger bitmap.
        PointStyleBuilder style_normal = new PointStyleBuilder();
        style_normal.setColor(new Color(0xFFBD2828));
        style_normal.setSize(10f);
        normalPointStyle = style_normal.buildStyle();

        PointStyleBuilder style_selected = new PointStyleBuilder();
        style_selected.setBitmap(AppConfig.getBitmap(mContext, R.drawable.point_selected));
        style_selected.setSize(30f);
        selectedPointStyle = style_selected.buildStyle();

        PointStyleBuilder endPointStyle = new PointStyleBuilder();
        endPointStyle.setColor(new Color(0xFF1AFA29));
        endPointStyle.setSize(10f);
        this.endPointStyle = endPointStyle.buildStyle();

        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(2);
        lineStyleBuilder.setColor(new Color(0xFF0000FF));
        lineStyle = lineStyleBuilder.buildStyle();

        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
        polygonStyleBuilder.setColor(new Color(0x660066CC));
        polygonStyle = polygonStyleBuilder.buildStyle();

        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 6.0f));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.1f));
        textStyleBuilder.setStrokeColor(new Color(0xFFFF0000));
        textStyleBuilder.setColor(new Color(0xFFFF0000));
        textStyleBuilder.setHideIfOverlapped(false);
        textStyle = textStyleBuilder.buildStyle();
    }

    /**
     * 移动选中的点
     *
     * @param direction 方向
     */
    private void moveSelectedPoint(MoveDirection direction) {
        // Nothing is selected until a pointLayer click in adjust mode matches a stored vertex.
        if (selectedIndex == -1 || selectedPos == null || selectedPoint == null) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsgInCenter(mContext, "选中勾绘点进行调整");
                }
            });
            return;
        }
        double x = selectedPos.getX();
        double y = selectedPos.getY();
        double z = selectedPos.getZ();
        // One step is DEFAULT_MOVE_STEP metres: up and down change only y, left and right only x,
        // the longitude step scaled by the vertex latitude. Example: at latitude 60 a right step
        // adds about 1.80e-5 degrees.
        switch (direction) {
            case TOP:
                y = selectedPos.getY() + metersToLatDegrees(DEFAULT_MOVE_STEP);
                break;

            case BOTTOM:
                y = selectedPos.getY() - metersToLatDegrees(DEFAULT_MOVE_STEP);
                break;
            case LEFT:
                x = selectedPos.getX() - metersToLonDegrees(selectedPos.getY(), DEFAULT_MOVE_STEP);
                break;

            case RIGHT:
                x = selectedPos.getX() + metersToLonDegrees(selectedPos.getY(), DEFAULT_MOVE_STEP);
                break;
        }
        List<MapPos> pointPosArray = null;
        List<Line> lines = null;
        List<Text> texts = null;
        // 更新数据
        if (selectedTarget == TARGET_CURRENT_LINE) {
            // 当前线
            pointPosArray = pickedPosList;
            // The current line's own lists are used, or for a saved line the lists stored in its
            // GWMultiLine.
            lines = lineElements;
            texts = textElements;
        } else if (selectedTarget == TARGET_MULTILINE) {
            // 多线
            if (multiLines != null && !TextUtils.isEmpty(selectedLineId)) {
                GWMultiLine line = multiLines.get(selectedLineId);
                if (line != null) {
                    pointPosArray = line.getPosList();
                    lines = line.getSubLineList();
                    texts = line.getDistTextList();
                }
            }
        }
        // selectedPos keeps lon/lat so later steps build on the moved position; z is carried over
        // unchanged.
        MapPos updatePos = new MapPos(x, y, z);
        selectedPos = updatePos;
        // The point and the lines are drawn in the map projection, the lists keep lon/lat.
        MapPos mapPos = AreaUtil.fromLonLat(projection, updatePos);
        // 更新点
        selectedPoint.setPos(mapPos);
        // 更新线数据
        if (CollectionUtils2.isNotEmpty(pointPosArray)) {
            // Segment i starts at vertex i and segment i-1 ends there, so the outgoing segment
            // exists unless the vertex is last and the incoming one unless it is first. Example:
            // moving vertex 2 of five rewrites the start of segment 2 and the end of segment 1.
            pointPosArray.set(selectedIndex, updatePos);
            if (CollectionUtils2.isNotEmpty(lines)) {
                if (selectedIndex != pointPosArray.size() - 1) {
                    //以选中点为起点的线
                    Line outLine = lines.get(selectedIndex);
                    MapPosVector posVector = outLine.getPoses();
                    posVector.set(0, mapPos);
                    outLine.setPoses(posVector);
                    if (showDistance) {
                        // The length label is replaced rather than edited, since a new Text is
                        // built for the new distance.
                        lineSource.remove(texts.get(selectedIndex));
                        Text t = createDistanceText(updatePos, pointPosArray.get(selectedIndex + 1));
                        texts.set(selectedIndex, t);
                        lineSource.add(texts.get(selectedIndex));
                    }
                }
                if (selectedIndex > 0) {
                    //以选中点为终点的线
                    Line endLine = lines.get(selectedIndex - 1);
                    MapPosVector posVector = endLine.getPoses();
                    posVector.set(1, mapPos);
                    endLine.setPoses(posVector);
                    if (showDistance) {
                        lineSource.remove(texts.get(selectedIndex - 1));
                        Text t = createDistanceText(pointPosArray.get(selectedIndex - 1), updatePos);
                        texts.set(selectedIndex - 1, t);
                        lineSource.add(texts.get(selectedIndex - 1));
                    }
                }
            }
        }
    }

    /**
     * 处理移动触摸事件
     */
    private boolean handleMoveTouch(MotionEvent event, MoveDirection direction, ImageView imageView) {
        // Always returns true so the button keeps receiving the gesture. A press moves once, each
        // move event arriving more than 500 ms after the press moves again, and release or cancel
        // clears the pressed look.
        long actionDownTime = event.getDownTime();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveSelectedPoint(direction);
                long actionMoveTime = event.getEventTime();
                if (!imageView.isSelected()) {
                    imageView.setSelected(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 长按超过500毫秒后持续移动
                if (event.getEventTime() - actionDownTime > 500) {
                    moveSelectedPoint(direction);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                imageView.setSelected(false);
                break;
        }
        return true;
    }

    /**
     * 将选中点设置为普通样式
     */
    private void resetSelectedStyle() {
        // Reads the target, index and point still set, so callers must run it before changing the
        // selection.
        if (selectedTarget == TARGET_CURRENT_LINE) {
            if (selectedIndex != -1 && selectedPoint != null) {
                if (pointElements.size() > 0 && selectedIndex == (pointElements.size() - 1)) {
                    selectedPoint.setStyle(endPointStyle);
                } else {
                    selectedPoint.setStyle(normalPointStyle);
                }
            }
        } else if (selectedTarget == TARGET_MULTILINE) {
            // For a saved line the last vertex of that line gets the end style back, matching how
            // it looked when it was saved.
            if (multiLines == null || multiLines.size() <= 0) {
                return;
            }
            GWMultiLine multiLine = multiLines.get(selectedLineId);
            if (selectedIndex != -1 && selectedPoint != null) {
                if (multiLine.getPointList().size() > 0
                        && selectedIndex == (multiLine.getPointList().size() - 1)) {
                    selectedPoint.setStyle(endPointStyle);
                } else {
                    selectedPoint.setStyle(normalPointStyle);
                }
            }
        }
    }

    /**
     * 移除最后一个点
     */
    private void undoLastPoint() {
        // Position, marker, segment and label are each removed from the end; the position goes
        // first so highlightLastPoint sees the shortened list. Example: from three vertices and
        // two segments, undo leaves two vertices, one segment, and vertex 1 in the end style.
        if (pickedPosList != null && pickedPosList.size() > 0) {
            pickedPosList.remove(pickedPosList.size()-1);
        }
        if (pointElements != null && pointElements.size() > 0) {
            pointSource.remove(pointElements.get(pointElements.size()-1));
            pointElements.remove(pointElements.size()-1);
            highlightLastPoint();
        }
        if (lineElements != null && lineElements.size() > 0) {
            lineSource.remove(lineElements.get(lineElements.size()-1));
            lineElements.remove(lineElements.size()-1);
        }
        // Labels are removed only while showDistance is on.
        if (showDistance) {
           if (textElements != null && textElements.size() > 0) {
                lineSource.remove(textElements.get(textElements.size()-1));
                textElements.remove(textElements.size()-1);
            }

        }
        // Same preview rebuild as in addDrawPoint; with fewer than three vertices left the old
        // preview is just removed.
        if (splitMode == MODE_POLYGON) {
            if (previewPolygon != null) {
                polygonSource.remove(previewPolygon);
            }
            if (pickedPosList != null && pickedPosList.size() >= 3) {
                previewPolygon = AreaUtil.createPolygon(projection, pickedPosList, polygonStyle);
                if (previewPolygon != null) {
                    polygonSource.add(previewPolygon);
                }
            }
        }
    }

    /**
     * 保存当前绘制的分割线到多线中
     */
    private void saveCurrentLine() {
        // Copies the current lists into a new GWMultiLine under a random UUID key and empties
        // them; the elements stay on the map, the saved last marker keeps the end style, and the
        // next click starts a new line with no segment joining the saved one.
        String multiLineId = UUID.randomUUID().toString();
        List<MapPos> posList = new ArrayList<>();
        posList.addAll(pickedPosList);
        List<Point> pointList = new ArrayList<>();
        pointList.addAll(pointElements);
        List<Line> lineList = new ArrayList<>();
        lineList.addAll(lineElements);
        List<Text> textList = new ArrayList<>();
        textList.addAll(textElements);
        GWMultiLine multiLine = new GWMultiLine(multiLineId, posList, pointList, lineList, textList, null);
        if (multiLines == null) {
            multiLines = new Hashtable<String, GWMultiLine>();
        }
        multiLines.put(multiLineId, multiLine);
        // 清除当前
        pickedPosList.clear();
        pointElements.clear();
        lineElements.clear();
        textElements.clear();
    }

    /**
     * 添加边界图斑
     */
    private void addBoundary(String boundaryWkt) {

        // Empty strings are ignored without a message.
        if (TextUtils.isEmpty(boundaryWkt)) {
            return;
        }

        // 添加图斑
        List<Polygon> polygons = AreaUtil.createPolygons(boundaryWkt, 0x662F86FA, 0xFF7CFC00);
        // A parse failure (no polygon read) closes the page through backBtnClick.
        if (CollectionUtils2.isEmpty(polygons)) {
            // No polygon could be built: the page closes through backBtnClick, which nulls
            // rootView so addBoundaries stops.
            ToastUtil.showMsg(mContext, "解析边界失败，或边界不是简单多边形");
            backBtnClick();
        } else {
            for (Polygon polygon : polygons) {
                polygonSource.add(polygon);
            }
            // Every boundary zooms the map to itself, so after several the view fits the last one
            // drawn.
            zoomToBound(AreaUtil.getGeoPoints(boundaryWkt));
        }
        // 解析边界图斑对象
        WKTReader reader = new WKTReader();
        // boundaryGeometry is overwritten by each boundary parsed, so polygon-mode clicks are
        // tested against the last one; a parse failure is only printed and keeps the previous
        // value.
        try {
            boundaryGeometry = reader.read(WktUtils.normalizeWkt(boundaryWkt));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加边界图斑集合
     */
    private void addBoundaries(@NotNull List<String> boundaryWkts) {
        for (String boundaryWkt : boundaryWkts) {
            addBoundary(boundaryWkt);
            // A boundary that fails to parse closes the page, which drops the sources.
            if (rootView == null) {
                break;
            }
        }
    }

    /**
     * @param v 切换图层
     */
    private void onLayerSwitchClick(View v) {
        // Opens the base layer chooser for the current map type.
        LayerSwithUtil.showLayerSwithPop(mUiMgr, ((MainActivity) mContext).getMapType());
    };

    /**
     * 初始化控件事件
     */
    private void initClick() {
        // Needs the views found by initUI. Undo, multiline and mode switch refuse to act while the
        // adjust button is selected.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        //切换图层按钮
        layerSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLayerSwitchClick(v);
            }
        });
        revokeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointBtn.isSelected()) {
                    ToastUtil.showMsgShort(mContext, "请先退出调整模式");
                    return;
                }
                undoLastPoint();
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDrawing();
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSplit();
            }
        });
        //调整点位 点击事件
        adjustPointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adjust mode needs at least one vertex, in the current line or in a saved line.
                if (adjustPointBtn.isSelected()) {
                    return;
                }
                if (multiLines == null || multiLines.size() == 0) {
                    if (CollectionUtils2.isEmpty(pickedPosList)) {
                        ToastUtil.showMsg(mContext, "无调整的点");
                        return;
                    }
                }
                enterAdjustMode();
            }
        });
        moveLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 防止事件穿透
                return true;
            }
        });
        moveCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAdjustMode();
            }
        });
        moveTopBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleMoveTouch(event, MoveDirection.TOP, moveTopBtn);
            }
        });
        moveBottomBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleMoveTouch(event, MoveDirection.BOTTOM, moveBottomBtn);
            }
        });
        moveLeftBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleMoveTouch(event, MoveDirection.LEFT, moveLeftBtn);
            }
        });
        moveRightBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleMoveTouch(event, MoveDirection.RIGHT, moveRightBtn);
            }
        });
        multilineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointBtn.isSelected()) {
                    ToastUtil.showMsgShort(mContext, "请先退出调整模式");
                    return;
                }
                // A line needs at least two vertices before it can be saved as a cut line.
                if (CollectionUtils2.isEmpty(pointElements)) {
                    ToastUtil.showMsgShort(mContext, "请先勾绘");
                    return;
                } else if (pointElements.size() < 2) {
                    ToastUtil.showMsgShort(mContext, "分割线至少需要两个点");
                    return;
                }
                saveCurrentLine();
            }
        });
        switchTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointBtn.isSelected()) {
                    ToastUtil.showMsgShort(mContext, "请先退出调整模式");
                    return;
                }
                // Switching mode discards the drawing and the saved lines before the new mode
                // starts.
                clearDrawing();
                if (splitMode == MODE_LINE) {
                    splitMode = MODE_POLYGON;
                    switchTypeBtn.setImageResource(R.mipmap.spilt_switch_line);
                } else {
                    splitMode = MODE_LINE;
                    switchTypeBtn.setImageResource(R.mipmap.spilt_switch_polygon);
                }
            }
        });

    }

    /**
     * 初始化图层
     */
    private void initLayer() {
        // 图斑图层
        polygonSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        // Layers are added polygon, line, point, in that order, so the vertex markers are added
        // last.
        polygonLayer = new VectorLayer(polygonSource);
        ((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
        // 自画点、线
        pointSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        lineSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        pointLayer = new VectorLayer(pointSource);
        lineLayer = new VectorLayer(lineSource);

        ((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(pointLayer);
        //添加点、线的集合
        pickedPosList = new ArrayList<MapPos>();
        pointElements = new ArrayList<Point>();
        lineElements = new ArrayList<Line>();
        textElements = new ArrayList<Text>();
        //绘制点击
        clickOverlay = new NewPolygonOverlay();
        // Enabled once here and disabled in destroyLayout.
        clickOverlay.setClickEnabled(true);
        clickOverlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
            @Override
            public void onClick(MapPos position) {
                // While adjusting, taps select vertices through pointLayer instead of adding new
                // ones.
                if (!adjusting) {
                    addDrawPoint(position);
                }

            }
        });

        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {
                if (clickOverlay != null) {
                    // Only single clicks are turned into lon/lat and offered to the overlay; when
                    // it reports the click handled, the default map handling is skipped.
                    if (mapClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE) {
                        MapPos mapPos = AreaUtil.toLonLat(projection, mapClickInfo.getClickPos());
                        if (clickOverlay.dispatchClick(mapPos)) {
                            return;
                        }
                    }
                }
                super.onMapClicked(mapClickInfo);
            }
        });
        //监听
        pointLayer.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                if (!adjusting) {
                    return super.onVectorElementClicked(clickInfo);
                }
                // The tapped marker's centre is turned back into lon/lat and matched by toString
                // against stored positions, so a match needs identical text on both sides.
                com.garralin.mobile.geometry.Geometry g = clickInfo.getVectorElement().getGeometry();
                MapPos pos = AreaUtil.toLonLat(projection, g.getCenterPos());
                // The old selection loses its highlight before the search starts.
                resetSelectedStyle();
                selectedTarget = TARGET_NONE;
                // 判断是否是当前线
                for (int i = 0; i < pointElements.size(); i++) {
                    if (pos.toString().equals(pickedPosList.get(i).toString())) {
                        // 选中了当前线
                        selectedTarget = TARGET_CURRENT_LINE;
                        selectedIndex = i;
                        selectedPos = pickedPosList.get(selectedIndex);
                        selectedPoint = pointElements.get(selectedIndex);
                        selectedPoint.setStyle(selectedPointStyle);
                        break;
                    }
                }
                // Saved lines are searched only when the current line had no match; the first
                // matching vertex in Hashtable iteration order wins.
                if (selectedTarget != TARGET_CURRENT_LINE || selectedPoint == null) {
                    // 判断是哪条多线
                    if (multiLines != null && multiLines.size() != 0) {
                        Iterator<String> keys = multiLines.keySet().iterator();
                        boolean found = false;
                        while (keys.hasNext()) {

                            String key = keys.next();
                            GWMultiLine multi = multiLines.get(key);
                            List<MapPos> poses = multi.getPosList();
                            found = false;
                            for (int i = 0; i < poses.size(); i++) {
                                if (pos.toString().equals(poses.get(i).toString())) {
                                    // 选中了多线点
                                    selectedTarget = TARGET_MULTILINE;
                                    selectedLineId = key;
                                    selectedIndex = i;
                                    selectedPos = poses.get(selectedIndex);
                                    selectedPoint = multi.getPointList().get(selectedIndex);
                                    selectedPoint.setStyle(selectedPointStyle);
                                    found = true;
                                    break;
                                }
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                }
                return super.onVectorElementClicked(clickInfo);
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initUI() {
        // Inflated without a parent and attached in addLayout; the adjust, mode switch and
        // multiline buttons start hidden.
        rootView = (ViewGroup) mInflater.inflate(R.layout.geometry_split_with_child_layout, null);
        backBtn = rootView.findViewById(R.id.title_back);
        titleText = rootView.findViewById(R.id.title_tv);
        titleText.setText("");
        // 提示
        tipSplitView = rootView.findViewById(R.id.tip_split);
        TextView textView = rootView.findViewById(R.id.tv_split_tip);
        textView.setText(R.string.tip_split_only_line);
        tipFinishView = rootView.findViewById(R.id.tip_split_finish);
        tipSplitView.setVisibility(View.VISIBLE);
        tipFinishView.setVisibility(View.GONE);
        //切换图层
        layerSwitchBtn = rootView.findViewById(R.id.geometry_split_iv_layer);
        //调整
        adjustPointBtn = rootView.findViewById(R.id.iv_adjust_point);
        adjustPointBtn.setVisibility(View.GONE);
        // 移动面板相关
        moveLayout = rootView.findViewById(R.id.ly_view_move);
        moveCloseBtn = rootView.findViewById(R.id.iv_move_close);
        moveTopBtn = rootView.findViewById(R.id.iv_move_top);
        moveBottomBtn = rootView.findViewById(R.id.iv_move_bottom);
        moveLeftBtn = rootView.findViewById(R.id.iv_move_left);
        moveRightBtn = rootView.findViewById(R.id.iv_move_right);
        // 操作区
        operateView = rootView.findViewById(R.id.geometry_split_operate);
        switchTypeBtn = rootView.findViewById(R.id.geometry_split_iv_switch_type);
        switchTypeBtn.setVisibility(View.GONE);
        //多线
        multilineBtn = rootView.findViewById(R.id.geometry_split_iv_multiline);
        multilineBtn.setVisibility(View.GONE);
        // 重绘
        revokeBtn = rootView.findViewById(R.id.geometry_split_iv_revoke);
        clearBtn = rootView.findViewById(R.id.geometry_split_iv_clear);
        finishBtn = rootView.findViewById(R.id.geometry_split_finish);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(EditText editText) {
        // Focus is granted before showSoftInput is asked to open the keyboard.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 在指定位置添加标注
     */
    private void addLabelText(double lon, double lat, String text) {
        // Takes lon/lat and adds the projected label to polygonSource, so clearPolygons removes it
        // along with the boundaries.
        MapPos mapPos = new MapPos(lon, lat);
        TextStyleBuilder stb = new TextStyleBuilder();
        stb.setFontSize(DensityUtil.dip2px(mContext, 4.0f));
        stb.setStrokeWidth(DensityUtil.dip2px(mContext, 0.1f));
        stb.setColor(new Color(0xFFFFFFFF));
        stb.setHideIfOverlapped(false);
        Text t = new Text(AreaUtil.fromLonLat(projection, mapPos), stb.buildStyle(), text);
        polygonSource.add(t);
    }

    /**
     * 缩放
     */
    private void zoomToPositions(List<MapPos> positions) {
        // Each position is turned into a GeoPoint so zoomToBound can compute the bounds.
        ArrayList<GeoPoint> gpsList = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            gpsList.add(AreaUtil.toGeoPoint(positions.get(i)));
        }
        zoomToBound(gpsList);
    }

    private void zoomToBound(ArrayList<GeoPoint> polygonPoints) {
        // Fits the bounds into the screen area below the status bar and above a 90 dp strip at the
        // bottom.
        MapBounds polyBounds = AreaUtil.getMapBounds(projection, polygonPoints);
        ScreenPos p1 = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos p2 = new ScreenPos(DensityUtil.getScreenWidth(mContext),
                DensityUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 90));
        ScreenBounds drawBounds = new ScreenBounds(p1, p2);
        mapView.moveToFitBounds(polyBounds, drawBounds, false, 0.5f);
    }

    @Override
    protected void addLayout() {
        // The first call, or one after destroyLayout nulled rootView, builds views, listeners,
        // styles and layers in that order, since initClick needs the views; later calls only
        // re-show the existing root.
        setImmersiveNew(false);
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) {
                initUI();
                initClick();
                initStyles();
                initLayer();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(rootView, params);
        } else {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void backBtnClick() {
        // Tears the page down before restoring the main map state; it also serves as the exit when
        // boundaries are empty or fail to parse.
        destroyLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).getMapMgr().setStateShow(6);
        super.backBtnClick();
    }

    /**
     * 开始分割
     */
    public void startSplit(List<String> wkts, OnSplitFinishListener listener) {
        // addLayout must have run, since the adjust button is touched here; showWithBoundaries
        // ensures that order. Mode and selection are reset before drawing.
        boundaryWkts = wkts;   //图斑集合
        splitFinishListener = listener;
        adjustPointBtn.setVisibility(View.GONE);  //调整按钮 隐藏
        adjustPointBtn.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;
        splitMode = MODE_LINE;
        // An empty or null list closes the page without drawing anything.
        if (CollectionUtils2.isEmpty(boundaryWkts)) {
            ToastUtil.showMsg(mContext, "边界为空，无法分割！");
            backBtnClick();
            return;
        }
        addBoundaries(boundaryWkts);  //画图斑
    }

    @Override
    public void destroyLayout() {
        // rootView becomes null, which makes the next addLayout rebuild everything and tells
        // addBoundaries to stop.
        if (rootView != null) {
            mUiContainer.removeView(rootView);
            rootView = null;
        }
        if (clickOverlay != null) {
            clickOverlay.setClickEnabled(false);
            clickOverlay = null;
        }

        // The lists are nulled, not cleared, so drawing methods can run again only after addLayout
        // rebuilds them.
        pickedPosList = null;
        pointElements = null;
        lineElements = null;
        textElements = null;
        previewPolygon = null;
        adjustPointBtn.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;
        // Each layer is taken off the map and forgotten together with its source.
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
            polygonLayer = null;
            polygonSource = null;
        }
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(pointLayer);
            pointLayer = null;
            pointSource = null;
        }
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(lineLayer);
            lineLayer = null;
            lineSource = null;
        }
        // multiLines is emptied but kept as an object.
        if (multiLines != null) {
            multiLines.clear();
        }
        splitMode = MODE_LINE;
    }

    /**
     * 设置是否显示线段长度
     */
    public void setShowDistance(boolean show) {
        // Read whenever a segment is drawn, moved or undone.
        showDistance = show;
    }

    /**
     * 打开分割页面
     */
    public void showWithBoundaries(List<String> wkts, OnSplitFinishListener listener) {
        // Layout first, so the views startSplit touches exist.
        showLayout();
        startSplit(wkts, listener);
    }


    @Override
    public void hiddenLayout() {
        // Keeps every layer and drawing object but takes the layers off the map; the map focus and
        // zoom are saved for showLayoutFromStack.
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        adjustPointBtn.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(pointLayer);
        }
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(lineLayer);
        }
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
        }
        savedFocusPos = ((MainActivity) mContext).getMapView().getFocusPos();
        savedZoom = ((MainActivity) mContext).getMapView().getZoom();
    }

    @Override
    protected boolean isVisible() {
        // True only while the page exists and is shown.
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * 为图斑添加标注
     */
    public void addBoundaryLabels(List<ConfigTaskTuban> tubanList, String text) {
        // Switches the page to its finished state by hiding the tip, tools and finish button, then
        // labels each tuban.
        if (CollectionUtils2.isEmpty(tubanList)) {
            return;
        }
        tipSplitView.setVisibility(View.GONE);
        tipFinishView.setVisibility(View.VISIBLE);
        layerSwitchBtn.setVisibility(View.GONE);
        adjustPointBtn.setVisibility(View.GONE);
        operateView.setVisibility(View.GONE);
        finishBtn.setVisibility(View.GONE);
        for (ConfigTaskTuban tuban : tubanList) {
            List<TaskField> fields = tuban.getTaskFields();
            // findNum counts every field whose name matches, so the third match of any kind
            // triggers the label.
            int findNum = 0;
            double tempX = 0;
            double tempY = 0;
            String tempStr = "";
            for (TaskField field : fields) {
                if ("f_lon".equals(field.f_fieldname)) {
                    tempX = field.getDoubleValue();
                    findNum++;
                } else if ("f_lat".equals(field.f_fieldname)) {
                    tempY = field.getDoubleValue();
                    findNum++;
                } else if (text.equals(field.f_fieldname)) {
                    tempStr = field.getStrValue();
                    findNum++;
                }
                // A label is added only after all three fields are seen. It is placed at the
                // f_lon/f_lat position, taken into the map projection. text must not be null.
                if (findNum == 3) {
                    addLabelText(tempX, tempY, tempStr);
                    break;
                }
            }
        }

    }

    /**
     * finishSplit calls the map overload first, keyed by boundary WKT, then the list overload with
     * all pieces.
     */
    public interface OnSplitFinishListener {
        void onSplitFinish(List<String> geoStrs);

        // 同时返回分割相关信息
        void onSplitFinish(Map<String, List<String>> cutPartWkts);
    }

    /**
     * 设置分割回调
     */
    public void setOnSplitFinishListener(OnSplitFinishListener listener) {
        // startSplit also replaces this listener with the one passed to it.
        splitFinishListener = listener;
    }

    /**
     * 展示界面
     */
    @Override
    public void showLayout() {
        // Shows the page, hides the main side and bottom UI, and pads the scale bar by 10 dp and
        // 60 dp.
        super.showLayout();
        addLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideMainSideUi();
        ((MainActivity) mContext).hideMainBottomUi();
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(
                new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));   //调整比例尺位置
    }

    @Override
    public void showLayoutFromStack() {
        // Used when coming back to this page; it re-adds the layers hiddenLayout removed and
        // restores the saved focus and zoom with zero duration.
        addLayout();
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideMainSideUi();
        ((MainActivity) mContext).hideMainBottomUi();
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(
                new ScreenPos(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 60)));   //调整比例尺位置
        // Re-added here in the order points, lines, polygons.
        if (pointLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(pointLayer);
        }
        if (lineLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
        }
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
        }
        // Restored only after hiddenLayout has saved a position.
        if (savedFocusPos != null) {
            ((MainActivity) mContext).getMapView().setFocusPos(savedFocusPos, 0);
            ((MainActivity) mContext).getMapView().setZoom(savedZoom, 0);
        }
    }

}
