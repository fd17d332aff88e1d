package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import java.io.Serializable;

public class TaskWjbsTb extends Gallery implements Serializable {
    private String bslx;
    private String xmyt;
    private String jsmj;
    private String jssl;
    private String ysmj;
    private String yssl;
    private String rzmj;
    private String rzsl;
    private String wyhcjl;

    public String getBslx() {
        return bslx;
    }

    public void setBslx(String bslx) {
        this.bslx = bslx;
    }

    public String getXmyt() {
        return xmyt;
    }

    public void setXmyt(String xmyt) {
        this.xmyt = xmyt;
    }

    public String getJsmj() {
        return jsmj;
    }

    public void setJsmj(String jsmj) {
        this.jsmj = jsmj;
    }

    public String getJssl() {
        return jssl;
    }

    public void setJssl(String jssl) {
        this.jssl = jssl;
    }

    public String getYsmj() {
        return ysmj;
    }

    public void setYsmj(String ysmj) {
        this.ysmj = ysmj;
    }

    public String getYssl() {
        return yssl;
    }

    public void setYssl(String yssl) {
        this.yssl = yssl;
    }

    public String getRzmj() {
        return rzmj;
    }

    public void setRzmj(String rzmj) {
        this.rzmj = rzmj;
    }

    public String getRzsl() {
        return rzsl;
    }

    public void setRzsl(String rzsl) {
        this.rzsl = rzsl;
    }

    public String getWyhcjl() {
        return wyhcjl;
    }

    public void setWyhcjl(String wyhcjl) {
        this.wyhcjl = wyhcjl;
    }
}
