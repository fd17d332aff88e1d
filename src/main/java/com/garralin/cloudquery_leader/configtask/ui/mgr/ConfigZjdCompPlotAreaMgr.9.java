package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.widget.ImageView;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ThreadUtil2;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.NetworkUtil2;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.cloudquery_leader.app.bean.GWMultiPolygon;
import com.garralin.cloudquery_leader.app.net.interf.TaskInterface;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.wyjz.util.GeometryUtil2;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.projections.EPSG3857;
import com.garralin.mobile.projections.EPSG4326;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.garralin.mobile.vectorelements.Text;

import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import config.AppConfig;

/**
 * 地图操作业务处理类
 * 
 */
public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr
{
    private boolean editing;
    private LineStyle selectedLineStyle;
    private PointStyle endPointStyle2;
    private LineStyle lineStyle2;
    private PolygonStyle polygonStyle2;
    private Map<String, GWMultiPolygon> polygonMap;
    private final MapView mapView2;
    private final Projection projection2;
    private TextStyle textStyle2;
    private TextStyleBuilder textStyleBuilder;

    public LocalVectorDataSource pointDataSource2  = null; // 图形（点）数据源
    public LocalVectorDataSource lineSource2  = null; // 图形（线）数据源
    private LocalVectorDataSource polygonSource  = null; // 图形（面）数据源
    private LocalVectorDataSource areaSource  = null; // 标注点数据源
    private boolean changed;

    ArrayList<MapPos>  vertexPositions  = null; // 多边形节点集合
    private ArrayList<Line>  lines  = null; // 点与点之新的连线集合
    private ArrayList<Text>  labels  = null; // 点与点之新的距离集合
    private ArrayList<Text>  areaLabels  = null; // 多边形顶点的文本标注，表示编号
    ArrayList<Text>  vertexLabels2  = null; // 多边形顶点的文本标注，表示该顶点的连接顶点构成的内角角度
    private ArrayList<Point>  vertexPoints2  = null; // 多边形顶点集合（显示在界面上的Point对象集合）

    private Polygon  basePolygon = null; // 基础面对象，当正在绘制多边形时，根据画的点数展示对应的多边形

    private Text  areaLabel2 = null; // 顶点集合使用集合中心点构建的面积标签
    private Marker centerMarker2 = null;

    private MapPos centerPos = null;
    final StringBuffer errorMessage = new StringBuffer();

    /**
     * -1 means no vertex is selected or hovered.
     */
    private int selectedIndex2 = -1;
    private int hoverIndex = -1;

    ProgressDialog progressDialog2;

    // 1平方米，2亩
    private int areaUnit  = 1;

    private Point selectedPoint2  = null;
    private MapPos selectedPos;
    private Polygon selectedPolygon  = null;

    private boolean dirty = false;
    private ImageView areaButton;
    private ImageView lineButton;
    private ImageView addPointModeIcon;

    /**
     * Step 1 detects the work area; step 2 is polygon drawing.
     */
    private int currentStep2  = 1;
    private ImageView btnScale;
    private ImageView angleButton;
    private ImageView btnRotate;
    private ImageView btnMirror;
    ConfigTaskInfo taskInfo2;
    final Map<String, String> fieldMap  = new HashMap<>();
    final StringBuffer nameBuffer  = new StringBuffer();
    final StringBuffer codeBuffer  = new StringBuffer();
    final StringBuffer remarkBuffer  = new StringBuffer();

    /**
     * Centres the map on the bounding box of the given WGS84 points, fitting it into the screen
     * area left after the status bar and a 90dp strip at the bottom, with no animation.
     */
    private void fitViewToPoints(List<MapPos> paramList)
    {
        ArrayList<GeoPoint> localArrayList = new ArrayList<>();
        for (int i = 0; i < paramList.size(); i++)
        {
            MapPos localMapPos = (MapPos)paramList.get(i);
            localArrayList.add(AreaUtil.toGeoPoint(localMapPos));
        }
        MapBounds localMapBounds = AreaUtil.getBounds(this.projection2, localArrayList);
        ScreenPos localScreenPos1 = new ScreenPos(0.0F, DensityUtil.getStatusBarHeight(this.mContext));
        // The bottom edge sits 90dp above the screen bottom, so the fitted shape is not drawn
        // under that strip.
        ScreenPos localScreenPos2 = new ScreenPos(DensityUtil.getScreenWidth(this.mContext), DensityUtil.getScreenHeight(this.mContext) - DensityUtil.dip2px(this.mContext, 90.0F));
        ScreenBounds localScreenBounds = new ScreenBounds(localScreenPos1, localScreenPos2);
        this.mapView2.moveToFitBounds(localMapBounds, localScreenBounds, false, 0.0F);
    }

    /**
     * Adds one vertex to the polygon being drawn, only in step 2. When paramBoolean is false, a
     * point that conflicts with an already saved polygon is rejected before anything is added.
     */
    private void handleMapClick(final MapPos paramMapPos, boolean paramBoolean)
    {
        if (this.currentStep2 == 2) {
            LogUtil2.log("haha", "clickMap: x=" + paramMapPos.getX() + ", y=" + paramMapPos.getY());
            // Rounds each coordinate to 7 decimals through the default-locale format, e.g.
            // 116.12345678 becomes 116.1234568, so stored vertices have a fixed precision.
            double d1 = NumberUtils.parseDouble(String.format(Locale.getDefault(), "%.7f", Double.valueOf(paramMapPos.getX())), paramMapPos.getX());
            double d2 = NumberUtils.parseDouble(String.format(Locale.getDefault(), "%.7f", Double.valueOf(paramMapPos.getY())), paramMapPos.getY());
            final MapPos localMapPos1 = new MapPos(d1, d2);
            this.changed = false;
            this.editing = false;
            // Stops at the first saved polygon the point conflicts with; vertexPositions and the
            // map layers stay untouched in that case.
            if ((!paramBoolean) && (this.polygonMap != null) && (this.polygonMap.size() != 0))
            {
                for (Map.Entry<String, GWMultiPolygon> localEntry : this.polygonMap.entrySet())
                {
                    GWMultiPolygon localGWMultiPolygon = (GWMultiPolygon)localEntry.getValue();
                    this.changed = (!isPointLegal(localMapPos1, localGWMultiPolygon, this.vertexPositions));
                    if (this.changed)
                    {
                        // Posted through runOnUiThread so the toast is shown on the UI thread
                        // whatever thread calls this handler.
                        ThreadUtil2.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ToastUtil.showMsg(ConfigZjdCompPlotAreaMgr.this.mContext, "绘制的多边形相交");
                            }
                        });
                        return;
                    }
                }
            }
            updateLastPoint();
            this.vertexPositions.add(localMapPos1);
            Point localPoint = new Point(this.projection2.fromWgs84(localMapPos1), this.endPointStyle2);
            // The new point is already in vertexPositions here; if the path becomes invalid, the
            // else branch takes it out again.
            if (GeometryUtil2.isValidPath(this.vertexPositions))
            {
                this.vertexPoints2.add(localPoint);
                this.pointDataSource2.add(localPoint);

                Text localText1 = createIndexText(localMapPos1, this.vertexPositions.size());
                this.areaLabels.add(localText1);
                this.lineSource2.add(localText1);
                // From three vertices on, the last entry in lines and labels is the closing edge
                // from the last vertex back to the first. It is dropped here and redrawn below,
                // e.g. going from 3 to 4 vertices: 3 lines, remove the closing one, add 3→4 and
                // 4→1, giving 4.
                if (this.lines.size() > 2)
                {
                    this.lineSource2.remove((Line)this.lines.get(this.lines.size() - 1));
                    this.lines.remove(this.lines.size() - 1);
                }
                if (this.labels.size() > 2)
                {
                    this.lineSource2.remove((Text)this.labels.get(this.labels.size() - 1));
                    this.labels.remove(this.labels.size() - 1);
                }
                if (this.vertexPositions.size() >= 2)
                {
                    MapPos localMapPos2 = (MapPos)this.vertexPositions.get(this.vertexPositions.size() - 2);
                    MapPos localMapPos3 = (MapPos)this.vertexPositions.get(this.vertexPositions.size() - 1);

                    Line localLine1 = AreaUtil.createLine(this.projection2, localMapPos2, localMapPos3, this.lineStyle2);
                    Text localText3 = createAreaLabel(localMapPos2, localMapPos3);
                    this.lines.add(localLine1);
                    this.labels.add(localText3);
                    this.lineSource2.add(localLine1);
                    this.lineSource2.add(localText3);
                }
                // Only a shape with at least three vertices gets a closing edge and angle labels.
                if (this.vertexPositions.size() > 2)
                {
                    MapPos localMapPos2 = (MapPos)this.vertexPositions.get(this.vertexPositions.size() - 1);
                    MapPos localMapPos3 = (MapPos)this.vertexPositions.get(0);

                    Line localLine2 = AreaUtil.createLine(this.projection2, localMapPos2, localMapPos3, this.lineStyle2);
                    Text localText4 = createAreaLabel(localMapPos2, localMapPos3);
                    this.lines.add(localLine2);
                    this.labels.add(localText4);
                    this.lineSource2.add(localLine2);
                    this.lineSource2.add(localText4);
                    // Adding a vertex changes the neighbours of the previous last vertex and of
                    // vertex 0, so their two labels, the last two added, are replaced. The label
                    // on vertex 1 keeps its neighbours and stays.
                    if (this.vertexPositions.size() > 3)
                    {
                        int i = this.vertexLabels2.size();
                        this.lineSource2.remove((Text)this.vertexLabels2.get(i - 1));
                        this.lineSource2.remove((Text)this.vertexLabels2.get(i - 2));
                        this.vertexLabels2.remove(i - 1);
                        this.vertexLabels2.remove(i - 2);
                    }
                    // Each label is placed next to vertex j+1, using vertices j and j+2 as its
                    // neighbours (indices wrap). For 3 vertices the labels sit at vertices 1, 2
                    // and 0. After this block every vertex has exactly one angle label.
                    int j = this.vertexPositions.size() - 3;
                    localMapPos2 = (MapPos)this.vertexPositions.get((j + 1) % this.vertexPositions.size());
                    localMapPos3 = (MapPos)this.vertexPositions.get(j);
                    MapPos localMapPos4 = (MapPos)this.vertexPositions.get((j + 2) % this.vertexPositions.size());
                    Text localText5 = createAngleText(new EPSG4326(), localMapPos2, localMapPos3, localMapPos4, j);
                    this.vertexLabels2.add(localText5);
                    this.lineSource2.add(localText5);

                    j = this.vertexPositions.size() - 2;
                    localMapPos2 = (MapPos)this.vertexPositions.get((j + 1) % this.vertexPositions.size());
                    localMapPos3 = (MapPos)this.vertexPositions.get(j);
                    localMapPos4 = (MapPos)this.vertexPositions.get((j + 2) % this.vertexPositions.size());
                    localText5 = createAngleText(new EPSG4326(), localMapPos2, localMapPos3, localMapPos4, j);
                    this.vertexLabels2.add(localText5);
                    this.lineSource2.add(localText5);

                    j = this.vertexPositions.size() - 1;
                    localMapPos2 = (MapPos)this.vertexPositions.get((j + 1) % this.vertexPositions.size());
                    localMapPos3 = (MapPos)this.vertexPositions.get(j);
                    localMapPos4 = (MapPos)this.vertexPositions.get((j + 2) % this.vertexPositions.size());
                    localText5 = createAngleText(new EPSG4326(), localMapPos2, localMapPos3, localMapPos4, j);
                    this.vertexLabels2.add(localText5);
                    this.lineSource2.add(localText5);
                }
                if (this.vertexPositions.size() >= 3)
                {
                    if (this.basePolygon != null) {
                        this.polygonSource.remove(this.basePolygon);
                    }
                    if (this.areaLabel2 != null) {
                        this.polygonSource.remove(this.areaLabel2);
                    }
                    // The fill polygon is rebuilt on every accepted click and gets a fresh random
                    // id each time, so the id does not survive the next vertex.
                    this.basePolygon = AreaUtil.createPolygon(this.projection2, this.vertexPositions, this.polygonStyle2);
                    this.basePolygon.setMetaDataElement("key_polygon_id", new Variant(UUID.randomUUID().toString()));

                    if (this.basePolygon != null) {
                        this.polygonSource.add(this.basePolygon);
                    }
                    finishPolygonDrawing();
                }
            }
            else
            {
                ThreadUtil2.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ToastUtil.showMsg(ConfigZjdCompPlotAreaMgr.this.mContext, "绘制的多边形不合法");
                    }
                });
                // Rollback for an invalid path: the point never reaches the point or line layers,
                // and editing is set to true.
                this.editing = true;

                this.vertexPositions.remove(localMapPos1);
                updateLastPointBrush();
            }
        }
    }

    /**
     * Step 1: checks which work area and village lie under the map centre. Needs an online login
     * and a network; on success it records the position and moves to the next step.
     */
    private void detectWorkAreaAtFocus()
    {
        if (!this.mApp.isOnlineLogin())
        {
            ToastUtil.showMsg(this.mContext, "离线登录状态，不支持使用该功能!");
            return;
        }

        if (!NetworkUtil2.isNetworkAvailable(this.mContext))
        {
            ToastUtil.showMsg(this.mContext, "当前网络连接不可用，请打开网络后再重试！");
            return;
        }
        this.centerPos = this.projection2.toWgs84(this.mapView2.getFocusPos());
        if (this.centerPos == null) {
            return;
        }
        if (this.progressDialog2 == null)
        {
            this.progressDialog2 = new ProgressDialog(this.mContext);
        }
        this.progressDialog2.setTitle("正在检测作业区...");
        // Showing a dialog for a finishing Activity fails, so the request is not started at all in
        // that case.
        if (ContextUtil.isFinishing(this.mContext)) {
            return;
        }
        this.progressDialog2.show();

        ThreadUtil2.runOnBackground(new Runnable()
        {
            @Override
            public void run()
            {
                double d1 = ConfigZjdCompPlotAreaMgr.this.centerPos.getX();
                double d2 = ConfigZjdCompPlotAreaMgr.this.centerPos.getY();

                MapPos localMapPos;
                // Both server queries use the converted coordinate when conversion is enabled. The
                // same conversion is applied again below when f_lon and f_lat are stored.
                if (AppConfig.useCoordinateConvert)
                {
                    localMapPos = CoordinateConverter.convert(ConfigZjdCompPlotAreaMgr.this.centerPos);
                    d1 = localMapPos.getX();
                    d2 = localMapPos.getY();
                }
                final boolean bool = TaskInterface.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).checkXzqdmByLocation(ConfigZjdCompPlotAreaMgr.this.nameBuffer, ConfigZjdCompPlotAreaMgr.this.codeBuffer, ConfigZjdCompPlotAreaMgr.this.taskInfo2.f_bizid, d1, d2, ConfigZjdCompPlotAreaMgr.this.errorMessage);

                // The village lookup runs only if the work-area check passed. Both calls share
                // errorMessage, so the toast below shows whichever reported the failure.
                final boolean i = bool ? TaskInterface.getInstance(ConfigZjdCompPlotAreaMgr.this.mContext).getVillageCode(ConfigZjdCompPlotAreaMgr.this.remarkBuffer, d1, d2, ConfigZjdCompPlotAreaMgr.this.taskInfo2.f_bizid, ConfigZjdCompPlotAreaMgr.this.errorMessage) : false;
                ThreadUtil2.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ((ConfigZjdCompPlotAreaMgr.this.progressDialog2 != null) && (ConfigZjdCompPlotAreaMgr.this.progressDialog2.isShowing())) {
                            ConfigZjdCompPlotAreaMgr.this.progressDialog2.dismiss();
                        }
                        if ((bool) && (i))
                        {
                            // The marker is placed at the unconverted focus position, which
                            // matches the map display.
                            ConfigZjdCompPlotAreaMgr.this.centerMarker2 = new Marker(ConfigZjdCompPlotAreaMgr.this.projection2.fromWgs84(ConfigZjdCompPlotAreaMgr.this.centerPos), ConfigZjdCompPlotAreaMgr.this.createMarkerStyle().buildStyle());
                            ConfigZjdCompPlotAreaMgr.this.areaSource.add(ConfigZjdCompPlotAreaMgr.this.centerMarker2);

                            MapPos localMapPos;
                            if (AppConfig.useCoordinateConvert)
                            {
                                localMapPos = CoordinateConverter.convert(ConfigZjdCompPlotAreaMgr.this.centerPos);
                                ConfigZjdCompPlotAreaMgr.this.fieldMap.put("f_lon", String.valueOf(localMapPos.getX()));
                                ConfigZjdCompPlotAreaMgr.this.fieldMap.put("f_lat", String.valueOf(localMapPos.getY()));
                            }
                            else
                            {
                                ConfigZjdCompPlotAreaMgr.this.fieldMap.put("f_lon", String.valueOf(ConfigZjdCompPlotAreaMgr.this.centerPos.getX()));
                                ConfigZjdCompPlotAreaMgr.this.fieldMap.put("f_lat", String.valueOf(ConfigZjdCompPlotAreaMgr.this.centerPos.getY()));
                            }
                            // From the initial step 1 this reaches step 2, which is the only step
                            // in which map clicks add vertices.
                            ++ConfigZjdCompPlotAreaMgr.this.currentStep2;
                            ConfigZjdCompPlotAreaMgr.this.updateStepUi();
                        }
                        else
                        {
                            ToastUtil.showLongMsg(ConfigZjdCompPlotAreaMgr.this.mContext, ConfigZjdCompPlotAreaMgr.this.errorMessage.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes every map element of a saved polygon from its own data source: outline parts from
     * the polygon layer, edges and texts from the line layer, vertices from the point layer. Then
     * it drops the polygon from polygonMap by its uuid.
     */
    private void removePolygon(GWMultiPolygon paramGWMultiPolygon)
    {
        this.polygonSource.remove(paramGWMultiPolygon.getDelelteMarker());
        this.polygonSource.remove(paramGWMultiPolygon.getPolygon());
        this.polygonSource.remove(paramGWMultiPolygon.getAreaTx());
        List localList1 = paramGWMultiPolygon.getLines();
        List localList2 = paramGWMultiPolygon.getDistTexts();
        List localList3 = paramGWMultiPolygon.getAngleTexts();
        Iterator localIterator = localList1.iterator();
        while (localIterator.hasNext())
        {
            Line localLine = (Line)localIterator.next();
            this.lineSource2.remove(localLine);
        }
        localIterator = localList2.iterator();
        while (localIterator.hasNext())
        {
            Text localText1 = (Text)localIterator.next();
            this.lineSource2.remove(localText1);
        }
        localIterator = localList3.iterator();
        while (localIterator.hasNext())
        {
            Text localText2 = (Text)localIterator.next();
            this.lineSource2.remove(localText2);
        }
        List localList4 = paramGWMultiPolygon.getPoints();
        Iterator localIterator2 = localList4.iterator();
        while (localIterator2.hasNext())
        {
            Point localPoint = (Point)localIterator2.next();
            this.pointDataSource2.remove(localPoint);
        }
        this.polygonMap.remove(paramGWMultiPolygon.getUuid());
    }

    /**
     * Needs at least three vertices and a shape that passes isValidPolygon; otherwise it shows the
     * reason and returns false.
     */
    private boolean validatePolygon()
    {
        if (this.vertexPositions.size() < 3)
        {
            ToastUtil.showLongMsg(this.mContext, "绘制多边形至少需要三个点");
            return false;
        }
        if (!GeometryUtil2.isValidPolygon(this.vertexPositions))
        {
            ToastUtil.showLongMsg(this.mContext, "绘制的多边形不合法");
            return false;
        }
        return true;
    }

    /**
     * Moves a WGS84 point by a bearing in degrees, clockwise from north (0 moves north, 90 moves
     * only along x), and a distance. The distance is first converted to projected units at that
     * location. The shift is done in projected space and the result is returned in WGS84.
     */
    final MapPos getDestinationPos(MapPos paramMapPos, float paramFloat1, float paramFloat2)
    {
        GeoPoint gp1 = AreaUtil.toGeoPoint(paramMapPos);
        double toRadians = Math.toRadians(paramFloat1);
        float radius = GeoPointUtils.getProjectedDistance(gp1, paramFloat2);
        MapPos mapPos = this.projection2.fromWgs84(paramMapPos);
        MapPos mapPos1 = new MapPos(mapPos.getX() + radius * Math.sin(toRadians), mapPos.getY() + radius * Math.cos(toRadians));
        mapPos = this.projection2.toWgs84(mapPos1);
        return mapPos;
    }

    /**
     * Resets all drawing state: vertex lists, layers, tool buttons, selection and saved polygons.
     * Indices go back to -1, meaning nothing is selected.
     */
    private void clearDrawing()
    {
        this.vertexPositions.clear();
        this.vertexPoints2.clear();
        this.lines.clear();
        this.labels.clear();
        this.areaLabels.clear();
        this.vertexLabels2.clear();
        this.basePolygon = null;
        this.areaLabel2 = null;
        this.pointDataSource2.clear();
        this.lineSource2.clear();
        this.polygonSource.clear();

        this.btnScale.setSelected(false);
        this.lineButton.setSelected(false);
        this.addPointModeIcon.setSelected(false);
        this.angleButton.setSelected(false);
        this.btnRotate.setSelected(false);
        this.dirty = false;
        this.areaButton.setSelected(false);

        this.selectedIndex2 = -1;
        this.hoverIndex = -1;
        this.selectedPoint2 = null;
        this.selectedPos = null;
        this.selectedPolygon = null;
        if (this.polygonMap != null) {
            this.polygonMap.clear();
        }
    }

    /**
     * Builds the interior-angle label (e.g. 90 becomes "90.00°") and anchors it on the side the
     * angle bisector points to, so the text lies outside the corner lines.
     */
    private Text createAngleText(Projection paramProjection, MapPos paramMapPos1, MapPos paramMapPos2, MapPos paramMapPos3, int paramInt)
    {
        double d1 = GeoPointUtils.getAngle(paramProjection, paramMapPos1, paramMapPos2, paramMapPos3);
        DecimalFormat localDecimalFormat = new DecimalFormat("##0.00");
        String str = localDecimalFormat.format(d1) + "°";

        // 根据角平分线方向确定文字锚点
        double d2 = (GeoPointUtils.getAzimuth(paramProjection, paramMapPos1, paramMapPos2) + d1 / 2.0D) % 360.0D;
        // Eight sectors of the bisector bearing, centred on the compass points. Java % keeps the
        // sign, so a negative sum ends up in this first branch.
        if ((d2 > 345.0D) || (d2 <= 15.0D))
        {
            // textStyleBuilder is shared by every label, so each branch sets both anchor values;
            // leaving one out would keep the previous label's value.
            this.textStyleBuilder.setAnchorPointX(0.0F);
            this.textStyleBuilder.setAnchorPointY(-1.0F);
        }
        else if (d2 <= 75.0D)
        {
            this.textStyleBuilder.setAnchorPointX(-1.0F);
            this.textStyleBuilder.setAnchorPointY(-1.0F);
        }
        else if (d2 <= 105.0D)
        {
            this.textStyleBuilder.setAnchorPointX(-1.0F);
            this.textStyleBuilder.setAnchorPointY(0.0F);
        }
        else if (d2 <= 165.0D)
        {
            this.textStyleBuilder.setAnchorPointX(-1.0F);
            this.textStyleBuilder.setAnchorPointY(1.0F);
        }
        else if (d2 <= 195.0D)
        {
            this.textStyleBuilder.setAnchorPointX(0.0F);
            this.textStyleBuilder.setAnchorPointY(1.0F);
        }
        else if (d2 <= 255.0D)
        {
            this.textStyleBuilder.setAnchorPointX(1.0F);
            this.textStyleBuilder.setAnchorPointY(1.0F);
        }
        else if (d2 <= 285.0D)
        {
            this.textStyleBuilder.setAnchorPointX(1.0F);
            this.textStyleBuilder.setAnchorPointY(0.0F);
        }
        else
        {
            this.textStyleBuilder.setAnchorPointX(1.0F);
            this.textStyleBuilder.setAnchorPointY(-1.0F);
        }
        LogUtil2.log("haha", "getAngleText: " + str);

        MapPos localMapPos = getAngleTextPos(paramProjection, paramMapPos1, paramMapPos2, paramMapPos3);

        Text localText = new Text(this.projection2.fromWgs84(localMapPos), this.textStyleBuilder.buildStyle(), str);
        // Stores j, one less than the index of the vertex the label sits beside.
        localText.setMetaDataElement("key_angle", new Variant(paramInt));
        return localText;
    }

    /**
     * Places the label 3 units from the first point along the angle bisector.
     */
    private MapPos getAngleTextPos(Projection paramProjection, MapPos paramMapPos1, MapPos paramMapPos2, MapPos paramMapPos3)
    {
        double d = Math.toRadians((GeoPointUtils.getAzimuth(paramProjection, paramMapPos1, paramMapPos2) + GeoPointUtils.getAngle(paramProjection, paramMapPos1, paramMapPos2, paramMapPos3) / 2.0D) % 360.0D);
        // With EPSG4326 input, the point is first moved to EPSG3857, so the offset of 3 is in Web
        // Mercator units rather than degrees.
        if (paramProjection instanceof EPSG4326) {
            paramMapPos1 = new EPSG3857().fromWgs84(paramMapPos1);
        }
        MapPos mapPos = new MapPos(paramMapPos1.getX() + 3 * Math.sin(d), paramMapPos1.getY() + 3 * Math.cos(d));
        return this.projection2.toWgs84(mapPos);
    }

    /**
     * Area label at the centre of the points. Unit 1 gives square metres with 2 decimals; any
     * other value gives mu with 1 decimal.
     */
    private Text createAreaText2(List<MapPos> paramList)
    {
        DecimalFormat localDecimalFormat1 = new DecimalFormat("##0.0");
        DecimalFormat localDecimalFormat2 = new DecimalFormat("##0.00");

        // Mu are square metres divided by 666.66, e.g. 1333.32 becomes "2.0亩".
        String str = this.areaUnit == 1 ? localDecimalFormat2.format(Spatialcalculate.toAreaMapPos(paramList)) + "平方米" : localDecimalFormat1.format(Spatialcalculate.toAreaMapPos(paramList) / 666.66) + "亩";
        return new Text(this.projection2.fromWgs84(AreaUtil.getCenter(paramList)), this.textStyle2, str);
    }
}
