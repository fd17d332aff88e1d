package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.garralin.base.location.MyLocationOverlay;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.add.NewPolygonOverlay;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDao2;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyle;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PointStyle;
import com.garralin.mobile.styles.PointStyleBuilder;
import com.garralin.mobile.styles.PolygonStyle;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.styles.TextStyle;
import com.garralin.mobile.styles.TextStyleBuilder;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.vectorelements.Line;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Text;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;

import config.AppConfig;
import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the plot-drawing screen on the map. It owns the point, line, mark and text layers and the
 * vertex and label lists built from user clicks.
 */
public class ConfigZjdPlotAreaMgr extends BaseLayoutMgr {
    public static final int MODE_PLOT = 1;
    private ImageView drawModeBtn;
    private final Projection projection;
    private ImageView backBtn;
    private CardView cardView;
    private TextView tipText;
    private View contentView;
    private ImageView backIcon;
    private View drawBtn;
    private ViewGroup containerView;
    private LinearLayout bottomBar;
    private ImageView arrowIcon;
    private ImageView addIcon;
    private ImageView clearIcon;
    ImageView cameraIcon;
    private Button finishButton;
    private NewPolygonOverlay polygonOverlay = null;
    public LocalVectorDataSource pointDataSource = null;
    public LocalVectorDataSource lineSource = null;
    private LocalVectorDataSource markSource = null;
    private LocalVectorDataSource labelSource = null;
    public VectorLayer pointLayer = null;
    public VectorLayer lineLayer = null;
    public VectorLayer markLayer = null;
    public VectorLayer textLayer = null;
    private PointStyle pointStyle;
    private PointStyle selectedPointStyle;
    private PointStyle endPointStyle;
    private LineStyle lineStyle;
    private PolygonStyle polygonStyle;
    private TextStyle textStyle;
    private ArrayList<MapPos> vertices = null;
    private ArrayList<Line> drawLines = null;
    private ArrayList<Text> areaTexts = null;
    private ArrayList<Text> vertexLabels = null;
    private ArrayList<Point> vertexPoints = null;
    private Map<String, AreaLabel> labelMap;
    private MapPos anchorPos = null;
    final StringBuffer errorMsg = new StringBuffer();
    private View coordPanel;
    private TextView hintText;
    private ImageView closePanelBtn;
    private ImageView backIcon2;
    private String currentGroupKey;
    private ImageView ivDelete;
    /**
     * -1 means no vertex is selected.
     */
    private int selectedIndex = -1;
    private Button backStepButton;
    private Button btnRight;
    ConfigTaskDao2 configTaskDao;
    private int drawType = 113;

    private ImageView adjustBtn;
    private View adjustMask;
    private ImageView exitAdjustBtn, ivTool6, ivTool7;
    private ImageView ivPlotLeft, ivPlotRight;
    /**
     * stepCount 1 shows areas in square metres; any other value shows them in mu.
     */
    private int stepCount = 1;
    private int currentStep = 1;
    private ImageView centerPointView;
    private MyLocationOverlay locationOverlay;
    private boolean isEditing;
    private MapPos lastPos;
    private boolean isChanged;


    private MarkerStyleBuilder createMarkerStyle() {
        MarkerStyleBuilder msb = new MarkerStyleBuilder();
        msb.setBitmap(AppConfig.getBitmap(mContext, R.drawable.icon_red_star));
        // The marker is sized at 18 and scaled with screen DPI.
        msb.setScaleWithDPI(true);
        msb.setSize(18);
        msb.setAnchorPoint(0, 0);
        return msb;
    }

    private String buildModeJson(String mode) {
        JSONObject json = new JSONObject();
        try {
            // The key is the mode name for MODE_PLOT. If put fails, the JSON stays empty and "{}"
            // is returned.
            json.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, MODE_PLOT), mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private int nextPolygonIndex() {
        // The next index is one above the current maximum. Any error text is appended to the
        // shared errorMsg buffer, which is never cleared here.
        return CloudDbManager.getInstance(mContext).getMaxIndex(errorMsg) + 1;
    }

    private Text createLengthText(MapPos a, MapPos b) {
        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        // Font and stroke sizes are converted from dp to pixels for the current screen.
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 4));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        textStyleBuilder.setStrokeColor(new Color(0xFF24FF00));
        textStyleBuilder.setColor(new Color(0xFF24FF00));
        textStyleBuilder.setHideIfOverlapped(false);
        // This first build is discarded. The style passed to the Text is rebuilt after the anchor
        // is set, so the anchor only takes effect there.
        textStyleBuilder.buildStyle();

