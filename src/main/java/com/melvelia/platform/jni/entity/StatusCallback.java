package com.melvelia.platform.jni.entity;

/**
 * Status arrives as a plain int, and this interface defines no constants for it.
 */
public interface StatusCallback {

    /**
     * onStatus
     * @param status qxstatus
     */
    void onStatus(int status);
}
