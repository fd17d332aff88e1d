/*
 * Wraps LocationManager to deliver GPS and network fixes to one OnGpsLocationListener. enable
 * registers for location updates, GNSS status, NMEA and, below Android 12, legacy GPS status, then
 * pushes a last known fix; release and disable remove these registrations. Every fix goes through
 * handleLocation, whether it comes from onLocationChanged, the initial cached fix or a legacy
 * satellite-status event. handleLocation drops near-duplicate GPS fixes and stores accepted ones
 * in lastLocation for getLocation. Provider and status callbacks are forwarded to the listener,
 * and onProviderEnabled re-runs startUpdates while enabled.
 */
package com.garralin.base.location;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.garralin.base.util.CollectionUtils2;
import com.garralin.base.util.GeoPointUtils;
import com.garralin.base.util.LogUtil2;

import java.util.Iterator;
import java.util.List;

/**
 * Needs API 24 because it extends GnssStatus.Callback; one instance registers itself for location
 * updates, GNSS status and legacy GPS status, and is removed the same way.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class GpsLocation extends GnssStatus.Callback implements LocationListener, GpsStatus.Listener, OnNmeaMessageListener {

    private final Context context;

    /**
     * Extends LocationListener so it can receive forwarded location, provider and status
     * callbacks, plus onLocationEnableChange, which enable and release fire.
     */
    public interface OnGpsLocationListener extends LocationListener {
        void onLocationEnableChange();
    }

    private OnGpsLocationListener listener = null;
    private LocationManager locationManager = null;

    /**
     * Set by enable and cleared by release and disable; onProviderEnabled re-registers only while
     * it is true.
     */
    private boolean enabled = false;

    /**
     * Last fix passed to the listener from any accepted provider; returned by getLocation.
     */
    private Location lastLocation;

    private Location lastGpsFix = null;   //上次GPS收到的瞬时位置
    private int gpsFixCount = 0;  //GPS信号接收次数计数

    public GpsLocation(Context context, OnGpsLocationListener listener) {
        super();
        this.context = context;
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    private void startUpdates() {
        Location loc;

        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Any exception here, such as a SecurityException when location permission is missing,
        // skips the remaining GPS registrations and leaves loc null, so the network block below
        // still runs.
        try {
            //1000毫秒 2米
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 2, this);
            // GNSS callbacks are delivered on the main thread whichever thread calls enable.
            locationManager.registerGnssStatusCallback(this, new Handler(Looper.getMainLooper()));

            List<String> list = locationManager.getProviders(true);
            if (CollectionUtils2.isNotEmpty(list)) {
                StringBuilder sb = new StringBuilder();
                for (String p : list) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(p);
                }
            }
            locationManager.addNmeaListener(nmeaListener);
            // The legacy status listener is added only if GPS is on; onProviderEnabled adds it
            // when GPS is switched on later.
            // The GpsStatus API throws from Android 12 on for apps that target it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && isGpsEnabled()) {
                locationManager.addGpsStatusListener(this);
            }
            // Seed value: the last cached GPS fix, possibly null.
            loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            loc = null;
        }

        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        try {
            // Network updates use the same 1000 ms / 2 m limits and feed the same handleLocation,
            // which forwards non-GPS fixes only when LocProvider's provider check accepts them.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 2, this);
            // 没有GPS位置时使用网络位置
            if (loc == null) {
                loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cached fix is pushed through the same filter at once, so the listener may get a
        // location before any new update arrives; with neither cached fix nothing is sent.
        if (loc != null)
            handleLocation(loc);
    }

    /**
     * 获取星座名称
     */
    private static String getConstellationName(int constellationType) {
        // The GPS constellation is labelled NAVSTAR, and any value not listed falls through to
        // UNKNOWN.
        switch (constellationType) {
            case GnssStatus.CONSTELLATION_BEIDOU:
                return "BEIDOU";
            case GnssStatus.CONSTELLATION_GALILEO:
                return "GALILEO";
            case GnssStatus.CONSTELLATION_GLONASS:
                return "GLONASS";
            case GnssStatus.CONSTELLATION_GPS:
                return "NAVSTAR";
            case GnssStatus.CONSTELLATION_IRNSS:
                return "IRNSS";
            case GnssStatus.CONSTELLATION_QZSS:
                return "QZSS";
            case GnssStatus.CONSTELLATION_SBAS:
                return "SBAS";
            case GnssStatus.CONSTELLATION_UNKNOWN:
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Removes each registration made in startUpdates, with the legacy listener behind the same
     * Android 12 guard as when it was added. lastLocation and gpsFixCount are kept, so getLocation
     * still returns the last fix after stopping.
     */
    private void stopUpdates() {
        if (null != locationManager) {
            locationManager.removeUpdates(this);
            locationManager.unregisterGnssStatusCallback(this);
            locationManager.removeNmeaListener(nmeaListener);
            // The GpsStatus API throws from Android 12 on for apps that target it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                locationManager.removeGpsStatusListener(this);
            }
        }
        handleLocation(null);
    }

    /**
     * Provider names are compared case-insensitively, so LocationManager's "gps" matches. The
     * first GPS fix is always accepted; later ones must be at least 0.1 in GeoPointUtils.distance
     * units from lastGpsFix, the last accepted GPS fix rather than the last received one. Example:
     * after accepting A, fixes B at 0.06 and C at 0.07 from A are dropped, while D at 0.12 from A
     * is accepted and becomes the new reference. A null fix changes nothing.
     */
    private void handleLocation(Location loc) {
        if (loc != null) {
            if ("GPS".equalsIgnoreCase(loc.getProvider())) {
                //gps定位
                ++gpsFixCount;
                if (gpsFixCount > 1) {
                    // 与上次GPS位置相距不足0.1时忽略
                    double distance = GeoPointUtils.distance(lastGpsFix, loc);
                    if (distance >= 0.1) {
                        lastLocation = loc;
                        lastGpsFix = loc;
                        if (listener != null)
                            listener.onLocationChanged(loc);
                    }
                } else {
                    lastLocation = loc;
                    lastGpsFix = loc;
                    if (listener != null)
                        listener.onLocationChanged(loc);
                }
            } else {
                //其他IP却定位
                if (LocProvider.isGarralinProvider(loc.getProvider())) {
                    // Non-GPS fixes update lastLocation but not lastGpsFix, so they never move the
                    // GPS distance reference.
                    lastLocation = loc;
                    if (listener != null)
                        listener.onLocationChanged(loc);
                }
            }
        }
    }

    /**
     * Stops updates but keeps the listener and tells it the enabled state changed; disable instead
     * drops the listener without notifying it.
     */
    public void release() {
        enabled = false;
        stopUpdates();
        if (listener != null) {
            listener.onLocationEnableChange();
        }
    }

    /**
     * A second call while enabled returns without registering again; true is returned on every
     * path.
     */
    public boolean enable() {
        if (enabled)
            return true;

        enabled = true;
        startUpdates();
        if (listener != null) {
            listener.onLocationEnableChange();
        }

        return true;
    }

    public Location getLocation() {
        return lastLocation;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isGpsEnabled() {
        // Queried from the manager on each call, not cached.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void disable() {
        enabled = false;
        stopUpdates();
        // No setter restores the listener, so fixes after a later enable reach no one.
        this.listener = null;
    }

    @Override
    public void onFirstFix(int ttffMillis) {
        super.onFirstFix(ttffMillis);
        LogUtil2.debug("gnss", "onFirstFix: ");
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // 获取当前状态
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            GpsStatus gpsStatus = locationManager.getGpsStatus(null);
            int maxSatellites = gpsStatus.getMaxSatellites();// 获取卫星颗数的默认最大值
            Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();// 创建一个迭代器保存所有卫星
            int count = 0;
            while (iters.hasNext() && count <= maxSatellites) {
                count++;
                GpsSatellite satellite = iters.next();
                float snr = satellite.getSnr();
                int prn = satellite.getPrn();
                float azimuth = satellite.getAzimuth();
                float elevation = satellite.getElevation();
                boolean hasEphemeris = satellite.hasEphemeris();
                boolean hasAlmanac = satellite.hasAlmanac();
                boolean usedInFix = satellite.usedInFix();
            }
            // After each satellite-status event the latest cached fix, GPS first and then network,
            // runs through handleLocation, so status events also drive delivery; the distance
            // filter drops it if the cached GPS fix has not moved.
            Location ll = null;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                ll = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (ll == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                ll = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (ll != null)
                handleLocation(ll);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        // Null fixes are ignored before the filter.
        if (location == null)
            return;
        handleLocation(location);
    }

    @Override
    public void onNmeaMessage(String message, long timestamp) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (null != listener) {
            listener.onProviderDisabled(provider);
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Only while enabled and only for the GPS or network provider are registrations redone;
        // this adds the legacy status listener if GPS was off at enable time, and pushes the last
        // known fix again.
        if ((enabled && provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) || (enabled && provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))) {
            startUpdates();
        }
        if (null != listener) {
            listener.onProviderEnabled(provider);
        }
    }

    // NMEA语句目前不做处理
    private final GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
        }
    };

    @Override
    public void onSatelliteStatusChanged(@NonNull GnssStatus status) {
        super.onSatelliteStatusChanged(status);
        LogUtil2.debug("gnss", "onSatelliteStatusChanged: " + status.getSatelliteCount());
        int satellitesCount = status.getSatelliteCount();//卫星数量
        for (int i = 0; i < satellitesCount; i++) {
            int svid = status.getSvid(i);
            int constellationType = status.getConstellationType(i);
            float snr = status.getCn0DbHz(i);
            boolean hasAlmanac = status.hasAlmanacData(i);
            boolean hasEphemeris = status.hasEphemerisData(i);
            boolean usedInFix = status.usedInFix(i);
            float elevation = status.getElevationDegrees(i);
            float azimuth = status.getAzimuthDegrees(i);
            String name = getConstellationName(constellationType);
            int sdkInt = Build.VERSION.SDK_INT;
            boolean hasCarrierFrequency = status.hasCarrierFrequencyHz(i);
            if (hasCarrierFrequency) {
                float carrierFrequency = status.getCarrierFrequencyHz(i);
            }
            if (sdkInt >= 30) {
                boolean hasBasebandCn0 = status.hasBasebandCn0DbHz(i);
                if (hasBasebandCn0) {
                    float basebandCn0 = status.getBasebandCn0DbHz(i);
                }
            }
        }
    }

    @Override
    public void onStarted() {
        super.onStarted();
        LogUtil2.debug("gnss", "onStarted: ");
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (null != listener) {
            listener.onStatusChanged(provider, status, extras);
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        LogUtil2.debug("gnss", "onStopped: ");
    }
}
