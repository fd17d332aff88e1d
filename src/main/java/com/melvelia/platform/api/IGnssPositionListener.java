/*
 * Receives position updates; the error callback is optional and does nothing by default.
 */
package com.melvelia.platform.api;

import com.melvelia.platform.api.entity.GnssPositionResult;
import com.melvelia.platform.base.Named;

public interface IGnssPositionListener extends Named {
    void onPositionResultUpdate(GnssPositionResult gpsPositionResult);

    default void onError(int errorCode, String errorData) {
    }
}
