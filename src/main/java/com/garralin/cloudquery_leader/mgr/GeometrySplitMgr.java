/*
 * Runs the map screen on which a user splits one region, given as WKT, into parts. Taps on the map
 * become draft points, kept twice over: drawPositions holds lon/lat values for the geometry tests,
 * while drawPoints, drawLines and drawTexts hold the map elements, all in step by index.
 * Confirming a draft moves it into lineMap as a piece under a random UUID, with a delete marker
 * and, in polygon mode, a filled polygon. Finishing collects every piece plus the draft, checks
 * them on a sub thread, splits the region through WktUtils and hands the result WKTs to the
 * listener on the UI thread. showAndStart runs showLayout before startSplit because the views,
 * styles and layers come from addLayout.
 */
package com.garralin.cloudquery_leader.mgr;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.UiManager;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.bean.AdjustShapeBean;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.entity.GWMultiLine;
import com.garralin.cloudquery_leader.entity.MoveDirection;
import com.garralin.cloudquery_leader.geometry.SegmentIntersection;
import com.garralin.cloudquery_leader.geometry.Vec2;
import com.garralin.cloudquery_leader.util.LayerSwithUtil;
import com.garralin.cloudquery_leader.util.MapVectorUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.geometry.PolygonGeometry;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyle;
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
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.WKTReader;

import garralin.tdtlibrary.util.GeoPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import config.AppConfig;

/**
 * The base-class hooks (addLayout, showLayout, hiddenLayout, showLayoutFromStack, destroyLayout,
 * backBtnClick) create, hide, restore and tear down the views and the three vector layers; most
 * other methods assume addLayout has already built them.
 */
public class GeometrySplitMgr extends BaseLayoutMgr {
    private ViewGroup mapContainer;
    private View backView;
    private View tipSplitView;
    private View finishTipView;
    private ImageView layerView;
    private ImageView adjustPointView;

    private View operateView;

    private View multilineView;
    private ImageView switchTypeView;
    private ImageView revokeView;
    private ImageView clearView;
    private Button finishButton;

    private ProgressDialog progressDialog;
    private final MapView mapView;
    private final Projection projection;
    private NewPolygonOverlay drawOverlay = null;
    /**
     * Draft and piece vertices share this source; pointLayer's click listener uses it to select
     * vertices while adjust mode is on.
     */
    public LocalVectorDataSource pointSource = null;
    /**
     * Holds the segments and distance labels of the draft and of every confirmed piece, so
     * clearing it wipes the lines of all of them at once.
     */
    public LocalVectorDataSource lineSource = null;
    public VectorLayer pointLayer = null;
    public VectorLayer lineLayer = null;
    /**
     * Holds the region outline, the preview and closed polygons, delete markers, task labels and,
     * after a split, the result polygons; clearDrawing empties all of it together.
     */
    private LocalVectorDataSource shapeSource = null;
    public VectorLayer shapeLayer = null;
    /**
     * Vertices in lon/lat, as the map click listener converts them; index i matches drawPoints at
     * i, and drawLines at i joins positions i and i+1, so a draft of n points has n-1 lines.
     */
    private ArrayList<MapPos> drawPositions = null;
    private ArrayList<Point> drawPoints = null;
    private ArrayList<Line> drawLines = null;
    /**
     * Filled only while showDistance is on, one label per segment, in the same order as drawLines.
     */
    private ArrayList<Text> drawTexts = null;

    private String regionWkt;
    /**
     * Parsed from regionWkt in loadBoundary and used only to keep polygon-mode taps inside the
     * region; while it is null that check is skipped.
     */
    private Geometry regionGeometry;

    private PolygonStyle polygonStyle;
    private Polygon previewPolygon;
    /**
     * Keyed by the same UUID as lineMap, so a piece's filled polygon and its lines are found under
     * one key.
     */
    private Map<String, Polygon> closedPolygons = null;
    private PointStyle normalPointStyle;
    private PointStyle selectedPointStyle;
    private PointStyle lastPointStyle;
    private LineStyle lineStyle;
    private TextStyle textStyle;
    /**
     * Index of the selected vertex in whichever list editMode names; -1 means none, and
     * moveSelectedPoint refuses to act then.
     */
    private int selectedIndex = -1;
    private Point selectedPoint;
    private MapPos selectedPos;
    private OnSplitFinishListener splitFinishListener;

    private View moveLayout;
    private ImageView moveCloseView;
    private ImageView moveTopView;
    private ImageView moveBottomView;
    private ImageView moveLeftView;
    private ImageView moveRightView;

    /**
     * EDIT_DRAW means the selection is a draft vertex, EDIT_LINE a vertex of the piece named by
     * selectedLineId, EDIT_NONE nothing; the shape click listener ignores taps unless it is
     * EDIT_NONE.
     */
    private int editMode = EDIT_NONE;
    private static int EDIT_LINE = 111;
    private static int EDIT_DRAW = 112;
    private static int EDIT_NONE = 113;

    private String selectedLineId;
    /**
     * While true, map taps add no points and taps on vertices select them for the arrow buttons
     * instead.
     */
    private boolean adjustMode = false;
    /**
     * Confirmed pieces by UUID, created on the first confirmPiece; a Hashtable keeps no insertion
     * order, so collectWkts and collectPositionLists return pieces in its iteration order.
     */
    private Map<String, GWMultiLine> lineMap;
    private boolean showDistance = false;
    /**
     * Camera state saved by hiddenLayout and restored by showLayoutFromStack.
     */
    private MapPos savedFocusPos;
    private float savedZoom;

    public static final int MODE_LINE = 0;
    public static final int MODE_POLYGON = 1;
    /**
     * MODE_LINE cuts the region along drawn polylines; MODE_POLYGON splits it by drawn polygons
     * and keeps each tap inside the region.
     */
    private int splitMode = MODE_LINE;

    /**
     * The context must be a MainActivity, or the cast fails. projection converts between the
     * lon/lat the lists keep and the map's own coordinates.
     */
    public GeometrySplitMgr(Context context, ViewGroup workspaceLayout, UiManager uiManager) {
        super(context, workspaceLayout, uiManager);
        MainActivity activity = (MainActivity) context;
        mapView = activity.getMapView();
        projection = activity.getMapView().getOptions().getBaseProjection();
    }

    /**
     * Removes the three layers from the map and drops them with their sources and the draft lists,
     * so only initLayer can bring them back; addLayout runs it again because destroyLayout also
     * nulls mapContainer.
     */
    private void clearAll() {
        drawPositions = null;
        drawPoints = null;
        drawLines = null;
        drawTexts = null;
        previewPolygon = null;
        adjustPointView.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;

        if (shapeLayer != null) {
            (((MainActivity) mContext).getMapView()).getLayers().remove(shapeLayer);
            shapeLayer = null;
            shapeSource = null;
        }

        if (pointLayer != null) {
            (((MainActivity) mContext).getMapView()).getLayers().remove(pointLayer);
            pointLayer = null;
            pointSource = null;
        }

        if (lineLayer != null) {
            (((MainActivity) mContext).getMapView()).getLayers().remove(lineLayer);
            lineLayer = null;
            lineSource = null;
        }

        if (lineMap != null) {
            lineMap.clear();
        }
    }

    /**
     * Empties the whole shape source, region outline included, before clearing the draft;
     * finishSplit uses it so that only the result polygons remain on the map.
     */
    private void clearDrawing() {
        shapeSource.clear();
        clearDraft();
    }

    /**
     * Discards the draft and every confirmed piece. Clearing pointSource and lineSource removes
     * the vertices and segments of pieces too, so only the polygons and delete markers in
     * shapeSource need removing one by one. Needs initLayer to have run, since the lists and
     * sources must exist.
     */
    private void clearDraft() {
        drawPositions.clear();
        drawPoints.clear();
        drawLines.clear();
        drawTexts.clear();
        pointSource.clear();
        lineSource.clear();

        if (closedPolygons != null && !closedPolygons.isEmpty()) {
            for (Polygon polygon : closedPolygons.values()) {
                shapeSource.remove(polygon);
            }
            closedPolygons.clear();
        }

        if (previewPolygon != null) {
            shapeSource.remove(previewPolygon);
            previewPolygon = null;
        }

        adjustPointView.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;

        // Each piece's delete marker lives in shapeSource, which is not cleared here, so it is
        // removed before lineMap is emptied.
        if (lineMap != null && !lineMap.isEmpty()) {
            for (GWMultiLine gwMultiLine : lineMap.values()) {
                if (gwMultiLine != null && gwMultiLine.getDelelteMarker() != null) {
                    shapeSource.remove(gwMultiLine.getDelelteMarker());
                }
            }
            lineMap.clear();
        }
    }

