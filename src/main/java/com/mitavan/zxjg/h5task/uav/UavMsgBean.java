/*
 * Mutable holder for a drone message: a payload, a file path and a state code stored as a string.
 * isFinished treats the done and failed codes as terminal.
 */
package com.mitavan.zxjg.h5task.uav;

import android.text.TextUtils;

public class UavMsgBean {
    private UavPayload data;
    private String filePath;
    private String state;

    /**
     * Serves only as a namespace for state codes; tagging setState's parameter documents the
     * allowed values but does not enforce them.
     */
    public @interface UavState {
        public static final String STATE_DONE = "2";
        public static final String STATE_FAILED = "5";
        public static final String STATE_IDLE = "0";
        public static final String STATE_READY = "1";
        public static final String STATE_RUNNING = "3";
        public static final String STATE_UPLOADED = "101";
    }

    public UavPayload getData() {
        return this.data;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getState() {
        return this.state;
    }

    /**
     * The literals match STATE_DONE and STATE_FAILED; TextUtils.equals returns false for a null
     * state.
     */
    public boolean isFinished() {
        return TextUtils.equals(this.state, "2") || TextUtils.equals(this.state, "5");
    }

    public void setData(UavPayload data) {
        this.data = data;
    }

    public void setFilePath(String str) {
        this.filePath = str;
    }

    public void setState(@UavState String str) {
        this.state = str;
    }
}
