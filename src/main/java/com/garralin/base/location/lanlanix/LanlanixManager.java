package com.garralin.base.location.lanlanix;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garralin.base.location.precise.PreciseDeviceType;
import com.lanlanix.device.Device;
import com.lanlanix.device.bean.DeviceInfo;
import com.lanlanix.device.bean.SatelliteInfo;
import com.lanlanix.device.bean.WLocation;
import com.lanlanix.device.listener.DeviceStatesListener;
import com.lanlanix.device.util.AttachmentState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one Lanlanix (Beidou probe) receiver in use and tells the app what it does: every
 * event is sent as a local broadcast of ACTION, in the extras LanlaNixReceiver reads ("state"
 * 0 disconnected, 1 connected, 2 a fix; "attachment_state"; "extra_tag" satellites).
 */
public class LanlanixManager {

    public static final String ACTION = "com.garralin.base.location.LANLANIX";

    private static LanlanixManager instance;

    private final Context context;
    private Device device;
    private boolean connected;
    private WLocation lastLocation;

    private LanlanixManager(Context context) {
        this.context = context;
    }

    public static synchronized LanlanixManager getInstance(Context context) {
        if (instance == null) {
            instance = new LanlanixManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** A receiver is connected and in use. */
    public synchronized boolean isEnabled() {
        return device != null && connected;
    }

    public synchronized Device getDevice() {
        return device;
    }

    public synchronized WLocation getLastLocation() {
        return lastLocation;
    }

    /** Connects the receiver, in place of the one in use. */
    public void connect(final Device newDevice) {
        disconnect();
        synchronized (this) {
            device = newDevice;
        }
        newDevice.registerSatesListener(new DeviceStatesListener() {
            @Override
            public void onConnected(Device d) {
                synchronized (LanlanixManager.this) {
                    if (device != d) {
                        return;
                    }
                    connected = true;
                }
                sendState(1, d);
                d.registerAttachmentStateListener(context, LanlanixManager.this::sendAttachment);
            }

            @Override
            public void onDisconnected(Device d) {
                d.unregisterAttachmentStateListener(context);
                synchronized (LanlanixManager.this) {
                    if (device == d) {
                        device = null;
                        connected = false;
                        lastLocation = null;
                    }
                }
                sendState(0, d);
            }

            @Override
            public void onError(int code, String message) {
                // Connection failures end the attempt; other errors (CORS account) leave the link up.
                if (code == 1111) {
                    synchronized (LanlanixManager.this) {
                        if (device == newDevice) {
                            device = null;
                        }
                    }
                    sendState(0, newDevice);
                }
            }
        });
        newDevice.registerLocationListener(this::sendLocation);
        newDevice.registerSatelliteListener(this::sendSatellites);
        newDevice.connect(context);
    }

    public void disconnect() {
        Device d;
        synchronized (this) {
            d = device;
        }
        if (d != null) {
            d.disconnect();
        }
        synchronized (this) {
            device = null;
            connected = false;
            lastLocation = null;
        }
    }

    /**
     * What the photo records of the device in use, as JSON: product (BeidouFive), name, link,
     * serial number, model, firmware and the last fix; null when no receiver is in use.
     */
    public synchronized String getExtraInfo() {
        if (!isEnabled()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("product", PreciseDeviceType.BeidouFive.name());
            json.put("deviceName", device.getName());
            json.put("deviceType", device.getDeviceType().name());
            DeviceInfo info = device.getDeviceInfo();
            if (info != null) {
                json.put("sn", info.getSn());
                json.put("model", info.getModel());
                json.put("version", info.getVersion());
            }
            if (lastLocation != null) {
                json.put("fixStatus", lastLocation.getFixStatus());
                json.put("accuracy", lastLocation.getAccuracy());
                json.put("satellites", lastLocation.getNSatsInUse());
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void sendState(int state, Device d) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("state", state);
        intent.putExtra("device_type", d.getDeviceType());
        intent.putExtra("device_name", d.getName());
        send(intent);
    }

    private void sendAttachment(AttachmentState state) {
        send(new Intent(ACTION).putExtra("attachment_state", state));
    }

    private void sendLocation(WLocation loc) {
        Device d;
        synchronized (this) {
            lastLocation = loc;
            d = device;
        }
        Intent intent = new Intent(ACTION);
        intent.putExtra("state", 2);
        DeviceInfo info = d == null ? null : d.getDeviceInfo();
        intent.putExtra("Model", info == null ? null : info.getModel());
        intent.putExtra("provider", loc.getProvider());
        intent.putExtra("longitude", loc.getLongitude());
        intent.putExtra("latitude", loc.getLatitude());
        intent.putExtra("altitude", loc.getAltitude());
        intent.putExtra("FixStatus", loc.getFixStatus());
        intent.putExtra("accuracy", loc.getAccuracy());
        intent.putExtra("accuracyVertical", loc.getVerticalAccuracyMeters());
        intent.putExtra("satellitesNum", loc.getNSatsInUse());
        intent.putExtra("satellites_in_view", loc.getNSatsInView());
        send(intent);
    }

    private void sendSatellites(List<SatelliteInfo> satellites) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("extra_tag", "satellites");
        ArrayList<GwSatelliteInfo> list = GwSatelliteInfo.fromSatelliteInfoList(satellites);
        intent.putParcelableArrayListExtra("satellite_info", list == null ? new ArrayList<>() : list);
        send(intent);
    }
}
