/*
 * Draws the device's position on a MapView using up to three vector elements in a shared
 * LocalVectorDataSource: an accuracy polygon, an optional magnetic marker and a rotating direction
 * marker. Fixes arrive from LocationClient through GpsListener into handleLocationChanged. For
 * GPS-provider fixes, that method redraws only after a real change in point or accuracy, and then
 * according to refreshCount and DRAW_INTERVAL; fixes from other providers are drawn every time.
 * Compass events arrive through SensorListener into handleSensorEvent, which rotates the direction
 * marker or the map at most once per SENSOR_INTERVAL. Both listeners are registered in the
 * constructor and must be removed with destroy; startSimulation feeds random fixes through the
 * same GPS path.
 */
package com.garralin.base.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.base.util.AreaUtil;
import com.garralin.base.util.CoordinateConverter;
import com.garralin.base.util.DateUtils2;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.LogUtil2;
import com.garralin.base.util.NumberUtils;
import com.garralin.base.util.WktUtils;
import com.garralin.mobile.R;
import com.garralin.mobile.core.MapPos;
import com.garralin.mobile.core.MapPosVector;
import com.garralin.mobile.datasources.LocalVectorDataSource;
import com.garralin.mobile.graphics.Color;
import com.garralin.mobile.projections.Projection;
import com.garralin.mobile.styles.LineStyleBuilder;
import com.garralin.mobile.styles.MarkerStyleBuilder;
import com.garralin.mobile.styles.PolygonStyleBuilder;
import com.garralin.mobile.ui.MapView;
import com.garralin.mobile.vectorelements.Marker;
import com.garralin.mobile.vectorelements.Polygon;
import com.lanlanix.device.bean.WLocation;

import garralin.tdtlibrary.offline.GeoPointEx;
import garralin.tdtlibrary.util.GeoPoint;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import config.AppConfig;

public class MyLocationOverlay {
    /**
     * Static, so it is shared by every overlay instance; dispatchLocation, setLastFixTime and
     * resetFixCount also write it.
     */
    public static long lastFixTime = 0;
    /**
     * Counts fixes that passed change detection. The first one draws at once, the second never
     * draws, and from the third on a draw happens only if more than DRAW_INTERVAL has passed since
     * lastFixTime.
     */
    public static int refreshCount = 0;
    private static final String TAG = "MyLocationOverlay";
    private static final int DRAW_INTERVAL = 1000;
    /**
     * Milliseconds; compass events that arrive sooner than this after the last handled one are
     * dropped.
     */
    private static final int SENSOR_INTERVAL = 100;
    private static final int MIN_REFRESH_COUNT = 3;
    /**
     * Compared against Location.getSpeed(), which is in metres per second; above this value the
     * GPS bearing drives the heading and the compass is ignored.
     */
    private static final double MIN_SPEED = 4.0;
    private final LocationClient locationProvider;
    private final MapView mapView;
    private final LocalVectorDataSource vectorSource;
    private final Projection projection;
    private final GpsListener gpsListener;
    private final SensorListener sensorListener;
    /**
     * Final and set to false in the constructor, so isOverlayEnabled always returns false.
     */
    private final boolean active;
    /**
     * Mirrored heading in degrees, shared by the sensor path and drawLocation so the marker keeps
     * one direction whichever source set it.
     */
    private float heading;
    private Marker directionMarker = null;
    private Marker locationMarker = null;
    private int iconRes = R.drawable.locate_onmap;
    private float markerSize = 16;
    /**
     * 0 means no magnetic marker is created in drawLocation.
     */
    private int magneticRes = 0;
    private float magneticSize = 0;
    private long lastSensorTime = 0;
    private OnLocationChangedListener locationListener;
    private int fillColor = 0x775CACEE;                  //填充后的颜色
    private int lineColor = 0xFF5CACEE;
    /**
     * Subtracted from heading to rotate the direction marker; the magnetic marker is rotated by
     * its negative.
     */
    private float magneticRotation = 0;
    private Polygon accuracyCircle;
    private boolean drawEnabled = true;
    /**
     * Last accuracy seen on the GPS path; a different value alone is enough to count as a change
     * and trigger a redraw.
     */
    private float lastAccuracy = 0;
    /**
     * Last point accepted as real movement, used as the baseline for the 0.2 distance threshold.
     */
    private GeoPoint lastPoint;
    /**
     * Only one action is kept, so a later runWhenLocated call overwrites an earlier pending
     * action.
     */
    private Runnable pendingAction;
    private CompositeDisposable subscriptions;
    /**
     * Remembered so that resume can restart a simulation that was running.
     */
    private boolean simulating = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Context context;

