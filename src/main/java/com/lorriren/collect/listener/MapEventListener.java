/*
 * Fans each map callback from IMapEvent out to every IDefaultMapEvent added through
 * registerMapEvent, so several listeners can share one map. Void events reach every listener. The
 * click callbacks stop at the first listener that returns true and report true. The touch
 * callbacks call every listener and report true if any of them did. Listeners sit in a HashSet, so
 * the order in which they are called is not fixed.
 */
package com.lorriren.collect.listener;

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

    /**
     * HashSet ignores a second registration of an equal listener, so each listener gets an event
     * once; it iterates in no fixed order, and adding or removing a listener from inside a
     * callback while a dispatch loop runs makes that loop throw ConcurrentModificationException.
     */
    private Set<IDefaultMapEvent> mapEventList = new HashSet<>();
    private GMapView mGMapView;

    @Override
    public void onCameraIdle() {
        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onCameraIdle();
        }
    }

    @Override
    public void onCameraMove() {
        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onCameraMove();
        }
    }

    @Override
    public void onCameraMoveCanceled() {
        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onCameraMoveCanceled();
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onCameraMoveStarted(reason);
        }
    }

    @Override
    public void onCompassAnimation() {
        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onCompassAnimation();
        }
    }

    @Override
    public void onCompassAnimationFinished() {
        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onCompassAnimationFinished();
        }

    }

    @Override
    public void onFling() {

        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onFling();
        }
    }

    @Override
    public void onFpsChanged(double fps) {
        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onFpsChanged(fps);
        }
    }

    /**
     * Short-circuits on the first true: with listeners A returning true and B returning false, if
     * A is reached first then B is never called and the result is true; an empty set, or all
     * listeners returning false, gives false.
     */
    @Override
    public boolean onMapClick(@NonNull LatLng point) {
        for (IDefaultMapEvent mapEvent : mapEventList){
            if (mapEvent.onMapClick(point)){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMapLongClick(@NonNull LatLng point) {
        for (IDefaultMapEvent mapEvent : mapEventList){
            if (mapEvent.onMapLongClick(point)){
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {

        for (IDefaultMapEvent mapEvent : mapEventList){
            if (mapEvent.onMarkerClick(marker)){
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPolygonClick(@NonNull Polygon polygon) {

        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onPolygonClick(polygon);
        }

    }

    @Override
    public void onPolylineClick(@NonNull Polyline polyline) {

        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onPolylineClick(polyline);
        }

    }

    @Override
    public void onScroll() {

        for (IDefaultMapEvent mapEvent : mapEventList){
            mapEvent.onScroll();
        }

    }

    /**
     * Uses |= rather than an early return so every listener sees the touch: with A returning true
     * and B returning false, both run and the result is true; an empty set gives false.
     */
    @Override
    public boolean onTouchCancel(MotionEvent event) {
        boolean result = false;
        for (IDefaultMapEvent mapEvent : mapEventList){
            result |= mapEvent.onTouchCancel(event);
        }
        return result;
    }

    @Override
    public boolean onTouchMoving(MotionEvent event) {
        boolean result = false;
        for (IDefaultMapEvent mapEvent : mapEventList){
            result |= mapEvent.onTouchMoving(event);
        }
        return result;
    }

    @Override
    public boolean onTouchStart(MotionEvent event) {

        boolean result = false;
        for (IDefaultMapEvent mapEvent : mapEventList){
            result |= mapEvent.onTouchStart(event);
        }
        return result;
    }

    /**
     * The listener must not be null, because each dispatch calls methods on every element;
     * registering an equal listener again has no effect.
     */
    public void registerMapEvent(IDefaultMapEvent mapEvent){
        this.mapEventList.add(mapEvent);
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unRegisterMapEvent(IDefaultMapEvent mapEvent){
        this.mapEventList.remove(mapEvent);
    }

    public void setMapView(GMapView mGMapView) {
        this.mGMapView = mGMapView;
    }
}
