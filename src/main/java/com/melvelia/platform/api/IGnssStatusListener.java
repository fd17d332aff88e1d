/*
 * Receives Android satellite status updates and reports a name for itself.
 */
package com.melvelia.platform.api;

import android.location.GnssStatus;

public interface IGnssStatusListener {
      void onSatelliteStatusChanged(GnssStatus gnssStatus);
      String getName();
}