        // The midpoint is taken on the raw input coordinates and only projected when the Text is
        // built.
        MapPos middle = new MapPos((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
        if (anchorPos != null) {
            // Each axis of the label anchor flips to -1 or 1 depending on which side of the
            // segment midpoint anchorPos lies. When anchorPos is null the default anchor is kept.
            textStyleBuilder.setAnchorPoint(anchorPos.getX() < middle.getX() ? -1 : 1, anchorPos.getY() < middle.getY() ? -1 : 1);
        }

        NumberFormat numberFormat = new DecimalFormat("##0.00");
        float value = GeoPointUtils.getDistance(AreaUtil.toGeoPoint(a), AreaUtil.toGeoPoint(b));
        String text = null;
        // Distances above 1000 m switch to kilometres. For example, 1500 gives "1.50千米", while
        // exactly 1000 stays "1000.00米".
        if (value > 1000) {
            text = new StringBuilder().append(numberFormat.format(value / 1000)).append("千米").toString();
        } else {
            text = new StringBuilder().append(numberFormat.format(value)).append("米").toString();
        }

        Text textElement = new Text(AreaUtil.fromWgs84(projection, middle), textStyleBuilder.buildStyle(), text);
        return textElement;
    }

    private Text createAreaText(List<MapPos> pointList) {
        double lgPtX = 0;
        double lgPtY = 0;

        for (MapPos pt : pointList) {
            lgPtX += pt.getX();
            lgPtY += pt.getY();
        }

        NumberFormat numberFormat = new DecimalFormat("##0.0");
        NumberFormat numberFormat1 = new DecimalFormat("##0.00");
        String areaTxt = null;
        if (stepCount == 1) {
            areaTxt = new StringBuilder().append(numberFormat1.format(Spatialcalculate.toAreaMapPos(pointList))).append("平方米").toString();
        } else {
            // 666.66 square metres make one mu, so 1333.32 m² shows as "2.0亩". When stepCount is 1
            // the area is shown in square metres with two decimals instead.
            areaTxt = new StringBuilder().append(numberFormat.format(Spatialcalculate.toAreaMapPos(pointList) / 666.66)).append("亩").toString();
        }
        // The label sits at the plain average of the vertices, not the true polygon centroid. An
        // empty list divides 0 by 0 and gives NaN.
        Text textElement = new Text(AreaUtil.fromWgs84(projection, new MapPos(lgPtX / pointList.size(), lgPtY / pointList.size())), textStyle, areaTxt);
        return textElement;
    }

    private Text createIndexText(MapPos pos, int centerPointIndex) {
        TextStyleBuilder textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dip2px(mContext, 6));
        textStyleBuilder.setStrokeWidth(DensityUtil.dip2px(mContext, 0.01f));
        textStyleBuilder.setStrokeColor(new Color(0xFFF7B51C));
        textStyleBuilder.setColor(new Color(0xFFF7B51C));
        textStyleBuilder.setHideIfOverlapped(false);
        textStyleBuilder.buildStyle();

        if (anchorPos != null) {
            textStyleBuilder.setAnchorPoint(anchorPos.getX() < pos.getX() ? -1 : 1, anchorPos.getY() < pos.getY() ? -1 : 1);
        }
        // Labels read "T" followed by the index passed in. They use the same side-flipping anchor
        // rule as the length labels.
        Text textElement = new Text(AreaUtil.fromWgs84(projection, pos), textStyleBuilder.buildStyle(), "T" + centerPointIndex);
        return textElement;
    }

    private LineString createLineString2(List<MapPos> list) {
        int length = list.size() + 1;
        Coordinate[] coordinates = new Coordinate[length];

        for (int i = 0; i < list.size(); ++i) {
            MapPos mapPos = list.get(i);
            coordinates[i] = new Coordinate(mapPos.getX(), mapPos.getY());
        }
        // The first coordinate is repeated at the end to close the ring, so three positions become
        // four coordinates. At least one position is required.
        coordinates[list.size()] = coordinates[0];

        GeometryFactory fac = new GeometryFactory();
        LineString lineString = fac.createLineString(coordinates);

        return lineString;
    }

