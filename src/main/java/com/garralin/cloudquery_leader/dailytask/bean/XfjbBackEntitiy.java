package com.garralin.cloudquery_leader.dailytask.bean;


import java.io.Serializable;

/** What the server answers for an uploaded record: its local id (bsm) and the number it was given (wtbh). */
public class XfjbBackEntitiy implements Serializable {
    private String bsm;
    private String wtbh;

    public XfjbBackEntitiy() {
    }

    public XfjbBackEntitiy(String bsm, String wtbh) {
        this.bsm = bsm;
        this.wtbh = wtbh;
    }

    public String getBsm() {
        return bsm;
    }

    public String getWtbh() {
        return wtbh;
    }
}
