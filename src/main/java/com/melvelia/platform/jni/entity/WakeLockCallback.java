package com.melvelia.platform.jni.entity;

/**
 * State arrives as a plain int, and this interface defines no values for it.
 */
public interface WakeLockCallback {

    /**
     * wake lock
     * @param state state
     */
    void onWakeLock(int state);

}
