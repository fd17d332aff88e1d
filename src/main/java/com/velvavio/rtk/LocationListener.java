/*
 * Callbacks for location changes, Bluetooth connection status codes, raw read text and satellite
 * lists.
 */
package com.velvavio.rtk;

import androidx.annotation.NonNull;

import com.melvelia.platform.api.entity.SatelliteInfo;

import java.util.List;

public interface LocationListener {
    void onLocationChanged();
    void onBluetoothConnStatusChange(int status);
    void onRead(@NonNull String str);
    void onReceiveSatellite(List<SatelliteInfo> satellites);
}
