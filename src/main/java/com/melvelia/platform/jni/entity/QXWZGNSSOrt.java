package com.melvelia.platform.jni.entity;

/**
 * GNSS orientation (dual-antenna heading) handed to the SDK by injectGnssOrt.
 */
public class QXWZGNSSOrt {
    private long time;
    // @brief 航向角，单位度
    private float heading;
    // @brief 俯仰角，单位度
    private float pitch;

    public long getTime() {
        return time;
    }

    public float getHeading() {
        return heading;
    }

    public float getPitch() {
        return pitch;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }
}
