package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.cardview.widget.CardView;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.WktUtils;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import com.garralin.mobile.vectorelements.VectorElement;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.io.WKBReader;
import garralin.tdtlibrary.util.GeoPoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import config.AppConfig;

/**
 * Adjustment modes for the plot drawing: vertex move (btnScale) and whole-polygon selection
 * (angleButton), plus fixed-shape insertion through applyMode. The stored shape is loaded into the
 * drawing only when nothing is drawn or saved yet.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    /**
     * Converts between map coordinates and the frame held in vertexPositions and the polygon
     * position lists. Vertex taps are matched in that frame.
     */
    private final Projection projection2;

    /**
     * 为 true 时读取 "f_shape1"，否则读取 "f_shape"
     */
    private boolean useAltShape;
    private boolean optionEnabled;
    private CardView infoCard;
    private PointStyle defaultPointStyle;
    private PolygonStyle polygonStyle2;
    private View bottomBarView;
    private PolygonStyle selectedPolygonStyle;
    private PointStyle selectedPointStyle2;
    private PointStyle endPointStyle2;
    private ImageView btnUndo;
    private ImageView areaButton;
    private ImageView btnScale;
    private ImageView lineButton;
    private ImageView addPointModeIcon;
    private ImageView angleButton;
    private ImageView btnRotate;
    private ImageView toolButton;
    private View editPanel;
    private MapPos selectedPos;
    private Point selectedPoint2;
    private Polygon selectedPolygon;
    private ConfigTaskTuban currentTuban;
    private String currentKey;
    private Map<String, GWMultiPolygon> polygonMap;

    /**
     * 绘制模式
     */
    private int drawMode2 = 2;
    private NewPolygonOverlay polygonOverlay2 = null;

    /**
     * 点对象
     */
    public LocalVectorDataSource pointDataSource2 = null;
    public VectorLayer pointLayer2 = null;
    public VectorLayer polygonLayer = null;
    /**
     * Positions of the plot currently being drawn. Index i matches vertexPoints2.get(i).
     */
    ArrayList<MapPos> vertexPositions = null;
    private ArrayList<Line> lines = null;
    private ArrayList<Text> labels = null;
    private ArrayList<Text> areaLabels = null;
    private ArrayList<Point> vertexPoints2 = null;
    private Polygon basePolygon = null;
    private boolean isEditing2 = false;
    /**
     * -1 means no vertex is selected. Otherwise it indexes vertexPositions (state 112) or the
     * points of polygonMap.get(currentKey) (state 111).
     */
    private int selectedIndex2 = -1;
    // 112: 选中当前勾绘的节点；111: 选中已保存多边形的节点；113: 未选中
    private int clickState = 113;
    private boolean dirty = false;
    private boolean moved = false;
    private boolean hasEdited = false;
    final Map<String, String> fieldMap = new HashMap<>();

    private void enterPointEditMode() {
        // The button works as a toggle: pressing it again while vertex mode is on leaves the mode.
        if (btnScale.isSelected()) {
            resetEditState(false);
            return;
        }
        // Any other adjusting mode is reset first, so two modes never run together.
        if (isAdjusting()) {
            resetEditState(false);
        }

        // The stored shape is loaded only into an empty editor, so existing drawn or saved plots
        // are never overwritten.
        if ((polygonMap == null || polygonMap.size() == 0) && vertexPositions.size() == 0) {
            String wktStr = null;
            boolean isGcj = false;
            // With GCJ on, the f_shape_g field is already in GCJ and is used as is. The fallback
            // fields are converted point by point below.
            if (AppConfig.useGcj) {
                wktStr = currentTuban.getFieldValue("f_shape_g");
                if (!TextUtils.isEmpty(wktStr)) {
                    isGcj = true;
                } else {
                    wktStr = !useAltShape ?
                            fieldMap.get("f_shape") : fieldMap.get("f_shape1");
                    isGcj = false;
                }
            } else {
                wktStr = !useAltShape ?
                        fieldMap.get("f_shape") : fieldMap.get("f_shape1");
                isGcj = false;
            }
            if (TextUtils.isEmpty(wktStr)) {
                ToastUtil.showMsg(mContext, "勾绘地块后可进行调整！");
                return;
            }
            // The stored text is hex, and it is decoded to bytes for the WKB reader. Undecodable
            // input shows a toast and leaves the mode unchanged.
            byte[] bt = WktUtils.hexToBytes(wktStr);
            WKBReader reader = new WKBReader();
            Geometry geo;
            try {
                geo = reader.read(bt);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e);
                return;
            }
            String shapeType = geo.getGeometryType();

            if (shapeType.equalsIgnoreCase("Polygon")) {
                ArrayList<GeoPoint> arrayList = AreaUtil.getGeoPoints(geo);
                if (arrayList != null && arrayList.size() > 0) {
                    if (AppConfig.useGcj && !isGcj) {
                        ArrayList<GeoPoint> aL = new ArrayList<>();
                        for (GeoPoint p : arrayList) {
                            aL.add(CoordinateConverter.toGcj(p));
                        }
                        arrayList = aL;
                    }
                }
                if (arrayList != null && arrayList.size() > 0) {
                    // The loop stops before the last point because a closed JTS ring repeats its
                    // first point. Replaying that point would add a duplicate vertex.
                    for (int i = 0; i < arrayList.size() - 1; i++) {
                        MapPos vertexPosition = AreaUtil.toMapPos(arrayList.get(i));
                        // A single polygon stays as the current, unsaved drawing.
                        handleMapClick(vertexPosition, false);
                    }
                }
            } else if (shapeType.equalsIgnoreCase("MultiPolygon")) {
                MultiPolygon multiPolygon = (MultiPolygon) geo;
                int num = multiPolygon.getNumGeometries();
                // Each part is replayed as clicks and then saved, so every part becomes its own
                // entry in the saved plots. Empty parts are skipped.
                for (int i = 0; i < num; i++) {
                    Geometry tG = multiPolygon.getGeometryN(i);
                    ArrayList<GeoPoint> arrayList = AreaUtil.getGeoPoints(tG);
                    if (arrayList != null && arrayList.size() > 0) {
                        if (AppConfig.useGcj && !isGcj) {
                            ArrayList<GeoPoint> aL = new ArrayList<>();
                            for (GeoPoint p : arrayList) {
                                aL.add(CoordinateConverter.toGcj(p));
                            }
                            arrayList = aL;
                        }
                    } else {
                        arrayList = null;
                    }
                    if (arrayList != null && arrayList.size() > 0) {
                        for (int j = 0; j < arrayList.size() - 1; j++) {
                            MapPos vertexPosition = AreaUtil.toMapPos(arrayList.get(j));
                            handleMapClick(vertexPosition, false);
                        }
                        saveCurrentPlot();
                    }
                }
            }
        }
        // Geometry types other than Polygon and MultiPolygon load nothing, but the mode is still
        // entered.
        dirty = false;
        areaButton.setSelected(false);
        btnScale.setSelected(true);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(false);
        btnRotate.setSelected(false);
        editPanel.setVisibility(View.VISIBLE);
        infoCard.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);

        pointLayer2.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                VectorElement clickedElement = vectorElementClickInfo.getVectorElement();
                com.garralin.mobile.geometry.Geometry selectedElement = clickedElement.getGeometry();
                MapPos clickPoint = projection2.toWgs84(selectedElement.getCenterPos());
                // Restore the previous selection's style first. The last vertex of a drawing keeps
                // the end style, and every other vertex returns to the default style.
                if (clickState == 112) {
                    if (selectedIndex2 != -1) {
                        if (vertexPoints2.size() > 0 && selectedIndex2 == vertexPoints2.size() - 1) {
                            (vertexPoints2.get(selectedIndex2)).setStyle(endPointStyle2);
                        } else {
                            (vertexPoints2.get(selectedIndex2)).setStyle(defaultPointStyle);
                        }
                    }
                } else if (clickState == 111) {
                    if (polygonMap != null && polygonMap.size() > 0) {
                        GWMultiPolygon element = polygonMap.get(currentKey);
                        if (selectedIndex2 != -1) {
                            if (element.getPoints().size() > 0 && selectedIndex2 == element.getPoints().size() - 1) {
                                element.getPoints().get(selectedIndex2).setStyle(endPointStyle2);
                            } else {
                                element.getPoints().get(selectedIndex2).setStyle(defaultPointStyle);
                            }
                        }
                    }
                }
                // Start from "not selected" so a tap that matches no vertex clears the state.
                clickState = 113;
                for (int i = 0; i < vertexPositions.size(); i++) {
                    MapPos vertexPosition = vertexPositions.get(i);
                    // The match is exact on the text form of the position. The tapped point's
                    // center, after toWgs84, must print exactly as the stored vertex does.
                    if (clickPoint.toString().equals(vertexPosition.toString())) {
                        clickState = 112;
                        selectedIndex2 = i;
                        selectedPos = vertexPositions.get(selectedIndex2);
                        selectedPoint2 = vertexPoints2.get(selectedIndex2);
                        selectedPoint2.setStyle(selectedPointStyle2);
                        break;
                    }
                }
                // Vertices of the current drawing win. Saved polygons are searched only when the
                // tap is not on the current drawing.
                if (clickState != 112 || selectedPoint2 == null) {
                    if (polygonMap != null && polygonMap.size() != 0) {
                        for (String key : polygonMap.keySet()) {
                            GWMultiPolygon element = polygonMap.get(key);
                            List<MapPos> points = element.getPosList();
                            for (int i = 0; i < points.size(); i++) {
                                MapPos vertexPosition = points.get(i);
                                if (clickPoint.toString().equals(vertexPosition.toString())) {
                                    clickState = 111;
                                    currentKey = key;
                                    selectedIndex2 = i;
                                    selectedPos = points.get(selectedIndex2);
                                    // The tapped saved vertex is replaced by a new point at the
                                    // same index with the selected style. The data source and
                                    // element.getPoints() are updated together so they stay in
                                    // step.
                                    selectedPoint2 = new Point(projection2.fromWgs84(selectedPos), selectedPointStyle2);
                                    pointDataSource2.remove(clickedElement);
                                    element.getPoints().remove(selectedIndex2);
                                    pointDataSource2.add(selectedPoint2);
                                    element.getPoints().add(selectedIndex2, selectedPoint2);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (selectedIndex2 != -1 && selectedPos != null && selectedPoint2 != null) {
                    moved = true;
                }

                // The super result is returned and the tap is not consumed here.
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });
        // Overlay clicks are off so that tapping a vertex does not also add a new point.
        polygonOverlay2.setClickEnabled(false);
    }

    /**
     * The last vertex goes back to the default style, for example once it is no longer the end of
     * the drawing.
     */
    private void updateLastPoint() {
        if (this.vertexPoints2 != null && this.vertexPoints2.size() > 0 && vertexPositions != null && vertexPositions.size() > 0) {
            int index = this.vertexPoints2.size() - 1;
            Point point = this.vertexPoints2.get(index);
            point.setStyle(defaultPointStyle);
        }
    }

    private void enterPolygonEditMode() {
        // This button also works as a toggle, the same way as btnScale in vertex mode.
        if (angleButton.isSelected()) {
            resetEditState(false);
            return;
        }
        if (isAdjusting()) {
            resetEditState(false);
        }
        if ((polygonMap == null || polygonMap.size() == 0) && vertexPositions.size() == 0) {
            String wktStr = null;
            boolean isGcj = false;
            if (AppConfig.useGcj) {
                wktStr = currentTuban.getFieldValue("f_shape_g");
                if (!TextUtils.isEmpty(wktStr)) {
                    isGcj = true;
                } else {
                    wktStr = !useAltShape ?
                            fieldMap.get("f_shape") : fieldMap.get("f_shape1");
                    isGcj = false;
                }
            } else {
                wktStr = !useAltShape ?
                        fieldMap.get("f_shape") : fieldMap.get("f_shape1");
                isGcj = false;
            }
            if (TextUtils.isEmpty(wktStr)) {
                ToastUtil.showMsg(mContext, "勾绘地块后可进行调整！");
                return;
            }
            byte[] bt = WktUtils.hexToBytes(wktStr);
            WKBReader reader = new WKBReader();
            Geometry geo;
            try {
                geo = reader.read(bt);
            } catch (Exception e) {
                ToastUtil.showMsg(mContext, "加载多边形失败！" + e);
                return;
            }
            String shapeType = geo.getGeometryType();
            if (shapeType.equalsIgnoreCase("Polygon")) {
                ArrayList<GeoPoint> arrayList = AreaUtil.getGeoPoints(geo);
                if (arrayList != null && arrayList.size() > 0) {
                    if (AppConfig.useGcj && !isGcj) {
                        ArrayList<GeoPoint> aL = new ArrayList<>();
                        for (GeoPoint p : arrayList) {
                            aL.add(CoordinateConverter.toGcj(p));
                        }
                        arrayList = aL;
                    }
                }
                if (arrayList != null && arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size() - 1; i++) {
                        MapPos vertexPosition = AreaUtil.toMapPos(arrayList.get(i));
                        handleMapClick(vertexPosition, false);
                    }
                }
            } else if (shapeType.equalsIgnoreCase("MultiPolygon")) {
                MultiPolygon multiPolygon = (MultiPolygon) geo;
                int num = multiPolygon.getNumGeometries();
                for (int i = 0; i < num; i++) {
                    Geometry tG = multiPolygon.getGeometryN(i);
                    ArrayList<GeoPoint> arrayList = AreaUtil.getGeoPoints(tG);
                    if (arrayList != null && arrayList.size() > 0) {
                        if (AppConfig.useGcj && !isGcj) {
                            ArrayList<GeoPoint> aL = new ArrayList<>();
                            for (GeoPoint p : arrayList) {
                                aL.add(CoordinateConverter.toGcj(p));
                            }
                            arrayList = aL;
                        }
                    } else {
                        arrayList = null;
                    }
                    if (arrayList != null && arrayList.size() > 0) {
                        for (int j = 0; j < arrayList.size() - 1; j++) {
                            MapPos vertexPosition = AreaUtil.toMapPos(arrayList.get(j));
                            handleMapClick(vertexPosition, false);
                        }
                        saveCurrentPlot();
                    }
                }
            }
        }

        // With no saved polygons, the current drawing needs at least 3 vertices to form a face.
        if ((polygonMap == null || polygonMap.size() == 0)) {
            if (vertexPositions == null || vertexPositions.size() == 0) {
                ToastUtil.showTip(mContext, "请先勾绘");
                return;
            }
            if (vertexPositions.size() < 3) {
                ToastUtil.showTip(mContext, "没有面");
                return;
            }
        }

        dirty = false;

        areaButton.setSelected(false);
        btnScale.setSelected(false);
        lineButton.setSelected(false);
        addPointModeIcon.setSelected(false);
        angleButton.setSelected(true);
        btnRotate.setSelected(false);
        infoCard.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
        btnUndo.setVisibility(View.GONE);

        polygonLayer.setVectorElementEventListener(new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo vectorElementClickInfo) {
                VectorElement clickedElement = vectorElementClickInfo.getVectorElement();
                // Polygons are identified by the "key_polygon_id" metadata. Elements without it
                // clear the selection.
                Variant variant = clickedElement.getMetaDataElement("key_polygon_id");
                if (variant != null) {
                    String polygonId = variant.getString();
                    if (!TextUtils.isEmpty(polygonId)) {
                        // The base polygon is checked before the saved polygons. Whichever matches
                        // becomes selectedPolygon with the highlight style, and the previous one
                        // returns to polygonStyle2.
                        if (basePolygon != null
                                && basePolygon.getMetaDataElement("key_polygon_id").getString().equals(polygonId)) {
                            currentKey = polygonId;
                            //选中的
                            if (selectedPolygon != null) {
                                selectedPolygon.setStyle(polygonStyle2);
                            }
                            selectedPolygon = basePolygon;
                            selectedPolygon.setStyle(selectedPolygonStyle);
                        } else if (polygonMap != null && polygonMap.get(polygonId) != null) {
                            currentKey = polygonId;
                            //选中的
                            if (selectedPolygon != null) {
                                selectedPolygon.setStyle(polygonStyle2);
                            }
                            selectedPolygon = polygonMap.get(polygonId).getPolygon();
                            selectedPolygon.setStyle(selectedPolygonStyle);
                        } else {
                            selectedPolygon = null;
                        }
                        // Any tap on a polygon with a non-empty id is consumed, even when the id
                        // matches nothing.
                        hasEdited = true;
                        return true;
                    }
                    // An empty id clears both the selection and currentKey.
                    selectedPolygon = null;
                    currentKey = null;
                } else {
                    selectedPolygon = null;
                    currentKey = null;
                }
                return super.onVectorElementClicked(vectorElementClickInfo);
            }
        });
        polygonOverlay2.setClickEnabled(false);
    }

    private void applyMode(int drawMode) {
        // Shapes cannot be inserted while an adjusting mode is active.
        if (isAdjusting()) {
            ToastUtil.showWarning(mContext, "请先退出调整模式");
            return;
        }
        // Shapes are inserted only while drawMode2 is 2. In any other drawing mode the call does
        // nothing.
        if (this.drawMode2 != 2) {
            return;
        }
        // A pending drawing must pass validation and be saved before the new shape replaces it.
        // Any failure aborts without inserting.
        if (CollectionUtils2.isNotEmpty(vertexPositions)) {
            if (!validatePolygon()) {
                return;
            }
            // While editing, the pending vertices are checked against every saved polygon. The
            // first failure stops the save.
            if (isEditing2 && polygonMap != null && polygonMap.size() > 0) {
                for (String key : polygonMap.keySet()) {
                    GWMultiPolygon multiPolygon = polygonMap.get(key);
                    if (!GeoCheckUtil.isLegal(multiPolygon, vertexPositions)) {
                        ToastUtil.showTip(mContext,
                                "新增的固定形状图形，可通过入图形平移放到合适位置");
                        return;
                    }
                }
            }
            saveCurrentPlot();
        }
        // Values outside 1 to 4 insert nothing, but the pending drawing has already been saved.
        if (drawMode == 1) {
            setEightPointShape();
        } else if (drawMode == 3) {
            setFourPointShape();
        } else if (drawMode == 4) {
            setEightPointShapeAlt();
        } else if (drawMode == 2) {
            setSixPointShape();
        }
    }

    /**
     * Marks the last vertex with the end style, the same style that deselection restores for the
     * final index.
     */
    private void updateLastPointBrush() {
        if (this.vertexPoints2 != null && this.vertexPoints2.size() > 0 && vertexPositions != null && vertexPositions.size() > 0) {
            int index = this.vertexPoints2.size() - 1;
            Point point = this.vertexPoints2.get(index);
            point.setStyle(endPointStyle2);
        }
    }
}
