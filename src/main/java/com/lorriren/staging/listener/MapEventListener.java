/*
 * Fans out one map's event callbacks to a set of registered IDefaultMapEvent listeners. Events
 * without a result go to each listener. Map, long-press and marker clicks stop at the first
 * listener that returns true. Touch events go to every listener and report true if any of them
 * did. Listeners are held in a HashSet, so the order in which they are called is unspecified.
 */
package com.lorriren.staging.listener;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.quavefen.mapframe.core.event.IMapEvent;
import com.quavefen.mapframe.core.maps.GMapView;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.HashSet;
import java.util.Set;

public class MapEventListener implements IMapEvent {
    private GMapView mGMapView;
    /**
     * A HashSet keeps a listener only once. Register and unregister must not be called from inside
     * a dispatched callback, because changing the set during a loop makes that loop throw
     * ConcurrentModificationException.
     */
    private Set<IDefaultMapEvent> mapEventList = new HashSet<>();

    public void setMapView(GMapView mapView) {
        this.mGMapView = mapView;
    }

    @Override
    public void onCameraIdle() {
        for (IDefaultMapEvent event : mapEventList) {
            event.onCameraIdle();
        }
    }

    @Override
    public void onCameraMove() {
        for (IDefaultMapEvent event : mapEventList) {
            event.onCameraMove();
        }
    }

    @Override
    public void onCameraMoveCanceled() {
        for (IDefaultMapEvent event : mapEventList) {
            event.onCameraMoveCanceled();
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        for (IDefaultMapEvent event : mapEventList) {
            event.onCameraMoveStarted(i);
        }
    }

    @Override
    public void onCompassAnimation() {
        for (IDefaultMapEvent event : mapEventList) {
            event.onCompassAnimation();
        }
    }

    @Override
    public void onCompassAnimationFinished() {
        for (IDefaultMapEvent event : mapEventList) {
            event.onCompassAnimationFinished();
        }
    }

    @Override
    public void onFling() {
        for (IDefaultMapEvent event : mapEventList) {
            event.onFling();
        }
    }

    @Override
    public void onFpsChanged(double v) {
        for (IDefaultMapEvent event : mapEventList) {
            event.onFpsChanged(v);
        }
    }

    @Override
    public boolean onMapClick(@NonNull LatLng latLng) {
        // 第一个处理了点击的监听器结束分发
        for (IDefaultMapEvent event : mapEventList) {
            // Because HashSet order is unspecified, if two listeners would both handle a click,
            // which one runs is not fixed and the other is skipped.
            if (event.onMapClick(latLng)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMapLongClick(@NonNull LatLng latLng) {
        // Same short-circuit as onMapClick: a long press goes from listener to listener until one
        // returns true.
        for (IDefaultMapEvent event : mapEventList) {
            if (event.onMapLongClick(latLng)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        // Same short-circuit: the first listener that consumes the marker click ends dispatch.
        for (IDefaultMapEvent event : mapEventList) {
            if (event.onMarkerClick(marker)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPolygonClick(@NonNull Polygon polygon) {
        // Polygon and polyline clicks return nothing, so every listener receives them.
        for (IDefaultMapEvent event : mapEventList) {
            event.onPolygonClick(polygon);
        }
    }

    @Override
    public void onPolylineClick(@NonNull Polyline polyline) {
        for (IDefaultMapEvent event : mapEventList) {
            event.onPolylineClick(polyline);
        }
    }

    @Override
    public void onScroll() {
        for (IDefaultMapEvent event : mapEventList) {
            event.onScroll();
        }
    }

    @Override
    public boolean onTouchCancel(MotionEvent motionEvent) {
        boolean result = false;
        for (IDefaultMapEvent event : mapEventList) {
            // No short-circuit here. Each listener gets the event, and once any returns true the
            // result stays true; for example results false, true, false give true.
            result = event.onTouchCancel(motionEvent) ? true : result;
        }
        return result;
    }

    @Override
    public boolean onTouchMoving(MotionEvent motionEvent) {
        boolean result = false;
        for (IDefaultMapEvent event : mapEventList) {
            result = event.onTouchMoving(motionEvent) ? true : result;
        }
        return result;
    }

    @Override
    public boolean onTouchStart(MotionEvent motionEvent) {
        boolean result = false;
        for (IDefaultMapEvent event : mapEventList) {
            result = event.onTouchStart(motionEvent) ? true : result;
        }
        return result;
    }

    public void registerMapEvent(IDefaultMapEvent mapEvent) {
        // Adding a listener already present changes nothing, as judged by its equals and hashCode.
        mapEventList.add(mapEvent);
    }

    public void unRegisterMapEvent(IDefaultMapEvent mapEvent) {
        // Removing a listener that was never registered does nothing.
        mapEventList.remove(mapEvent);
    }
}
