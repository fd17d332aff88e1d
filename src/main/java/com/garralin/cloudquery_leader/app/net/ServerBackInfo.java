package com.garralin.cloudquery_leader.app.net;

/**
 * The common reply envelope: status ("OK" on success), message and data (kept as raw JSON text).
 */
public class ServerBackInfo {
    private String status;
    private String message;
    private String data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
