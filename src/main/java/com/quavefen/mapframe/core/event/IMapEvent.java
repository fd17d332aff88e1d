package com.quavefen.mapframe.core.event;

import android.view.MotionEvent;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * The map's events as a {@link GMapView} hands them on: camera, gestures, clicks and touches. A
 * click or touch handler returns true when it has used the event.
 */
public interface IMapEvent {
    void onCameraIdle();

    void onCameraMoveStarted(int reason);

    void onCameraMove();

    void onCameraMoveCanceled();

    void onCompassAnimation();

    void onCompassAnimationFinished();

    void onFling();

    void onFpsChanged(double fps);

    boolean onMapClick(LatLng point);

    boolean onMapLongClick(LatLng point);

    boolean onMarkerClick(Marker marker);

    void onPolygonClick(Polygon polygon);

    void onPolylineClick(Polyline polyline);

    void onScroll();

    boolean onTouchCancel(MotionEvent event);

    boolean onTouchMoving(MotionEvent event);

    boolean onTouchStart(MotionEvent event);
}
