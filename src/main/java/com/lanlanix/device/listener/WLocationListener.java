package com.lanlanix.device.listener;

import com.lanlanix.device.bean.WLocation;

/**
 * Receives each fix of the device; epochs without a fix give none.
 */
public interface WLocationListener {
    void onLocationChanged(WLocation location);
}
