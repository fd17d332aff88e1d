// Stand-in for com.mapbox.mapboxsdk.maps.Projection of the Mapbox Maps SDK for Android 9.x (its map is a
// native renderer that can't load here): conversion between positions and the map view's pixels, in
// spherical (Web) Mercator with 512-dp tiles at the camera's centre and zoom, as the SDK projects.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
    /** Size of a tile in dp: the world is TILE_SIZE x 2^zoom dp wide. */
    static final double TILE_SIZE = 512;
    private static final double EARTH_RADIUS = 6378137;
    private static final double MAX_LATITUDE = 85.051128779806604;

    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    /** Mercator x of a longitude, 0 (180 W) to 1 (180 E). */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Mercator y of a latitude, 0 (north edge) to 1 (south edge). */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        double lon = x * 360 - 180;
        return lon - 360 * Math.floor((lon + 180) / 360);
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** Width of the world in pixels at a zoom level. */
    static double worldSize(double zoom, float density) {
        return TILE_SIZE * Math.pow(2, zoom) * density;
    }

    @NonNull
    public PointF toScreenLocation(@NonNull LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double scale = worldSize(camera.zoom, map.density());
        double dx = (x(location.getLongitude()) - x(camera.target.getLongitude())) * scale;
        double dy = (y(location.getLatitude()) - y(camera.target.getLatitude())) * scale;
        return new PointF((float) (map.width() / 2.0 + dx), (float) (map.height() / 2.0 + dy));
    }

    @NonNull
    public LatLng fromScreenLocation(@NonNull PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = worldSize(camera.zoom, map.density());
        double px = x(camera.target.getLongitude()) + (point.x - map.width() / 2.0) / scale;
        double py = y(camera.target.getLatitude()) + (point.y - map.height() / 2.0) / scale;
        return new LatLng(latitude(py), longitude(px));
    }

    /** Metres on the ground that one pixel spans at a latitude, at the camera's zoom. */
    public double getMetersPerPixelAtLatitude(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * EARTH_RADIUS
                / worldSize(map.getCameraPosition().zoom, map.density());
    }
}
