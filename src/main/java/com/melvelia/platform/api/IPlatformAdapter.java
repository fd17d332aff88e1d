/*
 * Adds control of GNSS observation to server lifecycle, GNSS data listeners and position
 * listeners; GnssPositionManager drives it through its start, stop and hold calls.
 */
package com.melvelia.platform.api;

import com.melvelia.platform.base.Server;
import com.melvelia.platform.business.algorithm.IGnssDataListenerManager;

public interface IPlatformAdapter extends Server,IGnssDataListenerManager, IGnssPositionListenerManager {

    void startGnssObservation();

    void stopGnssObservation();


    void wakeUpGnssObservation();

    boolean isGnssObservationRunning();

    void setGnssLogListener(GnssLogListener listener);

}
