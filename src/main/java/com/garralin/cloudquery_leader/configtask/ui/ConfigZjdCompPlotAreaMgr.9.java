package com.garralin.cloudquery_leader.configtask.ui;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.app.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.util.DensityUtil;
import com.garralin.cloudquery_leader.util.GeoCheckUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.geometry.TapDispatcher;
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

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    //点击预览地图，绘制
    private TapDispatcher mNewPolygonOverlay = null;

    public LocalVectorDataSource m_vdsPoint = null;
    public LocalVectorDataSource m_vdsLine = null;
    private LocalVectorDataSource m_vdsPolygon = null;
    private LocalVectorDataSource m_vdsCenter = null;


    public VectorLayer m_layerPoint = null;
    public VectorLayer m_layerLine = null;
    public VectorLayer m_layerPolygon = null;
    public VectorLayer m_layerCenter = null;

    ArrayList<MapPos> m_pointList = null;//绘制多边形，保存当前画的点
    private ArrayList<Line> m_lines = null;//绘制多边形，保存当前画的边
    private ArrayList<Text> m_texts_dist = null;//绘制多边形，保存当前画的距离
    private ArrayList<Text> m_tps_point = null; //保存当前画的端点
    ArrayList<Text> m_texts_angle = null; //保存当前画的角度
    private ArrayList<Point> m_points = null;//绘制的每个端点的形状
    private Polygon m_polygon = null;//绘制的临时面

    private MapPos centerPos = null;

    /**
     * Long-press vertex placement runs only when this is 0.
     */
    private int mShapeType = 0;
    private Projection m_proj;

    private static int POINT_IN_POINTLIST;
    private static int POINT_IN_POLYGONS;
    /**
     * -1 means no vertex is selected. Otherwise this indexes m_pointList or the selected shape's
     * position list, depending on POINTIN.
     */
    private int selectPosIndex = -1;
    private int POINTIN = DEFAULT; //选中点的位置：POINT_IN_POINTLIST在绘制的多边形中，POINT_IN_POLYGONS在已选择的图斑中，DEFAULT没有选中
    private MapPos selectMapPos;
    private Point selectPoint;
    private Polygon selectPolygon;
    private boolean canPanMap = false; //是否可以移动地图
    private boolean canPanPoint = false;//是否可以移动点
    private boolean canPanWhole = false;//是否可以移动整个图斑
    /**
     * The touch listener acts only when this is 2.
     */
    private int step = 1;

    private ScreenPos mDownScreenPos;
    private String polygonKey;
    private Map<String, GWMultiPolygon> polygons;
    private PolygonStyle polygonStyle;
    /**
     * Counts long-press move events in one gesture and is reset to 0 on lift.
     */
    private int count;
    /**
     * Set once a long-press drag has placed a vertex, so lifting updates that vertex instead of
     * treating the gesture as a tap.
     */
    private boolean isMoved;
    //监听图斑的图钉
    private class PolygonClickListener extends VectorElementEventListener {
        @Override
        public boolean onVectorElementClicked(VectorElementClickInfo info) {

            // Delete clicks are ignored while a vertex is selected, so editing a vertex cannot
            // remove its shape.
            if (POINTIN != DEFAULT
            ) {
                return false;
            }
            //根据元数据中的id找到对应的多边形数据
            String delete_id = info.getVectorElement()
                    .getMetaDataElement("key_polygon_delete_id").getString();
            if (polygons != null) {
                GWMultiPolygon polygon = polygons.get(delete_id);
                if(polygon!=null){
                    delGwMultiPolygon(polygon);

                   return true;
                }
            }
           return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initLayer() {
        m_vdsPoint = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsLine = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsPolygon = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        m_vdsCenter = new LocalVectorDataSource(m_proj, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);

        m_layerPoint = new VectorLayer(m_vdsPoint);
        m_layerLine = new VectorLayer(m_vdsLine);
        m_layerPolygon = new VectorLayer(m_vdsPolygon);
        m_layerCenter = new VectorLayer(m_vdsCenter);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerLine);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerPolygon);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerPoint);
        ((MainActivity) mContext).getMapView().getLayers().add(m_layerCenter);

        //监听图斑的移除点击
        m_layerPolygon.setVectorElementEventListener(new PolygonClickListener());

        // All drawing lists start empty here. Vertex indices are shared between m_pointList and
        // m_points, so the two must stay in step.
        m_pointList = new ArrayList<MapPos>();
        m_points = new ArrayList<Point>();
        m_lines = new ArrayList<Line>();
        m_texts_dist = new ArrayList<Text>();
        m_tps_point = new ArrayList<Text>();
        m_texts_angle = new ArrayList<Text>();
        //创建点击预览地图的点击事件
        mNewPolygonOverlay = new TapDispatcher();
        mNewPolygonOverlay.setEnabled(true);

        mNewPolygonOverlay.setListener(new TapDispatcher.OnPositionClickListener() {

            @Override
            public void onPositionClick(MapPos geoPos) {
                clickMap(geoPos,false);
            }
        });
       //创建监听地图的点击事件
        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {

                // Single clicks go to the tap dispatcher in the converted position. The base
                // handler runs only when the dispatcher does not consume the click.
                if (mNewPolygonOverlay != null && mapClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE &&
                        mNewPolygonOverlay.onTap(PubDef.getPos84FromPosOnMap(m_proj, mapClickInfo.getClickPos()))) {
                } else {
                    super.onMapClicked(mapClickInfo);
                }
            }

            @Override
            public void onMapMoved() {
                super.onMapMoved();
            }
        });

        ((MainActivity) mContext).getMapView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //移动点或者图斑的时候，不能移动地图
                 if (step!=2||(isAdusting()&&!canPanPoint&&!canPanWhole)||(canPanMap)) {
                    return false;
                }

               long startTime = motionEvent.getDownTime();
               switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下的时候，碰撞检测点击的点或者图斑
                        if (isAdusting()) {//判断碰撞点是否在手指点击的点击上
                            ScreenPos screenPos = new ScreenPos(motionEvent.getX(), motionEvent.getY());
                            if (canPanPoint) {

                                if(selectMapPos==null){
                                    return false;
                                }else {
                                    ScreenPos selectScreenPos =((MainActivity) mContext).getMapView()
                                            .mapToScreen(PubDef.getPosOnMapFrom84(m_proj,selectMapPos));
                                    Log.i("haha", "onTouch: "+screenPos.toString());
                                    Log.i("haha", "onTouch sel: "+selectScreenPos.toString());
                                    // The hit box is a square 15 dp on each side of the selected
                                    // vertex, converted to pixels (30 px at density 2). A press
                                    // outside it returns false, so no vertex drag starts.
                                    if(Math.abs(screenPos.getX() - selectScreenPos.getX()) <= DensityUtil.dip2px(mContext, 15)&&
                                            Math.abs(screenPos.getY() - selectScreenPos.getY()) <= DensityUtil.dip2px(mContext, 15)){

                                    }else {
                                        return false;
                                    }

                                }




                            } else if (canPanWhole) {

                                //碰撞检测，如果点击的点包含在被移动的图斑内则可以移动
                                MapPos mapPos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                                // A press outside the selected shape cancels the drag. With no
                                // shape selected, the press is still recorded, and the move branch
                                // then shifts every shape together.
                                if (selectPolygon != null && !selectPolygon.pointInsidePolygon(mapPos)) {
                                    mDownScreenPos = null;
                                    return false;
                                }
                                mDownScreenPos = screenPos;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://移动的时候
                    if(isAdusting()){//移动点或者移动图斑
                        if (canPanPoint) {//移动点
                            ScreenPos screenPos = new ScreenPos(motionEvent.getX(), motionEvent.getY());
                            MapPos mapPos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                            updatePos(selectPosIndex, PubDef.getPos84FromPosOnMap(m_proj, mapPos));
                            if (POINTIN == POINT_IN_POINTLIST) {
                                //移动点
                                selectMapPos = m_pointList.get(selectPosIndex);
                                selectPoint = m_points.get(selectPosIndex);
                            } else if (POINTIN == POINT_IN_POLYGONS) {
                                //点在已选择的图斑中
                                GWMultiPolygon multiPolygon = polygons.get(polygonKey);
                                selectMapPos = multiPolygon.getPosList().get(selectPosIndex);
                                selectPoint = multiPolygon.getPoints().get(selectPosIndex);
                            }
                        } else if (canPanWhole) {//移动图斑
                            //获取xy偏移量，与符合条件的该图斑上的每个点做相加处理。
                            if (mDownScreenPos != null) {
                                float offsetX = motionEvent.getX() - mDownScreenPos.getX();
                               float offsetY = motionEvent.getY() - mDownScreenPos.getY();
                                //相交判定：移动后的图斑不能与其他图斑或正在绘制的多边形相交
                                if (selectPolygon != null) {
                                    List<MapPos> currentMapPos;
                                    // The shape being drawn is checked against every saved shape.
                                    // A saved shape is checked against the shape being drawn and
                                    // every other saved shape, skipping itself.
                                    if (selectPolygon.equals(m_polygon)) {
                                        currentMapPos = m_pointList;
                                    } else {
                                        currentMapPos = polygons.get(polygonKey).getPosList();
                                    }
                                    // When no shapes are saved, the drag proceeds without any
                                    // intersection check.
                                    if (polygons != null && polygons.size() > 0) {
                                        List<MapPos> moveMapPos = new ArrayList<>();
                                        moveMapPos.addAll(currentMapPos);
                                        // The candidate shape is moved on a copy first, so a
                                        // rejected drag leaves the real vertices untouched;
                                        // returning false here keeps the shape where it was.
                                        movePoses(moveMapPos, offsetX, offsetY);
                                        if(selectPolygon.equals(m_polygon)){
                                            for (String key : polygons.keySet()) {
                                                boolean flag = GeoCheckUtil.isLegal(polygons.get(key), moveMapPos);
                                                if (!flag) {
                                                    ToastUtil.showMsg(mContext, "要相交了");
                                                    return false;
                                                }
                                            }
                                        }else {
                                            boolean flag = GeoCheckUtil.isLegal(moveMapPos, m_pointList);
                                            if (!flag) {
                                                ToastUtil.showMsg(mContext, "要相交了");
                                                return false;
                                            }
                                            for (String key : polygons.keySet()) {
                                                if(key.equals(polygonKey)){
                                                    continue;
                                                }
                                                boolean polygonsFlag = GeoCheckUtil.isLegal(polygons.get(key), moveMapPos);
                                                if (!polygonsFlag) {
                                                    ToastUtil.showMsg(mContext, "要相交了");
                                                    return false;
                                                }
                                            }
                                        }

                                    }
                                    // Only reached when every intersection check passed, or when
                                    // there were no saved shapes to check against.
                                    movePoses(currentMapPos, offsetX, offsetY);


                                    // Saved shapes and the shape being drawn are redrawn by
                                    // different methods, because their vertices live in different
                                    // lists.
                                    if (!selectPolygon.equals(m_polygon)) {
                                        GWMultiPolygon multiPolygon = polygons.get(polygonKey);
                                        updateAllPos(multiPolygon);
                                    } else {
                                        updateCurrentAllPos();
                                    }
                                } else { //没有选中图斑时，移动所有图斑和正在绘制的多边形
                                    //因为是对所有图斑里的点进行移动，所以不做相交判定。
                                    if (polygons != null && polygons.size() > 0) {
                                        for (String key : polygons.keySet()) {
                                            GWMultiPolygon multiPolygon = polygons.get(key);
                                            List<MapPos> currentMapPos = multiPolygon.getPosList();
                                            movePoses(currentMapPos, offsetX, offsetY);
                                            updateAllPos(multiPolygon);
                                        }
                                    }
                                    if (m_pointList != null && m_pointList.size() > 0) {
                                        movePoses(m_pointList, offsetX, offsetY);
                                        updateCurrentAllPos();
                                    }
                                }
                                // The reference point is reset after every move, so each offset is
                                // only the distance since the last event. For example, a press at
                                // x=100 then moves to 112 and 118 give offsets of 12 and then 6,
                                // not 12 and 18.
                                mDownScreenPos = new ScreenPos(motionEvent.getX(), motionEvent.getY());
                            }
                        }
                    }else {//绘制多边形的移动点
                        if(mShapeType == 0){//多边形绘制的时候，绘制点
                            // The down time is fixed for the whole gesture, so this is the time
                            // since the finger went down. Only a hold longer than 500 ms starts
                            // placing a vertex by dragging.
                            long eventTime = motionEvent.getEventTime() - startTime;
                            if (eventTime > 500) {
                                ScreenPos screenPos = new ScreenPos(motionEvent.getX(), motionEvent.getY());
                                MapPos mapPos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                                // The first long-press move adds a vertex through the tap
                                // dispatcher. Later moves, and the lift, only reposition that last
                                // vertex, so one press adds exactly one vertex.
                                if (!isMoved) {//新增点
                                    if (mNewPolygonOverlay != null) {
                                        mNewPolygonOverlay.onTap(PubDef.getPos84FromPosOnMap(m_proj, mapPos));
                                    }
                                } else {//更新点
                                    updatePos(m_pointList.size() - 1, PubDef.getPos84FromPosOnMap(m_proj, mapPos));
                                }
                                isMoved = true;
                                count++;
                            }
                        }
                    }
                    break;
                 case MotionEvent.ACTION_UP://抬起的时候，未移动则检测删除图钉或新增点，移动过则更新点的位置，并恢复被移动图斑的样式
                 {
                     ScreenPos screenPos = new ScreenPos(motionEvent.getX(), motionEvent.getY());
                     MapPos mapPos = ((MainActivity) mContext).getMapView().screenToMap(screenPos);
                     // After a long-press drag, lifting the finger fixes the last vertex at the
                     // lift point and adds no new one.
                     if (isMoved) {//更新点
                         if (mShapeType == 0) {
                             updatePos(m_pointList.size() - 1, PubDef.getPos84FromPosOnMap(m_proj, mapPos));
                         }
                     } else {//新增点
                         // A tap without a drag first hits the delete markers, using the same 15
                         // dp box. Deleting a shape returns at once, so that tap never also adds a
                         // vertex.
                         if(polygons!=null&&polygons.size()>0) {
                             for (String key : polygons.keySet()) {
                                 GWMultiPolygon multiPolygon = polygons.get(key);
                                 MapPos delMarkerPos = multiPolygon.getDelelteMarker().getGeometry().getCenterPos();
                                 ScreenPos delMarkerScreenPos = ((MainActivity) mContext).getMapView().mapToScreen(delMarkerPos);
                                 if (Math.abs(screenPos.getX() - delMarkerScreenPos.getX()) <= DensityUtil.dip2px(mContext, 15) &&
                                         Math.abs(screenPos.getY() - delMarkerScreenPos.getY()) <= DensityUtil.dip2px(mContext, 15)) {
                                     delGwMultiPolygon(multiPolygon);
                                    return true;
                                 }
                             }
                         }
                         if (mNewPolygonOverlay != null) {
                            mNewPolygonOverlay.onTap(PubDef.getPos84FromPosOnMap(m_proj, mapPos));
                         }
                     }

                     //恢复被移动图斑的样式
                     if(canPanWhole) {
                         if (selectPolygon != null) {
                             selectPolygon.setStyle(polygonStyle);
                         }
                         canPanWhole = false;
                     }

                     // Per-gesture state is cleared on lift so the next press starts with no drag
                     // armed.
                     isMoved = false;
                     canPanPoint = false;
                     mDownScreenPos = null;
                     count = 0;
                 }
                break;
            }
            return true;
        }
    });
}

}
