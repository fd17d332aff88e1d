package com.example.tool.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.blankj.utilcode.util.Utils;

/**
 * The phone's current position: the newest last-known fix of the location providers (GPS, network,
 * passive). 0 when there is none or location is not permitted.
 */
public final class LocationUtils {
    private LocationUtils() {
    }

    public static double getCurrentLatitude() {
        Location l = current();
        return l == null ? 0 : l.getLatitude();
    }

    public static double getCurrentLongitude() {
        Location l = current();
        return l == null ? 0 : l.getLongitude();
    }

    @SuppressLint("MissingPermission")
    private static Location current() {
        LocationManager lm = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException e) {
                // not permitted: this provider gives nothing
            }
        }
        return best;
    }
}