    /**
     * 最后一个点与第一个点相连。
     */
    private com.vividsolutions.jts.geom.Polygon createPolygonGeometry(List<MapPos> list) {
        int length = list.size() + 1;
        Coordinate[] coordinates = new Coordinate[length];

        for (int i = 0; i < list.size(); ++i) {
            MapPos mapPos = list.get(i);
            coordinates[i] = new Coordinate(mapPos.getX(), mapPos.getY());
        }
        // JTS rejects a linear ring with fewer than four coordinates, so at least three distinct
        // vertices are needed here.
        coordinates[list.size()] = coordinates[0];

        GeometryFactory fac = new GeometryFactory();

        // The polygon is built with no holes.
        com.vividsolutions.jts.geom.Polygon polygon = fac.createPolygon(fac.createLinearRing(coordinates), null);

        return polygon;
    }

    // --------------------------------------------------------------------------------------------

    private void initUI() {
        LayoutInflater layoutInflater = mInflater;
        // The layout is inflated without a parent, so it is not attached until added elsewhere.
        containerView  = (ViewGroup) layoutInflater.inflate(R.layout.zjd_plot_area_layout, null);
        backBtn = (ImageView) containerView.findViewById(R.id.plot_area_back);
        cardView = (CardView) containerView.findViewById(R.id.plot_area_tip);
        tipText = (TextView) containerView.findViewById(R.id.plot_area_tip_tv);
        backIcon = (ImageView) containerView.findViewById(R.id.plot_area_tip_close_iv);
        contentView = containerView.findViewById(R.id.plot_area_tip_step2_tv);
        drawBtn = containerView.findViewById(R.id.plot_area_iv_layer);
        centerPointView = (ImageView) containerView.findViewById(R.id.new_plot_point_center_iv);
        bottomBar = (LinearLayout) containerView.findViewById(R.id.plot_area_operate);
        arrowIcon = (ImageView) containerView.findViewById(R.id.plot_area_iv_multipolygon);
        addIcon = (ImageView) containerView.findViewById(R.id.plot_area_iv_revoke);
        clearIcon = (ImageView) containerView.findViewById(R.id.plot_area_iv_ok);
        cameraIcon = (ImageView) containerView.findViewById(R.id.plot_area_iv_clear);
        finishButton = containerView.findViewById(R.id.plot_area_finish);

        coordPanel = containerView.findViewById(R.id.plot_area_tip2);
        hintText = (TextView) containerView.findViewById(R.id.plot_area_tip_tv2);
        closePanelBtn = (ImageView) containerView.findViewById(R.id.plot_area_tip_iv2);
        backIcon2 = (ImageView) containerView.findViewById(R.id.iv_input_coord_group);
        ivDelete = (ImageView) containerView.findViewById(R.id.map_iv_locate_work_area);
        // The delete icon is forced visible regardless of its layout default.
        ivDelete.setVisibility(View.VISIBLE);
        backStepButton = containerView.findViewById(R.id.plot_area_back_step);
        btnRight = containerView.findViewById(R.id.plot_area_next_step);

        // The adjust bar is shown but only the point-adjust tool stays available. The length,
        // angle, whole-pan, whole-rotate and map-pan tools are hidden.
        containerView.findViewById(R.id.ll_adjust).setVisibility(View.VISIBLE);
        containerView.findViewById(R.id.iv_adjust_len).setVisibility(View.GONE);
        containerView.findViewById(R.id.iv_adjust_angle).setVisibility(View.GONE);
        containerView.findViewById(R.id.iv_pan_whole).setVisibility(View.GONE);
        containerView.findViewById(R.id.iv_rotate_whole).setVisibility(View.GONE);
        containerView.findViewById(R.id.iv_map_pan).setVisibility(View.GONE);

        adjustBtn = (ImageView) containerView.findViewById(R.id.iv_adjust_point);
        adjustMask = containerView.findViewById(R.id.ly_view_move);
        exitAdjustBtn = (ImageView) containerView.findViewById(R.id.iv_move_close);
        ivTool6 = (ImageView) containerView.findViewById(R.id.iv_move_top);
        ivTool7 = (ImageView) containerView.findViewById(R.id.iv_move_bottom);
        ivPlotLeft = (ImageView) containerView.findViewById(R.id.iv_move_left);
        ivPlotRight = (ImageView) containerView.findViewById(R.id.iv_move_right);

        drawModeBtn = (ImageView) containerView.findViewById(R.id.new_plot_switch_point_iv);

        initClick();
        // The receiver is registered only after the click handlers are wired, once per initUI
        // call.
        registerSignReceiver();
    }

