/*
 * Holds a server reply's status, message and rows as plain strings; rows is kept unparsed, and
 * every field is null until its setter is called.
 */
package com.garralin.cloudquery_leader.app.net;

public class ServerBackRowInfo {
    private String status;
    private String message;
    private String rows;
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


    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

}
