package com.garralin.cloudquery_leader.configtask.ui.mgr;

import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.garralin.base.location.MyLocationOverlay;
import com.garralin.base.util.ContextUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudAnalyzeMode;
import com.garralin.cloudquery_leader.cloud.db.CloudDbManager;
import com.garralin.cloudquery_leader.LogUtil2;
import com.garralin.cloudquery_leader.help.QuestionPicSourceDialog;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.graphics.Color;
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
import com.garralin.mobile.vectorelements.Text;

import config.AppConfig;
import garralin.tdtlibrary.util.GeoPoint;
import garralin.tdtlibrary.util.Spatialcalculate;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigZjdCompPlotAreaMgr extends ConfigZjdPlotAreaMgr {
    private ViewGroup mRootView;
    private ImageView mIvBack;
    private CardView mIvTipFullscreen;
    private TextView mTvTip;
    private View mTvOpenAssistant;
    private ImageView mIvTipReturn;
    private ImageView mSwitchMapIcon;
    private LinearLayout mPolygonOperateGroup;
    private ImageView mIcFollowRect;
    private ImageView mIcMoveToCenter;
    private ImageView mIcChangeAnchor;
    private ImageView mIcRoundWgs;
    private ImageView mLocateIcon;
    ImageView mIcPlaneWgs;
    private Button mIcSave;
    private ImageView mIcAddBaseMould;
    private ImageView mIcModifyManual;
    private ImageView mIcAddManual;
    private View mPolygonEditTipsBar;
    private TextView mPolygonEditTipsTv;
    private ImageView mPolygonEditTipsClose;
    private ImageView mIcAddPoint;
    private ImageView mIcEditAttr;
    private View mPolygonEditContainer;
    private Button mIcCancelPolygonEdit;
    private Button mIcSavePolygon;
    private ImageView mIcExtraPanel;
    private ImageView mIcRubberDeletePointPan;
    private View mRubberDeletePointContainer;
    private View mIcRubberDeletePointClose;
    private ImageView mIcRubberAddPointPan;
    private ImageView mIcModifyLen;
    private ImageView mIcIsolatePan;
    private ImageView mIcMoveToPan;
    private ImageView mIcBaseMouldEdit;
    private ImageView mIcScaleMovePan;
    private View mMoveSeparateContainer;
    private View mIcOrientTop;
    private View mIcOrientBottom;
    ProgressDialog progressDialog;
    private View mIcOrientLeft;
    private MapPos lastPos;
    private View mIcOrientRight;
    private float lastValue;
    private View mPanelRotate;
    private View mIcRotateClockwise;
    private View mIcRotateCounterClockwise;
    private View mPanelBaseMould;
    private MapPos savedPos;
    private View mIcRectangle;
    private View mIcConvexPolygon;
    private View mIcNonConvexPolygon;
    private View mIcLShape;
    private final Projection mProjection;

    private void initUI() {

        mRootView = (ViewGroup) mInflater.inflate(R.layout.zjd_comp_plot_area_layout, null);
        mIvBack = mRootView.findViewById(R.id.plot_area_back);           //返回

        mIvTipFullscreen = mRootView.findViewById(R.id.plot_area_tip);
        mTvTip = mRootView.findViewById(R.id.plot_area_tip_tv);
        mIvTipReturn = mRootView.findViewById(R.id.plot_area_tip_close_iv);
        mTvOpenAssistant = mRootView.findViewById(R.id.plot_area_tip_step2_tv);
        mSwitchMapIcon = mRootView.findViewById(R.id.plot_area_iv_layer);
        mLocateIcon = mRootView.findViewById(R.id.new_plot_point_center_iv);
        mPolygonOperateGroup = mRootView.findViewById(R.id.plot_area_operate);
        mIcFollowRect = mRootView.findViewById(R.id.plot_area_iv_multipolygon);
        mIcMoveToCenter = mRootView.findViewById(R.id.plot_area_iv_revoke);
        mIcRoundWgs = mRootView.findViewById(R.id.plot_area_iv_ok);
        mIcPlaneWgs = mRootView.findViewById(R.id.plot_area_iv_clear);
        mIcSave = mRootView.findViewById(R.id.plot_area_finish);

        mIcAddBaseMould = mRootView.findViewById(R.id.iv_draw_mould);
        mIcModifyManual = mRootView.findViewById(R.id.iv_draw_self);
        mIcAddManual = mRootView.findViewById(R.id.iv_delete);

        mPolygonEditTipsBar = mRootView.findViewById(R.id.plot_area_tip2);
        mPolygonEditTipsTv = mRootView.findViewById(R.id.plot_area_tip_tv2);
        mPolygonEditTipsClose = mRootView.findViewById(R.id.plot_area_tip_iv2);

        // These vertex-tool views are looked up inside mRubberDeletePointContainer, so the same
        // ids used elsewhere in the layout cannot be picked up by mistake.
        mIcChangeAnchor = mRootView.findViewById(R.id.new_plot_switch_point_iv);
        mIcAddPoint = mRootView.findViewById(R.id.iv_input_coord_group);
        mIcEditAttr = mRootView.findViewById(R.id.map_iv_locate_work_area);
        // Made visible here whatever visibility the layout sets.
        mIcEditAttr.setVisibility(View.VISIBLE);

        mPolygonEditContainer = mRootView.findViewById(R.id.plot_step);
        mIcCancelPolygonEdit = mRootView.findViewById(R.id.plot_area_back_step);
        mIcSavePolygon = mRootView.findViewById(R.id.plot_area_next_step);
        mIcExtraPanel = mRootView.findViewById(R.id.plot_area_iv_tool);

        mIcRubberDeletePointPan = mRootView.findViewById(R.id.iv_map_pan);
        // The pan icon's selected state starts from the current value of dirty.
        mIcRubberDeletePointPan.setSelected(dirty);
        mRubberDeletePointContainer = mRootView.findViewById(R.id.plot_tool);
        mIcRubberDeletePointClose = mRubberDeletePointContainer.findViewById(R.id.iv_close);
        mIcRubberAddPointPan = mRubberDeletePointContainer.findViewById(R.id.iv_pan_point);
        mIcModifyLen = mRubberDeletePointContainer.findViewById(R.id.iv_adjust_len);
        mIcIsolatePan = mRubberDeletePointContainer.findViewById(R.id.iv_adjust_angle);
        mIcMoveToPan = mRubberDeletePointContainer.findViewById(R.id.iv_pan_whole);
        mIcBaseMouldEdit = mRubberDeletePointContainer.findViewById(R.id.iv_rotate_whole);
        mIcScaleMovePan = mRubberDeletePointContainer.findViewById(R.id.iv_multipolygon);

        mMoveSeparateContainer = mRootView.findViewById(R.id.plot_move);
        mIcOrientTop = mRootView.findViewById(R.id.iv_move_top);
        mIcOrientBottom = mRootView.findViewById(R.id.iv_move_bottom);
        mIcOrientLeft = mRootView.findViewById(R.id.iv_move_left);
        mIcOrientRight = mRootView.findViewById(R.id.iv_move_right);

        mPanelRotate = mRootView.findViewById(R.id.plot_rotate);
        mIcRotateClockwise = mRootView.findViewById(R.id.rotate_clockwise);                 //顺时针
        mIcRotateCounterClockwise = mRootView.findViewById(R.id.rotate_anti_clockwise);     //逆时针

        mPanelBaseMould = mRootView.findViewById(R.id.plot_mould);
        mIcRectangle = mPanelBaseMould.findViewById(R.id.mould_rectangle);               //矩形
        mIcConvexPolygon = mPanelBaseMould.findViewById(R.id.mould_convex);                 //凸多边形
        mIcNonConvexPolygon = mPanelBaseMould.findViewById(R.id.mould_spill);
        mIcLShape = mPanelBaseMould.findViewById(R.id.mould_L);                        //L形

        // Click handlers are bound before the initial view state is applied.
        initClick();
        initViewState();
    }

    final StringBuffer errorMessage = new StringBuffer();

    private MarkerStyleBuilder createMarkerStyle() {
        MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
        markerStyleBuilder.setBitmap(AppConfig.getBitmap(mContext, R.drawable.icon_red_star));
        // Size 18 is scaled by screen density.
        markerStyleBuilder.setScaleWithDPI(true);
        markerStyleBuilder.setSize(18);
        // Anchor (0, 0) is applied to the marker bitmap at its map position.
        markerStyleBuilder.setAnchorPoint(0, 0);
        return markerStyleBuilder;
    }

    // Body of the woven method: shows the picture source dialog unless the context is no longer usable
    static final void showPicSourceDialog(ConfigZjdCompPlotAreaMgr mgr, int anInt, JoinPoint thisJoinPoint) {
        QuestionPicSourceDialog shootDialog = new QuestionPicSourceDialog(mgr.mContext, 0);
        // The listener is attached before the dialog is shown, so every pick made in the dialog
        // goes through PicSourceListener.
        shootDialog.setOnPicSourceDialogListener(new PicSourceListener(mgr, anInt, shootDialog));

        if (!ContextUtil.isContextDestroyed(mgr.mContext)) {
            shootDialog.show();
        }
    }

    private ArrayList<Text> labels = null;

    /**
     * The key is the name of analyze mode 1. If put throws, the object stays empty and "{}" is
     * returned.
     */
    private String buildModeJson(String name) {
        JSONObject array = new JSONObject();

        try {
            array.put(CloudAnalyzeMode.getCloudAnalyzeModeName(mContext, 1), name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array.toString();
    }

    // Returns the point on the ray from center through oppositePos lying at the given distance from center
    private MapPos findPosAtDistance(MapPos center, MapPos oppositePos, float distance) {
        GeoPoint geoCenter = AreaUtil.toGeoPoint(center);
        GeoPoint geoOppose = AreaUtil.toGeoPoint(oppositePos);

        float d = GeoPointUtils.distance(geoCenter, geoOppose);
        // Within 0.1 of the target length, oppositePos is returned unchanged, so a vertex already
        // at the right distance is not nudged by rounding.
        if (Math.abs(d - distance) <= 0.1) {
            return oppositePos;
        }

        // midPoint takes oppositePos's latitude with center's longitude, and xpoint takes center's
        // latitude with oppositePos's longitude, so the two legs below are the east-west and
        // north-south separations.
        GeoPoint midPoint = new GeoPoint(geoOppose.getLatitudeE6(), geoCenter.getLongitudeE6());
        GeoPoint xpoint = new GeoPoint(geoCenter.getLatitudeE6(), geoOppose.getLongitudeE6());

        double tan = Spatialcalculate.toMeters(geoOppose, midPoint);
        double tan2 = Spatialcalculate.toMeters(geoOppose, xpoint);
        // atan2(eastWest, northSouth) is a bearing clockwise from north; with two distances it
        // falls within 0..π/2 and only fixes the angle inside one quadrant.
        double arctan = Math.atan2(tan, tan2);

        // Puts the bearing into the quadrant where oppositePos lies as seen from center: southwest
        // adds π, northwest negates, southeast becomes π minus, and northeast keeps it. Equal
        // coordinates count as east or north.
        if (geoCenter.getLongitudeE6() > geoOppose.getLongitudeE6()) {
            if (geoCenter.getLatitudeE6() > geoOppose.getLatitudeE6()) {
                arctan += Math.PI;
            } else {
                arctan = -arctan;
            }
        } else if (geoCenter.getLatitudeE6() > geoOppose.getLatitudeE6()) {
            arctan = Math.PI - arctan;
        }

        // The distance in meters is turned into projected units at center before the offset,
        // because sin and cos are applied to projected X and Y.
        float offSetDist = GeoPointUtils.offsetDistance(geoCenter, distance);
        MapPos localCenter = mProjection.fromWgs84(center);
        MapPos dist = new MapPos(
                localCenter.getX() + Math.sin(arctan) * offSetDist,
                localCenter.getY() + Math.cos(arctan) * offSetDist
        );

        // Logs the original length next to the length reached after the round trip through the
        // projection.
        LogUtil2.log("haha", "getDistPos: before=" + d + ", after=" + Spatialcalculate.toMeters(geoCenter, AreaUtil.toGeoPoint(mProjection.toWgs84(dist))));
        return mProjection.toWgs84(dist);
    }


    private int nextPolygonIndex() {
        // The next index is one more than the current record count, e.g. 4 stored records → 5.
        // Failures are written into the shared errorMessage buffer.
        return CloudDbManager.getInstance(mContext).countRecords(errorMessage) + 1;
    }

    private Text createAreaLabel(MapPos firstPos, MapPos secondPos) {
        // The label sits at the edge midpoint and its text is that edge's formatted length.
        MapPos center = new MapPos(
                (firstPos.getX() + secondPos.getX()) / 2,
                (firstPos.getY() + secondPos.getY()) / 2
        );

        MapPos dist = mProjection.fromWgs84(center);
        String text = formatDistance(firstPos, secondPos);
        Text label = new Text(dist,createEdgeLabelStyle(firstPos, secondPos), text);
        return label;
    }

    private MapPos getMidPos(MapPos firstPos, MapPos secondPos) {
        return new MapPos(
                (firstPos.getX() + secondPos.getX()) / 2,
                (firstPos.getY() + secondPos.getY()) / 2
        );
    }

    private String formatDistance(MapPos firstPos, MapPos secondPos) {
        // Always prints two decimals and at least one integer digit, e.g. 0.5 → "0.50".
        NumberFormat nf = new DecimalFormat("##0.00");

        GeoPoint firstGeoPoint = AreaUtil.toGeoPoint(firstPos);
        GeoPoint secondGeoPoint = AreaUtil.toGeoPoint(secondPos);

        float distance = GeoPointUtils.distance(firstGeoPoint, secondGeoPoint);
        String text;
        // Switches to kilometres only above 1000, so exactly 1000 shows as "1000.00米" and 2500 as
        // "2.50千米".
        if (distance > 1000) {
            text = nf.format(distance / 1000) + "千米";
        } else {
            text = nf.format(distance) + "米";
        }
        return text;
    }

    private Text createIndexText(MapPos center, int index) {
        // For example, index 3 gives "T3".
        String text = "T" + index;
        return new Text(mProjection.fromWgs84(center), createPointLabelStyle(center), text);
    }


    private TextStyle createEdgeLabelStyle(MapPos firstPos, MapPos secondPos) {
        TextStyleBuilder stylebuilder = new TextStyleBuilder();
        stylebuilder.setFontSize(DensityUtil.dipToPx(mContext, 4));
        stylebuilder.setStrokeWidth(DensityUtil.dipToPx(mContext, 0.01f));
        stylebuilder.setStrokeColor(new Color(-14352640));
        stylebuilder.setColor(new Color(-14352640));
        stylebuilder.setHideIfOverlapped(false);
        stylebuilder.buildStyle();

        // The midpoint is averaged in WGS84 degrees, the same way as in getMidPos.
        MapPos center = new MapPos(
                (firstPos.getX() + secondPos.getX()) / 2,
                (firstPos.getY() + secondPos.getY()) / 2
        );
        // The anchor depends on which side of the edge midpoint centerPos lies, so labels on
        // opposite edges are anchored on opposite sides. While centerPos is null, the builder's
        // default anchor is kept.
        if (centerPos != null) {
            boolean isX = centerPos.getX() < center.getX();
            boolean isY = centerPos.getY() < center.getY();
            stylebuilder.setAnchorPoint(isX ? -1 : 1, isY ? -1 : 1);
        }

        return stylebuilder.buildStyle();
    }

    private TextStyle createPointLabelStyle(MapPos center) {
        TextStyleBuilder stylebuilder = new TextStyleBuilder();
        stylebuilder.setFontSize(DensityUtil.dipToPx(mContext, 6));
        stylebuilder.setStrokeWidth(DensityUtil.dipToPx(mContext, 0.01f));
        stylebuilder.setStrokeColor(new Color(-543460));
        stylebuilder.setColor(new Color(-543460));
        stylebuilder.setHideIfOverlapped(false);
        stylebuilder.buildStyle();

        // Same anchor rule as the edge labels, applied to the vertex position itself.
        if (centerPos != null) {
            boolean isX = centerPos.getX() < center.getX();
            boolean isY = centerPos.getY() < center.getY();
            stylebuilder.setAnchorPoint(isX ? -1 : 1, isY ? -1 : 1);
        }

        return stylebuilder.buildStyle();
    }

    /**
     * Reference point for label anchoring. While it is null, label styles keep their default
     * anchor.
     */
    private MapPos centerPos = null;
    /**
     * Mould codes do not follow button order: rectangle 1, L shape 2, convex 3, non-convex 4.
     */
    private void bindMouldClickListeners() {
        mIcRectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMould(1);
            }
        });
        mIcConvexPolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMould(3);
            }
        });
        mIcNonConvexPolygon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMould(4);
            }
        });
        mIcLShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMould(2);
            }
        });
    }

    private PointStyle defaultPointStyle;
    private PointStyle selectedPointStyle2;
    private PointStyle endPointStyle2;
    private LineStyle lineStyle2;
    private LineStyle selectedLineStyle;
    private PolygonStyle polygonStyle2;
    private PolygonStyle selectedPolygonStyle;
    private TextStyleBuilder textStyleBuilder;
    private TextStyle textStyle2;
    private void initStyles() {
        PointStyleBuilder pointStyle = new PointStyleBuilder();
        pointStyle.setColor(new com.garralin.mobile.graphics.Color(-4380632));
        pointStyle.setSize(10);
        defaultPointStyle = pointStyle.buildStyle();

        PointStyleBuilder selectPointStyle = new PointStyleBuilder();
        selectPointStyle.setBitmap(AppConfig.getBitmap(mContext, R.drawable.point_selected));
        selectPointStyle.setSize(30);
        selectedPointStyle2 = selectPointStyle.buildStyle();

        PointStyleBuilder endPointStyle = new PointStyleBuilder();
        endPointStyle.setColor(new com.garralin.mobile.graphics.Color(-15009239));
        endPointStyle.setSize(10);
        endPointStyle2 = endPointStyle.buildStyle();

        LineStyleBuilder blueLineStyle = new LineStyleBuilder();
        blueLineStyle.setWidth(2);
        blueLineStyle.setColor(new com.garralin.mobile.graphics.Color(0xFF0000FF));
        lineStyle2 = blueLineStyle.buildStyle();

        LineStyleBuilder greenLineStyle = new LineStyleBuilder();
        greenLineStyle.setWidth(2);
        greenLineStyle.setColor(new com.garralin.mobile.graphics.Color(0xFF00FF00));
        selectedLineStyle = greenLineStyle.buildStyle();

        PolygonStyleBuilder bluePolygonStyle = new PolygonStyleBuilder();
        bluePolygonStyle.setColor(new com.garralin.mobile.graphics.Color(1711302348));
        polygonStyle2 = bluePolygonStyle.buildStyle();

        PolygonStyleBuilder greenPolygonStyle = new PolygonStyleBuilder();
        greenPolygonStyle.setColor(new com.garralin.mobile.graphics.Color(1722931292));
        selectedPolygonStyle = greenPolygonStyle.buildStyle();

        TextStyleBuilder stylebuilder2 = new TextStyleBuilder();
        stylebuilder2.setFontSize(DensityUtil.dipToPx(mContext, 6));
        stylebuilder2.setStrokeWidth(DensityUtil.dipToPx(mContext, 0.1f));
        stylebuilder2.setStrokeColor(new com.garralin.mobile.graphics.Color(0xFFFF0000));
        stylebuilder2.setColor(new com.garralin.mobile.graphics.Color(0xFFFF0000));
        stylebuilder2.setHideIfOverlapped(false);
        textStyle2 = stylebuilder2.buildStyle();

        // Kept as a builder and not built yet, so it can be adjusted before a style is made from
        // it.
        textStyleBuilder = new TextStyleBuilder();
        textStyleBuilder.setFontSize(DensityUtil.dipToPx(mContext, 4));
        textStyleBuilder.setStrokeWidth(DensityUtil.dipToPx(mContext, 0.1f));
        textStyleBuilder.setStrokeColor(new com.garralin.mobile.graphics.Color(0xFFFFFFFF));
        textStyleBuilder.setColor(new com.garralin.mobile.graphics.Color(0xFFFFFFFF));
        textStyleBuilder.setHideIfOverlapped(false);
    }

    private boolean changed;

    /**
     * Direction codes passed to handleTouchEvent: top 1, bottom 2, left 3, right 4. Whether a
     * touch is consumed depends on what it returns.
     */
    private void bindMoveTouchListeners() {
        // The panel itself swallows touches
        mMoveSeparateContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mIcOrientTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent(v, event, 1);
            }
        });
        mIcOrientBottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent(v, event, 2);
            }
        });
        mIcOrientLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent(v, event, 3);
            }
        });
        mIcOrientRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouchEvent(v, event, 4);
            }
        });
    }

    private final StringBuffer locationName = new StringBuffer();
    private final StringBuffer tempBuffer = new StringBuffer();
    private boolean isEditing2 = false;

    private MyLocationOverlay locationOverlay2;
    private void moveToLocation() {
        if (locationOverlay2 == null) {
            locationOverlay2 = mApp.getMyLocationOverlay();
        }

        GeoPoint myPos = locationOverlay2.getGpsPoint();
        // A zero latitude or zero longitude counts as no fix, just like null.
        if (myPos == null || myPos.getLatitudeE6() == 0 || myPos.getLongitudeE6() == 0) {
            // No valid fix: fall back to the account's default center
            if (mApp.getMyAccount() == null || !(mApp.getMyAccount().dCenterLon > 0 && mApp.getMyAccount().dCenterLat > 0)) {
                return;
            }

            if (AppConfig.needConvertCoord)
                CoordinateConverter.convert(myPos);

            // The account center is in degrees and becomes E6 integers by truncation, e.g.
            // 116.3912345 → 116391234.
            myPos = new GeoPoint((int) (mApp.getMyAccount().dCenterLat * 1e6), (int) (mApp.getMyAccount().dCenterLon * 1e6));
        } else {
            // A fix older than 60 s still moves the map, but only after warning that the position
            // may be stale.
            if (System.currentTimeMillis() - locationOverlay2.getLastFixTime() > 60 * 1000) {
                ToastUtil.show(mContext, "未获取到最新位置，请在开阔处重新定位！");
            }

            if (AppConfig.needConvertCoord)
                myPos = CoordinateConverter.convert(myPos);
        }

        ((MainActivity) mContext).getMapView().setFocusPos(mProjection.fromWgs84(AreaUtil.toMapPos(myPos)), 0.5f);
    }

    private int dragIndex = 0;

    private boolean followFocus = true;
    private boolean dirty = false;
}
