/*
 * Extends TaskPrj with three string fields, stqlx, xfjbPrjId and zl. Each has a plain getter and
 * setter that stores whatever is passed, null included, with no checks.
 */
package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.base.dailytask.bean.TaskPrj;

public class TaskWjbsPrj extends TaskPrj {
    private String stqlx;
    private String xfjbPrjId;
    private String zl;

    public String getStqlx() {
        return stqlx;
    }

    public String getXfjbPrjId() {
        return xfjbPrjId;
    }

    public String getZl() {
        return zl;
    }

    public void setStqlx(String stqlx) {
        this.stqlx = stqlx;
    }

    public void setXfjbPrjId(String xfjbPrjId) {
        this.xfjbPrjId = xfjbPrjId;
    }

    public void setZl(String zl) {
        this.zl = zl;
    }
}
