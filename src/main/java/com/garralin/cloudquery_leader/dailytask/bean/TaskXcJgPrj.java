/*
 * Extends TaskPrj with three string fields, bz, xclx and zone, read and written through plain
 * getters and setters that store any value given, null included.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.base.dailytask.bean.TaskPrj;

public class TaskXcJgPrj extends TaskPrj {
    
    private String bz;
    private String xclx;
    private String zone;

    public String getBz() {
        return bz;
    }

    public String getXclx() {
        return xclx;
    }

    public String getZone() {
        return zone;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public void setXclx(String xclx) {
        this.xclx = xclx;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