    private void initStyles() {
        PointStyleBuilder pointStyleBuilder = new PointStyleBuilder();
        pointStyleBuilder.setColor(new Color(0xFFBD2828));
        pointStyleBuilder.setSize(10.f);
        pointStyle = pointStyleBuilder.buildStyle();

        PointStyleBuilder pointStyleBuilder2 = new PointStyleBuilder();
        pointStyleBuilder2.setBitmap(AppConfig.getBitmap(mContext, R.drawable.point_selected));
        pointStyleBuilder2.setSize(30.f);
        selectedPointStyle = pointStyleBuilder2.buildStyle();

        PointStyleBuilder pointStyleBuilder3 = new PointStyleBuilder();
        pointStyleBuilder3.setColor(new Color(0xFF1AFA29));
        pointStyleBuilder3.setSize(10.f);
        endPointStyle = pointStyleBuilder3.buildStyle();

        LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
        lineStyleBuilder.setWidth(2.f);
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

    private void moveToLocation() {
        // The location overlay is fetched once and cached. If the app has none, the method does
        // nothing.
        if (locationOverlay == null) {
            locationOverlay = mApp.getMyLocationOverlay();
        }
        if (locationOverlay == null) {
            return;
        }
        GeoPoint geoPoint = locationOverlay.getGpsPoint();
        // A zero latitude or longitude is treated the same as having no fix at all. In that case
        // the view falls back to the account's centre point.
        if (geoPoint == null || geoPoint.getLatitudeE6() == 0 || geoPoint.getLongitudeE6() == 0) {
            if (mApp.getMyAccount() != null && mApp.getMyAccount().dCenterLon > 0
                    && mApp.getMyAccount().dCenterLat > 0) {
                if (AppConfig.isConvertCoord) {
                    geoPoint = CoordinateConverter.convert(geoPoint);
                }
                // The account centre is used only when both coordinates are positive. Otherwise
                // the method returns and the map is not moved.
                geoPoint = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1E6),
                        (int) (mApp.getMyAccount().dCenterLon * 1E6));
            } else {
                return;
            }
        } else {
            // A fix older than 60000 ms only triggers the "no recent position" toast. The map
            // still centres on that stale point.
            if (System.currentTimeMillis() - locationOverlay.getLastFixTime() > 60000) {
                com.garralin.base.util.ToastUtil.showMsg(mContext, "未获取到最新位置，请在开阔处重新定位！");
            }
            if (AppConfig.isConvertCoord) {
                geoPoint = CoordinateConverter.convert(geoPoint);
            }
        }
        ((MainActivity) mContext).getMapView().setFocusPos(
                AreaUtil.geoPointToMapPos(projection, geoPoint), 0.5f);
    }

    private void initLayer() {
        // All four data sources share one projection and a KD-tree index. Positions added to them
        // must therefore be projected first, as fromWgs84 does in the text builders.
        pointDataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        lineSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        markSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
        labelSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);

        pointLayer = new VectorLayer(pointDataSource);
        lineLayer = new VectorLayer(lineSource);
        markLayer = new VectorLayer(markSource);
        textLayer = new VectorLayer(labelSource);

        ((MainActivity) mContext).getMapView().getLayers().add(lineLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(markLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(pointLayer);
        ((MainActivity) mContext).getMapView().getLayers().add(textLayer);

        // 监听element点击事件
        markLayer.setVectorElementEventListener(new ElementListener());

        // The vertex, line and label lists are created here, so they are null until initLayer has
        // run.
        vertices = new ArrayList<>();
        vertexPoints = new ArrayList<>();
        drawLines = new ArrayList<>();
        areaTexts = new ArrayList<>();
        vertexLabels = new ArrayList<>();

        polygonOverlay = new NewPolygonOverlay();
        polygonOverlay.setClickEnabled(true);
        NewPolygonOverlay.OnClickedListener onClickedListener = new NewPolygonOverlay.OnClickedListener() {
            @Override
            public void onClick(MapPos mapPos) {
                // Each overlay click becomes a new vertex of the plot.
                addVertex(mapPos);
            }
        };
        polygonOverlay.setOnClickedListener(onClickedListener);

        ((MainActivity) mContext).getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo mapClickInfo) {
                // Only single clicks are offered to the polygon overlay, converted to WGS84 first.
                if (polygonOverlay != null && mapClickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE) {
                    MapPos clickPos = mapClickInfo.getClickPos();
                    MapPos mapPos = AreaUtil.toWgs84(projection, clickPos);
                    // A click the overlay consumes stops here and skips the default map handling.
                    if (polygonOverlay.dispatchClick(mapPos)) {
                        return;
                    }
                }
                // Clicks the overlay does not take, and every non-single click, go to the default
                // handler.
                super.onMapClicked(mapClickInfo);
            }
        });
    }
}
