/*
 * Receives device broadcasts and keeps the most recent parsed fix in the static lastLocation,
 * which GpsInfoImpl reads. Two actions are handled: a probe action whose state extra signals
 * disconnect, connect or data, and a general location action. Anything else is ignored. Each data
 * broadcast is stored and parsed into a LocationInfo that combines its extras with address and
 * region fields from LocationSdkManager. A parse that yields nothing replaces the last fix with
 * null.
 */
package com.mitavan.ksdklocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitavan.zxjg.common.business.location.LocationInfo;
import com.mitavan.zxjg.common.safe.SafeConfig;
import com.orhanobut.logger.Logger;

public class KsdkLocationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "KsdkLocationBroadcast";

    /**
     * Latest probe data intent and the wall-clock time it arrived. Both are cleared on disconnect.
     */
    private Intent beidouIntent = null;
    private long beidouTime = 0;

    /**
     * Latest general location intent.
     */
    private Intent generalIntent = null;

    /** 最近一次广播解析出的定位 */
    public static LocationInfo lastLocation = null;

    public static final String PROVIDER_KEY = "provider";
    public static final String LONGITUDE_KEY = "longitude";
    public static final String LATITUDE_KEY = "latitude";
    public static final String ALTITUDE_KEY = "altitude";
    public static final String ACCURACY_KEY = "accuracy";
    public static final String TIME_KEY = "time";
    public static final String DEVICE_NAME_KEY = "deviceName";
    public static final String DEVICE_TYPE_KEY = "deviceType";
    public static final String SATELLITE_COUNT_KEY = "satelliteCount";

    /**
     * Values of the state extra sent with the probe action. A missing extra counts as
     * disconnected.
     */
    private final String stateKey = "state";
    private final int STATE_DISCONNECTED = 0;
    private final int STATE_CONNECTED    = 1;
    private final int STATE_DATA         = 2;

    /** 检查北斗定位数据 */
    private LocationInfo parseBeidouLocation() {
        if (beidouIntent == null) return null;
        // Coordinates stay 0 if reading the extras throws, which makes the check below reject the
        // fix.
        double longitude = 0, latitude = 0;
        try {
            longitude = beidouIntent.getDoubleExtra(LONGITUDE_KEY, 0);
            latitude  = beidouIntent.getDoubleExtra(LATITUDE_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fix counts only if it was received within SafeConfig.LOCATION_VALID_TIME of now, and
        // abs treats a time behind or ahead of the clock alike. When called from onReceive,
        // beidouTime was set just before, so the gap is only the time taken to get here.
        boolean timeValid = Math.abs(System.currentTimeMillis() - beidouTime) < SafeConfig.LOCATION_VALID_TIME;
        LocationInfo locationInfo = null;
        // Both coordinates must be strictly positive, so zero, missing or negative values give
        // null. E.g. longitude 120.5, latitude 30.2 and altitude 15 give location {120.5, 30.2,
        // 15}.
        if (longitude > 0 && latitude > 0 && timeValid) {
            locationInfo = new LocationInfo();
            String provider  = beidouIntent.getStringExtra(PROVIDER_KEY);
            double altitude  = beidouIntent.getDoubleExtra(ALTITUDE_KEY, 0f);
            float accuracy   = beidouIntent.getFloatExtra(ACCURACY_KEY, 0f);
            locationInfo.location = new double[]{longitude, latitude, altitude};
            locationInfo.provider = provider;
            locationInfo.time = beidouTime;
            // Probe fixes are always tagged BEIDOU with device type 5, the same value
            // getCurrentLocation compares against the SDK manager's type.
            locationInfo.deviceName = "BEIDOU";
            locationInfo.deviceType = 5;
            locationInfo.accuracy = accuracy;
            // Satellite count and the address fields come from the SDK manager rather than from
            // the intent.
            locationInfo.satelliteCount = LocationSdkManager.getInstance().getSatelliteCount();
            locationInfo.address = LocationSdkManager.getInstance().getAddress();
            locationInfo.xzqdm = LocationSdkManager.getInstance().getXzqdm();
            locationInfo.xzqmc = LocationSdkManager.getInstance().getXzqmc();
            new StringBuilder().append("北斗探针定位广播:").append(locationInfo.toString());
        }
        return locationInfo;
    }

    /** 检查通用定位广播数据 */
    private LocationInfo parseGeneralLocation() {
        if (generalIntent == null) return null;
        // Unlike the probe path, no freshness check applies here. The time is the sender's extra,
        // or 0 when absent.
        double longitude = generalIntent.getDoubleExtra(LONGITUDE_KEY, 0);
        double latitude  = generalIntent.getDoubleExtra(LATITUDE_KEY, 0);
        long   time    = generalIntent.getLongExtra(TIME_KEY, 0);

        new StringBuilder().append("示例通用定位广播:").append(time);
        LocationInfo locationInfo = null;
        if (longitude > 0 && latitude > 0) {
            locationInfo = new LocationInfo();
            double altitude   = generalIntent.getDoubleExtra(ALTITUDE_KEY, 0f);
            float accuracy    = generalIntent.getFloatExtra(ACCURACY_KEY, 0f);
            String provider   = generalIntent.getStringExtra(PROVIDER_KEY);
            String deviceName = generalIntent.getStringExtra(DEVICE_NAME_KEY);
            // A missing device type defaults to 7, and a missing satellite count defaults to 0.
            int    deviceType = generalIntent.getIntExtra(DEVICE_TYPE_KEY, 7);

            int  satelliteCount = generalIntent.getIntExtra(SATELLITE_COUNT_KEY, 0);

            locationInfo.location = new double[]{longitude, latitude, altitude};
            locationInfo.provider = provider;
            locationInfo.time = time;
            locationInfo.deviceName = deviceName;
            locationInfo.deviceType = deviceType;
            locationInfo.accuracy = accuracy;
            locationInfo.satelliteCount = satelliteCount;
            locationInfo.address = LocationSdkManager.getInstance().getAddress();
            locationInfo.xzqdm = LocationSdkManager.getInstance().getXzqdm();
            locationInfo.xzqmc = LocationSdkManager.getInstance().getXzqmc();
            new StringBuilder().append("示例通用定位广播:").append(locationInfo.toString());
        }
        return locationInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        LocationInfo parsed;
        // For the probe action only state 2 carries data. State 0 drops the cached probe data and
        // the shared last fix, state 1 only logs, and any other state is ignored without touching
        // lastLocation.
        if ("lanlanix.device".equals(action)) {
            int state = intent.getIntExtra(stateKey, STATE_DISCONNECTED);
            new StringBuilder().append("onReceive: ").append(state);
            if (state == STATE_DISCONNECTED) {
                Logger.t(TAG).d("===========> 北斗探针断开连接");
                beidouIntent = null;
                beidouTime = 0;
                lastLocation = null;
                return;
            } else if (state == STATE_CONNECTED) {
                Logger.t(TAG).d("===========> 北斗探针连接上了");
                return;
            } else if (state != STATE_DATA) {
                return;
            }
            // The intent and its receipt time are stored before parsing because
            // parseBeidouLocation reads both fields.
            beidouIntent = intent;
            beidouTime = System.currentTimeMillis();
            parsed = parseBeidouLocation();
        } else if ("mitavan.sdk.location".equals(action)) {
            generalIntent = intent;
            parsed = parseGeneralLocation();
        } else {
            return;
        }

        // Replaces the shared fix even when parsing returned null, so an invalid broadcast clears
        // the previous location.
        lastLocation = parsed;
    }
}
