/*
 * Contract for registering position listeners and removing them by name; the status, diagnose and
 * location-protect methods default to no-ops, so implementers override only what they support.
 */
package com.melvelia.platform.api;

public interface IGnssPositionListenerManager {
    void registerGnssPositionListener(IGnssPositionListener listener);

    default void registerGnssStatusListener(IGnssStatusListener listener) {

    }

    default void unregisterGnssStatusListener(String listenerName){};

    default void registrySystemDiagnoseListener(SystemDiagnoseListener listener){};

    default void registrySystemLocationProtectListener(SystemPositionProtectListener listener){};

    void unregisterGnssPositionListener(String listenerName);

}
