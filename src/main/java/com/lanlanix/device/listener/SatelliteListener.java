package com.lanlanix.device.listener;

import com.lanlanix.device.bean.SatelliteInfo;

import java.util.List;

/**
 * Receives the satellites in view once per epoch (an empty list when none are in view).
 */
public interface SatelliteListener {
    void onSatelliteChanged(List<SatelliteInfo> satellites);
}
