/*
 * Stores and returns the listener that receives GNSS data events.
 */
package com.melvelia.platform.business.algorithm;

public interface IGnssDataListenerManager {

    void setGnssDataListener(GnssDataListener gnssDataListener);

    GnssDataListener getGnssDataListener();

}
