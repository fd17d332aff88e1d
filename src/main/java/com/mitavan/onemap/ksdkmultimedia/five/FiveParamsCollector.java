package com.mitavan.onemap.ksdkmultimedia.five;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.mitavan.zxjg.common.business.data.FiveParams;
import com.mitavan.zxjg.common.business.location.LocationManager;
import com.mitavan.zxjg.common.business.location.RotationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gathers the five params of a capture: the user, the phone's last fix and the camera's azimuth at
 * the moment they are asked for. state: 0 idle, 2 after a photo, 10 while leaving.
 */
public class FiveParamsCollector {
    public static final AtomicInteger state = new AtomicInteger(0);

    private final FiveParams fiveParams = new FiveParams();
    private RotationManager rotationManager;

    public FiveParamsCollector(Context context, Intent intent) {
        fiveParams.setUserName(intent.getStringExtra("USERNAME"));
        if (RotationManager.isSupported(context)) {
            rotationManager = new RotationManager(context);
            rotationManager.setType(RotationManager.Type.CAMERA);
            rotationManager.start();
        }
    }

    public FiveParams getFiveParams() {
        Location location = LocationManager.getInstance().getLastLocation();
        if (location != null) {
            fiveParams.setLon(location.getLongitude());
            fiveParams.setLat(location.getLatitude());
            fiveParams.setHeight(location.getAltitude());
            fiveParams.setPositioningAccuracy(location.getAccuracy());
            fiveParams.setProvider(location.getProvider());
        }
        if (rotationManager != null) {
            fiveParams.setAzimuth((short) rotationManager.getAzimuth());
        }
        fiveParams.setDatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return fiveParams;
    }

    public void release() {
        if (rotationManager != null) {
            rotationManager.stopListening();
            rotationManager = null;
        }
    }
}
