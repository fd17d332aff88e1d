package com.garralin.cloudquery_leader.gallery.quicksnap;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.garralin.base.util.AreaUtil;
import com.garralin.cloudquery_leader.BaseLayoutMgr;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.cloudquery_leader.cloud.bean.CloudService;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.util.MapUtil;
import com.garralin.cloudquery_leader.util.RxJavaUtil;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PointStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.MapClickInfo;
import com.garralin.mobile.ui.MapEventListener;
import com.garralin.mobile.vectorelements.Point;
import com.garralin.mobile.vectorelements.Polygon;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Drawing the plot of a snap on the map: each tap on the map adds a corner, 撤销 takes the last one
 * back, 清除 starts over and 完成 saves the outline (shape, or shape1 for the plot of a task) with its
 * area through PlotAreaSaveObserver and PlotAreaDelayObserver, which close the panel.
 */
public class PlotAreaMgr extends BaseLayoutMgr {
    /** Answers of the "too far from the plot" dialogs of the cameras. */
    public interface onCheckListener {
        void onOk();

        void onReWrite();
    }

    public final StringBuffer strErr = new StringBuffer();
    public ProgressDialog mProgressDialog;
    /** The outline drawn is the task plot's second shape (shape1). */
    public boolean isShape1;
    public boolean isZd;

    private ViewGroup rootView;
    private Gallery gallery;
    private final List<MapPos> vertices = new ArrayList<>();
    private LocalVectorDataSource drawSource;
    private VectorLayer drawLayer;
    private MapEventListener oldMapListener;

    public PlotAreaMgr(Context context, ViewGroup uiContainer, ManagerHub hub) {
        super(context, uiContainer, hub);
    }

    /** The snap or task plot whose outline is drawn; an existing outline is shown to start from. */
    public void setData(Gallery gallery) {
        this.gallery = gallery;
        this.isShape1 = !TextUtils.isEmpty(gallery.getBizid());
        vertices.clear();
        String shape = isShape1 ? gallery.getShape1() : gallery.getShape();
        if (!TextUtils.isEmpty(shape)) {
            vertices.addAll(MapUtil.getListPoints(shape));
            if (vertices.size() > 1 && vertices.get(0).equals(vertices.get(vertices.size() - 1))) {
                vertices.remove(vertices.size() - 1);
            }
        }
        redraw();
    }

    private Projection projection() {
        return ((MainActivity) mContext).getMapView().getOptions().getBaseProjection();
    }

    private void initUI() {
        rootView = (ViewGroup) mInflater.inflate(R.layout.plot_area_layout, null);
        rootView.findViewById(R.id.plot_area_back).setOnClickListener(v -> backBtnClick());
        rootView.findViewById(R.id.plot_area_iv_revoke).setOnClickListener(v -> {
            if (!vertices.isEmpty()) vertices.remove(vertices.size() - 1);
            redraw();
        });
        rootView.findViewById(R.id.plot_area_iv_clear).setOnClickListener(v -> {
            vertices.clear();
            redraw();
        });
        rootView.findViewById(R.id.plot_area_iv_ok).setOnClickListener(v -> save());
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, rootView)) {
            if (rootView == null) initUI();
            mUiContainer.addView(rootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        rootView.setVisibility(View.VISIBLE);
        listenToMap();
    }

    @Override
    public void showLayout() {
        addLayout();
        super.showLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
    }

    @Override
    public void hiddenLayout() {
        if (rootView != null) rootView.setVisibility(View.GONE);
        stopListening();
    }

    @Override
    protected boolean isVisible() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void backBtnClick() {
        hiddenLayout();
        if (drawLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(drawLayer);
            drawLayer = null;
            drawSource = null;
        }
        super.backBtnClick();
    }

    private void listenToMap() {
        MainActivity activity = (MainActivity) mContext;
        if (drawLayer == null) {
            drawSource = new LocalVectorDataSource(projection());
            drawLayer = new VectorLayer(drawSource);
            activity.getMapView().getLayers().add(drawLayer);
        }
        oldMapListener = activity.getMapView().getMapEventListener();
        activity.getMapView().setMapEventListener(new MapEventListener() {
            @Override
            public void onMapClicked(MapClickInfo info) {
                vertices.add(AreaUtil.mapToWgs84(projection(), info.getClickPos()));
                redraw();
            }
        });
        redraw();
    }

    private void stopListening() {
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).getMapView().setMapEventListener(oldMapListener);
        }
    }

    /** The corners and, from three of them, the outline, on the drawing layer. */
    private void redraw() {
        if (drawSource == null) return;
        drawSource.clear();
        PointStyleBuilder pb = new PointStyleBuilder();
        pb.setColor(new Color(0xFFFF0000));
        pb.setSize(8f);
        for (MapPos p : vertices) {
            drawSource.add(new Point(AreaUtil.wgs84ToMap(projection(), p), pb.buildStyle()));
        }
        if (vertices.size() >= 3) {
            PolygonStyleBuilder sb = new PolygonStyleBuilder();
            sb.setColor(new Color(0x557CFC00));
            LineStyleBuilder lb = new LineStyleBuilder();
            lb.setColor(new Color(0xFFFF0000));
            lb.setWidth(2f);
            sb.setLineStyle(lb.buildStyle());
            MapPosVector v = new MapPosVector();
            for (MapPos p : vertices) v.add(AreaUtil.wgs84ToMap(projection(), p));
            drawSource.add(new Polygon(v, sb.buildStyle()));
        }
    }

    /** The outline as WKT with its area in mu onto the snap, then stored (see the class comment). */
    private void save() {
        if (gallery == null) return;
        if (vertices.size() < 3) {
            ToastUtil.showMsg(mContext, "请至少勾绘三个点");
            return;
        }
        Coordinate[] cs = new Coordinate[vertices.size() + 1];
        for (int i = 0; i < vertices.size(); i++) cs[i] = new Coordinate(vertices.get(i).getX(), vertices.get(i).getY());
        cs[vertices.size()] = cs[0];
        String wkt = new GeometryFactory().createPolygon(cs).toText();
        if (isShape1) gallery.setShape1(wkt);
        else gallery.setShape(wkt);
        gallery.setMj(new DecimalFormat("##0.0").format(MapUtil.getArea(wkt) / 666.66));
        if (mProgressDialog == null) mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.show();
        Observable.just((List<CloudService>) new ArrayList<CloudService>())
                .compose(RxJavaUtil.<List<CloudService>>transformerToMain())
                .subscribe(new PlotAreaSaveObserver(this, gallery));
    }
}
