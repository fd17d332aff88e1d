package com.mitavan.ksdklocation;

import android.content.Context;
import android.content.Intent;

import com.lanlanix.device.Device;
import com.lanlanix.device.listener.DeviceStatesListener;
import com.mitavan.zxjg.common.business.location.IConnectDeviceProcessListener;

/**
 * Connects the chosen receiver and makes it the SDK's location source: each state and fix goes out
 * as a "lanlanix.device" broadcast (read by KsdkLocationBroadcastReceiver) and into
 * LocationSdkManager.
 */
public class DeviceConnector {
    private static final DeviceConnector INSTANCE = new DeviceConnector();

    public static final String ACTION = "lanlanix.device";

    private float range = 1f;
    private Device device;

    public static DeviceConnector getInstance() {
        return INSTANCE;
    }

    /** The search distance (m) chosen for the device. */
    public void setRange(float range) {
        this.range = range;
    }

    public void connect(Device d, Context context, IConnectDeviceProcessListener listener) {
        if (device != null && device != d) {
            device.disconnect();
        }
        device = d;
        Context app = context.getApplicationContext();
        listener.onDeviceLoadProcess(0, "连接 " + d.getName());
        d.registerSatesListener(new DeviceStatesListener() {
            @Override
            public void onConnected(Device connected) {
                listener.onDeviceLoadProcess(100, "已连接 " + connected.getName());
                listener.onDeviceLoadResult(true);
                app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("state", 1));
            }

            @Override
            public void onDisconnected(Device disconnected) {
                LocationSdkManager.getInstance().onDeviceDisconnected();
                app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("state", 0));
            }

            @Override
            public void onError(int code, String message) {
                listener.onDeviceLoadProcess(code, message);
                listener.onDeviceLoadResult(false);
            }
        });
        d.registerLocationListener(location -> {
            LocationSdkManager.getInstance().onDeviceLocation(d.getName(), location);
            app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName())
                    .putExtra("state", 2)
                    .putExtra(KsdkLocationBroadcastReceiver.PROVIDER_KEY, location.getProvider())
                    .putExtra(KsdkLocationBroadcastReceiver.LONGITUDE_KEY, location.getLongitude())
                    .putExtra(KsdkLocationBroadcastReceiver.LATITUDE_KEY, location.getLatitude())
                    .putExtra(KsdkLocationBroadcastReceiver.ALTITUDE_KEY, location.getAltitude())
                    .putExtra(KsdkLocationBroadcastReceiver.ACCURACY_KEY, location.getAccuracy()));
        });
        d.connect(app);
    }
}
