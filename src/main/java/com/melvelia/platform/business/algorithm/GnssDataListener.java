/*
 * Receives GNSS measurement batches wrapped in a context object and, separately, raw navigation
 * messages.
 */
package com.melvelia.platform.business.algorithm;

import android.location.GnssNavigationMessage;

import com.melvelia.platform.adapter.GnssMeasurementsContext;

public interface GnssDataListener {
    void onGnssDataReceived(GnssMeasurementsContext measurementsContext);

    void onEphemerisDataReceived(GnssNavigationMessage event);
}
