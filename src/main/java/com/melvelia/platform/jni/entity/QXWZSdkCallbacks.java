/*
 * Bundles the six listener interfaces that QXWZSdkInterface.init receives together with
 * QXWZSdkConfig. Each listener has its own slot, and any slot left unset stays null.
 */
package com.melvelia.platform.jni.entity;

public class QXWZSdkCallbacks {

    /**
     * The fields are public and also have accessors, so they can be assigned directly; both routes
     * write the same field.
     */
    public BoardAttrCallback boardAttrCallback;

    public NmeaCallback nmeaCallback;

    public PositionCallback positionCallback;

    /**
     * The raw-data listener receives a byte array together with a separate length value.
     */
    public RawDataCallback rawDataCallback;

    public StatusCallback statusCallback;

    public WakeLockCallback wakeLockCallback;

    public BoardAttrCallback getBoardAttrCallback() {
        return boardAttrCallback;
    }

    public NmeaCallback getNmeaCallback() {
        return nmeaCallback;
    }

    public PositionCallback getPositionCallback() {
        return positionCallback;
    }

    public RawDataCallback getRawDataCallback() {
        return rawDataCallback;
    }

    public StatusCallback getStatusCallback() {
        return statusCallback;
    }

    public WakeLockCallback getWakeLockCallback() {
        return wakeLockCallback;
    }

    /**
     * Each setter replaces the previous listener in its slot, and passing null clears that slot.
     */
    public void setBoardAttrCallback(BoardAttrCallback boardAttrCallback) {
        this.boardAttrCallback = boardAttrCallback;
    }

    public void setNmeaCallback(NmeaCallback nmeaCallback) {
        this.nmeaCallback = nmeaCallback;
    }

    public void setPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public void setRawDataCallback(RawDataCallback rawDataCallback) {
        this.rawDataCallback = rawDataCallback;
    }

    public void setStatusCallback(StatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setWakeLockCallback(WakeLockCallback wakeLockCallback) {
        this.wakeLockCallback = wakeLockCallback;
    }
}
