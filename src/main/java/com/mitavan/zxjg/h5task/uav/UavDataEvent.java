package com.mitavan.zxjg.h5task.uav;

/** UAV results were stored while a task page may be open under the import screen. */
public class UavDataEvent {
    private final String summary;

    public UavDataEvent(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }
}
