package com.melvelia.platform.api;

/**
 * Receives log output from the SDK; registered through GnssPositionManager.setGnssLogListener.
 */
public interface GnssLogListener {
    /**
     *
     * @param level log level
     * @param tag module name
     * @param message log info
     */
    void onLog(String level,String tag,String message);

}
