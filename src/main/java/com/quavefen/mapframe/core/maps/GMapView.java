package com.quavefen.mapframe.core.maps;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.quavefen.mapframe.core.event.IMapEvent;
import com.quavefen.mapframe.core.util.Transformation;

import java.util.List;

/**
 * The map view of the map frame: a Mapbox map view that hands its map to the {@link IOnMapReady}
 * given at construction, passes the map's clicks, camera changes, flings and touches to its
 * {@link IMapEvent}, keeps the user's location, and moves the camera to places, bounds and shapes.
 */
public class GMapView extends MapView {
    private static final int BOUNDS_PADDING = 50;

    private MapboxMap mapBoxMap;
    private IMapEvent mapEvent;
    private StyleLayerManager styleLayerManager;
    private LatLng location;

    public GMapView(@NonNull Context context, @Nullable IOnMapReady onMapReady) {
        super(context);
        getMapAsync(map -> {
            mapBoxMap = map;
            styleLayerManager = new StyleLayerManager(map);
            map.addOnMapClickListener(point -> mapEvent != null && mapEvent.onMapClick(point));
            map.addOnMapLongClickListener(point -> mapEvent != null && mapEvent.onMapLongClick(point));
            map.addOnCameraMoveStartedListener(reason -> {
                if (mapEvent != null) mapEvent.onCameraMoveStarted(reason);
            });
            map.addOnCameraMoveListener(() -> {
                if (mapEvent != null) mapEvent.onCameraMove();
            });
            map.addOnCameraIdleListener(() -> {
                if (mapEvent != null) mapEvent.onCameraIdle();
            });
            map.addOnFlingListener(() -> {
                if (mapEvent != null) mapEvent.onFling();
            });
            if (onMapReady != null) {
                onMapReady.onBoxMapReady(map);
            }
        });
    }

    /** The map, once ready; null before. */
    public MapboxMap getMapBoxMap() {
        return mapBoxMap;
    }

    public StyleLayerManager getStyleLayerManager() {
        return styleLayerManager;
    }

    public IMapEvent getMapEvent() {
        return mapEvent;
    }

    public void setMapEvent(IMapEvent mapEvent) {
        this.mapEvent = mapEvent;
    }

    /** Keeps the user's position (latitude, longitude) for {@link #moveToCurrentLocation}. */
    public void setLocation(double latitude, double longitude) {
        location = new LatLng(latitude, longitude);
    }

    public void moveToLocation(double latitude, double longitude, double zoom,
                               @Nullable MapboxMap.CancelableCallback callback) {
        move(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom), callback);
    }

    public void moveToLocation(LatLngBounds bounds, @Nullable MapboxMap.CancelableCallback callback) {
        move(CameraUpdateFactory.newLatLngBounds(bounds, BOUNDS_PADDING), callback);
    }

    /** Shows the whole shape; a single point is shown at zoom 16. */
    public void moveToLocation(Geometry geometry, @Nullable MapboxMap.CancelableCallback callback) {
        List<Point> points = Transformation.points(geometry);
        if (points.isEmpty()) {
            return;
        }
        double west = 180, south = 90, east = -180, north = -90;
        for (Point p : points) {
            west = Math.min(west, p.longitude());
            east = Math.max(east, p.longitude());
            south = Math.min(south, p.latitude());
            north = Math.max(north, p.latitude());
        }
        if (west == east && south == north) {
            moveToLocation(south, west, 16, callback);
        } else {
            moveToLocation(LatLngBounds.from(north, east, south, west), callback);
        }
    }

    /** Centres the user's kept position at the zoom; nothing while no position is known. */
    public void moveToCurrentLocation(double zoom, @Nullable MapboxMap.CancelableCallback callback) {
        if (location != null) {
            moveToLocation(location.getLatitude(), location.getLongitude(), zoom, callback);
        }
    }

    private void move(CameraUpdate update, @Nullable MapboxMap.CancelableCallback callback) {
        if (mapBoxMap == null) {
            if (callback != null) callback.onCancel();
            return;
        }
        mapBoxMap.moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean used = false;
        if (mapEvent != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    used = mapEvent.onTouchStart(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mapEvent.onScroll();
                    used = mapEvent.onTouchMoving(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    used = mapEvent.onTouchCancel(event);
                    break;
                default:
                    break;
            }
        }
        return used || super.onTouchEvent(event);
    }
}
