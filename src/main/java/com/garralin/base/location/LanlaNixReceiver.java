/*
 * Receives device broadcasts and passes each event to the one listener it holds. Connection
 * changes carry a DeviceType and a device name. Location broadcasts are rebuilt field by field
 * into a WLocation and then converted to a GwLocation. Attachment changes pass an AttachmentState
 * straight through, and satellite broadcasts are converted into a SatelliteInfo list. Apart from
 * the listener reference the receiver keeps no state, so each broadcast is handled on its own.
 */
package com.garralin.base.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garralin.base.location.precise.GwLocSource;
import com.garralin.base.location.lanlanix.GwSatelliteInfo;
import com.lanlanix.device.bean.SatelliteInfo;
import com.lanlanix.device.bean.WLocation;
import com.lanlanix.device.util.AttachmentState;
import com.lanlanix.device.util.DeviceType;

import java.util.ArrayList;

/**
 * Turns device broadcasts into OnLanlaNixListener calls. Extras are checked in a fixed order:
 * "state", then "attachment_state", then "extra_tag". Only the first one present is handled, and
 * events are dropped while no listener is set.
 */
public class LanlaNixReceiver extends BroadcastReceiver {
    private static final String TAG = "LanlaNixReceiver";
    /**
     * Holds only one listener: each call to setOnLanlaNixListener replaces the previous one, and
     * passing null stops all delivery.
     */
    private OnLanlaNixListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        new StringBuilder().append("onReceive: ").append(intent == null);
        if (intent == null) {
            return;
        }

        // The "state" value selects the event: 0 is a disconnect, 1 is a connect and 2 is a
        // location fix. Any other value is ignored, and the later extras are not checked because
        // this branch has already been taken.
        if (intent.hasExtra("state")) {
            int state = intent.getIntExtra("state", 0);
            new StringBuilder().append("onReceive1: ").append(state);
            if (state == 0) {
                //断开连接
                DeviceType deviceType = (DeviceType) intent.getSerializableExtra("device_type");
                String deviceName = intent.getStringExtra("device_name");
                new StringBuilder().append("北斗探针断开连接 ").append(deviceType == null ? "" : deviceType.name()).append(", ").append(deviceName);
                if (this.listener != null) {
                    this.listener.onDisconnect(deviceType, deviceName);
                }
            } else if (state == 1) {
                //建立连接
                DeviceType deviceType = (DeviceType) intent.getSerializableExtra("device_type");
                String deviceName = intent.getStringExtra("device_name");
                new StringBuilder().append("北斗探针连接上了 ").append(deviceType == null ? "" : deviceType.name()).append(", ").append(deviceName);
                if (this.listener != null) {
                    this.listener.onConnected(deviceType, deviceName);
                }
            } else if (state == 2) {
                //接收到位置信息
                intent.getStringExtra("Model");
                String provider = intent.getStringExtra("provider");
                // Every missing numeric extra defaults to 0, so a fix without coordinates is still
                // delivered, at longitude 0 and latitude 0, instead of being dropped.
                double lon = intent.getDoubleExtra("longitude", 0);
                double lat = intent.getDoubleExtra("latitude", 0);
                double altitude = intent.getDoubleExtra("altitude", 0);
                int fixStatus = intent.getIntExtra("FixStatus", 0);
                float accuracy = intent.getFloatExtra("accuracy", 0);
                float accuracyVertical = intent.getFloatExtra("accuracyVertical", 0);
                int satellitesNum = intent.getIntExtra("satellitesNum", 0);
                // "satellitesNum" becomes the in-use count and "satellites_in_view" becomes the
                // in-view count; the two are separate values.
                int satCount = intent.getIntExtra("satellites_in_view", 0);

                WLocation loc = new WLocation(provider);
                loc.setLongitude(lon);
                loc.setLatitude(lat);
                loc.setAltitude(altitude);
                loc.setAccuracy(accuracy);
                loc.setVerticalAccuracyMeters(accuracyVertical);
                loc.setNSatsInUse(satellitesNum);
                loc.setNSatsInView(satCount);
                loc.setFixStatus(fixStatus);

                // Source and fix status are set after the conversion, so these values are the ones
                // the listener sees. The raw FixStatus integer is first translated by
                // LanlaNixConverter.mapFixStatus.
                GwLocation gwLoc = LanlaNixConverter.toGwLocation(loc);
                //定位来源
                gwLoc.setSource(GwLocSource.BeidouProbe);
                // 根据北斗设备的定位状态设置定位状态
                gwLoc.setFixStatus(LanlaNixConverter.mapFixStatus(fixStatus));
                if (this.listener != null) {
                    this.listener.onGetLocation(gwLoc);
                }
            }
        } else if (intent.hasExtra("attachment_state")) {
            //连接状态
            AttachmentState state = (AttachmentState) intent.getSerializableExtra("attachment_state");
            if (this.listener != null) {
                this.listener.onAttachmentStateChanged(state);
            }
        } else if (intent.hasExtra("extra_tag")) {
            String extraTag = intent.getStringExtra("extra_tag");
            // Any other "extra_tag" value is ignored without a callback.
            if ("satellites".equals(extraTag)) {
                //卫星信息
                ArrayList satellites = intent.getParcelableArrayListExtra("satellite_info");
                ArrayList<SatelliteInfo> satList = GwSatelliteInfo.toSatelliteInfoList(satellites);
                new StringBuilder().append("satelliteSize: ").append(satellites == null ? 0 : satellites.size());
                if (this.listener != null) {
                    this.listener.onSatellitesChanged(satList);
                }
            }
        }
    }

    public void setOnLanlaNixListener(OnLanlaNixListener listener) {
        this.listener = listener;
    }

    /**
     * Each method matches one broadcast branch in onReceive and is called synchronously from it.
     */
    public interface OnLanlaNixListener {
        void onConnected(DeviceType deviceType, String deviceName);

        void onDisconnect(DeviceType deviceType, String deviceName);

        void onAttachmentStateChanged(AttachmentState state);

        void onSatellitesChanged(ArrayList<SatelliteInfo> satellites);

        void onGetLocation(GwLocation loc);
    }
}
