package com.garralin.cloudquery_leader.app;

import com.garralin.cloudquery_leader.MainActivity;
import com.garralin.cloudquery_leader.mgr.MapMgr;
import com.garralin.cloudquery_leader.tracking.MyLocationOverlay;
import com.garralin.mobile.datasources.HTTPTileDataSource;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.RasterTileLayer;
import com.garralin.mobile.layers.TileLayer;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.ui.VectorElementClickInfo;

/**
 * The online base maps of the main map and the user's location on it. Map types: 1 Tianditu
 * image, 2 Tianditu vector, 6 Google image, 7 Google street; any other type (4 is the offline
 * map, which MapMgr shows itself) hides the online maps.
 */
public class MapHelper {
    private final SurveyApp app;
    private final MapView mapView;
    private final Projection projection;
    private int mapType;

    private final TileLayer satelliteLayer;
    private final TileLayer satelliteLabelLayer;
    private final TileLayer streetLayer;
    private final TileLayer streetLabelLayer;
    private final TileLayer googleSatelliteLayer;
    private final TileLayer googleStreetLayer;

    private VectorLayer locationLayer;
    private MyLocationOverlay locationOverlay;
    private boolean locLayerClickable;

    public MapHelper(SurveyApp app, MapMgr mapMgr, MapView mapView, int mapType) {
        this.app = app;
        this.mapView = mapView;
        this.projection = mapView.getOptions().getBaseProjection();
        // The online layers go under the layers that MapMgr has added already.
        satelliteLayer = addTileLayer(Common.Url_Satellite_Mercator, 0);
        satelliteLabelLayer = addTileLayer(Common.Url_Satellite_Label_Mercator, 1);
        streetLayer = addTileLayer(Common.Url_Street_Mercator, 2);
        streetLabelLayer = addTileLayer(Common.Url_Street_Lable_Mercator, 3);
        googleSatelliteLayer = addTileLayer(Common.Url_Google_Img, 4);
        googleStreetLayer = addTileLayer(Common.Url_Google_Street, 5);
        setMapType(mapType);
    }

    private TileLayer addTileLayer(String url, int index) {
        HTTPTileDataSource dataSource = new HTTPTileDataSource(1, 18, url, projection);
        dataSource.setCachePath(false, PubDef.GWMAP_CACHEPATH);
        TileLayer layer = new RasterTileLayer(dataSource);
        layer.setPreloading(false);
        layer.setVisible(false);
        mapView.getLayers().insert(index, layer);
        return layer;
    }

    public int getMapType() {
        return mapType;
    }

    /** Shows the base map of the given type. */
    public void setMapType(int mapType) {
        this.mapType = mapType;
        satelliteLayer.setVisible(mapType == 1);
        satelliteLabelLayer.setVisible(mapType == 1);
        streetLayer.setVisible(mapType == 2);
        streetLabelLayer.setVisible(mapType == 2);
        googleSatelliteLayer.setVisible(mapType == 6);
        googleStreetLayer.setVisible(mapType == 7);
    }

    public void showSatellite() {
        setMapType(1);
    }

    public void showStreet() {
        setMapType(2);
    }

    public void showGoogle() {
        setMapType(6);
    }

    public void showGoogleStreet() {
        setMapType(7);
    }

    /**
     * Adds the layer with the user's position, accuracy and heading, and starts locating. It is
     * added once; later calls return the same overlay.
     */
    public MyLocationOverlay addLocationOverlay(MainActivity activity) {
        if (locationOverlay == null) {
            LocalVectorDataSource dataSource = new LocalVectorDataSource(projection, LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
            locationLayer = new VectorLayer(dataSource);
            mapView.getLayers().add(locationLayer);
            locationOverlay = new MyLocationOverlay(activity, mapView, app.getLocationService(), dataSource);
            enableLocLayerClickListener(locLayerClickable);
        }
        locationOverlay.isReady();
        locationOverlay.startTracking();
        return locationOverlay;
    }

    /**
     * When enabled, a tap on the location marker stays on that layer (it does not reach the map
     * below); when disabled the layer takes no taps.
     */
    public void enableLocLayerClickListener(boolean enable) {
        locLayerClickable = enable;
        if (locationLayer == null) {
            return;
        }
        locationLayer.setVectorElementEventListener(enable ? new VectorElementEventListener() {
            @Override
            public boolean onVectorElementClicked(VectorElementClickInfo clickInfo) {
                return true;
            }
        } : null);
    }
}