    public MyLocationOverlay(Context context, MapView mapView, LocationClient listener, LocalVectorDataSource vectorDataSource) {
        this.context = context;

        this.mapView = mapView;
        // The projection is read once; every map position this overlay computes is based on it.
        this.projection = mapView.getOptions().getBaseProjection();

        this.locationProvider = listener;
        this.vectorSource = vectorDataSource;

        // Registering here means the overlay receives fixes and compass events as soon as it is
        // constructed.
        gpsListener = new GpsListener();
        this.locationProvider.addGpsLocationListener(gpsListener);

        sensorListener = new SensorListener();
        this.locationProvider.addSensorListener(sensorListener);

        this.active = false;
    }

    protected boolean isOverlayEnabled() {
        return this.active;
    }

    /**
     * Setting the throttle time to 0 lets the next compass event through immediately.
     */
    private void resetSensorThrottle(String provider) {
        lastSensorTime = 0;
    }

    private void handleStatusChanged(String provider, int status, Bundle extras) {
    }

    private void handleSensorEvent(SensorEvent event) {
        markTime();

        long now = System.currentTimeMillis();
        // The throttle time is updated below before the marker and event checks, so an event
        // dropped by those checks still uses up the 100 ms window.
        if (now - lastSensorTime <= SENSOR_INTERVAL) {
            return;
        }

        lastSensorTime = now;
        if (directionMarker == null) {
            return;
        }

        if (event == null) {
            return;
        }

        // When moving faster than MIN_SPEED, the GPS bearing sets the heading and the method
        // returns before reading the compass value.
        Location loc = getLastLocation();
        if(loc != null){
            LogUtil2.d("MyLocationOverlay", "speed: " + loc.getSpeed() + ", bearing: " + loc.getBearing()+", value: "+heading+", lon: " + loc.getLongitude()+", lat: "+loc.getLatitude());
            float bearing = loc.getBearing();
            // 移动速度较快时以定位方向为准
            if (loc.getSpeed() > MIN_SPEED) {
                float mirrored = (360 - bearing) % 360;
                if (heading != mirrored) {
                    heading = mirrored;
                    // The bearing is mirrored like the compass value below, so drawLocation keeps
                    // the same direction. For example, bearing 10 gives heading 350.
                    directionMarker.setRotation((heading - magneticRotation + 360) % 360);
                    if (AppConfig.rotateMap) {
                        directionMarker.setRotation(0);
                        mapView.setMapRotation(heading, 0.1f);
                    }
                }
                return;
            }
        }

        float _heading = event.values[0];
        // Both branches compute 360 minus the value: 90 gives 270 and 200 gives 160, while 0 and
        // 180 stay the same. This matches the mirrored GPS bearing above.
        if (_heading < 180 && _heading > 0) {
            _heading = 360 - _heading;
        } else if (_heading < 360 && _heading > 180) {
            _heading = _heading - (_heading - 180) * 2;
        }

        System.out.println("当前的GPS角度---->" + _heading);

        // The marker and the map are changed only when the heading actually differs, so repeated
        // identical readings do nothing.
        if (heading != _heading) {
            heading = _heading;

            // Adding 360 before the modulo keeps the result positive: heading 10 with
            // magneticRotation 30 gives (10 - 30 + 360) % 360 = 340. With rotateMap the marker is
            // reset to 0 and the map turns instead.
            directionMarker.setRotation((heading - magneticRotation + 360) % 360);
            if (AppConfig.rotateMap) {
                //当地图旋转时，标志保持正向不变，只改变地图方向
                directionMarker.setRotation(0);
                mapView.setMapRotation(heading, 0.1f);
            }
        }
    }

    private void handleAccuracyChanged(Sensor sensor, int accuracy) {
        this.markTime();
    }

    private void markTime() {
        System.currentTimeMillis();
    }

