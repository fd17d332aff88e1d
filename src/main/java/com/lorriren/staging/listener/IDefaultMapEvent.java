/*
 * Gives empty default bodies to each map callback overridden here, so an implementer writes only
 * the events it cares about. Boolean handlers default to false, meaning not handled. In
 * MapEventListener, false lets a click pass on to the next listener and leaves a touch result to
 * the other listeners.
 */
package com.lorriren.staging.listener;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.quavefen.mapframe.core.event.IMapEvent;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * 实现地图事件回调的默认实现，Java 8的新特性过来的
 */
public interface IDefaultMapEvent extends IMapEvent {
    @Override
    default void onCameraIdle() {
        //相机空闲
    }

    @Override
    default void onCameraMove() {
        //相机发生变化
    }

    @Override
    default void onCameraMoveCanceled() {
        //相机移动停止
    }

    @Override
    default void onCameraMoveStarted(int reason) {
        //相机移动的原因
    }

    @Override
    default void onCompassAnimation() {
        //指南针动画
    }

    @Override
    default void onCompassAnimationFinished() {
        //指南针动画结束
    }

    @Override
    default void onFling() {
        //惯性滚动（地图）
    }

    @Override
    default void onFpsChanged(double fps) {
        //地图界面帧率改变
    }

    /**
     * Returning true in an override stops MapEventListener from offering this click to the
     * remaining listeners.
     */
    @Override
    default boolean onMapClick(@NonNull LatLng point) {
        //地图单击事件
        return false;
    }

    @Override
    default boolean onMapLongClick(@NonNull LatLng point) {
        //地图长按事件
        return false;
    }

    @Override
    default boolean onMarkerClick(@NonNull Marker marker) {
        //标记点击事件
        return false;
    }

    @Override
    default void onPolygonClick(@NonNull Polygon polygon) {
        //单面点击事件
    }

    @Override
    default void onPolylineClick(@NonNull Polyline polyline) {
        //线点击事件
    }

    @Override
    default void onScroll() {
        //地图开始滚动
    }

    /**
     * MapEventListener combines touch results from all listeners, so false here never hides
     * another listener's true.
     */
    @Override
    default boolean onTouchCancel(MotionEvent v) {
        //触摸取消
        return false;
    }

    @Override
    default boolean onTouchMoving(MotionEvent v) {
        //正在移动
        return false;
    }

    @Override
    default boolean onTouchStart(MotionEvent v) {
        //触摸地图,开始的时候
        return false;
    }
}
