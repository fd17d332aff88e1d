package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edits a base polygon held in vertexPositions plus further polygons in polygonMap, keyed by id.
 * Points, lines, polygons and area labels each have their own layer. Map touches are used to add
 * and drag vertices, drag whole polygons and delete polygons.
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr{
    ConfigTaskDao2 configDb;
    private NewPolygonOverlay polygonOverlay2 = null;
    public LocalVectorDataSource pointDataSource2 = null;
    public LocalVectorDataSource lineSource2 = null;
    private LocalVectorDataSource polygonSource = null;
    private LocalVectorDataSource areaSource = null;
    public VectorLayer pointLayer2 = null;
    public VectorLayer lineLayer = null;
    public VectorLayer polygonLayer = null;
    public VectorLayer areaLayer = null;
    ArrayList<MapPos> vertexPositions = null;
    private ArrayList<Line> lines = null;
    private ArrayList<Text> labels = null;
    private ArrayList<Text> areaLabels = null;
    ArrayList<Text> vertexLabels2 = null;
    private ArrayList<Point> vertexPoints2 = null;
    private Polygon selectedPolygon;
    private PolygonStyle polygonStyle2;
    private Polygon basePolygon = null;
    private ImageView markerImage;
    private MapPos selectedPos;                             //选中点
    private Point selectedPoint2;
    private int dragIndex = 0;
    private int selectedIndex2 = -1;
    private int clickState = 113;
    private boolean dirty = false;
    private boolean moved = false;
    private boolean hasEdited = false;
    private String currentKey;
    private int currentStep2 = 1;
    final StringBuffer codeBuffer = new StringBuffer();
    private Map<String, GWMultiPolygon> polygonMap;

    private int pendingCount;

    private boolean drawingStarted;

    private ScreenPos lastScreenPos;

    private final Projection projection2;



    private class DeletePolygonClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo info) {
            // Deleting by clicking a polygon works only while clickState is 113. Returning false
            // leaves the click to other handlers.
            if (clickState != 113) {
                return false;
            }
            // The polygon id comes from the element's delete metadata and must be a key of
            // polygonMap for anything to be removed.
            String polygonId = info.getVectorElement().getMetaDataElement("key_polygon_delete_id").getString();
            if (polygonMap != null) {
                GWMultiPolygon multiPolygon = polygonMap.get(polygonId);
                if (multiPolygon != null) {
                    removePolygon(multiPolygon);
                    return true;
                }
            }
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initLayer() {

        pointDataSource2 = new LocalVectorDataSource(projection2, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        lineSource2 = new LocalVectorDataSource(projection2, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        polygonSource = new LocalVectorDataSource(projection2, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        areaSource = new LocalVectorDataSource(projection2, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        pointLayer2 = new VectorLayer(pointDataSource2);
        lineLayer = new VectorLayer(lineSource2);
        polygonLayer = new VectorLayer(polygonSource);
        areaLayer = new VectorLayer(areaSource);
        ((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(pointLayer2);
        ((MainActivity) mContext).getMapView().getLayers().add(areaLayer);
        polygonLayer.setVectorElementEventListener(new DeletePolygonClickListener());
        vertexPositions = new ArrayList<>();
        vertexPoints2 = new ArrayList<>();
        lines = new ArrayList<>();
        labels = new ArrayList<>();
        areaLabels = new ArrayList<>();
        vertexLabels2 = new ArrayList<>();

        polygonOverlay2 = new NewPolygonOverlay();
        polygonOverlay2.setClickEnabled(true);
        polygonOverlay2.setOnClickedListener(new NewPolygonOverlay.OnClickedListener() {

            @Override
            public void onClick(MapPos clickPos) {
                handleMapClick(clickPos, false);
            }

        });

        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {
                //处理单击范围控制
                if (polygonOverlay2 != null && mapClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE &&
                        polygonOverlay2.dispatchClick(AreaUtil.mapToWgs84(projection2, mapClickInfo.getClickPos()))) {
                    return;
                }
                super.onMapClicked(mapClickInfo);
            }

            @Override
            public void onMapMoved() {
                super.onMapMoved();
            }
        });
        ((MainActivity) mContext).getMapView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touches are handled only in step 2 and only while not dirty. While adjusting, a
                // vertex (moved) or a polygon (hasEdited) must also be selected. In every other
                // case false is returned, so the map pans and zooms normally.
                if (currentStep2 == 2 && (!isAdjusting() || moved || hasEdited) && !dirty) {
                    // The time of this gesture's ACTION_DOWN, compared against the event time to
                    // detect a long press.
                    long startTime = event.getDownTime();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (isAdjusting()) {  //调整
                                if (moved) {//移动顶点
                                    ScreenPos screenPos = new ScreenPos(event.getX(), event.getY());
                                    MapPos pos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                                    moveVertex(selectedIndex2, AreaUtil.mapToWgs84(projection2, pos));
                                    if (clickState == 112) {
                                        // After the move, the selected position and point are read
                                        // again at selectedIndex2, so they refer to what the lists
                                        // now hold.
                                        selectedPos = vertexPositions.get(selectedIndex2);
                                        selectedPoint2 = vertexPoints2.get(selectedIndex2);
                                    } else if (clickState == 111) {
                                        GWMultiPolygon multiPolygon = polygonMap.get(currentKey);
                                        selectedPos = multiPolygon.getPosList().get(selectedIndex2);
                                        selectedPoint2 = multiPolygon.getPoints().get(selectedIndex2);
                                    }
                                } else if (hasEdited && lastScreenPos != null) {//移动整个多边形
                                    // Offsets are screen pixels since the previous MOVE event,
                                    // because lastScreenPos is reset after each shift. So each
                                    // event moves the outline by its own increment, for example x
                                    // going from 100 to 104 shifts it 4 px.
                                    float offsetX = event.getX() - lastScreenPos.getX();
                                    float offsetY = event.getY() - lastScreenPos.getY();
                                    if (selectedPolygon != null) {
                                        List<MapPos> copyList;
                                        if (selectedPolygon.equals(basePolygon)) {
                                            copyList = vertexPositions;
                                        } else {
                                            copyList = polygonMap.get(currentKey).getPosList();
                                        }
                                        // 轨迹相交检测
                                        if (polygonMap != null && polygonMap.size() > 0) {
                                            // The shift is tried on a copy first. When the moved
                                            // outline would be illegal against another polygon, a
                                            // toast is shown and false is returned before
                                            // lastScreenPos is updated. The next offset is then
                                            // measured from the last accepted position, so the
                                            // finger does not lose ground.
                                            List<MapPos> tempPosList = new ArrayList<>();
                                            tempPosList.addAll(copyList);
                                            shiftPositions(tempPosList, offsetX, offsetY);
                                            // The base polygon is checked against every entry in
                                            // polygonMap. A polygon from the map is checked
                                            // against the base vertices and against every other
                                            // entry except itself.
                                            if (selectedPolygon.equals(basePolygon)) {
                                                for (String polygonId : polygonMap.keySet()) {
                                                    GWMultiPolygon multiPolygon = polygonMap.get(polygonId);
                                                    if (!GeoCheckUtil.isLegal(multiPolygon, tempPosList)) {
                                                        ToastUtil.showMsg(mContext,"要相交了");
                                                        return false;
                                                    }
                                                }
                                            } else {
                                                if (!GeoCheckUtil.isLegal(tempPosList, vertexPositions)) {
                                                    ToastUtil.showMsg(mContext,"要相交了");
                                                    return false;
                                                }
                                                for (String polygonId : polygonMap.keySet()) {
                                                    GWMultiPolygon multiPolygon = polygonMap.get(polygonId);
                                                    if (!polygonId.equals(currentKey) && !GeoCheckUtil.isLegal(multiPolygon, tempPosList)) {
                                                        ToastUtil.showMsg(mContext,"要相交了");
                                                        return false;
                                                    }
                                                }
                                            }
                                        }
                                        // Only after the check passes is the real list shifted in
                                        // place and the matching layer redrawn.
                                        shiftPositions(copyList, offsetX, offsetY);
                                        if(!selectedPolygon.equals(basePolygon)) {
                                            GWMultiPolygon gwMultiPolygon = polygonMap.get(currentKey);
                                            refreshPolygon(gwMultiPolygon);
                                        }else{
                                            refreshVertices();
                                        }
                                    } else {
                                        if (polygonMap != null && polygonMap.size() > 0) {
                                            for (String polygonId : polygonMap.keySet()) {
                                                GWMultiPolygon multiPolygon = polygonMap.get(polygonId);
                                                List<MapPos> posList = multiPolygon.getPosList();
                                                shiftPositions(posList, offsetX, offsetY);
                                                refreshPolygon(multiPolygon);
                                            }
                                        }
                                        if (vertexPositions != null && vertexPositions.size() > 0) {
                                            shiftPositions(vertexPositions, offsetX, offsetY);
                                            refreshVertices();
                                        }
                                    }
                                    lastScreenPos = new ScreenPos(event.getX(), event.getY());
                                }
                                // 判断是否是长按
                            } else if (dragIndex == 0 && event.getEventTime() - startTime > 500) {
                                ScreenPos screenPos = new ScreenPos(event.getX(), event.getY());
                                MapPos pos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                                //没有开始绘制
                                if (!drawingStarted) {        //长按
                                    if (polygonOverlay2 != null) {
                                        polygonOverlay2.dispatchClick(AreaUtil.mapToWgs84(projection2, pos));
                                    }
                                } else {
                                    moveVertex(vertexPositions.size() - 1, AreaUtil.mapToWgs84(projection2, pos));
                                }
                                drawingStarted = true;
                                pendingCount++;
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            if (isAdjusting()) {
                                ScreenPos screenPos = new ScreenPos(event.getX(), event.getY());
                                if (moved) {
                                    // A vertex drag starts only when the touch lands within 15 dp
                                    // of the selected vertex on both axes. Otherwise false hands
                                    // the gesture back to the map.
                                    if (selectedPos == null) {
                                        return false;
                                    }
                                    // 和顶点做点击比较
                                    MapPos tempMapPos = AreaUtil.wgs84ToMap(projection2, selectedPos);
                                    ScreenPos tempScreenPos = ((MainActivity) mContext).getMapView().mapToScreen(tempMapPos);
                                    LogUtil2.log("haha", "onTouch: " + screenPos);
                                    LogUtil2.log("haha", "onTouch sel: " + tempScreenPos.toString());
                                    if (Math.abs(screenPos.getX() - tempScreenPos.getX()) > DensityUtil.dip2px(mContext, 15.0F)
                                            || Math.abs(screenPos.getY() - tempScreenPos.getY()) > DensityUtil.dip2px(mContext, 15.0F)) {
                                        return false;
                                    }
                                } else if (hasEdited) {
                                    // A whole-polygon drag starts only inside the selected
                                    // polygon. Outside it, lastScreenPos is cleared, so the MOVE
                                    // branch shifts nothing.
                                    MapPos mapPos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                                    // 多边形面内部检测
                                    if (selectedPolygon != null && !selectedPolygon.pointInsidePolygon(mapPos)) {
                                        lastScreenPos = null;
                                        return false;
                                    }
                                    lastScreenPos = screenPos;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // On a tap, the delete marker of each polygon is hit-tested in a 15 dp
                            // box. The first hit is removed and the event consumed. A tap that
                            // misses every marker goes to the overlay.
                            ScreenPos screenPos = new ScreenPos(event.getX(), event.getY());
                            MapPos pos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                            if (drawingStarted) {
                                if (dragIndex == 0) {
                                    moveVertex(vertexPositions.size() - 1, AreaUtil.mapToWgs84(projection2, pos));
                                }
                            } else {        //单击
                                // 判断删除多边形按钮
                                if (polygonMap != null && polygonMap.size() > 0) {
                                    for (String key : polygonMap.keySet()) {
                                        GWMultiPolygon multiPolygon = polygonMap.get(key);
                                        MapPos p = multiPolygon.getDelelteMarker().getGeometry().getCenterPos();
                                        ScreenPos markerPos = ((MainActivity) mContext).getMapView().mapToScreen(p);
                                        if (Math.abs(screenPos.getX() - markerPos.getX()) <= DensityUtil.dip2px(mContext, 15.0F)
                                                && Math.abs(screenPos.getY() - markerPos.getY()) <= DensityUtil.dip2px(mContext, 15.0F)) {
                                            removePolygon(multiPolygon);
                                            return true;
                                        }
                                    }
                                }
                                if (polygonOverlay2 != null) {
                                    polygonOverlay2.dispatchClick(AreaUtil.mapToWgs84(projection2, pos));
                                }
                            }
                            // Per-gesture state is reset here so the next ACTION_DOWN starts
                            // fresh. The polygon style is restored and hasEdited cleared, so a
                            // polygon drag lasts one gesture.
                            if (hasEdited) {
                                if (selectedPolygon != null) {
                                    selectedPolygon.setStyle(polygonStyle2);
                                }
                                hasEdited = false;
                            }
                            drawingStarted = false;
                            moved = false;
                            lastScreenPos = null;
                            pendingCount = 0;
                            break;
                    }
                    // The event is consumed inside step 2, so the map view does not pan while
                    // editing.
                    return true;
                }
                return false;
            }
        });
    }

}
