package com.garralin.cloudquery_leader.app.bean;

/**
 * One finding of the server's check of a plot before upload: the record id, the text and its type.
 */
public class SpotCheckResult {
    private final String id;
    private final String msg;
    private final int type;

    public SpotCheckResult(String id, String msg, int type) {
        this.id = id;
        this.msg = msg;
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }
}
