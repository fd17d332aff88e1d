package com.garralin.cloudquery_leader.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.cloudquery_leader.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GNSS satellite status of the device: how many satellites are used in the fix. Screens listen
 * through OnSatelliteListener; each change is also broadcast as "gps.count" (extra "count").
 */
public class GpsUtils {
    private static GpsUtils instance;
    private static volatile int satelliteCount;

    private final Context context;
    private final LocationManager locationManager;
    private final List<OnSatelliteListener> listeners = new CopyOnWriteArrayList<>();
    private GnssStatus.Callback callback;

    public interface OnSatelliteListener {
        void onSatelliteChange();
    }

    private GpsUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GpsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GpsUtils(context);
            instance.addSatelliteListener();
        }
        return instance;
    }

    /** Satellites used in the last fix. */
    public static int getSatelliteCount() {
        return satelliteCount;
    }

    public void addOnSatelliteListener(OnSatelliteListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnSatelliteListener(OnSatelliteListener listener) {
        listeners.remove(listener);
    }

    /** Starts listening to the satellite status (once); without the location permission nothing comes. */
    public void addSatelliteListener() {
        if (callback != null || locationManager == null) {
            return;
        }
        callback = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                int used = 0;
                for (int i = 0; i < status.getSatelliteCount(); i++) {
                    if (status.usedInFix(i)) {
                        used++;
                    }
                }
                setSatelliteCount(used);
            }

            @Override
            public void onStopped() {
                setSatelliteCount(0);
            }
        };
        try {
            locationManager.registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
        } catch (SecurityException e) {
            callback = null;
        }
    }

    public void removeSatelliteListener() {
        if (callback != null && locationManager != null) {
            locationManager.unregisterGnssStatusCallback(callback);
        }
        callback = null;
    }

    void setSatelliteCount(int count) {
        if (count == satelliteCount) {
            return;
        }
        satelliteCount = count;
        for (OnSatelliteListener l : listeners) {
            l.onSatelliteChange();
        }
        context.sendBroadcast(new Intent("gps.count").putExtra("count", count));
    }

    /** Shows the signal level of the satellites in use: below 2 very weak, 2 weak, 3 medium, more strong. */
    public static void refreshSatellite(ImageView iv, TextView tv) {
        int count = satelliteCount;
        int icon;
        String text;
        String color;
        if (count < 2) {
            icon = R.drawable.satellite_0;
            text = "极弱";
            color = "#999999";
        } else if (count == 2) {
            icon = R.drawable.satellite_1;
            text = "弱";
            color = "#F7043D";
        } else if (count == 3) {
            icon = R.drawable.satellite_2;
            text = "中";
            color = "#F7B504";
        } else {
            icon = R.drawable.satellite_3;
            text = "强";
            color = "#0598F7";
        }
        if (iv != null) {
            iv.setImageResource(icon);
        }
        if (tv != null) {
            tv.setText(text);
            tv.setTextColor(Color.parseColor(color));
        }
    }
}
