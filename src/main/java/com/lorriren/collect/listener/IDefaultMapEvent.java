/*
 * Gives every IMapEvent callback an empty default body, so a listener registered with
 * MapEventListener overrides only the events it handles. The void callbacks do nothing, and the
 * boolean ones return false, which MapEventListener reads as the event not being taken.
 */
package com.lorriren.collect.listener;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.quavefen.mapframe.core.event.IMapEvent;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * No-op defaults for every map callback, so implementers override only what they need.
 */
public interface IDefaultMapEvent extends IMapEvent {
    @Override
    default void onCameraIdle() {

    }

    @Override
    default void onCameraMoveStarted(int reason) {

    }

    @Override
    default void onCameraMove() {

    }

    @Override
    default void onCameraMoveCanceled() {

    }

    @Override
    default void onCompassAnimation() {

    }

    @Override
    default void onCompassAnimationFinished() {

    }

    @Override
    default void onFling() {

    }

    @Override
    default void onFpsChanged(double fps) {

    }

    /**
     * Returning false lets MapEventListener keep offering the click to the other listeners; an
     * override that returns true ends that loop, so listeners not yet reached never see this
     * click.
     */
    @Override
    default boolean onMapClick(@NonNull LatLng point) {
        return false;
    }

    @Override
    default boolean onMapLongClick(@NonNull LatLng point) {
        return false;
    }

    @Override
    default boolean onMarkerClick(@NonNull Marker marker) {
        return false;
    }



    @Override
    default void onPolygonClick(@NonNull Polygon polygon) {

    }



    @Override
    default void onPolylineClick(@NonNull Polyline polyline) {

    }


    @Override
    default void onScroll() {

    }


    /**
     * False adds nothing to MapEventListener's OR of touch results, so a listener that overrides
     * none of the touch callbacks never makes the combined result true.
     */
    @Override
    default boolean onTouchCancel(MotionEvent event) {
        return false;
    }

    @Override
    default boolean onTouchMoving(MotionEvent event) {
        return false;
    }

    @Override
    default boolean onTouchStart(MotionEvent event) {
        return false;
    }
}
