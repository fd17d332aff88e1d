package com.mitavan.ksdklocation;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.lanlanix.device.bean.WLocation;
import com.mitavan.zxjg.common.business.location.IGPSDeviceType;

/**
 * The SDK's own location: the fix of the connected receiver (device type 5, see DeviceConnector)
 * and the address and region (code and name) that the AMap client resolves for the phone.
 */
public class LocationSdkManager {
    private static volatile LocationSdkManager instance;

    private double[] location = new double[]{-1, -1, -1};
    private String provider;
    private long time;
    private String deviceName = "";
    private int deviceType = IGPSDeviceType.DEVICE_TYPE_UNKNOWN;
    private float accuracy;
    private int satelliteCount;
    private String address;
    private String xzqdm;
    private String xzqmc;

    private LocationSdkManager() {
    }

    public static LocationSdkManager getInstance() {
        if (instance == null) {
            synchronized (LocationSdkManager.class) {
                if (instance == null) {
                    instance = new LocationSdkManager();
                }
            }
        }
        return instance;
    }

    /** Starts the AMap client that gives the address and region of the phone's position. */
    public void init(Context context) {
        if (context == null || AmapLocationHolder.getInstance().getClient() != null) {
            return;
        }
        try {
            AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
            client.setLocationOption(new AMapLocationClientOption().setNeedAddress(true));
            client.setLocationListener(aMapLocation -> {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    address = aMapLocation.getAddress();
                    xzqdm = aMapLocation.getAdCode();
                    xzqmc = aMapLocation.getDistrict();
                }
            });
            AmapLocationHolder.getInstance().setClient(client);
            client.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A fix of the connected receiver. */
    void onDeviceLocation(String name, WLocation wLocation) {
        location = new double[]{wLocation.getLongitude(), wLocation.getLatitude(), wLocation.getAltitude()};
        provider = wLocation.getProvider();
        time = wLocation.getTime();
        deviceName = name;
        deviceType = IGPSDeviceType.DEVICE_TYPE_5;
        accuracy = wLocation.getAccuracy();
        satelliteCount = wLocation.getNSatsInUse();
    }

    /** The receiver is gone: its fix is no longer the SDK's location. */
    void onDeviceDisconnected() {
        location = new double[]{-1, -1, -1};
        deviceType = IGPSDeviceType.DEVICE_TYPE_UNKNOWN;
        satelliteCount = 0;
    }

    public double[] getLocation() {
        return location;
    }

    public String getProvider() {
        return provider;
    }

    public long getTime() {
        return time;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public String getAddress() {
        return address;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public String getXzqmc() {
        return xzqmc;
    }
}
