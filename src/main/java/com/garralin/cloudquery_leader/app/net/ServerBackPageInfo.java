/*
 * Holds a paged server reply. Status and message are strings, total is a count that defaults to 0
 * when never set, and rows is kept as one raw string that is not parsed here.
 */
package com.garralin.cloudquery_leader.app.net;

public class ServerBackPageInfo {
    private String status;
    private String message;
    private int total;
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


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

}
