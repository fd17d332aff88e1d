package com.mitavan.zxjg.common.business.location;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the system location switch is on.
 */
public class LocationUtils {
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    public static boolean isLocationServiceOff(Context context) {
        return !isLocationEnabled(context);
    }
}