    private void drawLocation(Location location) {
        LogUtil2.i(TAG, "drawLocation: time=" + DateUtils2.format(location.getTime()) + ", provider=" + location.getProvider());

        // If the conversion yields null, nothing is drawn or removed.
        GeoPoint gpsLoc = GeoPointEx.Double2GeoPoint(location.getLongitude(), location.getLatitude());
        if (gpsLoc != null) {
            MapPos centerPos;
            MapPos realLoc;

            boolean isWLocation = location instanceof WLocation;
            float accuracy = location.getAccuracy();
            // The negated test also catches NaN, because NaN > 0 is false; in that case the
            // provider's accuracy is used instead.
            if (!(accuracy > 0.0f)){
                accuracy = this.locationProvider.getAccuracy();
            }

            // 绘制精度圈
            if (accuracy > 0.0f) {
                MapPosVector positions = new MapPosVector();
                boolean bWgsMode = AppConfig.wgsMode;
                // In WGS mode the circle centre comes from the GCJ-converted point, and gpsLoc is
                // replaced by its WGS form so the radius below is computed from it.
                if (bWgsMode) {
                    // 若要求使用WGS84坐标，则使用XYZ坐标构造基准点，并转换计算角点坐标
                    centerPos = AreaUtil.toMapPos(projection, CoordinateConverter.toGcj(gpsLoc));
                    gpsLoc = CoordinateConverter.toWgs(gpsLoc);
                } else {
                    // 不需要FlatMerctor坐标，可采用原始的方法构造矫正坐标
                    centerPos = AreaUtil.toMapPosDirect(projection, gpsLoc);
                }
                double rr = GeoPointUtils.accuracyRadius(gpsLoc, accuracy);
                System.out.println("--myLoc-x->" + projection.fromWgs84(centerPos).getX() + "--myLoc-y->" + projection.fromWgs84(centerPos).getY() + "--->" + accuracy);
                System.out.println("--myLoc-x->" + centerPos.getX() + "--myLoc-y->" + centerPos.getY() + "--->" + accuracy);

                double x, y;
                // The step is π/60 radians, which is 3 degrees; each vertex is offset from
                // centerPos by rr along that angle.
                for (double angle = 0.05235987755982988; angle <= Math.PI * 2; angle += 0.05235987755982988) {
                    x = rr * Math.cos(angle);
                    y = rr * Math.sin(angle);
                    realLoc = new MapPos(centerPos.getX() + x, centerPos.getY() + y);
                    positions.add(realLoc);
                }
                //设置圆形的样式
                if (accuracyCircle == null) {
                    PolygonStyleBuilder polygonStyleBuilder = new PolygonStyleBuilder();
                    LineStyleBuilder lineStyleBuilder = new LineStyleBuilder();
                    lineStyleBuilder.setWidth(0.5f);
                    lineStyleBuilder.setColor(new Color(lineColor));
                    polygonStyleBuilder.setLineStyle(lineStyleBuilder.buildStyle());
                    polygonStyleBuilder.setColor(new Color(fillColor));
                    accuracyCircle = new Polygon(positions, polygonStyleBuilder.buildStyle());
                    vectorSource.add(accuracyCircle);
                } else {
                    try {
                        accuracyCircle.setPoses(positions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With no usable accuracy from either source, an existing circle is removed.
                if (accuracyCircle != null) {
                    vectorSource.remove(accuracyCircle);
                    accuracyCircle = null;
                }
            }

            // 绘制位置图标
            if (AppConfig.wgsMode) {
                centerPos = AreaUtil.toMapPos(projection, CoordinateConverter.fromLatLon(location.getLatitude(), location.getLongitude()));
            } else {
                centerPos = AreaUtil.toMapPos(projection, new MapPos(location.getLongitude(), location.getLatitude()));
            }

            if (this.iconRes != R.drawable.locate_onmap) {
                LogUtil2.i(TAG, "drawLocation other: " + location.getProvider() + ", " + centerPos.toString());
            } else {
                LogUtil2.i(TAG, "drawLocation def: " + location.getProvider() + ", " + centerPos.toString());
            }
            if (locationMarker == null) {
                //创建磁力图标层
                if (magneticRes != 0) {
                    MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
                    markerStyleBuilder.setBitmap(AppConfig.loadBitmap(context, magneticRes));
                    markerStyleBuilder.setAnchorPointY(0);
                    markerStyleBuilder.setSize(magneticSize);
                    locationMarker = new Marker(centerPos, markerStyleBuilder.buildStyle());
                    vectorSource.add(locationMarker);
                }
            } else {
                locationMarker.setPos(centerPos);
            }

            if (directionMarker == null) {
                //创建方向
                MarkerStyleBuilder markerStyleBuilder = new MarkerStyleBuilder();
                markerStyleBuilder.setBitmap(AppConfig.loadBitmap(context, iconRes));
                // Custom icons use anchor Y 0 and the default icon uses -0.5; markerSize and the
                // icon are read only at creation.
                if (this.iconRes != R.drawable.locate_onmap) {
                    markerStyleBuilder.setAnchorPointY(0);
                } else {
                    markerStyleBuilder.setAnchorPointY(-0.5f);
                }
                markerStyleBuilder.setSize(markerSize);

                directionMarker = new Marker(centerPos, markerStyleBuilder.buildStyle());
                directionMarker.setRotation((heading - magneticRotation + 360) % 360);
                if (AppConfig.rotateMap) {
                    //当地图旋转时，标志保持正向不变，只改变地图方向
                    directionMarker.setRotation(0);
                    mapView.setMapRotation(heading, 0.1f);
                }
                vectorSource.add(directionMarker);
            } else {
                directionMarker.setPos(centerPos);
                directionMarker.setRotation((heading - magneticRotation + 360) % 360);
                if (AppConfig.rotateMap) {
                    //当地图旋转时，标志保持正向不变，只改变地图方向
                    directionMarker.setRotation(0);
                    mapView.setMapRotation(heading, 0.1f);
                }
            }
        }
    }

    /**
     * magneticRes is reset as well, so no magnetic marker is recreated until setMagneticRes is
     * called again.
     */
    private void clearOverlays() {
        if (accuracyCircle != null) {
            this.vectorSource.remove(accuracyCircle);
            accuracyCircle = null;
        }
        if (directionMarker != null) {
            this.vectorSource.remove(directionMarker);
            directionMarker = null;
        }
        if (locationMarker != null) {
            this.vectorSource.remove(locationMarker);
            locationMarker = null;
        }

        this.magneticRes = 0;
    }

    private boolean hasGpsPoint() {
        return getGpsPoint() != null;
    }

    private void handleLocationChanged(Location location) {
        LogUtil2.i(TAG, "onLocationChanged_time: " + System.currentTimeMillis() + ", " + location.getProvider() + ", lon=" + location.getLongitude() + ", lat=" + location.getLatitude() + ", accuracy=" + location.getAccuracy());

        if (!gpsListener.dispatching) {
            locationProvider.onLocationChanged(location);
            return;
        }

        // GPS-provider fixes go through change detection and throttling; fixes from any other
        // provider are drawn straight away.
        if (LocProvider.isGpsProvider(location.getProvider())) {
            boolean bModify = false;

            GeoPoint point = null;
            if (LocProvider.isGpsProvider(location.getProvider())) {
                // The point comes from the provider's current geo point, not from this Location's
                // coordinates.
                point = locationProvider.getGeoPoint();
            } else {
                point = WktUtils.toGeoPoint(location.getLatitude(), location.getLongitude());
            }

            float accuracy = 0;
            // Only WLocation and "MOBILE_RTK" fixes supply their own accuracy; any other GPS fix
            // starts at 0 and falls back to the provider's value.
            if (location instanceof WLocation) {
                accuracy = location.getAccuracy();
            } else if (location.getProvider().equalsIgnoreCase("MOBILE_RTK")) {
                accuracy = location.getAccuracy();
            }

            if (NumberUtils.compare(accuracy, 0) == 0) {
                accuracy = this.locationProvider.getAccuracy();
            }

            if (accuracy != lastAccuracy) {
                bModify = true;
                lastAccuracy = accuracy;
            }

            // The first non-null point sets the baseline and counts as a change, so the first fix
            // always triggers a draw.
            if (lastPoint == null) {
                lastPoint = point;

                //首次点位非空也需要通知有效进行刷新
                if (point != null) {
                    bModify = true;
                }
            } else {
                double delt = 0;
                if (point != null && lastPoint != null) {
                    delt = GeoPointUtils.distance(point, lastPoint);
                    LogUtil2.i(TAG, "onLocationChanged_time: delt=" + delt);
                }
                // Moves of 0.2 or less, in the units GeoPointUtils.distance returns, are ignored,
                // and the baseline stays where it was.
                if (point != null && !point.equals(lastPoint) && delt > 0.2) {//设置点位阈值,避免精度过大频繁刷新
                    lastPoint = point;
                    bModify = true;
                }
            }
            // Called for every GPS fix, including ones the change check then skips.
            this.locationProvider.onLocationHandled();

            LogUtil2.i(TAG, "onLocationChanged_time: accuracy=" + accuracy + ", bModify=" + bModify);
            if (!bModify)
                return;
            boolean bDraw = false;
            logRefreshLocation();
            long now = System.currentTimeMillis();
            // Example: right after resetFixCount, the first change draws because the count is 1.
            // The second change does not draw. The third draws because the count is 3 and now
            // minus 0 exceeds 1000; after that, draws come at most once per second.
            if (refreshCount >= MIN_REFRESH_COUNT && now - lastFixTime > DRAW_INTERVAL) {
                lastFixTime = now;
                bDraw = true;
            }

            if (refreshCount == 1 || bDraw) {
                LogUtil2.d(TAG, "onLocationChanged: " + refreshCount + ", " + bDraw);
                // 绘制位置
                if (this.drawEnabled) {
                    this.drawLocation(location);
                }
            }
        } else {
            if (this.drawEnabled) {
                // 绘制位置
                this.drawLocation(location);
            }
        }

        // The pending action runs once, after the location has been handled, and is then cleared.
        Runnable action = pendingAction;
        if (action != null) {
            action.run();
            pendingAction = null;
        }
    }

    private void logRefreshLocation() {
        LogUtil2.d(MyLocationOverlay.TAG, "onRefreshLocation: " + refreshCount + ", " + lastFixTime);
        refreshCount++;
    }

    private void handleProviderDisabled(String provider) {
        lastSensorTime = 0;
    }

    public boolean onSingleTap(int x, int y, Point clickPosition, MapView mapView) {
        return false;
    }

    /**
     * The value is stored for later draws and applied at once to both existing markers; with
     * rotateMap the direction marker stays at 0.
     */
    public void setMagneticRotation(float rotation) {
        magneticRotation = rotation;
        if (locationMarker != null) {
            LogUtil2.i(MyLocationOverlay.TAG, "refreshMagneticRotation: " + rotation);
            this.locationMarker.setRotation(-rotation);
        }

        if (directionMarker != null) {
            directionMarker.setRotation(AppConfig.rotateMap ? 0 : (heading - magneticRotation + 360) % 360);
        }
    }


    /**
     * Unregisters the listeners and stops the simulation; markers already added to vectorSource
     * stay in place.
     */
    public void destroy() {
        if (gpsListener != null) {
            this.locationProvider.removeGpsLocationListener(gpsListener);
        }
        if (sensorListener != null) {
            this.locationProvider.removeSensorListener(sensorListener);
        }
        this.stopSimulation();
    }

    public boolean requestLocationFix() {
        // On success the compass throttle is cleared, so the next sensor event updates the heading
        // without waiting.
        if (this.locationProvider.requestLocation()) {
            lastSensorTime = 0;
            this.markTime();
            return true;
        }

        return false;
    }

    public boolean isGpsOpen() {
        return this.locationProvider.isGpsOpen();
    }

    public float getAccuracy() {
        return this.locationProvider.getAccuracy();
    }

    public Location getLastLocation() {
        return this.locationProvider.getLastLocation();
    }

    public long getLastFixTime() {
        return lastFixTime;
    }

    public GeoPoint getGpsPoint() {
        return this.locationProvider.getGeoPoint();
    }

    /**
     * Runs the action immediately if a last location exists; otherwise it is stored and runs after
     * the next handled fix. Passing null clears any pending action.
     */
    public boolean runWhenLocated(Runnable action) {
        Location loc = getLastLocation();
        if (loc == null || action == null) {
            this.pendingAction = action;
            return false;
        } else {
            action.run();
            return true;
        }
    }

    public void setLocationEnabled(boolean enable) {
        this.locationProvider.setLocationEnabled(enable);
        if (enable) {
            this.locationProvider.getGeoPoint();
        }
    }

    public void setOnLocationChangedListener(OnLocationChangedListener listener) {
        this.locationListener = listener;
    }

    public void setDrawEnabled(boolean enable) {
        drawEnabled = enable;
    }

    public float getOrientation() {
        return this.locationProvider.getOrientation();
    }

    public boolean isFixed() {
        return this.locationProvider.isFixed();
    }

    /**
     * 描述：设置填充后的颜色
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }


    /**
     * 描述：设置图标大小
     */
    public void setMarkerSize(float size) {
        this.markerSize = size;
    }

    public void setIconRes(int res) {
        iconRes = res;
    }


    /**
     * 描述：设置线的颜色
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * 描述：刷新
     */
    public void refreshOverlay() {
        // Redraws from the provider's last location without going through change detection or the
        // refreshCount throttle.
        if (this.getGpsPoint() != null) {
            if (this.drawEnabled) {
                this.drawLocation(locationProvider.getLastLocation());
            }
        }
    }

    //外部设置收到定位信息
    public void dispatchLocation(Location loc) {
        // Feeds the fix to the provider, then broadcasts it locally as action "AMAPLOCATION" with
        // extra "location". Only Garralin-provider fixes move the shared lastFixTime, which
        // postpones the next throttled GPS redraw by DRAW_INTERVAL.
        if (this.locationProvider != null) {
            this.locationProvider.onLocationChanged(loc);
            if (LocProvider.isGarralinProvider(loc.getProvider())) {
                lastFixTime = System.currentTimeMillis();
            }
            Intent intent = new Intent("AMAPLOCATION");
            intent.putExtra("location", loc);
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
        }
    }

    //设置磁力图片资源和大小，0表示不用资源
    public void setMagneticRes(int magneticRes, float size) {
        // The new values affect only markers created after this call; an existing magnetic marker
        // keeps its bitmap.
        LogUtil2.i(MyLocationOverlay.TAG, "setMagneticRes: ");
        this.magneticRes = magneticRes;
        this.magneticSize = size;
    }

    public void resetFixCount() {
        // Resetting both values makes the next counted change draw immediately, as the first one
        // did.
        lastFixTime = 0;
        refreshCount = 0;
    }

    public long setLastFixTime(long time) {
        lastFixTime = time;
        return time;
    }

    public interface OnLocationChangedListener {
        public void onLocationChanged(Location loc);
    }

    private class GpsListener implements GpsLocation.OnGpsLocationListener {
        /**
         * True only during the wrapped calls below; it is set back to false afterwards.
         */
        boolean dispatching = false;

        @Override
        public void onLocationEnableChange() {
        }

        @Override
        public void onLocationChanged(Location loc) {
            this.dispatching = true;
            handleLocationChanged(loc);
            // The external listener is told about every fix, even when handleLocationChanged
            // decides not to redraw.
            if (locationListener != null) {
                locationListener.onLocationChanged(loc);
            }

            this.dispatching = false;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            handleStatusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            this.dispatching = true;
            resetSensorThrottle(provider);
            this.dispatching = false;
        }

        @Override
        public void onProviderDisabled(String provider) {
            this.dispatching = true;
            handleProviderDisabled(provider);
            this.dispatching = false;
        }
    }

    private class SensorListener implements SensorEventListener {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            handleAccuracyChanged(sensor, accuracy);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            handleSensorEvent(event);
        }
    }

    /**
     * 开启模拟定位
     */
    public void startSimulation() {
        // Stopping first keeps at most one simulation subscription active.
        stopSimulation();

        final Random random = new Random();
        // Emits a fake "gps" fix every 10 ms, built on the RxJava computation scheduler and
        // delivered on the main thread. Longitude is the
        // base plus 0 to 0.02, latitude is the base plus 0 to 0.01, and accuracy is 0 to 1000.
        // Errors are swallowed.
        Disposable disposable = Observable.interval(10, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (gpsListener != null) {
                            //模拟定位
                            final Location location = new Location("gps");
                            location.setLongitude(114.496964 + 0.0002 * random.nextInt(101));
                            location.setLatitude(30.556863 + 0.0001 * random.nextInt(101));
                            location.setAccuracy(random.nextInt(1001));

                            // Each fix is posted to the main handler, so stopSimulation can drop
                            // pending posts with removeCallbacksAndMessages.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    gpsListener.onLocationChanged(location);
                                }
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        // clear, not dispose, is used in stopSimulation, so this same container can take later
        // subscriptions.
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        subscriptions.add(disposable);
        simulating = true;
    }

    /**
     * 关闭模拟定位
     */
    public void stopSimulation() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        // Removes every callback queued on mainHandler, including simulated fixes not yet
        // delivered.
        mainHandler.removeCallbacksAndMessages(null);
        simulating = false;
    }

    /**
     * Registers the listeners again and restarts the simulation if one was running.
     */
    public void resume() {
        if (gpsListener != null) {
            this.locationProvider.addGpsLocationListener(gpsListener);
        }

        if (sensorListener != null) {
            this.locationProvider.addSensorListener(sensorListener);
        }
        if (simulating) {
            startSimulation();
        }
    }

    public void pause() {
        // Only forwards to the provider; the listeners stay registered.
        this.locationProvider.pause();
    }

    public void resetLocation() {
        this.locationProvider.resetLocation();
        // The compass throttle is cleared so the heading can update immediately after the reset.
        this.lastSensorTime = 0;
        this.markTime();
    }

    public boolean isTrackingReady() {
        return this.locationProvider.isTrackingReady();
    }
}
