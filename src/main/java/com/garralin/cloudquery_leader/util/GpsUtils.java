package com.garralin.cloudquery_leader.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the phone's GNSS status and tells the screens how many satellites are used in the fix,
 * so each can show it beside its satellite icon (refreshSatellite).
 */
public class GpsUtils {
    public interface OnSatelliteListener {
        void onSatelliteChange();
    }

    private static GpsUtils instance;
    private static volatile int usedInFix;
    private static volatile int visible;

    private final LocationManager locationManager;
    private final List<OnSatelliteListener> listeners = new ArrayList<>();
    private boolean registered;

    private final GnssStatus.Callback callback = new GnssStatus.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            int used = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) used++;
            }
            usedInFix = used;
            visible = status.getSatelliteCount();
            for (OnSatelliteListener l : new ArrayList<>(listeners)) {
                l.onSatelliteChange();
            }
        }
    };

    private GpsUtils(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GpsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GpsUtils(context);
        }
        return instance;
    }

    /** Starts listening to the GNSS status (needs the location permission). */
    @SuppressLint("MissingPermission")
    public void addSatelliteListener() {
        if (registered || locationManager == null) return;
        try {
            registered = locationManager.registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
        } catch (SecurityException e) {
            registered = false;
        }
    }

    public void removeSatelliteListener() {
        if (registered && locationManager != null) {
            locationManager.unregisterGnssStatusCallback(callback);
        }
        registered = false;
    }

    public void addOnSatelliteListener(OnSatelliteListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnSatelliteListener(OnSatelliteListener listener) {
        listeners.remove(listener);
    }

    /** Satellites used in the fix / seen; the icon is green from 4 used up, else red. */
    public static void refreshSatellite(ImageView icon, TextView text) {
        if (text != null) text.setText(usedInFix + "/" + visible);
        if (icon != null) icon.setColorFilter(usedInFix >= 4 ? Color.parseColor("#3CB371") : Color.RED);
    }
}
