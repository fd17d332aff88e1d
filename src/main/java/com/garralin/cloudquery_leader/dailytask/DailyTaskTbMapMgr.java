package com.garralin.cloudquery_leader.dailytask;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garralin.base.dailytask.bean.TaskPrj;
import com.garralin.cloudquery_leader.BaseLayout;
import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.ManagerHub;
import com.garralin.cloudquery_leader.R;
import com.garralin.base.dailytask.bean.TaskBiz;
import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import com.garralin.cloudquery_leader.gallery.db.GalleryDbManager;
import com.garralin.cloudquery_leader.util.ToastUtil;
import com.garralin.cloudquery_leader.util.ViewUtil;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.core.MapPosVectorVector;
import com.garralin.mobile.core.Variant;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.VectorElementClickInfo;
import com.garralin.mobile.vectorelements.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map view of a business's (or one project's) plots: each plot's shape drawn on the map, the map
 * focused on them; a tap on a plot opens its detail, "列表" goes back to the plot list.
 */
public class DailyTaskTbMapMgr extends BaseLayout {

    private ViewGroup rootLayout;
    private TextView titleView;
    private LocalVectorDataSource polygonSource;
    private VectorLayer polygonLayer;

    private TaskBiz taskBiz;
    private TaskPrj taskPrj;
    private final List<Gallery> galleries = new ArrayList<>();
    private final Map<String, Gallery> galleryById = new HashMap<>();
    private final StringBuffer strErr = new StringBuffer();

    public DailyTaskTbMapMgr(Context context, ViewGroup container, ManagerHub mgr) {
        super(context, container, mgr);
    }

    public void setData(TaskBiz biz, TaskPrj prj) {
        this.taskBiz = biz;
        this.taskPrj = prj;
        titleView.setText(prj != null ? prj.getPrjName() : biz.getName());
        galleries.clear();
        galleryById.clear();
        if (!GalleryDbManager.getInstance(mContext).getBizGalleries(biz.getId(), prj == null ? null : prj.getId(),
                galleries, strErr)) {
            ToastUtil.showMsg(mContext, "读取图斑失败：" + strErr);
        }
        drawPlots();
    }

    private void drawPlots() {
        Projection proj = ((MainActivity) mContext).getBaseProjection2();
        if (polygonLayer == null) {
            polygonSource = new LocalVectorDataSource(proj);
            polygonLayer = new VectorLayer(polygonSource);
            polygonLayer.setVectorElementEventListener(new VectorElementEventListener() {
                @Override
                public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                    Variant id = clickInfo.getVectorElement().getMetaDataElement("GALLERY_ID");
                    final Gallery g = id == null ? null : galleryById.get(id.getString());
                    if (g != null) {
                        ((MainActivity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hiddenLayout();
                                mUiMgr.getDailyTaskPrjTbDetailMgr().showLayout(taskPrj, g);
                            }
                        });
                    }
                    return true;
                }
            });
            ((MainActivity) mContext).getMapView().getLayers().add(polygonLayer);
        }
        polygonSource.clear();
        PolygonStyleBuilder style = new PolygonStyleBuilder();
        style.setColor(new Color(0x552F7BEA));
        LineStyleBuilder line = new LineStyleBuilder();
        line.setColor(new Color(0xFFFF3030));
        line.setWidth(2.0F);
        style.setLineStyle(line.buildStyle());
        WKTReader reader = new WKTReader();
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (Gallery g : galleries) {
            if (g.getShape() == null || g.getShape().isEmpty()) {
                continue;
            }
            Geometry geometry;
            try {
                geometry = reader.read(g.getShape());
            } catch (Exception e) {
                continue;
            }
            for (int i = 0; i < geometry.getNumGeometries(); i++) {
                Geometry part = geometry.getGeometryN(i);
                MapPosVector poses = new MapPosVector();
                MapPosVectorVector holes = new MapPosVectorVector();
                Geometry shell = part instanceof com.vividsolutions.jts.geom.Polygon
                        ? ((com.vividsolutions.jts.geom.Polygon) part).getExteriorRing() : part.getBoundary();
                for (Coordinate c : shell.getCoordinates()) {
                    MapPos pos = proj.fromWgs84(new MapPos(c.x, c.y));
                    poses.add(pos);
                    minX = Math.min(minX, pos.getX());
                    minY = Math.min(minY, pos.getY());
                    maxX = Math.max(maxX, pos.getX());
                    maxY = Math.max(maxY, pos.getY());
                }
                if (part instanceof com.vividsolutions.jts.geom.Polygon) {
                    com.vividsolutions.jts.geom.Polygon jtsPolygon = (com.vividsolutions.jts.geom.Polygon) part;
                    for (int h = 0; h < jtsPolygon.getNumInteriorRing(); h++) {
                        MapPosVector hole = new MapPosVector();
                        for (Coordinate c : jtsPolygon.getInteriorRingN(h).getCoordinates()) {
                            hole.add(proj.fromWgs84(new MapPos(c.x, c.y)));
                        }
                        holes.add(hole);
                    }
                }
                Polygon polygon = new Polygon(poses, holes, style.buildStyle());
                polygon.setMetaDataElement("GALLERY_ID", new Variant(g.getId()));
                polygonSource.add(polygon);
            }
            galleryById.put(g.getId(), g);
        }
        if (minX <= maxX) {
            ((MainActivity) mContext).getMapView().setFocusPos(new MapPos((minX + maxX) / 2, (minY + maxY) / 2), 0.5F);
        }
    }

    private void removePlots() {
        if (polygonLayer != null) {
            ((MainActivity) mContext).getMapView().getLayers().remove(polygonLayer);
            polygonLayer = null;
            polygonSource = null;
        }
    }

    private void initUI() {
        rootLayout = (ViewGroup) mInflater.inflate(R.layout.dailytask_tb_map_layout, null);
        titleView = rootLayout.findViewById(R.id.tv_title);
        rootLayout.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
        rootLayout.findViewById(R.id.tv_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnClick();
            }
        });
    }

    @Override
    protected void addLayout() {
        if (!ViewUtil.checkViewAdded(mUiContainer, rootLayout)) {
            if (rootLayout == null) {
                initUI();
            }
            mUiContainer.addView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isVisible() {
        return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showLayout() {
        super.showLayout();
        addLayout();
    }

    @Override
    public void showLayoutFromStack() {
        addLayout();
        if (taskBiz != null) {
            setData(taskBiz, taskPrj);
        }
    }

    @Override
    public void hiddenLayout() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyLayout() {
        removePlots();
        if (rootLayout != null) {
            mUiContainer.removeView(rootLayout);
            rootLayout = null;
        }
    }

    @Override
    public void backBtnClick() {
        destroyLayout();
        super.backBtnClick();
    }
}
