package com.melvelia.platform.jni.entity;

/**
 * A GNSS pulse-per-second mark handed to the SDK by injectGnssPps: the local time at which the
 * pulse arrived.
 */
public class QXWZGNSSPPS {
    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
