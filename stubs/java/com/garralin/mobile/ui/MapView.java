// Stand-in for com.garralin.mobile.ui.MapView of the native map SDK (not available): the map's
// view. It draws the plainest picture (a ground colour and the visible vector elements as dots,
// lines and shapes; no tiles); it keeps the camera (focus, zoom, rotation, tilt)
// and the layers, converts between screen and map positions for its size, pans on a drag, and
// passes a tap to the vector layers' listeners (topmost layer and element first) and else to the
// map event listener. The ground camera's view matrix is given as the renderer's camera setting.
package com.garralin.mobile.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import com.garralin.mobile.components.Layers;
import com.garralin.mobile.components.LayersModuleJNI;
import com.garralin.mobile.components.Options;
import com.garralin.mobile.core.MapBounds;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapRange;
import com.garralin.mobile.core.MapVec;
import com.garralin.mobile.core.ScreenBounds;
import com.garralin.mobile.core.ScreenPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.datasources.components.VectorData;
import com.garralin.mobile.geometry.Geometry;
import com.garralin.mobile.geometry.LineGeometry;
import com.garralin.mobile.geometry.MultiPolygonGeometry;
import com.garralin.mobile.geometry.PointGeometry;
import com.garralin.mobile.geometry.PolygonGeometry;
import com.garralin.mobile.layers.Layer;
import com.garralin.mobile.layers.VectorElementEventListener;
import com.garralin.mobile.layers.VectorLayer;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.renderers.components.CullState;
import com.garralin.mobile.vectorelements.VectorElement;

import java.util.ArrayList;
import java.util.List;

public class MapView extends SurfaceView {
    /** Pixels of the whole projection width at zoom 0, per unit of display density. */
    private static final double WORLD_SIZE = 256;
    /** How far from an element a tap may land and still hit it, in dp. */
    private static final float HIT_TOLERANCE_DP = 8;

    private final Options options = new Options();
    private final Options optionsMini = new Options();
    private final long layersPtr = LayersModuleJNI.new_Layers();
    private final Layers layers = new Layers(layersPtr, true);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile MapEventListener mapEventListener;

    private MapPos focusPos = new MapPos(0, 0);
    private float zoom;
    private float rotation;
    private float tilt = 90;
    private boolean moveNotificationPending;

