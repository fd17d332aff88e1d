/*
 * Callbacks for a positioning source: connect and disconnect with source, device type and name,
 * end of discovery, new locations, satellite list changes and attachment state changes.
 */
package com.garralin.base.location.precise;

import com.garralin.base.location.GwLocation;
import com.lanlanix.device.bean.SatelliteInfo;
import com.lanlanix.device.util.AttachmentState;

import java.util.ArrayList;

public interface GwLocListener {
    void onConnected(GwLocSource source, GwLocDeviceType deviceType, String name);

    void onDisconnect(GwLocSource source, GwLocDeviceType deviceType, String name);

    void onDiscoveryFinish();

    void onGetLocation(GwLocation location);

    void onSatellitesChanged(ArrayList<SatelliteInfo> satellites);

    void onLanlanixAttachmentStateChanged(AttachmentState state);
}
