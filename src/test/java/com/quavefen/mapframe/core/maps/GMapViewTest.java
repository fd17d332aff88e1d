package com.quavefen.mapframe.core.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.quavefen.mapframe.core.MapSdkInitializer;
import com.quavefen.mapframe.core.event.IMapEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The map frame's view as the collection screens use it: the offline style loads, its base-map
 * layer is found and switched, the camera goes to a parcel, and a tap reaches the screen's events.
 */
@RunWith(RobolectricTestRunner.class)
public class GMapViewTest {

    @Test
    public void loadsStyleMovesToParcelAndPassesTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapSdkInitializer.init(activity);
        List<MapboxMap> ready = new ArrayList<>();
        GMapView view = new GMapView(activity, map -> map.setStyle("asset://style_test.json", style -> ready.add(map)));
        List<LatLng> taps = new ArrayList<>();
        view.setMapEvent((IMapEvent) Proxy.newProxyInstance(IMapEvent.class.getClassLoader(), new Class[]{IMapEvent.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onMapClick")) taps.add((LatLng) args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        activity.setContentView(view, new FrameLayout.LayoutParams(800, 1200));
        view.layout(0, 0, 800, 1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready.size());

        view.getStyleLayerManager().getLayer("天地图矢量地图").setProperties(PropertyFactory.visibility("none"));
        assertEquals("none", view.getStyleLayerManager().getLayer("天地图矢量地图").getVisibility().value);

        Polygon parcel = Polygon.fromLngLats(Arrays.asList(Arrays.asList(Point.fromLngLat(116.30, 39.90),
                Point.fromLngLat(116.32, 39.90), Point.fromLngLat(116.32, 39.92), Point.fromLngLat(116.30, 39.90))));
        view.moveToLocation(parcel, null);
        CameraPosition camera = view.getMapBoxMap().getCameraPosition();
        assertEquals(116.31, camera.target.getLongitude(), 1e-3);
        assertEquals(39.91, camera.target.getLatitude(), 1e-3);
        assertTrue(camera.zoom > 10);

        view.setLocation(39.5, 116.0);
        view.moveToCurrentLocation(16, null);
        assertEquals(16, view.getMapBoxMap().getCameraPosition().zoom, 1e-9);

        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 600, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 400, 600, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, taps.size());
        assertEquals(39.5, taps.get(0).getLatitude(), 1e-6);
        assertEquals(116.0, taps.get(0).getLongitude(), 1e-6);
    }
}