    /** The ground camera: position (base projection), height in metres, heading, tilt below the horizon. */
    private MapPos miniPos = new MapPos(0, 0);
    private float miniHeight;
    private float miniRotate;
    private float miniTilt;

    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private long downTime;
    private boolean dragging;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** A ground colour, then each visible element of each visible vector layer, bottom layer first. */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEAE6DA);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density());
        linePaint.setColor(0xFF1E6FD9);
        fillPaint.setColor(0x551E6FD9);
        Projection base = options.getBaseProjection();
        MapBounds shown = new MapBounds(screenToMap(new ScreenPos(0, 0)), screenToMap(new ScreenPos(getWidth(), getHeight())));
        shown.expandToContain(screenToMap(new ScreenPos(0, getHeight())));
        shown.expandToContain(screenToMap(new ScreenPos(getWidth(), 0)));
        CullState cullState = new CullState(shown, base);
        for (Layer l : LayersModuleJNI.list(layersPtr)) {
            if (!(l instanceof VectorLayer) || !l.isVisible()) {
                continue;
            }
            Projection data = ((VectorLayer) l).getDataProjection();
            VectorData loaded = ((VectorLayer) l).getDataSource().loadElements(cullState);
            for (VectorElement e : loaded == null ? new ArrayList<VectorElement>() : loaded.elements()) {
                if (e.isVisible()) {
                    draw(canvas, e.getGeometry(), data == null || data.getClass() == base.getClass() ? null : data);
                }
            }
        }
    }

    private void draw(Canvas canvas, Geometry g, Projection data) {
        if (g instanceof MultiPolygonGeometry) {
            for (int i = 0; i < ((MultiPolygonGeometry) g).getGeometryCount(); i++) {
                draw(canvas, ((MultiPolygonGeometry) g).getGeometry(i), data);
            }
        } else if (g instanceof PointGeometry) {
            ScreenPos p = toScreen(((PointGeometry) g).getPos(), data);
            canvas.drawCircle(p.getX(), p.getY(), 4 * density(), fillPaint);
            canvas.drawCircle(p.getX(), p.getY(), 4 * density(), linePaint);
        } else if (g instanceof LineGeometry || g instanceof PolygonGeometry) {
            MapPosVector poses = g instanceof LineGeometry ? ((LineGeometry) g).getPoses() : ((PolygonGeometry) g).getPoses();
            Path path = new Path();
            for (int i = 0; i < poses.size(); i++) {
                ScreenPos p = toScreen(poses.get(i), data);
                if (i == 0) {
                    path.moveTo(p.getX(), p.getY());
                } else {
                    path.lineTo(p.getX(), p.getY());
                }
            }
            if (g instanceof PolygonGeometry) {
                path.close();
                canvas.drawPath(path, fillPaint);
            }
            canvas.drawPath(path, linePaint);
        }
    }

    /** The screen position of a position in a layer's projection (null: the base projection). */
    private ScreenPos toScreen(MapPos pos, Projection data) {
        Projection base = options.getBaseProjection();
        return mapToScreen(data == null ? pos : base.fromWgs84(data.toWgs84(pos)));
    }

    /** The map SDK's licence check: the stand-in holds no licences and accepts no key. */
    public static boolean registerLicense(String licenseKey, Context context) {
        return false;
    }

    public Options getOptions() {
        return options;
    }

    public Layers getLayers() {
        return layers;
    }

    public MapEventListener getMapEventListener() {
        return mapEventListener;
    }

    public void setMapEventListener(MapEventListener listener) {
        mapEventListener = listener;
    }

    /** The stand-in has no animation: every camera change takes effect at once. */
    public synchronized MapPos getFocusPos() {
        return focusPos;
    }

    public void setFocusPos(MapPos pos, float durationSeconds) {
        synchronized (this) {
            focusPos = new MapPos(pos.getX(), pos.getY(), pos.getZ());
        }
        cameraMoved();
    }

    public synchronized float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom, float durationSeconds) {
        MapRange range = options.getZoomRange();
        synchronized (this) {
            this.zoom = Math.max(range.getMin(), Math.min(range.getMax(), zoom));
        }
        cameraMoved();
    }

    public synchronized float getMapRotation() {
        return rotation;
    }

    public void setMapRotation(float rotation, float durationSeconds) {
        synchronized (this) {
            this.rotation = rotation;
        }
        cameraMoved();
    }

    public synchronized float getTilt() {
        return tilt;
    }

    public void setTilt(float tilt, float durationSeconds) {
        synchronized (this) {
            this.tilt = tilt;
        }
        cameraMoved();
    }

    public void setCameraPos(MapPos pos, float zoom, float rotation, float tilt, float durationSeconds) {
        setFocusPos(pos, durationSeconds);
        setZoom(zoom, durationSeconds);
        setMapRotation(rotation, durationSeconds);
        setTilt(tilt, durationSeconds);
    }

    /** Moves the focus by a vector in the base projection's units. */
    public void pan(MapVec delta, float durationSeconds) {
        MapPos f = getFocusPos();
        setFocusPos(new MapPos(f.getX() + delta.getX(), f.getY() + delta.getY(), f.getZ() + delta.getZ()), durationSeconds);
    }

    /**
     * Shows the bounds inside the screen box: the focus goes to the centre of the bounds, the zoom to
     * the largest (or largest whole) level at which they fit.
     */
    public void moveToFitBounds(MapBounds bounds, ScreenBounds screenBounds, boolean integerZoom, float durationSeconds) {
        double w = bounds.getMax().getX() - bounds.getMin().getX();
        double h = bounds.getMax().getY() - bounds.getMin().getY();
        double fitW = w <= 0 ? Double.MAX_VALUE : screenBounds.getWidth() / w;
        double fitH = h <= 0 ? Double.MAX_VALUE : screenBounds.getHeight() / h;
        double pixelsPerUnit = Math.min(fitW, fitH);
        MapRange range = options.getZoomRange();
        float z = pixelsPerUnit == Double.MAX_VALUE || pixelsPerUnit <= 0 ? range.getMax()
                : (float) (Math.log(pixelsPerUnit * projectionWidth() / (WORLD_SIZE * density())) / Math.log(2));
        if (integerZoom) {
            z = (float) Math.floor(z);
        }
        synchronized (this) {
            zoom = Math.max(range.getMin(), Math.min(range.getMax(), z));
        }
        // the centre of the screen box is put on the centre of the bounds
        ScreenPos boxCentre = new ScreenPos((screenBounds.getMin().getX() + screenBounds.getMax().getX()) / 2,
                (screenBounds.getMin().getY() + screenBounds.getMax().getY()) / 2);
        MapPos centre = bounds.getCenter();
        MapPos atBoxCentre = screenToMap(boxCentre);
        MapPos f = getFocusPos();
        setFocusPos(new MapPos(f.getX() + centre.getX() - atBoxCentre.getX(), f.getY() + centre.getY() - atBoxCentre.getY()), durationSeconds);
    }

    /** The screen position of a position in the base projection. */
    public ScreenPos mapToScreen(MapPos pos) {
        MapPos f;
        double s;
        double a;
        synchronized (this) {
            f = focusPos;
            s = pixelsPerUnit();
            a = Math.toRadians(rotation);
        }
        double dx = (pos.getX() - f.getX()) * s;
        double dy = (pos.getY() - f.getY()) * s;
        double rx = dx * Math.cos(a) - dy * Math.sin(a);
        double ry = dx * Math.sin(a) + dy * Math.cos(a);
        return new ScreenPos((float) (getWidth() / 2.0 + rx), (float) (getHeight() / 2.0 - ry));
    }

    /** The position in the base projection under a screen position. */
    public MapPos screenToMap(ScreenPos pos) {
        MapPos f;
        double s;
        double a;
        synchronized (this) {
            f = focusPos;
            s = pixelsPerUnit();
            a = Math.toRadians(rotation);
        }
        double rx = pos.getX() - getWidth() / 2.0;
        double ry = getHeight() / 2.0 - pos.getY();
        double dx = rx * Math.cos(a) + ry * Math.sin(a);
        double dy = -rx * Math.sin(a) + ry * Math.cos(a);
        return new MapPos(f.getX() + dx / s, f.getY() + dy / s);
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private double projectionWidth() {
        MapBounds b = options.getBaseProjection().getBounds();
        return b.getMax().getX() - b.getMin().getX();
    }

    /** Screen pixels per unit of the base projection at the current zoom. */
    private double pixelsPerUnit() {
        return WORLD_SIZE * density() * Math.pow(2, zoom) / projectionWidth();
    }

    /** Tells the listener on the main thread, once for a run of changes. */
    private void cameraMoved() {
        synchronized (this) {
            if (moveNotificationPending) {
                return;
            }
            moveNotificationPending = true;
        }
        mainHandler.post(() -> {
            synchronized (MapView.this) {
                moveNotificationPending = false;
            }
            invalidate();
            MapEventListener l = mapEventListener;
            if (l != null) {
                l.onMapMoved();
                l.onMapStable();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                downTime = event.getEventTime();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    MapPos from = screenToMap(new ScreenPos(lastX, lastY));
                    MapPos to = screenToMap(new ScreenPos(event.getX(), event.getY()));
                    pan(new MapVec(from.getX() - to.getX(), from.getY() - to.getY(), 0), 0);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    boolean longPress = event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout();
                    performClick();
                    click(longPress ? ClickType.CLICK_TYPE_LONG : ClickType.CLICK_TYPE_SINGLE, new ScreenPos(event.getX(), event.getY()));
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * A click at a screen position: each vector layer with a listener, from the top, gets the
     * visible elements under the position (topmost first, haveMoreSelected on all but the last);
     * a listener that returns true ends it. Else the map event listener gets the click.
     */
    private void click(ClickType type, ScreenPos screenPos) {
        MapPos clickPos = screenToMap(screenPos);
        Projection base = options.getBaseProjection();
        double pixel = 1 / pixelsPerUnit();
        double tolerance = HIT_TOLERANCE_DP * density() * pixel;
        MapBounds shown = new MapBounds(screenToMap(new ScreenPos(0, 0)), screenToMap(new ScreenPos(getWidth(), getHeight())));
        shown.expandToContain(screenToMap(new ScreenPos(0, getHeight())));
        shown.expandToContain(screenToMap(new ScreenPos(getWidth(), 0)));
        shown.expandToContain(clickPos);
        CullState cullState = new CullState(shown, base);
        List<Layer> all = LayersModuleJNI.list(layersPtr);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!(all.get(i) instanceof VectorLayer)) {
                continue;
            }
            VectorLayer layer = (VectorLayer) all.get(i);
            VectorElementEventListener listener = layer.getVectorElementEventListener();
            if (listener == null || !layer.isVisible()) {
                continue;
            }
            Projection data = layer.getDataProjection();
            MapPos elementPos = clickPos;
            double elementPixel = pixel;
            if (data != null && data.getClass() != base.getClass()) {
                elementPos = data.fromWgs84(base.toWgs84(clickPos));
                MapPos next = data.fromWgs84(base.toWgs84(new MapPos(clickPos.getX() + pixel, clickPos.getY())));
                elementPixel = Math.hypot(next.getX() - elementPos.getX(), next.getY() - elementPos.getY());
            }
            VectorData loaded = layer.getDataSource().loadElements(cullState);
            List<VectorElement> hits = new ArrayList<>();
            List<VectorElement> elements = loaded == null ? new ArrayList<>() : loaded.elements();
            for (int j = elements.size() - 1; j >= 0; j--) {
                VectorElement e = elements.get(j);
                if (e.isVisible() && e.hit(elementPos, tolerance / pixel * elementPixel, elementPixel)) {
                    hits.add(e);
                }
            }
            for (int j = 0; j < hits.size(); j++) {
                VectorElementClickInfo info = new VectorElementClickInfo(type, clickPos, elementPos, hits.get(j), layer, j < hits.size() - 1);
                if (listener.onVectorElementClicked(info)) {
                    return;
                }
            }
        }
        MapEventListener l = mapEventListener;
        if (l != null) {
            l.onMapClicked(new MapClickInfo(type, clickPos));
        }
    }

    public void tilt(float tilt, float durationSeconds) {
        setTilt(tilt, durationSeconds);
    }

    /** The settings of the ground camera (its field of view). */
    public Options getOptionsMini() {
        return optionsMini;
    }

    /**
     * Puts the ground camera at pos (base projection), height metres above the ground, looking
     * along rotate (degrees clockwise from north) and tilt degrees below the horizon.
     */
    public synchronized void setCameraPosMini(MapPos pos, float height, float rotate, float tilt) {
        miniPos = pos;
        miniHeight = height;
        miniRotate = rotate;
        miniTilt = tilt;
    }

    /**
     * The ground position (base projection) seen at a pixel of this view by the ground camera. A
     * pixel at or above the horizon is taken a twentieth of a degree below it.
     */
    public MapPos screenToMapMini(ScreenPos screenPos, Options miniOptions) {
        double[][] axes = miniAxes();
        double w = getWidth();
        double h = getHeight();
        double focal = h / 2 / Math.tan(Math.toRadians(miniOptions.getFieldOfViewY() / 2));
        double x = (screenPos.getX() - w / 2) / focal;
        double y = -(screenPos.getY() - h / 2) / focal;
        double[] d = new double[3];
        for (int k = 0; k < 3; k++) {
            d[k] = axes[0][k] + x * axes[1][k] + y * axes[2][k];
        }
        double horizontal = Math.hypot(d[0], d[1]);
        double minDown = horizontal * Math.tan(Math.toRadians(0.05));
        if (-d[2] < minDown) {
            d[2] = -minDown;
        }
        double t = miniHeightMetres() / -d[2];
        return fromMetres(d[0] * t, d[1] * t);
    }

    /** The pixel of a width x height image at which the ground camera sees a ground position. */
    public ScreenPos mapToScreenMini(MapPos pos, int width, int height, Options miniOptions) {
        double[][] axes = miniAxes();
        double[] v = toMetres(pos);
        double[] rel = {v[0], v[1], -miniHeightMetres()};
        double z = dot(rel, axes[0]);
        double x = dot(rel, axes[1]);
        double y = dot(rel, axes[2]);
        double focal = height / 2.0 / Math.tan(Math.toRadians(miniOptions.getFieldOfViewY() / 2));
        z = Math.max(z, 1e-9);
        return new ScreenPos((float) (width / 2.0 + focal * x / z), (float) (height / 2.0 - focal * y / z));
    }

    private synchronized double miniHeightMetres() {
        return miniHeight;
    }

    /** Forward, right and up of the ground camera, as east, north, up. */
    private synchronized double[][] miniAxes() {
        double hd = Math.toRadians(miniRotate);
        double tl = Math.toRadians(miniTilt);
        double[] forward = {Math.sin(hd) * Math.cos(tl), Math.cos(hd) * Math.cos(tl), -Math.sin(tl)};
        double[] right = {Math.cos(hd), -Math.sin(hd), 0};
        double[] up = {
            right[1] * forward[2] - right[2] * forward[1],
            right[2] * forward[0] - right[0] * forward[2],
            right[0] * forward[1] - right[1] * forward[0]};
        return new double[][] {forward, right, up};
    }

    /** The ground camera's settings as the renderer keeps them: its view matrix. */
    public static final class CameraSettingEx {
        private final double[][] cameraMatrix;

        CameraSettingEx(double[][] cameraMatrix) {
            this.cameraMatrix = cameraMatrix;
        }

        /** The 4x4 view matrix, rows first: east, north, up metres from the camera to camera axes. */
        public double[][] getCameraMatrix() {
            return cameraMatrix;
        }
    }

    /** The ground camera's settings: right, up and backward axes, the camera miniHeight metres up. */
    public CameraSettingEx getCameraSettingEx() {
        double[][] axes = miniAxes();
        double[] eye = {0, 0, miniHeightMetres()};
        double[][] rows = {axes[1], axes[2], {-axes[0][0], -axes[0][1], -axes[0][2]}};
        double[][] m = new double[4][4];
        for (int r = 0; r < 3; r++) {
            System.arraycopy(rows[r], 0, m[r], 0, 3);
            m[r][3] = -dot(rows[r], eye);
        }
        m[3][3] = 1;
        return new CameraSettingEx(m);
    }

    /** A 4x4 matrix given rows first as the 16 floats, columns first, that OpenGL takes. */
    public float[] matrix162Array(double[][] matrix) {
        float[] out = new float[16];
        for (int c = 0; c < 4; c++) {
            for (int r = 0; r < 4; r++) {
                out[c * 4 + r] = (float) matrix[r][c];
            }
        }
        return out;
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /** East and north metres of a base-projection position from the ground camera. */
    private double[] toMetres(MapPos pos) {
        Projection p = options.getBaseProjection();
        MapPos c = p.toWgs84(getMiniPos());
        MapPos q = p.toWgs84(pos);
        double metresPerDegree = Math.PI * 6378137.0 / 180;
        return new double[] {(q.getX() - c.getX()) * metresPerDegree * Math.cos(Math.toRadians(c.getY())), (q.getY() - c.getY()) * metresPerDegree};
    }

    /** The base-projection position east and north metres from the ground camera. */
    private MapPos fromMetres(double east, double north) {
        Projection p = options.getBaseProjection();
        MapPos c = p.toWgs84(getMiniPos());
        double metresPerDegree = Math.PI * 6378137.0 / 180;
        return p.fromWgs84(new MapPos(c.getX() + east / (metresPerDegree * Math.cos(Math.toRadians(c.getY()))), c.getY() + north / metresPerDegree));
    }

    private synchronized MapPos getMiniPos() {
        return miniPos;
    }
}