    /**
     * Handles taps on shapeLayer. A delete marker or a closed polygon carries its piece's UUID as
     * ID metadata, and because closedPolygons and lineMap share that key, tapping either one
     * removes the whole piece from all three sources. Returns true only when a piece was found in
     * lineMap.
     */
    private class VectorClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo info) {
            // Any current selection, draft or piece, blocks deleting here, and false lets the
            // event go on.
            if (editMode != EDIT_NONE) {
                return false;
            }

            String mark = info.getVectorElement().getMetaDataElement("ID").getString();
            if (closedPolygons != null && closedPolygons.containsKey(mark)) {
                Polygon polygon = closedPolygons.get(mark);
                if (polygon != null) {
                    shapeSource.remove(polygon);
                }
                closedPolygons.remove(mark);
            }

            if (lineMap != null) {
                GWMultiLine line = lineMap.get(mark);
                if (line != null) {
                    shapeSource.remove(line.getDelelteMarker());
                    List<Line> subLineList = line.getSubLineList();
                    List<Text> distTextList = line.getDistTextList();
                    for (Line subLine : subLineList) {
                        lineSource.remove(subLine);
                    }
                    for (Text text : distTextList) {
                        lineSource.remove(text);
                    }
                    for (Point point : line.getPointList()) {
                        pointSource.remove(point);
                    }
                    lineMap.remove(mark);
                    return true;
                }
            }
            return false;
        }
    }

    private void initLayer() {
        shapeSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        shapeLayer = new VectorLayer(shapeSource);
        ((MainActivity) mContext).getMapView().getLayers().add(shapeLayer);
        shapeLayer.setVectorElementEventListener(new VectorClickListener());

        pointSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        lineSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        pointLayer = new VectorLayer(pointSource);
        lineLayer = new VectorLayer(lineSource);
        (((MainActivity) mContext).getMapView()).getLayers().add(lineLayer);
        (((MainActivity) mContext).getMapView()).getLayers().add(pointLayer);

        drawPositions = new ArrayList<>();
        drawPoints = new ArrayList<>();
        drawLines = new ArrayList<>();
        drawTexts = new ArrayList<>();
        // The overlay's click callback is what adds draft points; destroyLayout disables and drops
        // it, and the map listener checks it for null, so afterwards taps fall through to the
        // default handling.
        drawOverlay = new NewPolygonOverlay();
        drawOverlay.setClickEnabled(true);
        drawOverlay.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {
            @Override
            public void onClick(MapPos mapPos) {
                if (!adjustMode) {
                    addDrawPoint(mapPos);
                }
            }
        });

        (((MainActivity) mContext).getMapView()).setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {
                // Only single taps go to the overlay, converted to lon/lat; other taps, and taps
                // the overlay does not take, reach the default handler.
                if (drawOverlay != null && mapClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE) {
                    MapPos mapPos = AreaUtil.toWgs84(projection, mapClickInfo.getClickPos());
                    if (drawOverlay.dispatchClick(mapPos)) {
                        return;
                    }
                }
                super.onMapClicked(mapClickInfo);
            }
        });

        // Vertex lookup compares the tapped point, converted back to lon/lat, with stored
        // positions by their toString text, so a vertex is found only when that round trip gives
        // exactly the same text. Draft vertices are searched first, then each piece, and the first
        // match wins.
        pointLayer.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo arg0) {
                if (!adjustMode) {
                    return super.onVectorElementClicked(arg0);
                }
                com.garralin.mobile.geometry.Geometry geo = arg0.getVectorElement().getGeometry();
                MapPos pos = AreaUtil.toWgs84(projection, geo.getCenterPos());
                // The old selection gets its resting style back before editMode is reset, since
                // refreshSelectedStyle reads editMode to know which list the old vertex belongs
                // to.
                refreshSelectedStyle();
                editMode = EDIT_NONE;

                for (int i = 0; i < drawPoints.size(); i++) {
                    // drawPoints and drawPositions are parallel, so an index found in one is valid
                    // for the other.
                    if (pos.toString().equals(drawPositions.get(i).toString())) {
                        editMode = EDIT_DRAW;
                        selectedIndex = i;
                        selectedPos = drawPositions.get(selectedIndex);
                        selectedPoint = drawPoints.get(selectedIndex);
                        selectedPoint.setStyle(selectedPointStyle);
                        break;
                    }
                }

                // Reached when the tap was not a draft vertex; editMode is then still EDIT_NONE
                // from the reset above.
                if (editMode != EDIT_DRAW || selectedPoint == null) {
                    if (lineMap != null && lineMap.size() != 0) {
                        boolean click = false;

                        for (String lineId : lineMap.keySet()) {
                            GWMultiLine gwMultiLine = lineMap.get(lineId);
                            List<MapPos> posList = gwMultiLine.getPosList();
                            for (int i = 0; i < posList.size(); i++) {
                                if (pos.toString().equals(posList.get(i).toString())) {
                                    click = true;
                                    // selectedLineId and selectedIndex together let
                                    // moveSelectedPoint and refreshSelectedStyle find the piece's
                                    // own lists later.
                                    editMode = EDIT_LINE;
                                    selectedLineId = lineId;
                                    selectedIndex = i;
                                    selectedPos = posList.get(selectedIndex);
                                    selectedPoint = gwMultiLine.getPointList().get(selectedIndex);
                                    selectedPoint.setStyle(selectedPointStyle);
                                    break;
                                }
                            }

                            if (click) {
                                break;
                            }
                        }
                    }
                }
                return super.onVectorElementClicked(arg0);
            }
        });
    }

    /**
     * Inflates the screen and looks up its views; the split tip starts shown and the finish tip
     * hidden, and addTaskLabels later swaps them.
     */
    private void initUI() {
        mapContainer = (ViewGroup) mInflater.inflate(R.layout.geometry_split_layout, null);
        backView = mapContainer.findViewById(R.id.geometry_split_back);
        tipSplitView = mapContainer.findViewById(R.id.tip_split);
        finishTipView = mapContainer.findViewById(R.id.tip_split_finish);
        tipSplitView.setVisibility(View.VISIBLE);
        finishTipView.setVisibility(View.GONE);

        layerView = mapContainer.findViewById(R.id.geometry_split_iv_layer);
        adjustPointView = mapContainer.findViewById(R.id.iv_adjust_point);

        moveLayout = mapContainer.findViewById(R.id.ly_view_move);
        moveCloseView = mapContainer.findViewById(R.id.iv_move_close);
        moveTopView = mapContainer.findViewById(R.id.iv_move_top);
        moveBottomView = mapContainer.findViewById(R.id.iv_move_bottom);
        moveLeftView = mapContainer.findViewById(R.id.iv_move_left);
        moveRightView = mapContainer.findViewById(R.id.iv_move_right);

        operateView = mapContainer.findViewById(R.id.geometry_split_operate);
        switchTypeView = mapContainer.findViewById(R.id.geometry_split_iv_switch_type);
        multilineView = mapContainer.findViewById(R.id.geometry_split_iv_multiline);
        revokeView = mapContainer.findViewById(R.id.geometry_split_iv_revoke);
        clearView = mapContainer.findViewById(R.id.geometry_split_iv_clear);
        finishButton = mapContainer.findViewById(R.id.geometry_split_finish);
    }

    /**
     * Wires the controls. Revoke, confirm and mode switch are refused while adjusting, as they
     * change the lists the selection indexes into; clear is not refused.
     */
    private void initClick() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        layerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLayerClick(v);
            }
        });

        revokeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointView.isSelected()) {
                    ToastUtil.showMsgShort(mContext, "请先退出调整模式");
                    return;
                }
                revokeLast();
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every confirmed piece as well as the draft, not just the last stroke.
                clearDraft();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSplit();
            }
        });

        adjustPointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointView.isSelected()) {
                    return;
                }
                // Adjust mode is entered only if there is a piece or a draft point to select.
                if ((lineMap != null && lineMap.size() != 0) || !CollectionUtils2.isEmpty(drawPositions)) {
                    enterAdjustMode();
                } else {
                    ToastUtil.showMsg(mContext, "无调整的点");
                }
            }
        });

        // Returning true keeps touches on the arrow panel from reaching the map below it.
        moveLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        moveCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAdjustMode();
            }
        });

        moveTopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onMoveTouch(motionEvent, MoveDirection.TOP, moveTopView);
            }
        });
        moveBottomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onMoveTouch(motionEvent, MoveDirection.BOTTOM, moveBottomView);
            }
        });
        moveLeftView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onMoveTouch(motionEvent, MoveDirection.LEFT, moveLeftView);
            }
        });
        moveRightView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onMoveTouch(motionEvent, MoveDirection.RIGHT, moveRightView);
            }
        });

        multilineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointView.isSelected()) {
                    ToastUtil.showMsgShort(mContext, "请先退出调整模式");
                    return;
                }
                if (CollectionUtils2.isEmpty(drawPoints)) {
                    ToastUtil.showMsgShort(mContext, "请先勾绘");
                    return;
                }
                // Both checks count draft points, so a confirmed piece has at least two; in
                // polygon mode a two-point piece is refused later by collectPositionLists.
                if (drawPoints.size() < 2) {
                    ToastUtil.showMsgShort(mContext, "分割线至少需要两个点");
                    return;
                }
                confirmPiece();
            }
        });
        switchTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustPointView.isSelected()) {
                    ToastUtil.showMsgShort(mContext, "请先退出调整模式");
                    return;
                }
                // Switching discards the draft and all pieces, so lines and polygons are never
                // mixed in one split.
                clearDraft();
                if (splitMode == MODE_LINE) {
                    splitMode = MODE_POLYGON;
                    switchTypeView.setImageResource(R.mipmap.spilt_switch_line);
                } else {
                    splitMode = MODE_LINE;
                    switchTypeView.setImageResource(R.mipmap.spilt_switch_polygon);
                }
            }
        });
    }

    /**
     * Builds the shared styles once per layout: lastPointStyle marks the newest draft vertex,
     * normalPointStyle the others, selectedPointStyle the vertex picked in adjust mode, and
     * polygonStyle fills preview and closed polygons.
     */
    private void initStyles() {
        PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
        pointStyleBuilder.setColor(new Color(0xFFBD2828));
        pointStyleBuilder.setSize(10);
        normalPointStyle = pointStyleBuilder.buildStyle();

        pointStyleBuilder = new PointStyleBuilder();
        pointStyleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.point_selected));
        pointStyleBuilder.setSize(30);
        selectedPointStyle = pointStyleBuilder.buildStyle();

        pointStyleBuilder = new PointStyleBuilder();
        pointStyleBuilder.setColor(new Color(0xFF1AFA29));
        pointStyleBuilder.setSize(10);
        lastPointStyle = pointStyleBuilder.buildStyle();

        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(2);
        lineStyleBuilder.setColor(new Color(0xFF0000FF));
        lineStyle = lineStyleBuilder.buildStyle();

        PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
        polygonStyleBuilder.setColor(new Color(0x660066CC));
        polygonStyle = polygonStyleBuilder.buildStyle();

        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 6));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.1f));
        textStyleBuilder.setStrokeColor(new Color(0xFFFF0000));
        textStyleBuilder.setColor(new Color(0xFFFF0000));
        textStyleBuilder.setHideIfOverlapped(false);
        textStyle = textStyleBuilder.buildStyle();
    }

    /**
     * Adds one tapped lon/lat point to the draft. In polygon mode the point must lie inside the
     * region. From the fourth point on, the new segment from the current last point must not cross
     * an earlier segment; a failure shows a toast and adds nothing. Then the point, its segment,
     * an optional distance label and, in polygon mode, the preview polygon are drawn.
     */
    private void addDrawPoint(MapPos mapPos) {
        if (splitMode == MODE_POLYGON && regionGeometry != null) {
            GeometryFactory factory = new GeometryFactory();
            Coordinate coordinate = new Coordinate(mapPos.getX(), mapPos.getY());
            com.vividsolutions.jts.geom.Point point = factory.createPoint(coordinate);
            // MapPos x and y go straight into JTS, so regionGeometry must use the same lon/lat
            // coordinates as the taps.
            if (!regionGeometry.contains(point)) {
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(mContext, "请在图斑里面绘制面");
                    }
                });
                return;
            }
        }

        if (drawPoints.size() > 2) {
            // The candidate is appended for a moment so the tests can index it as the last entry.
            // The loop stops when i reaches size-3, leaving out the segment that ends where the
            // new one starts. With points P0, P1, P2 and candidate P3, size is 4, so only i = 0
            // runs: P0-P1 is tested against P2-P3, and P1-P2 is skipped because it shares P2.
            drawPositions.add(mapPos);
            Point point = new Point(AreaUtil.fromWgs84(projection, mapPos), lastPointStyle);
            drawPoints.add(point);

            //验证直线是否交叉
            for (int i = 0; i < drawPoints.size() && i != drawPoints.size() - 3; i++) {
                Vec2 pa = new Vec2(drawPositions.get(i).getX() / 1e6, drawPositions.get(i).getY() / 1e6);
                Vec2 pb = new Vec2(drawPositions.get(i + 1).getX() / 1e6, drawPositions.get(i + 1).getY() / 1e6);
                Vec2 pc = new Vec2(drawPositions.get(drawPositions.size() - 2).getX() / 1e6, drawPositions.get(drawPositions.size() - 2).getY() / 1e6);
                Vec2 pd = new Vec2(drawPositions.get(drawPositions.size() - 1).getX() / 1e6, drawPositions.get(drawPositions.size() - 1).getY() / 1e6);
                SegmentIntersection segment1 = new SegmentIntersection(pa, pb, pc, pd);
                if (segment1.intersects()) {
                    System.out.println("相交");
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showMsg(mContext, "绘制的多边形不合法");
                        }
                    });
                    // Only list entries exist for the temporary point; it was never added to
                    // pointSource, so removing them undoes it fully.
                    drawPositions.remove(drawPositions.size() - 1);
                    drawPoints.remove(drawPoints.size() - 1);
                    return;
                } else {
                    System.out.println("非相交");
                }
            }

            //如果执行到这里代码，说明添加的点合法，则将上面的假线段的假点删除掉
            drawPositions.remove(drawPositions.size() - 1);
            // The temporary entries go on success too, because the steps below append the point
            // again for real.
            drawPoints.remove(drawPoints.size() - 1);
        }

        // The previous last vertex loses its highlight before the new one takes lastPointStyle.
        normalizeLastPoint();

        drawPositions.add(mapPos);
        Point point = new Point(AreaUtil.fromWgs84(projection, mapPos), lastPointStyle);
        drawPoints.add(point);
        pointSource.add(point);

        // The segment always joins the two newest positions, which keeps each line between
        // positions i and i+1.
        if (drawPositions.size() >= 2) {
            MapPos newPos = drawPositions.get(drawPositions.size() - 2);
            MapPos lastPos = drawPositions.get(drawPositions.size() - 1);
            VectorElement line = AreaUtil.createLine(projection, newPos, lastPos, lineStyle);
            // Whether the segment follows terrain depends on the activity's map type.
            if (((MainActivity) mContext).getMapType() == 3) {
                line.attachTerrain(true);
            } else {
                line.attachTerrain(false);
            }
            ((ArrayList) drawLines).add(line);
            // createLine returns a VectorElement, so it enters the Line list above through a raw
            // type.
            lineSource.add(line);

            if (showDistance) {
                Text text = createDistanceText(newPos, lastPos);
                drawTexts.add(text);
                lineSource.add(text);
            }
        }

        // The preview is rebuilt from all positions on every tap and shown only from three points
        // up.
        if (splitMode == MODE_POLYGON) {
            if (previewPolygon != null) {
                shapeSource.remove(previewPolygon);
            }
            if (drawPositions.size() >= 3) {
                previewPolygon = AreaUtil.createPolygon(projection, drawPositions, polygonStyle);
                if (previewPolygon != null) {
                    shapeSource.add(previewPolygon);
                }
            }
        }
    }

    /**
     * Gives the current last draft vertex the plain style; does nothing on an empty draft.
     */
    private void normalizeLastPoint() {
        if (drawPoints != null && drawPoints.size() > 0 && drawPositions != null && drawPositions.size() > 0) {
            int lastIndex = drawPoints.size() - 1;
            Point lastPoint = drawPoints.get(lastIndex);
            lastPoint.setStyle(normalPointStyle);
        }
    }

    /**
     * Gives the current last draft vertex the last-point style again; revokeLast calls it after
     * popping, so the new tail is marked.
     */
    private void highlightLastPoint() {
        if (drawPoints != null && drawPoints.size() > 0 && drawPositions != null && drawPositions.size() > 0) {
            int lastIndex = drawPoints.size() - 1;
            Point lastPoint = drawPoints.get(lastIndex);
            lastPoint.setStyle(lastPointStyle);
        }
    }

    /**
     * Undoes the newest draft point by popping the tail of each parallel list and removing those
     * elements from their sources. With three points and two lines, one revoke leaves two points
     * and one line; with one point there is no line to pop. Confirmed pieces are not touched.
     */
    private void revokeLast() {
        if (drawPositions != null && drawPositions.size() > 0) {
            drawPositions.remove(drawPositions.size() - 1);
        }
        if (drawPoints != null && drawPoints.size() > 0) {
            pointSource.remove(drawPoints.get(drawPoints.size() - 1));
            drawPoints.remove(drawPoints.size() - 1);
            highlightLastPoint();
        }
        if (drawLines != null && drawLines.size() > 0) {
            lineSource.remove(drawLines.get(drawLines.size() - 1));
            drawLines.remove(drawLines.size() - 1);
        }
        // Labels are popped only while showDistance is on, as only then were they pushed.
        if (showDistance && drawTexts != null && drawTexts.size() > 0) {
            lineSource.remove(drawTexts.get(drawTexts.size() - 1));
            drawTexts.remove(drawTexts.size() - 1);
        }
        // The preview is rebuilt from what is left and disappears below three points.
        if (splitMode == MODE_POLYGON) {
            if (previewPolygon != null) {
                shapeSource.remove(previewPolygon);
            }
            if (drawPositions != null && drawPositions.size() >= 3) {
                previewPolygon = AreaUtil.createPolygon(projection, drawPositions, polygonStyle);
                if (previewPolygon != null) {
                    shapeSource.add(previewPolygon);
                }
            }
        }
    }

    /**
     * Turns the draft into a piece under a fresh UUID. The lists are copied so clearing the draft
     * leaves the piece's lists full, while the map elements stay in their sources and now belong
     * to the piece. A delete marker is placed at the vertex mean and, when a preview exists, a
     * filled polygon with the same ID replaces it.
     */
    private void confirmPiece() {
        String mark = UUID.randomUUID().toString();

        List<MapPos> newPositions = new ArrayList<>();
        newPositions.addAll(drawPositions);
        List<Point> newPoints = new ArrayList<>();
        newPoints.addAll(drawPoints);
        List<Line> newLines = new ArrayList<>();
        newLines.addAll(drawLines);
        List<Text> newTexts = new ArrayList<>();
        newTexts.addAll(drawTexts);

        // Must run before the draft lists are cleared, since the marker position is averaged from
        // drawPositions.
        Marker marker = createCentroidMarker();
        marker.setMetaDataElement("ID", new Variant(mark));
        shapeSource.add(marker);

        if (closedPolygons == null) {
            closedPolygons = new HashMap<>();
        }
        // A preview exists only in polygon mode with three or more points, so line-mode pieces get
        // no polygon.
        if (previewPolygon != null) {
            Polygon subPolygon = AreaUtil.createPolygon(projection, drawPositions, polygonStyle);
            subPolygon.setMetaDataElement("ID", new Variant(mark));
            closedPolygons.put(mark, subPolygon);
            shapeSource.remove(previewPolygon);
            previewPolygon = null;
            shapeSource.add(subPolygon);
        }

        GWMultiLine gwMultiLine = new GWMultiLine(mark, newPositions, newPoints, newLines, newTexts, marker);
        if (lineMap == null) {
            lineMap = new Hashtable<>();
        }
        lineMap.put(mark, gwMultiLine);

        // The draft starts empty for the next stroke; the piece's last vertex keeps
        // lastPointStyle.
        drawPositions.clear();
        drawPoints.clear();
        drawLines.clear();
        drawTexts.clear();
    }

    /**
     * Validates everything drawn and splits the region. A progress dialog is shown on the UI
     * thread while the work runs on a sub thread; each exit goes through showSplitError, which
     * dismisses the dialog, or finishSplit, which leaves it open for dismissProgress. errorFlag
     * marks a bad stroke, and outError the case of end points inside the region, which picks the
     * message.
     */
    private void doSplit() {
        // The dialog is created once and reused by later splits.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            Common.SetProgressDialog(progressDialog, 0);
        }

        progressDialog.setMessage("图斑分割中，请稍候……");
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });

        ThreadUtil2.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                List<String> cutList = new ArrayList<>();
                int errorFlag = 0;
                boolean outError = false;
                // Includes the unconfirmed draft as the last entry, so a single stroke can be
                // split without confirming it first.
                List<String> wktList = collectWkts();

                Geometry region = WktUtils.wktToJtsGeometry(regionWkt);
                int idx = 0;
                for (String line : wktList) {
                    Geometry lineString = WktUtils.wktToJtsGeometry(line);
                    // Only the first line is checked for its ends, and only in line mode. For a
                    // MultiLineString, the start of its first part and the end of its last part
                    // stand for the line's ends.
                    if (idx == 0 && splitMode == MODE_LINE) {
                        LineString startLine = null;
                        LineString endLine = null;
                        if (lineString instanceof LineString) {
                            startLine = (LineString) lineString;
                            endLine = (LineString) lineString;
                        } else if (lineString instanceof MultiLineString) {
                            MultiLineString mline = (MultiLineString) lineString;
                            if (mline.getNumGeometries() > 0) {
                                startLine = (LineString) mline.getGeometryN(0);
                                endLine = (LineString) mline.getGeometryN(mline.getNumGeometries() - 1);
                            }
                        }
                        // The Polygon-typed clause is covered by the two clauses after it, so the
                        // test comes down to: the start point or the end point lies inside the
                        // region. Either one ends validation with the out-of-region message.
                        if (region instanceof com.vividsolutions.jts.geom.Polygon && ((startLine != null && region.contains(startLine.getStartPoint()) ||
                                endLine != null && region.contains(endLine.getEndPoint()))
                        )
                                || startLine != null && region.contains(startLine.getStartPoint())
                                || endLine != null && region.contains(endLine.getEndPoint())) {
                            // 分割线的起止点落在图斑内时报错
                            errorFlag = 1;
                            outError = true;
                            break;
                        }
                    }

                    GeometryFactory geometryFactory = new GeometryFactory();

                    // The part of the stroke inside the region decides the next checks; an
                    // intersection that is neither a LineString nor a MultiLineString, such as an
                    // empty one for a stroke wholly outside, raises no error here.
                    Geometry intersectionGeo = lineString.intersection(region);
                    idx++;

                    if (intersectionGeo instanceof LineString) {
                        LineString intersectionLine = (LineString) intersectionGeo;
                        com.vividsolutions.jts.geom.Point p1 = intersectionLine.getStartPoint();
                        com.vividsolutions.jts.geom.Point p2 = intersectionLine.getEndPoint();
                        // JTS getStartPoint and getEndPoint give null for an empty line.
                        if (p1 == null || p2 == null) {
                            errorFlag = 1;
                            continue;
                        }
                        // Holes are tested one at a time, each interior ring made into a polygon
                        // of its own. A hole is an error when lineCrossesPolygon is false for it
                        // and the stroke crosses it; for a single-line stroke that means an end of
                        // the stroke lies inside the hole while the stroke crosses its edge. The
                        // break leaves only the ring loop.
                        if (region instanceof com.vividsolutions.jts.geom.Polygon) {
                            com.vividsolutions.jts.geom.Polygon regionPolygon = (com.vividsolutions.jts.geom.Polygon) region;
                            for (int i = 0; i < regionPolygon.getNumInteriorRing(); i++) {
                                LinearRing interiorRing = (LinearRing) regionPolygon.getInteriorRingN(i);
                                com.vividsolutions.jts.geom.Polygon subregion = geometryFactory.createPolygon(interiorRing, null);
                                if (!lineCrossesPolygon(subregion, lineString)) {
                                    if (lineString.crosses(subregion)) {
                                        errorFlag = 1;
                                        break;
                                    }
                                }
                            }
                        } else if (region instanceof MultiPolygon) {
                            // The same hole test, for each polygon of a multipolygon region.
                            MultiPolygon polygons = (MultiPolygon) region;
                            for (int i = 0; i < polygons.getNumGeometries(); i++) {
                                Geometry geometryN = polygons.getGeometryN(i);
                                if (geometryN instanceof com.vividsolutions.jts.geom.Polygon) {
                                    for (int j = 0; j < ((com.vividsolutions.jts.geom.Polygon) geometryN).getNumInteriorRing(); j++) {
                                        LinearRing interiorRing = (LinearRing) ((com.vividsolutions.jts.geom.Polygon) geometryN).getInteriorRingN(j);
                                        com.vividsolutions.jts.geom.Polygon subregion = geometryFactory.createPolygon(interiorRing, null);
                                        if (!lineCrossesPolygon(subregion, lineString)) {
                                            if (lineString.crosses(subregion)) {
                                                errorFlag = 1;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (intersectionGeo instanceof MultiLineString) {
                        // The stroke leaves and re-enters the region, giving several inside parts.
                        // Polygon mode accepts that at once; line mode runs the hole test and
                        // needs at least one part that neither starts at the stroke's start nor
                        // ends at its end.
                        MultiLineString intersectionLine = (MultiLineString) intersectionGeo;
                        boolean isOut = false;

                        for (int i = 0; i < intersectionLine.getNumGeometries(); i++) {
                            LineString subLine = (LineString) intersectionLine.getGeometryN(i);
                            Geometry p1 = subLine.getStartPoint();
                            Geometry p2 = subLine.getEndPoint();

                            // These casts treat the stroke as a single LineString.
                            Geometry startPoint = ((LineString) lineString).getStartPoint();
                            Geometry endPoint = ((LineString) lineString).getEndPoint();

                            if (p1 == null || p2 == null) {
                                errorFlag = 1;
                                continue;
                            }
                            if (splitMode == MODE_POLYGON) {
                                isOut = true;
                            } else {
                                if (region instanceof com.vividsolutions.jts.geom.Polygon) {
                                    com.vividsolutions.jts.geom.Polygon regionPolygon = (com.vividsolutions.jts.geom.Polygon) region;
                                    for (int j = 0; j < regionPolygon.getNumInteriorRing(); j++) {
                                        LinearRing interiorRing = (LinearRing) regionPolygon.getInteriorRingN(j);
                                        com.vividsolutions.jts.geom.Polygon subregion = geometryFactory.createPolygon(interiorRing, null);
                                        if (!lineCrossesPolygon(subregion, lineString)) {
                                            if (lineString.crosses(subregion)) {
                                                errorFlag = 1;
                                                break;
                                            }
                                        }
                                    }
                                } else if (region instanceof MultiPolygon) {
                                    MultiPolygon polygons = (MultiPolygon) region;
                                    for (int k = 0; k < polygons.getNumGeometries(); k++) {
                                        Geometry geometryN = polygons.getGeometryN(k);
                                        if (geometryN instanceof com.vividsolutions.jts.geom.Polygon) {
                                            for (int j = 0; j < ((com.vividsolutions.jts.geom.Polygon) geometryN).getNumInteriorRing(); j++) {
                                                LinearRing interiorRing = (LinearRing) ((com.vividsolutions.jts.geom.Polygon) geometryN).getInteriorRingN(j);
                                                com.vividsolutions.jts.geom.Polygon subregion = geometryFactory.createPolygon(interiorRing, null);
                                                if (!lineCrossesPolygon(subregion, lineString)) {
                                                    if (lineString.crosses(subregion)) {
                                                        errorFlag = 1;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Start and end are compared by the toString text of the JTS
                                // points.
                                if (!p1.toString().equals(startPoint.toString())
                                        && !p2.toString().equals(endPoint.toString())) {
                                    isOut = true;
                                }
                            }
                        }
                        // isOut is reset for each stroke, so every multi-part stroke needs its own
                        // qualifying part.
                        if (!isOut) {
                            errorFlag = 1;
                        }
                    }
                }

                // Errors are reported only after all strokes are checked, unless the out-of-region
                // case broke out early.
                if (errorFlag > 0) {
                    StringBuffer sb = new StringBuffer();
                    if (outError) {
                        sb.append("分割不合法，起止点应在图斑范围外");
                    } else {
                        sb.append("分割不合法，请重新绘制");
                    }
                    showSplitError(sb);
                    return;
                }

                // WktUtils fills cutList with the result WKTs.
                if (splitMode == MODE_LINE) {
                    WktUtils.splitByLines(regionWkt, wktList, cutList);
                } else if (splitMode == MODE_POLYGON) {
                    // The lists come back unclosed; a null result, after its own toast, or an
                    // empty one ends the split here without another message.
                    List<List<MapPos>> newPositions = collectPositionLists();
                    if (CollectionUtils2.isEmpty(newPositions)) {
                        showSplitError(new StringBuffer());
                        return;
                    }
                    GeometryFactory geometryFactory = new GeometryFactory();
                    List<com.vividsolutions.jts.geom.Polygon> newRegionGeometryList = new ArrayList<>();
                    // Pieces become JTS polygons only to test them against each other;
                    // splitByPolygons receives the original position lists.
                    for (int i = 0; i < newPositions.size(); i++) {
                        List<MapPos> poses = new ArrayList<>(newPositions.get(i));
                        if (poses.size() < 2) {
                            continue;
                        }
                        MapPos startPos = poses.get(0);
                        MapPos endPos = poses.get(poses.size() - 1);

                        // JTS rings must be closed, so the first position is appended when the
                        // last one differs. This appends to a copy, so the draft and the pieces
                        // keep their own positions. Three positions become a four-coordinate
                        // ring, the fewest a LinearRing accepts.
                        if (startPos.getX() != endPos.getX()
                                || startPos.getY() != endPos.getY()) {
                            poses.add(startPos);
                        }

                        //创建线性环
                        Coordinate[] coordinates = new Coordinate[poses.size()];
                        for (int j = 0; j < poses.size(); j++) {
                            MapPos pos = poses.get(j);
                            coordinates[j] = new Coordinate(pos.getX(), pos.getY());
                        }
                        LinearRing ring = geometryFactory.createLinearRing(coordinates);

                        // 创建多边形
                        com.vividsolutions.jts.geom.Polygon polygon = geometryFactory.createPolygon(ring);
                        newRegionGeometryList.add(polygon);
                    }
                    boolean isError = false;
                    // Every pair is compared both ways; a polygon meets itself with equal WKT
                    // text, which is what skips it. JTS intersects is also true for shapes that
                    // only touch, so drawn polygons may not share even a boundary point.
                    for (com.vividsolutions.jts.geom.Polygon i : newRegionGeometryList) {
                        for (com.vividsolutions.jts.geom.Polygon j : newRegionGeometryList) {
                            if (!i.toString().equals(j.toString()) && i.intersects(j)) {
                                isError = true;
                                break;
                            }
                        }
                        if (isError) {
                            break;
                        }
                    }
                    if (isError) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("分割不合法，地块产生了相交");
                        showSplitError(sb);
                        return;
                    }

                    WktUtils.splitByPolygons(regionWkt, newPositions, cutList);
                }

                // An empty result dismisses the dialog without a toast, since showSplitError shows
                // nothing for an empty buffer.
                if (CollectionUtils2.isEmpty(cutList)) {
                    showSplitError(new StringBuffer());
                    return;
                }

                // Each result must be simple and valid; with three results of which one is not,
                // the toast reports one bad shape and nothing is kept.
                int errorCount = 0;
                for (String cutLine : cutList) {
                    Geometry geometry = WktUtils.wktToJtsGeometry(cutLine);
                    if (geometry.isSimple()) {
                        if (!geometry.isValid()) {
                            errorCount++;
                        }
                    } else {
                        errorCount++;
                    }
                }
                if (errorCount > 0) {
                    showSplitError(new StringBuffer("分割的图形有" + errorCount + "个不合法，请重新切割"));
                    return;
                }

                // Only fully valid results reach the map and the listener.
                finishSplit(cutList);
            }
        });
    }

    /**
     * Posts to the UI thread; the dialog is dismissed in every case, the toast shown only for a
     * non-empty message.
     */
    private void showSplitError(StringBuffer msg) {
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (msg != null && msg.length() > 0) {
                    ToastUtil.showMsgLong(mContext, msg.toString());
                }
            }
        });
    }

    /**
     * Shows the results on the UI thread: the draft, pieces and region outline are cleared, each
     * result whose geometry is a PolygonGeometry is drawn in its own style, and the listener gets
     * the full cutList, drawn or not. The progress dialog stays open.
     */
    private void finishSplit(@NonNull List<String> cutList) {
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil2.d("cutTest", "cutGeometry result count: " + cutList.size());

                // clearDrawing calls clearDraft again; that second pass finds only empty lists.
                clearDraft();
                clearDrawing();

                LineStyleBuilder lineBuilder = new LineStyleBuilder();
                lineBuilder.setWidth(2);
                lineBuilder.setColor(new Color(0xFFFF00FF));
                LineStyle lineStyle = lineBuilder.buildStyle();

                PolygonStyleBuilder polyBuilder = new PolygonStyleBuilder();
                polyBuilder.setColor(new Color(0x6600FFCC));
                polyBuilder.setLineStyle(lineStyle);
                PolygonStyle geometryPolygonStyle = polyBuilder.buildStyle();

                for (String wkt : cutList) {
                    LogUtil2.d("cutTest", "cutGeometry split result: " + wkt);
                    com.garralin.mobile.geometry.Geometry geometry = WktUtils.wktToGeometry(wkt);
                    if (geometry instanceof PolygonGeometry) {
                        PolygonGeometry polygonGeometry = (PolygonGeometry) geometry;
                        Polygon polygon = new Polygon(polygonGeometry, geometryPolygonStyle);
                        shapeSource.add(polygon);
                    }
                }

                if (splitFinishListener != null) {
                    splitFinishListener.onSplitFinish(cutList);
                }
            }
        });
    }

    /**
     * Labels exist only for segments drawn while it was on; revokeLast and moveSelectedPoint read
     * its current value.
     */
    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    /**
     * Builds a label at the lon/lat midpoint of a segment, projected to the map. A distance over
     * 1000 is shown divided by 1000 with the kilometre suffix, others with the metre suffix, both
     * to two decimals: 1534.2 gives 1.53, 250 gives 250.00, and exactly 1000 stays in metres.
     */
    private Text createDistanceText(MapPos pos1, MapPos pos2) {
        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 4));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        textStyleBuilder.setStrokeColor(new Color(0xFF24FF00));
        textStyleBuilder.setColor(new Color(0xFF24FF00));
        textStyleBuilder.setHideIfOverlapped(false);
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        String value;
        GeoPoint geoPoint1 = AreaUtil.toGeoPoint(pos1);
        GeoPoint geoPoint2 = AreaUtil.toGeoPoint(pos2);
        float dist = GeoPointUtils.getDistance(geoPoint1, geoPoint2);
        if (dist > 1000) {
            value = decimalFormat.format(dist / 1000f) + "千米";
        } else {
            value = decimalFormat.format(dist) + "米";
        }
        MapPos textPos = new MapPos((pos1.getX() + pos2.getX()) / 2, (pos1.getY() + pos2.getY()) / 2);
        textPos = AreaUtil.fromWgs84(projection, textPos);
        Text text = new Text(textPos, textStyleBuilder.buildStyle(), value);
        return text;
    }

    /**
     * Places the delete marker at the arithmetic mean of the draft vertices in lon/lat, not at the
     * area centroid, then projects it for the map; an empty draft would make the mean NaN.
     */
    private Marker createCentroidMarker() {
        double xValue = 0;
        double yValue = 0;
        for (MapPos pos : drawPositions) {
            xValue += pos.getX();
            yValue += pos.getY();
        }

        MarkerStyle closeIcon = MapVectorUtil.getMarkerStyle(mContext, R.drawable.close_multi_icon, 20);
        MapPos centroid = new MapPos(xValue / drawPositions.size(), (yValue + 1.0e-6) / drawPositions.size());
        centroid = AreaUtil.fromWgs84(projection, centroid);
        Marker marker = new Marker(centroid, closeIcon);
        return marker;
    }

    /**
     * Gives the selected vertex its resting style back, lastPointStyle if it ends its list and
     * normalPointStyle otherwise. It reads editMode and selectedLineId to pick the list, so
     * callers run it before resetting those.
     */
    private void refreshSelectedStyle() {
        if (editMode == EDIT_DRAW) {
            if (selectedIndex == -1 || selectedPoint == null) {
                return;
            }
            if (drawPoints.size() > 0 && selectedIndex == drawPoints.size() - 1) {
                selectedPoint.setStyle(lastPointStyle);
            } else {
                selectedPoint.setStyle(normalPointStyle);
            }
        } else if (editMode == EDIT_LINE) {
            if (lineMap == null || lineMap.size() <= 0) {
                return;
            }
            GWMultiLine gwMultiLine = lineMap.get(selectedLineId);
            if (selectedIndex == -1 || selectedPoint == null) {
                return;
            }

            if (gwMultiLine.getPointList().size() > 0 && selectedIndex == gwMultiLine.getPointList().size() - 1) {
                selectedPoint.setStyle(lastPointStyle);
            } else {
                selectedPoint.setStyle(normalPointStyle);
            }
        }
    }

    /**
     * Returns line WKT for a position list, or null after a toast when there are fewer than two
     * points. When the config asks for conversion, the converted positions replace the list's
     * contents, so the piece or draft keeps the converted values afterwards.
     */
    private String toWkt(List<MapPos> mapPosList) {
        if (mapPosList == null || mapPosList.size() < 2) {
            ToastUtil.showMsg(mContext, "分割线至少两个点");
            return null;
        }

        if (AppConfig.needConvertCoordinate) {
            List posList = new ArrayList<>();
            for (MapPos pos : mapPosList) {
                posList.add(CoordinateConverter.convert(pos));
            }
            mapPosList.clear();
            mapPosList.addAll(posList);
        }

        // A null geometry from AreaUtil also gives null, which collectWkts skips.
        Geometry geometry = AreaUtil.createLineGeometry(mapPosList);
        if (geometry == null) {
            return null;
        } else {
            return geometry.toString();
        }
    }

    /**
     * Gathers pieces first, then the draft, leaving out lists that produce no WKT.
     */
    private List<String> collectWkts() {
        List<String> wktList = new ArrayList<>();
        if (lineMap != null && lineMap.size() > 0) {
            for (String mark : lineMap.keySet()) {
                GWMultiLine gwMultiLine = lineMap.get(mark);
                List<MapPos> mapPosList = gwMultiLine.getPosList();
                String wkt = toWkt(mapPosList);
                if (!TextUtils.isEmpty(wkt)) {
                    wktList.add(wkt);
                }
            }
        }

        if (CollectionUtils2.isNotEmpty(drawPositions)) {
            String lastWkt = toWkt(drawPositions);
            if (!TextUtils.isEmpty(lastWkt)) {
                wktList.add(lastWkt);
            }
        }
        return wktList;
    }

    /**
     * Returns the lists themselves; doSplit closes copies of them. Returns null, after a toast, if
     * any list has two points or fewer.
     */
    private List<List<MapPos>> collectPositionLists() {
        List<List<MapPos>> posList = new ArrayList<>();
        if (lineMap != null && lineMap.size() > 0) {
            for (String mark : lineMap.keySet()) {
                posList.add(lineMap.get(mark).getPosList());
            }
        }
        // The draft joins as the last list if it has any points.
        if (CollectionUtils2.isNotEmpty(drawPositions)) {
            posList.add(drawPositions);
        }

        for (List<MapPos> points : posList) {
            if (points.size() <= 2) {
                ToastUtil.showMsgLong(mContext, "分割面至少三个点");
                posList = null;
                break;
            }
        }
        return posList;
    }

    /**
     * Called on the UI thread with every result WKT after a successful split.
     */
    public interface OnSplitFinishListener {
        void onSplitFinish(List<String> wktList);
    }

    public void setOnSplitFinishListener(OnSplitFinishListener listener) {
        splitFinishListener = listener;
    }

    /**
     * Splits a polygon or multipolygon into polygons and a line into LineString parts, and returns
     * true as soon as lineEndsOutside is true for one pairing. doSplit only passes single polygons
     * built from a hole's ring, so the Polygon branch is the one that runs from there.
     */
    private boolean lineCrossesPolygon(Geometry geometry, Geometry lineString) {

        if (geometry instanceof com.vividsolutions.jts.geom.Polygon) {
            if (lineString instanceof LineString) {
                if (lineEndsOutside((com.vividsolutions.jts.geom.Polygon) geometry, (LineString) lineString)) {
                    return true;
                }
            } else if (lineString instanceof MultiLineString) {
                for (int i = 0; i < lineString.getNumGeometries(); i++) {
                    if (lineString.getGeometryN(i) instanceof LineString) {
                        if (lineEndsOutside((com.vividsolutions.jts.geom.Polygon) geometry, (LineString) lineString.getGeometryN(i))) {
                            return true;
                        }
                    }
                }
            }
        } else if (geometry instanceof MultiPolygon) {
            for (int i = 0; i < geometry.getNumGeometries(); i++) {
                Geometry polygon = geometry.getGeometryN(i);
                if (polygon instanceof com.vividsolutions.jts.geom.Polygon) {
                    if (lineString instanceof LineString) {
                        if (lineCrossesPolygon(polygon, (LineString) lineString)) {
                            return true;
                        }
                    } else if (lineString instanceof MultiLineString) {
                        for (int j = 0; j < lineString.getNumGeometries(); j++) {
                            if (lineString.getGeometryN(i) instanceof LineString) {
                                if (lineCrossesPolygon(polygon, (LineString) lineString.getGeometryN(j))) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Classifies how a line meets a polygon from their intersection and the line's own end points.
     * For a polygon without holes it is false when the intersection is one or more lines and
     * either end of the full line lies inside the polygon, and true otherwise, including when the
     * line misses it. A part with null end points also gives false.
     */
    private boolean lineEndsOutside(com.vividsolutions.jts.geom.Polygon subregion, LineString lineString) {
        Geometry intersectionGeo = lineString.intersection(subregion);
        if (intersectionGeo instanceof LineString) {
            LineString intersectionLine = (LineString) intersectionGeo;
            com.vividsolutions.jts.geom.Point p1 = intersectionLine.getStartPoint();
            com.vividsolutions.jts.geom.Point p2 = intersectionLine.getEndPoint();
            if (p1 == null || p2 == null) {
                return false;
            }
            // With holes, isHit starts as both ends lying outside the polygon, and each ring case
            // can only set it to true, never back to false.
            if (subregion.getNumInteriorRing() != 0) {
                boolean isHit = true;
                isHit = !(subregion.contains(lineString.getStartPoint()))
                        && !(subregion.contains(lineString.getEndPoint()));
                for (int j = 0; j < subregion.getNumInteriorRing(); j++) {
                    if (subregion.getInteriorRingN(j).contains(lineString.getStartPoint()) &&
                            subregion.getInteriorRingN(j).contains(lineString.getEndPoint())) {
                        isHit = true;
                    } else if (subregion.getInteriorRingN(j).contains(lineString.getStartPoint()) &&
                            !subregion.contains(lineString.getEndPoint())) {
                        isHit = true;
                    } else if (subregion.getInteriorRingN(j).contains(lineString.getEndPoint()) &&
                            !subregion.contains(lineString.getStartPoint())) {
                        isHit = true;
                    }
                }
                if (isHit) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (subregion.contains(lineString.getStartPoint()) || subregion.contains(lineString.getEndPoint())) {
                    return false;
                }
            }
        } else if (intersectionGeo instanceof MultiLineString) {
            // Every part is checked for null end points before the hole cases are tried.
            boolean isHit = false;
            for (int i = 0; i < intersectionGeo.getNumGeometries(); i++) {
                LineString subLine = (LineString) intersectionGeo.getGeometryN(i);
                Geometry p1 = subLine.getStartPoint();
                Geometry p2 = subLine.getEndPoint();
                if (p1 == null || p2 == null) {
                    return false;
                }
            }
            if (subregion.getNumInteriorRing() != 0) {
                if ((subregion.contains(lineString.getStartPoint()))
                        || (subregion.contains(lineString.getEndPoint()))) {
                    for (int j = 0; j < subregion.getNumInteriorRing(); j++) {
                        if (subregion.getInteriorRingN(j).contains(lineString.getStartPoint()) &&
                                subregion.getInteriorRingN(j).contains(lineString.getEndPoint())) {
                            isHit = true;
                            break;
                        } else if (subregion.getInteriorRingN(j).contains(lineString.getStartPoint()) &&
                                !subregion.contains(lineString.getEndPoint())) {
                            isHit = true;
                            break;
                        } else if (subregion.getInteriorRingN(j).contains(lineString.getEndPoint()) &&
                                !subregion.contains(lineString.getStartPoint())) {
                            isHit = true;
                            break;
                        }
                    }
                    if (isHit) {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                if (subregion.contains(lineString.getStartPoint()) || subregion.contains(lineString.getEndPoint())) {
                    return false;
                }
            }
        }
        // Reached when no case above returned, which counts as true.
        return true;
    }

    /**
     * Moves the selected vertex one step and redraws its neighbouring segments. AdjustShapeBean
     * gives the step in lon/lat, the longitude step from the vertex's latitude. The list named by
     * editMode gets the new position, the outgoing segment a new start and the incoming one a new
     * end. With four points and three segments, moving index 2 changes the start of segment 2 and
     * the end of segment 1.
     */
    private void moveSelectedPoint(MoveDirection direction) {
        if (selectedIndex == -1 || selectedPos == null || selectedPoint == null) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showMsgInCenter(mContext, "选中勾绘点进行调整");
                }
            });
            return;
        }

        double lon = selectedPos.getX();
        double lat = selectedPos.getY();
        double alt = selectedPos.getZ();

        double deltaStep = 1;
        switch (direction) {
            case TOP:
                lat = lat + AdjustShapeBean.getMoveLat(deltaStep);
                break;
            case BOTTOM:
                lat = lat - AdjustShapeBean.getMoveLat(deltaStep);
                break;
            case LEFT:
                lon = lon - AdjustShapeBean.getMoveLng(selectedPos.getY(), deltaStep);
                break;
            case RIGHT:
                lon = lon + AdjustShapeBean.getMoveLng(selectedPos.getY(), deltaStep);
                break;
            default:
                break;
        }

        // In EDIT_LINE the piece's own lists are edited, so doSplit later uses the moved position.
        List<MapPos> posList = null;
        List<Line> lineList = null;
        List<Text> distTextList = null;
        if (editMode == EDIT_DRAW) {
            posList = drawPositions;
            lineList = drawLines;
            distTextList = drawTexts;
        } else if (editMode == EDIT_LINE) {
            if (lineMap != null && !TextUtils.isEmpty(selectedLineId)) {
                GWMultiLine gwMultiLine = lineMap.get(selectedLineId);
                if (gwMultiLine != null) {
                    posList = gwMultiLine.getPosList();
                    lineList = gwMultiLine.getSubLineList();
                    distTextList = gwMultiLine.getDistTextList();
                }
            }
        }

        // selectedPos becomes a new object, which is then stored back into the list at
        // selectedIndex.
        selectedPos = new MapPos(lon, lat, alt);
        // The point and the lines are drawn in the map projection, the lists keep lon/lat.
        MapPos mapPos = AreaUtil.fromWgs84(projection, selectedPos);
        selectedPoint.setPos(mapPos);
        if (CollectionUtils2.isNotEmpty(posList)) {
            posList.set(selectedIndex, selectedPos);
        }

        if (CollectionUtils2.isNotEmpty(lineList) && CollectionUtils2.isNotEmpty(posList)) {
            // The last vertex has no outgoing segment, so this step is skipped for it.
            if (selectedIndex != posList.size() - 1) {
                Line line = lineList.get(selectedIndex);
                MapPosVector posVector = line.getPoses();
                posVector.set(0, mapPos);
                line.setPoses(posVector);
                if (showDistance) {
                    lineSource.remove(distTextList.get(selectedIndex));
                    Text distText = createDistanceText(selectedPos, posList.get(selectedIndex + 1));
                    distTextList.set(selectedIndex, distText);
                    lineSource.add(distTextList.get(selectedIndex));
                }
            }

            // The first vertex has no incoming segment, so this step is skipped for it.
            if (selectedIndex > 0) {
                Line preLine = lineList.get(selectedIndex - 1);
                MapPosVector preVector = preLine.getPoses();
                preVector.set(1, mapPos);
                preLine.setPoses(preVector);
                if (showDistance) {
                    lineSource.remove(distTextList.get(selectedIndex - 1));
                    Text distText = createDistanceText(posList.get(selectedIndex - 1), selectedPos);
                    distTextList.set(selectedIndex - 1, distText);
                    lineSource.add(distTextList.get(selectedIndex - 1));
                }
            }
        }
    }

    /**
     * Handles a press on an arrow button: one step on ACTION_DOWN, then one more on each
     * ACTION_MOVE event once 500 ms have passed since the press began. A finger that sends no move
     * events moves the point just once. Returning true keeps the rest of the gesture coming to
     * this listener.
     */
    private boolean onMoveTouch(MotionEvent event, MoveDirection direction, ImageView view) {
        long downTime = event.getDownTime();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveSelectedPoint(direction);
                long startTime = event.getEventTime();
                if (!view.isSelected()) {
                    view.setSelected(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                long endTime = event.getEventTime();
                long time = endTime - downTime;
                if (time > 500) {
                    moveSelectedPoint(direction);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The selected state marks the pressed button and is cleared on release or cancel.
                view.setSelected(false);
                break;
        }

        return true;
    }

    /**
     * Draws the region outline, zooms to it and parses it into regionGeometry. If AreaUtil gives
     * no polygons the screen is closed through backBtnClick; the parse still runs afterwards. A
     * parse failure is only logged and leaves regionGeometry unassigned.
     */
    private void loadBoundary(String regionWkt) {
        if (TextUtils.isEmpty(regionWkt)) {
            return;
        }
        List<Polygon> polygonList = AreaUtil.createPolygons(regionWkt, 0x662F86FA, 0xFF7CFC00);
        if (CollectionUtils2.isEmpty(polygonList)) {
            ToastUtil.showMsg(mContext, "解析边界失败，或边界不是简单多边形");
            backBtnClick();
        } else {
            for (Polygon polygon : polygonList) {
                shapeSource.add(polygon);
            }
            ArrayList<GeoPoint> geoList = AreaUtil.getGeoPoints(regionWkt);
            zoomToBound(geoList);
        }

        WKTReader reader = new WKTReader();
        try {
            regionGeometry = reader.read(WktUtils.formatWkt(regionWkt));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the arrow panel and hides the adjust and layer buttons until exitAdjustMode.
     */
    private void enterAdjustMode() {
        adjustMode = true;
        adjustPointView.setSelected(true);
        moveLayout.setVisibility(View.VISIBLE);
        adjustPointView.setVisibility(View.GONE);
        layerView.setVisibility(View.GONE);
    }

    /**
     * Restores the buttons and drops the selection; refreshSelectedStyle runs first because it
     * needs editMode and selectedIndex still set.
     */
    private void exitAdjustMode() {
        adjustMode = false;
        adjustPointView.setSelected(false);
        moveLayout.setVisibility(View.GONE);
        adjustPointView.setVisibility(View.VISIBLE);
        layerView.setVisibility(View.VISIBLE);
        refreshSelectedStyle();
        selectedIndex = -1;
        selectedPos = null;
        selectedPoint = null;
        editMode = EDIT_NONE;
    }

    /**
     * Opens the layer switch popup for the activity's current map type.
     */
    private void onLayerClick(View view) {
        LayerSwithUtil.showLayerSwithPop(mUiMgr, ((MainActivity) mContext).getMapType());
    }

    private void focusEditText(EditText txt) {
        txt.setFocusable(true);
        txt.setFocusableInTouchMode(true);
        txt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(txt, 0);
    }

    private void zoomToPosList(List<MapPos> posList) {
        ArrayList<GeoPoint> geoPoints = new ArrayList<>();
        for (int i = 0; i < posList.size(); i++) {
            geoPoints.add(AreaUtil.toGeoPoint(posList.get(i)));
        }
        zoomToBound(geoPoints);
    }

    /**
     * Fits the bounds into the screen area below the status bar and above a 90 dp strip at the
     * bottom.
     */
    private void zoomToBound(ArrayList<GeoPoint> gpts) {
        MapBounds mapBounds = AreaUtil.getMapBounds(projection, gpts);
        ScreenPos screenPosLT = new ScreenPos(0, DensityUtil.getStatusBarHeight(mContext));
        ScreenPos screenPosRB = new ScreenPos((float) DensityUtil.getScreenWidth(mContext), (float) DensityUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext, 90));
        ScreenBounds screenBounds = new ScreenBounds(screenPosLT, screenPosRB);
        mapView.moveToFitBounds(mapBounds, screenBounds, false, 0.5f);
    }

    /**
     * Switches the screen to its finished state by hiding the drawing controls, then labels each
     * tuban from its f_lon, f_lat and labelField values. hit counts matching fields, not distinct
     * names, so a label is added at the third match, a repeated f_lon counts again, and a tuban
     * with fewer matches gets none.
     */
    public void addTaskLabels(List<ConfigTaskTuban> taskTubans, String labelField) {
        if (CollectionUtils2.isEmpty(taskTubans)) {
            return;
        }
        tipSplitView.setVisibility(View.GONE);
        finishTipView.setVisibility(View.VISIBLE);
        layerView.setVisibility(View.GONE);
        adjustPointView.setVisibility(View.GONE);
        operateView.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);

        for (ConfigTaskTuban tuban : taskTubans) {
            double lon = 0;
            double lat = 0;
            String fieldValue = "";
            int hit = 0;
            for (TaskField field : tuban.getTaskFields()) {
                if ("f_lon".equals(field.f_fieldname)) {
                    lon = field.getDoubleValue();
                    hit++;
                } else if ("f_lat".equals(field.f_fieldname)) {
                    lat = field.getDoubleValue();
                    hit++;
                } else if (labelField.equals(field.f_fieldname)) {
                    fieldValue = field.getStrValue();
                    hit++;
                }
                if (hit == 3) {
                    addLabel(lon, lat, fieldValue);
                    break;
                }
            }
        }
    }

    /**
     * Projects the lon/lat into map coordinates and puts the label in shapeSource, so clearDrawing
     * would remove it.
     */
    private void addLabel(double lon, double lat, String stringField) {
        MapPos mapPos = new MapPos(lon, lat);
        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 4));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.1f));
        textStyleBuilder.setColor(new Color(0xFFFFFFFF));
        textStyleBuilder.setHideIfOverlapped(false);
        Text text = new Text(AreaUtil.fromWgs84(projection, mapPos), textStyleBuilder.buildStyle(), stringField);
        shapeSource.add(text);
    }

    /**
     * Builds everything when mapContainer is null, on first use or after destroyLayout, and
     * otherwise only attaches the existing container; hiddenLayout leaves it attached but gone, so
     * the else branch makes it visible again.
     */
    @Override
    protected void addLayout() {
        setImmersiveNew(false);
        if (!ViewUtil.checkViewAdded(mUiContainer, mapContainer)) {
            if (mapContainer == null) {
                initUI();
                initClick();
                initStyles();
                initLayer();
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUiContainer.addView(mapContainer, params);
        } else {
            mapContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tears down this screen before the base class handles the back step.
     */
    @Override
    public void backBtnClick() {
        destroyLayout();
        ((MainActivity) mContext).getMapMgr().setStateShow(6);
        super.backBtnClick();
    }

    /**
     * Order matters: the overlay is disabled so taps stop adding points, exitAdjustMode restores
     * styles while drawPoints and the views still exist, and clearAll then removes the layers. The
     * next addLayout starts again from scratch in line mode.
     */
    @Override
    public void destroyLayout() {
        if (mapContainer != null) {
            mUiContainer.removeView(mapContainer);
            mapContainer = null;
        }
        if (drawOverlay != null) {
            drawOverlay.setClickEnabled(false);
            drawOverlay = null;
        }
        exitAdjustMode();
        clearAll();
        splitMode = MODE_LINE;
    }

    /**
     * Keeps the layers, sources and drawing; it only takes the layers off the map and saves the
     * camera, so showLayoutFromStack can put everything back.
     */
    @Override
    public void hiddenLayout() {
        if (mapContainer != null) {
            mapContainer.setVisibility(View.GONE);
        }
        adjustPointView.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;
        if (pointLayer != null) {
            (((MainActivity) mContext).getMapView()).getLayers().remove(pointLayer);
        }
        if (lineLayer != null) {
            (((MainActivity) mContext).getMapView()).getLayers().remove(lineLayer);
        }
        if (shapeLayer != null) {
            (((MainActivity) mContext).getMapView()).getLayers().remove(shapeLayer);
        }
        savedFocusPos = ((MainActivity) mContext).getMapView().getFocusPos();
        savedZoom = ((MainActivity) mContext).getMapView().getZoom();
    }

    @Override
    protected boolean isVisible() {
        return mapContainer != null && mapContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the screen, hides the activity's side, top and bottom UI and moves the scale bar clear
     * of this screen's controls.
     */
    @Override
    public void showLayout() {
        super.showLayout();

        addLayout();
        ((MainActivity) mContext).hideMainSideUi();
        ((MainActivity) mContext).hideMainTopUi();
        ((MainActivity) mContext).hideMainBottomUi();
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos((float) DensityUtil.dip2px(mContext, 10),
                (float) DensityUtil.dip2px(mContext, 60)));
    }

    /**
     * Returns from the back stack: the same UI setup as showLayout, then the layers hiddenLayout
     * removed are added again and the saved camera is restored.
     */
    @Override
    public void showLayoutFromStack() {
        addLayout();
        ((MainActivity) mContext).hideMainSideUi();
        ((MainActivity) mContext).hideMainTopUi();
        ((MainActivity) mContext).hideMainBottomUi();
        ((MainActivity) mContext).getMapView().getOptions().setScaleBarPadding(new ScreenPos((float) DensityUtil.dip2px(mContext, 10),
                (float) DensityUtil.dip2px(mContext, 60)));

        if (pointLayer != null) {
            (((MainActivity) mContext).getMapView()).getLayers().add(pointLayer);
        }
        if (lineLayer != null) {
            (((MainActivity) mContext).getMapView()).getLayers().add(lineLayer);
        }
        if (shapeLayer != null) {
            (((MainActivity) mContext).getMapView()).getLayers().add(shapeLayer);
        }
        if (savedFocusPos != null) {
            (((MainActivity) mContext).getMapView()).setFocusPos(savedFocusPos, 0);
            (((MainActivity) mContext).getMapView()).setZoom(savedZoom, 0);
        }
    }

    /**
     * Starts a session for one region and listener. Needs addLayout to have run, as it touches
     * adjustPointView; an empty WKT closes the screen at once, otherwise the boundary is loaded in
     * line mode.
     */
    public void startSplit(String posWkt, OnSplitFinishListener listener) {
        this.regionWkt = posWkt;
        this.splitFinishListener = listener;
        adjustPointView.setVisibility(View.VISIBLE);
        adjustPointView.setSelected(false);
        selectedIndex = -1;
        selectedPoint = null;
        selectedPos = null;
        splitMode = MODE_LINE;

        if (TextUtils.isEmpty(regionWkt)) {
            ToastUtil.showMsg(mContext, "边界为空，无法分割！");
            backBtnClick();
        } else {
            loadBoundary(regionWkt);
        }
    }

    /**
     * Closes the dialog that finishSplit leaves open; needs doSplit to have created it.
     */
    public void dismissProgress() {
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds and shows the UI first, since startSplit and loadBoundary use its views and
     * shapeSource.
     */
    public void showAndStart(String regionWkt, OnSplitFinishListener listener) {
        showLayout();
        startSplit(regionWkt, listener);
    }
}
