package com.garralin.cloudquery_leader.camera;

import android.app.Activity;
import android.location.Location;
import android.view.View;

import com.garralin.base.camera.camerax.CameraXMapView;
import com.garralin.base.location.MyLocationOverlay;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.datasources.LocalSpatialIndexType;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.ui.MapView;

/**
 * The small map of the self camera screen: the chosen base map with the gallery's shape and the
 * range already photographed, the photo position with its heading sector, and the app's location
 * overlay.
 */
public class PicMapManager {
    private final Activity activity;
    private final CameraXMapView mapView;
    private MyLocationOverlay locationOverlay;

    public PicMapManager(Activity activity) {
        this.activity = activity;
        this.mapView = new CameraXMapView(activity);
    }

    public MapView getMapView() {
        return mapView;
    }

    public void setMapVisible(boolean visible) {
        mapView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMapType(int mapType) {
        mapView.setMapType(mapType);
    }

    public void setGalleryShape(String shape) {
        mapView.addShape(shape);
    }

    public void setPhotoedWkt(String wkt) {
        mapView.addPhotoedWkt(wkt);
    }

    /** The location overlay of the small map, fed by the app's location service. */
    public MyLocationOverlay getLocationOverlay() {
        if (locationOverlay == null) {
            LocalVectorDataSource dataSource = new LocalVectorDataSource(mapView.getOptions().getBaseProjection(),
                    LocalSpatialIndexType.LOCAL_SPATIAL_INDEX_TYPE_KDTREE);
            mapView.getLayers().add(new VectorLayer(dataSource));
            locationOverlay = new MyLocationOverlay(activity, mapView,
                    ((SurveyApp) activity.getApplication()).getLocationService(), dataSource);
        }
        return locationOverlay;
    }

    /** The map position of the last fix; the map's focus while there is none. */
    public MapPos getFocusPos() {
        Location location = locationOverlay == null ? null : locationOverlay.getLastLocation();
        return location == null ? mapView.getFocusPos() : mapView.getMyLocationPos(location);
    }

    /** Puts the photo position's heading sector at lon/lat, turned to azimuth (degrees). */
    public void updateLocation(double lon, double lat, double azimuth) {
        double accuracy = locationOverlay == null ? 0 : locationOverlay.getAccuracy();
        mapView.addAndUpdateSectorOverlay(lon, lat, (float) azimuth, accuracy);
    }

    /** Lets go of the location overlay. */
    public void recycle() {
        if (locationOverlay != null) {
            locationOverlay.destroy();
        }
        locationOverlay = null;
    }

    /** Stops the map's own location and direction sensor. */
    public void destroyMap() {
        mapView.getMKLocationAndSensorManager().disableMyLocation();
        mapView.getMKLocationAndSensorManager().getDeviceSensor().stop();
    }
}
