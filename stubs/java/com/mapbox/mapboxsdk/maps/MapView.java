// Stand-in for com.mapbox.mapboxsdk.maps.MapView of the Mapbox Maps SDK for Android 9.x (its map is a
// native renderer, libmapbox-gl, that can't load here): the map's view, a FrameLayout that draws no map.
// It hands its MapboxMap to getMapAsync callbacks on the main thread's next turn, keeps the camera over
// a saved instance state, and passes taps, long presses, drags (panning the camera) and flings to the map.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "mapbox_cameraPosition";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapboxMap mapboxMap = new MapboxMap(this);
    private final GestureDetector gestures;
    private boolean dragging;
    private boolean destroyed;

    public MapView(@NonNull Context context) {
        this(context, null);
    }

    public MapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mapboxMap.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mapboxMap.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragging) {
                    dragging = true;
                    mapboxMap.onDragStart();
                }
                mapboxMap.onDrag(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mapboxMap.onFling();
                return true;
            }
        });
    }

    Handler handler() {
        return handler;
    }

    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        handler.post(() -> {
            if (!destroyed) {
                callback.onMapReady(mapboxMap);
            }
        });
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        double[] camera = savedInstanceState != null ? savedInstanceState.getDoubleArray(STATE_CAMERA) : null;
        if (camera != null) {
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), camera[2]));
        }
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        CameraPosition camera = mapboxMap.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA,
                new double[]{camera.target.getLatitude(), camera.target.getLongitude(), camera.zoom});
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging) {
            dragging = false;
            mapboxMap.onDragEnd();
        }
        return handled || super.onTouchEvent(event);
    }
}
