// Stand-in for com.mapbox.mapboxsdk.maps.MapboxMap of the Mapbox Maps SDK for Android 9.x (its map is a
// native renderer that can't load here): the map of a MapView. It keeps the camera (centre and zoom,
// within the zoom range) and the style, which it loads from an asset:// or file:// URI (nothing is
// fetched); it projects through Projection, tells the camera and click listeners of camera moves and
// of taps, long presses, drags and flings on the view, and finds the features of GeoJSON sources that
// the visible layers show in a screen box. It draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.GeometryCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MapboxMap {
    static final double MAXIMUM_ZOOM = 25.5;
    private static final String TAG = "Mbgl-MapboxMap";
    private static final Pattern TOKEN = Pattern.compile("\\{([^}]+)\\}");

    private final MapView mapView;
    private final Projection projection = new Projection(this);
    private final List<OnMapClickListener> mapClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapLongClickListener> mapLongClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraMoveStartedListener> cameraMoveStartedListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraMoveListener> cameraMoveListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new CopyOnWriteArrayList<>();
    private final List<OnFlingListener> flingListeners = new CopyOnWriteArrayList<>();

    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private double minZoom = 0;
    private double maxZoom = MAXIMUM_ZOOM;
    @Nullable
    private Style style;
    private int styleRequest;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    int width() {
        return mapView.getWidth();
    }

    int height() {
        return mapView.getHeight();
    }

    float density() {
        return mapView.getResources().getDisplayMetrics().density;
    }

    // ---- style

    /** The style, once loaded; null before. */
    @Nullable
    public Style getStyle() {
        return style;
    }

    /**
     * Loads the style at the URI on the main thread's next turn, then hands it to the callback. A style
     * that can't be read or parsed is logged and not handed on, as the SDK reports a failed load.
     */
    public void setStyle(String uri, @Nullable Style.OnStyleLoaded callback) {
        style = null;
        int request = ++styleRequest;
        mapView.handler().post(() -> {
            if (request != styleRequest || mapView.isDestroyed()) {
                return;
            }
            Style loaded;
            try {
                loaded = Style.fromJson(read(uri));
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Failed to load the style " + uri, e);
                return;
            }
            style = loaded;
            if (callback != null) {
                callback.onStyleLoaded(loaded);
            }
        });
    }

    private String read(String uri) throws IOException {
        InputStream in;
        if (uri.startsWith("asset://")) {
            in = mapView.getContext().getAssets().open(uri.substring("asset://".length()));
        } else if (uri.startsWith("file://")) {
            in = new FileInputStream(uri.substring("file://".length()));
        } else {
            throw new IOException("the stand-in map reads asset:// and file:// styles only");
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    // ---- camera

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    @NonNull
    public Projection getProjection() {
        return projection;
    }

    /** Moves the camera at once (the stand-in has no animation) and tells the camera listeners. */
    public void moveCamera(@NonNull CameraUpdate update) {
        CameraPosition position = update.getCameraPosition(this);
        if (position == null) {
            return;
        }
        notifyCameraMoveStarted(OnCameraMoveStartedListener.REASON_API_ANIMATION);
        setCamera(position.target != null ? position.target : cameraPosition.target, position.zoom);
        notifyCameraIdle();
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        cameraPosition = new CameraPosition.Builder(cameraPosition).zoom(clampZoom(cameraPosition.zoom)).build();
    }

    /**
     * The camera that shows the bounds inside the view less the padding (pixels, left, top, right,
     * bottom): the largest zoom at which they fit, within the zoom range.
     */
    @NonNull
    public CameraPosition getCameraForLatLngBounds(@NonNull LatLngBounds bounds, @NonNull int[] padding) {
        double west = Projection.x(bounds.getLonWest());
        double east = Projection.x(bounds.getLonEast());
        if (east < west) {
            east += 1;
        }
        double north = Projection.y(bounds.getLatNorth());
        double south = Projection.y(bounds.getLatSouth());
        double base = Projection.worldSize(0, density());
        double fitWidth = (width() - padding[0] - padding[2]) / ((east - west) * base);
        double fitHeight = (height() - padding[1] - padding[3]) / ((south - north) * base);
        double zoom = clampZoom(Math.log(Math.min(fitWidth, fitHeight)) / Math.log(2));
        double scale = Projection.worldSize(zoom, density());
        // the bounds' centre goes to the centre of the padded box
        double x = (west + east) / 2 - (padding[0] - padding[2]) / 2.0 / scale;
        double y = (north + south) / 2 - (padding[1] - padding[3]) / 2.0 / scale;
        return new CameraPosition.Builder()
                .target(new LatLng(Projection.latitude(y), Projection.longitude(x)))
                .zoom(zoom)
                .build();
    }

    private double clampZoom(double zoom) {
        return Double.isNaN(zoom) ? minZoom : Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    private void notifyCameraMoveStarted(int reason) {
        for (OnCameraMoveStartedListener listener : cameraMoveStartedListeners) {
            listener.onCameraMoveStarted(reason);
        }
    }

    private void setCamera(LatLng target, double zoom) {
        cameraPosition = new CameraPosition.Builder().target(target).zoom(clampZoom(zoom)).build();
        for (OnCameraMoveListener listener : cameraMoveListeners) {
            listener.onCameraMove();
        }
    }

    private void notifyCameraIdle() {
        for (OnCameraIdleListener listener : cameraIdleListeners) {
            listener.onCameraIdle();
        }
    }

    // ---- gestures on the view (MapView)

    void onTap(float x, float y) {
        LatLng point = projection.fromScreenLocation(new PointF(x, y));
        for (OnMapClickListener listener : mapClickListeners) {
            if (listener.onMapClick(point)) {
                return;
            }
        }
    }

    void onLongPress(float x, float y) {
        LatLng point = projection.fromScreenLocation(new PointF(x, y));
        for (OnMapLongClickListener listener : mapLongClickListeners) {
            if (listener.onMapLongClick(point)) {
                return;
            }
        }
    }

    void onDragStart() {
        notifyCameraMoveStarted(OnCameraMoveStartedListener.REASON_API_GESTURE);
    }

    /** Pans by the finger's move in pixels: the map follows the finger. */
    void onDrag(float distanceX, float distanceY) {
        double scale = Projection.worldSize(cameraPosition.zoom, density());
        double x = Projection.x(cameraPosition.target.getLongitude()) + distanceX / scale;
        double y = Projection.y(cameraPosition.target.getLatitude()) + distanceY / scale;
        setCamera(new LatLng(Projection.latitude(y), Projection.longitude(x)), cameraPosition.zoom);
    }

    void onDragEnd() {
        notifyCameraIdle();
    }

    void onFling() {
        for (OnFlingListener listener : flingListeners) {
            listener.onFling();
        }
    }

    // ---- features

    /**
     * The features that the layers of the given ids (all if none is given), topmost first, show in the
     * screen box: layers that are visible at the camera's zoom and read a GeoJSON source. A point hits
     * when it, or a symbol layer's icon image around it, touches the box; another geometry when its
     * screen extent does. The box's corners may come in any order.
     */
    @NonNull
    public List<Feature> queryRenderedFeatures(@NonNull RectF coordinates, @Nullable String... layerIds) {
        List<Feature> hits = new ArrayList<>();
        Style current = style;
        if (current == null) {
            return hits;
        }
        RectF box = new RectF(Math.min(coordinates.left, coordinates.right),
                Math.min(coordinates.top, coordinates.bottom),
                Math.max(coordinates.left, coordinates.right),
                Math.max(coordinates.top, coordinates.bottom));
        List<String> wanted = layerIds == null || layerIds.length == 0 ? null : Arrays.asList(layerIds);
        double zoom = cameraPosition.zoom;
        List<Layer> layers = current.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (wanted != null && !wanted.contains(layer.getId())
                    || Property.NONE.equals(layer.getVisibility().value)
                    || zoom < layer.getMinZoom() || zoom >= layer.getMaxZoom()) {
                continue;
            }
            Source source = layer.getSourceId() != null ? current.getSource(layer.getSourceId()) : null;
            if (!(source instanceof GeoJsonSource)) {
                continue;
            }
            for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(null)) {
                if (feature.geometry() != null && hits(feature, layer, current, box)) {
                    hits.add(feature);
                }
            }
        }
        return hits;
    }

    private boolean hits(Feature feature, Layer layer, Style current, RectF box) {
        Geometry geometry = feature.geometry();
        List<Point> points = new ArrayList<>();
        collect(geometry, points);
        if (geometry instanceof Point || geometry instanceof MultiPoint) {
            RectF icon = layer instanceof SymbolLayer
                    ? iconBox((SymbolLayer) layer, feature, current) : new RectF();
            for (Point point : points) {
                PointF p = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                RectF shown = new RectF(p.x + icon.left, p.y + icon.top, p.x + icon.right, p.y + icon.bottom);
                if (RectF.intersects(box, shown)) {
                    return true;
                }
            }
            return false;
        }
        RectF extent = null;
        for (Point point : points) {
            PointF p = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
            if (extent == null) {
                extent = new RectF(p.x, p.y, p.x, p.y);
            } else {
                extent.union(p.x, p.y);
            }
        }
        return extent != null && RectF.intersects(box, extent);
    }

    private static void collect(Geometry geometry, List<Point> points) {
        if (geometry instanceof Point) {
            points.add((Point) geometry);
        } else if (geometry instanceof MultiPoint) {
            points.addAll(((MultiPoint) geometry).coordinates());
        } else if (geometry instanceof LineString) {
            points.addAll(((LineString) geometry).coordinates());
        } else if (geometry instanceof MultiLineString) {
            ((MultiLineString) geometry).coordinates().forEach(points::addAll);
        } else if (geometry instanceof com.mapbox.geojson.Polygon) {
            ((com.mapbox.geojson.Polygon) geometry).coordinates().forEach(points::addAll);
        } else if (geometry instanceof MultiPolygon) {
            ((MultiPolygon) geometry).coordinates().forEach(polygon -> polygon.forEach(points::addAll));
        } else if (geometry instanceof GeometryCollection) {
            for (Geometry part : ((GeometryCollection) geometry).geometries()) {
                collect(part, points);
            }
        }
    }

    /**
     * Where a symbol layer's icon lies around its point, in pixels: the style image named by the layer's
     * icon-image ({property} tokens filled from the feature), placed by icon-anchor; empty when the
     * image is an expression (not evaluated) or not in the style.
     */
    private static RectF iconBox(SymbolLayer layer, Feature feature, Style style) {
        Object image = ((PropertyValue<?>) layer.getIconImage()).value;
        if (!(image instanceof String)) {
            return new RectF();
        }
        Matcher tokens = TOKEN.matcher((String) image);
        StringBuffer name = new StringBuffer();
        while (tokens.find()) {
            JsonElement property = feature.getProperty(tokens.group(1));
            String value = property != null && property.isJsonPrimitive() ? property.getAsString() : "";
            tokens.appendReplacement(name, Matcher.quoteReplacement(value));
        }
        tokens.appendTail(name);
        Bitmap bitmap = style.getImage(name.toString());
        if (bitmap == null) {
            return new RectF();
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        String anchor = String.valueOf(((PropertyValue<?>) layer.getIconAnchor()).value);
        float left = anchor.contains("left") ? 0 : anchor.contains("right") ? -w : -w / 2;
        float top = anchor.contains("top") ? 0 : anchor.contains("bottom") ? -h : -h / 2;
        return new RectF(left, top, left + w, top + h);
    }

    // ---- listeners

    public void addOnMapClickListener(@NonNull OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void removeOnMapClickListener(@NonNull OnMapClickListener listener) {
        mapClickListeners.remove(listener);
    }

    public void addOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
        mapLongClickListeners.add(listener);
    }

    public void removeOnMapLongClickListener(@NonNull OnMapLongClickListener listener) {
        mapLongClickListeners.remove(listener);
    }

    public void addOnCameraMoveStartedListener(@NonNull OnCameraMoveStartedListener listener) {
        cameraMoveStartedListeners.add(listener);
    }

    public void removeOnCameraMoveStartedListener(@NonNull OnCameraMoveStartedListener listener) {
        cameraMoveStartedListeners.remove(listener);
    }

    public void addOnCameraMoveListener(@NonNull OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    public void removeOnCameraMoveListener(@NonNull OnCameraMoveListener listener) {
        cameraMoveListeners.remove(listener);
    }

    public void addOnCameraIdleListener(@NonNull OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    public void removeOnCameraIdleListener(@NonNull OnCameraIdleListener listener) {
        cameraIdleListeners.remove(listener);
    }

    public void addOnFlingListener(@NonNull OnFlingListener listener) {
        flingListeners.add(listener);
    }

    public void removeOnFlingListener(@NonNull OnFlingListener listener) {
        flingListeners.remove(listener);
    }

    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(@NonNull LatLng point);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 2;
        int REASON_API_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    /** The stand-in has no animation, so nothing is cancelled and this is never called. */
    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnFlingListener {
        void onFling();
    }

    /** Told when a camera move ends or is cancelled. */
    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    /** The stand-in draws no compass: never called. */
    public interface OnCompassAnimationListener {
        void onCompassAnimation();

        void onCompassAnimationFinished();
    }

    /** The stand-in renders no frames: never called. */
    public interface OnFpsChangedListener {
        void onFpsChanged(double fps);
    }

    /** The stand-in adds no annotations, so the next three are never called. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(@NonNull Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(@NonNull Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(@NonNull Polyline polyline);
    }
}
