// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry; a location
// provider): the client, handing on to the platform's GPS and network providers and reporting each fix
// in GCJ-02, as the SDK does.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.garralin.base.util.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final LocationListener platformListener = this::deliver;
    private BDLocation last;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started || manager == null || !permitted()) return;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, 1000L, 0f, platformListener, Looper.getMainLooper());
            }
        }
        started = true;
    }

    public void stop() {
        if (!started) return;
        manager.removeUpdates(platformListener);
        started = false;
    }

    public void restart() {
        stop();
        start();
    }

    /** 0: the fix is handed to the listeners; 1: the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null) {
                deliver(l);
                break;
            }
        }
        return 0;
    }

    /** The offline request is answered from the last fix, as an offline one; 1 while not started. */
    public int requestOfflineLocation() {
        if (!started) return 1;
        if (last != null) {
            last.setLocType(BDLocation.TypeOffLineLocation);
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(last);
        }
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        return last;
    }

    private boolean permitted() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void deliver(Location l) {
        BDLocation fix = new BDLocation();
        double[] gcj = CoordinateConverter.wgs84ToGcj02(l.getLatitude(), l.getLongitude());
        fix.setLatitude(gcj[0]);
        fix.setLongitude(gcj[1]);
        fix.setAltitude(l.getAltitude());
        fix.setSpeed(l.getSpeed());
        fix.setRadius(l.getAccuracy());
        fix.setTimeMillis(l.getTime());
        fix.setExtras(l.getExtras());
        fix.setDirection(l.getBearing());
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(l.getTime())));
        fix.setLocType(LocationManager.GPS_PROVIDER.equals(l.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        last = fix;
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(fix);
    }
}
