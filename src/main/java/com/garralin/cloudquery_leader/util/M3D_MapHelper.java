/*
 * Manages a 3D tiles layer on an existing MapView. It adds the layer from a path, fits the camera
 * to an extent parsed from a shape string, and later restores the view and releases the layer. The
 * constructor switches map rotation on and onDestroy switches it off again, so the two bracket the
 * helper's lifetime. init3dLayer, called directly or through initShapeAnd3dLayer, must run before
 * onDestroy.
 */
package com.garralin.cloudquery_leader.util;

import android.content.Context;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.DensityUtil;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.datasources.Gw3DtilesDataSource;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.Gw3DtilesLayer;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.ui.MapView;

import garralin.tdtlibrary.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class M3D_MapHelper {
    private final Context mContext;
    private final MapView mapView;
    private final Projection proj;
    Gw3DtilesDataSource m_3dDatasource;
    Gw3DtilesLayer m_3dLayer;
    private LocalVectorDataSource m_vdsPolygon = null;
    private VectorLayer m_layerPolygon = null;

    public M3D_MapHelper(Context context, MapView mapView) {
        this.mContext = context;
        this.mapView = mapView;
        // The projection is captured once from the map's base projection and shared by the 3D data
        // source and the bound calculation.
        this.proj = mapView.getOptions().getBaseProjection();
        mapView.getOptions().setRotatable(true);
    }

    private void zoomToBound(ArrayList<GeoPoint> bnd) {
        //设置地图显示范围
        MapBounds mapBounds = AreaUtil.getMapBounds(proj, bnd);

        // Screen bounds run from the bottom-left corner to the top-right corner just below the
        // status bar. This keeps the fitted extent out of the strip the status bar covers.
        ScreenPos lbs = new ScreenPos(0, DensityUtil.getScreenHeight(mContext));
        ScreenPos rts = new ScreenPos(DensityUtil.getScreenWidth(mContext), DensityUtil.getStatusBarHeight(mContext));

        ScreenBounds screenBounds = new ScreenBounds(lbs, rts);
        mapView.moveToFitBounds(mapBounds, screenBounds, false, 0.5f);
    }

    /**
     * Each call creates and adds a new layer and overwrites the fields, so onDestroy removes only
     * the most recent one.
     */
    public void init3dLayer(String path) {
        m_3dDatasource = new Gw3DtilesDataSource(path, proj);
        m_3dLayer = new Gw3DtilesLayer(m_3dDatasource);
        mapView.getLayers().add(m_3dLayer);
    }

    /**
     * Adds the 3D layer first and then fits the view to the shape extent. An empty or null shape
     * string skips the zoom.
     */
    public void initShapeAnd3dLayer(String shpPath, String path){
        init3dLayer(path);
        zoom(shpPath);
    }

    public void onDestroy() {
        // Puts the map rotation back to 0 and the tilt back to 90 before the layer is removed.
        mapView.setMapRotation(0, 0);
        mapView.tilt(90, 0);
        mapView.getLayers().remove(m_3dLayer);
        mapView.getOptions().setRotatable(false);

        // Deletes the data source after its layer has been removed. m_3dDatasource must be
        // non-null here, so calling onDestroy twice, or before init3dLayer, throws.
        m_3dDatasource.delete();
        m_3dDatasource = null;
        m_3dLayer = null;

        if (m_layerPolygon != null) {
            mapView.getLayers().remove(m_layerPolygon);
            m_vdsPolygon.clear();
            m_vdsPolygon = null;
            m_layerPolygon = null;
        }
    }

    public void zoom(String shp) {
        if(shp != null && !shp.equals("")){
            List<GeoPoint> exts = AreaUtil.parseGeoPoints(shp);
            // The cast requires AreaUtil.parseGeoPoints to return an ArrayList. Any other List
            // type throws ClassCastException.
            ArrayList<GeoPoint> projBnd = (ArrayList<GeoPoint>) exts;
            zoomToBound(projBnd);
        }
    }
}
