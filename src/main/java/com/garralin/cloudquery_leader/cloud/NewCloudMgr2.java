package com.garralin.cloudquery_leader.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.ToastUtil;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.app.constant.Common;
import com.garralin.cloudquery_leader.cloud.util.CloudSendUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.PointStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.ClickType;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The panel that makes a new cloud query on the map: at a point (the map's centre, under the cross)
 * or over a polygon drawn by tapping the map or adding the centre as a vertex. "查询" sends it
 * through CloudSendUtil; once sent, the query lists ("basic.cloud.add") show it and the panel
 * closes.
 */
public class NewCloudMgr2 extends BaseLayout {
    /** what is drawn: a point, or a polygon (an area) */
    public static final int MODE_POINT = 1, MODE_POLYGON = 2;
    /** where the panel was opened: the map, or the query list */
    public static final int FROM_MAP = 1, FROM_LIST = 2;

    private ViewGroup contentView;
    private TextView titleText;
    private TextView tipText;
    private View drawBar;
    private ProgressDialog sendingDialog;

    private int mode = MODE_POINT;
    private int from = FROM_LIST;

    /** the polygon's vertices, WGS-84 */
    private final List<MapPos> vertices = new ArrayList<>();
    private VectorLayer drawLayer;
    private LocalVectorDataSource drawSource;
    private MapEventListener mapListenerBefore;

    public NewCloudMgr2(Context context, ViewGroup uiContainer, ManagerHub uiMgr) {
        super(context, uiContainer, uiMgr);
    }

    /** Starts a query of the mode (MODE_POINT or MODE_POLYGON) opened from the map or the list. */
    public void setData(int mode, int from) {
        this.mode = mode;
        this.from = from;
        vertices.clear();
        refresh();
    }

    /** Starts a polygon query over a shape given as WKT (WGS-84), e.g. one shared from another app. */
    public void setData(String wkt, int from) {
        setData(MODE_POLYGON, from);
        try {
            Coordinate[] shape = new WKTReader().read(wkt).getCoordinates();
            // a ring's closing point is its first vertex again
            int n = shape.length > 1 && shape[0].equals2D(shape[shape.length - 1]) ? shape.length - 1 : shape.length;
            for (int i = 0; i < n; i++) {
                vertices.add(new MapPos(shape[i].x, shape[i].y));
            }
        } catch (Exception e) {
            ToastUtil.showMessage(mContext, "查询范围有误：" + e.getMessage());
        }
        refresh();
    }

    private MapView mapView() {
        return ((MainActivity) mContext).getMapView();
    }

    private Projection projection() {
        return mapView().getOptions().getBaseProjection();
    }

    private void initUI() {
        contentView = (ViewGroup) mInflater.inflate(R.layout.layout_new_cloud_query, null);
        titleText = contentView.findViewById(R.id.tv_new_cloud_title);
        tipText = contentView.findViewById(R.id.tv_new_cloud_tip);
        drawBar = contentView.findViewById(R.id.ll_new_cloud_draw);
        contentView.findViewById(R.id.tv_new_cloud_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        contentView.findViewById(R.id.tv_new_cloud_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        contentView.findViewById(R.id.tv_new_cloud_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addVertex(AreaUtil.mapToWgs84(projection(), mapView().getFocusPos()));
            }
        });
        contentView.findViewById(R.id.tv_new_cloud_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!vertices.isEmpty()) {
                    vertices.remove(vertices.size() - 1);
                    refresh();
                }
            }
        });
        contentView.findViewById(R.id.tv_new_cloud_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vertices.clear();
                refresh();
            }
        });
    }

    /** Adds a vertex (WGS-84) to the polygon. */
    void addVertex(MapPos wgs84) {
        if (mode != MODE_POLYGON) {
            return;
        }
        vertices.add(wgs84);
        refresh();
    }

    /** Shows the mode's title and tip, and the polygon drawn so far. */
    private void refresh() {
        if (contentView == null) {
            return;
        }
        boolean polygon = mode == MODE_POLYGON;
        titleText.setText(polygon ? "区域查询" : "点查询");
        tipText.setText(polygon ? String.format(Locale.getDefault(), "点击地图或“加点”绘制查询范围，已绘制%d个点", vertices.size())
                : "移动地图，将十字对准查询位置");
        drawBar.setVisibility(polygon ? View.VISIBLE : View.GONE);
        if (drawSource == null) {
            return;
        }
        drawSource.clear();
        PointStyleBuilder pointStyle = new PointStyleBuilder();
        pointStyle.setColor(new com.garralin.mobile.graphics.Color(Color.RED));
        pointStyle.setSize(10);
        for (MapPos vertex : vertices) {
            drawSource.add(new Point(AreaUtil.wgs84ToMap(projection(), vertex), pointStyle.buildStyle()));
        }
        PolygonStyleBuilder polygonStyle = new PolygonStyleBuilder();
        polygonStyle.setColor(new com.garralin.mobile.graphics.Color(Color.argb(80, 255, 0, 0)));
        Polygon shape = AreaUtil.createPolygon(projection(), vertices, polygonStyle.buildStyle());
        if (shape != null) {
            drawSource.add(shape);
        }
    }

    /** The query's shape as WKT (WGS-84), or null after telling the user what is wrong with it. */
    String buildWkt() {
        if (mode == MODE_POINT) {
            MapPos center = AreaUtil.mapToWgs84(projection(), mapView().getFocusPos());
            return String.format(Locale.US, "POINT (%.8f %.8f)", center.getX(), center.getY());
        }
        if (vertices.size() < 3) {
            ToastUtil.showMessage(mContext, "请至少绘制3个点");
            return null;
        }
        StringBuilder sb = new StringBuilder("POLYGON ((");
        for (MapPos vertex : vertices) {
            sb.append(String.format(Locale.US, "%.8f %.8f, ", vertex.getX(), vertex.getY()));
        }
        sb.append(String.format(Locale.US, "%.8f %.8f))", vertices.get(0).getX(), vertices.get(0).getY()));
        try {
            Geometry geometry = new WKTReader().read(sb.toString());
            if (!geometry.isValid()) {
                ToastUtil.showMessage(mContext, "查询范围自相交，请重新绘制");
                return null;
            }
        } catch (Exception e) {
            ToastUtil.showMessage(mContext, "查询范围有误：" + e.getMessage());
            return null;
        }
        return sb.toString();
    }

    private void send() {
        String wkt = buildWkt();
        if (wkt == null) {
            return;
        }
        CloudSendUtil.sendGeometryQuery((Activity) mContext, wkt, new CloudSendUtil.OnSendCloudListener() {
            @Override
            public void showSendingView() {
                if (sendingDialog == null) {
                    sendingDialog = new ProgressDialog(mContext);
                    Common.SetProgressDialog(sendingDialog, 0);
                }
                sendingDialog.setMessage("发送云查询请求中...");
                sendingDialog.show();
            }

            @Override
            public void hideSendingView() {
                if (sendingDialog != null) {
                    sendingDialog.dismiss();
                }
            }

            @Override
            public void noNetOrOffline() {
            }

            @Override
            public void afterFail(boolean sendFailForNet) {
            }

            @Override
            public void afterSendSuccess(String requestId) {
                mContext.sendBroadcast(new Intent("basic.cloud.add"));
                backBtnClick();
            }
        });
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, contentView)) {
            if (contentView == null) {
                initUI();
            }
            mUiContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        // the map in sight under the panel (the query list hides it), as the other drawing panels show it
        ((MainActivity) mContext).showAllLayers();
        ((MainActivity) mContext).hideMainSideUi();
        ((MainActivity) mContext).hideMainTopUi();
        ((MainActivity) mContext).hideMainBottomUi();
        if (drawLayer == null) {
            drawSource = new LocalVectorDataSource(projection());
            drawLayer = new VectorLayer(drawSource);
            mapView().getLayers().add(drawLayer);
            mapListenerBefore = mapView().getMapEventListener();
            mapView().setMapEventListener(new MapEventListener() {
                @Override
                public void onMapClicked(MapClickInfo clickInfo) {
                    if (clickInfo.getClickType() == ClickType.CLICK_TYPE_SINGLE) {
                        addVertex(AreaUtil.mapToWgs84(projection(), clickInfo.getClickPos()));
                    }
                }
            });
        }
        refresh();
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    protected boolean isVisible() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroyLayout() {
        if (drawLayer != null) {
            mapView().getLayers().remove(drawLayer);
            mapView().setMapEventListener(mapListenerBefore);
            drawLayer = null;
            drawSource = null;
        }
        if (contentView != null) {
            mUiContainer.removeView(contentView);
            contentView = null;
        }
        vertices.clear();
    }

    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
        if (from == FROM_MAP && mUiMgr.getPages().isEmpty()) {
            ((MainActivity) mContext).showAllLayers();
        }
    }
}
