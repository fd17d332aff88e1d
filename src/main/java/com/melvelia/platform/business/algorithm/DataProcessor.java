/*
 * Lifecycle-managed processor that also holds position and GNSS data listeners and reports a
 * status string.
 */
package com.melvelia.platform.business.algorithm;

import com.melvelia.platform.api.IGnssPositionListenerManager;
import com.melvelia.platform.base.Server;

public interface DataProcessor extends Server,
        IGnssPositionListenerManager, IGnssDataListenerManager{

    String status();
}
