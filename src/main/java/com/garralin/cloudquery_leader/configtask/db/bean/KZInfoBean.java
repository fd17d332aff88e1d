package com.garralin.cloudquery_leader.configtask.db.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 宅基地扩展信息：宗地面积、界址点个数和各边长，以及宗地、房屋的登记信息。
 */
public class KZInfoBean implements Serializable {
    private String mj;
    private String gs;
    private String czmj;
    private String zsbh;
    private String zdqsxz;
    private String zdszd;
    private String zdszx;
    private String zdszn;
    private String zdszb;
    private String kzsm;
    private String cs;
    private String szcs;
    private String fwyt;
    private String fwxz;
    private String jzxg;
    private String fwjg;
    private List<JZDMeasuerBean> been;

    public String getMj() {
        return mj;
    }

    public void setMj(String mj) {
        this.mj = mj;
    }

    public String getGs() {
        return gs;
    }

    public void setGs(String gs) {
        this.gs = gs;
    }

    public String getCzmj() {
        return czmj;
    }

    public void setCzmj(String czmj) {
        this.czmj = czmj;
    }

    public String getZsbh() {
        return zsbh;
    }

    public void setZsbh(String zsbh) {
        this.zsbh = zsbh;
    }

    public String getZdqsxz() {
        return zdqsxz;
    }

    public void setZdqsxz(String zdqsxz) {
        this.zdqsxz = zdqsxz;
    }

    public String getZdszd() {
        return zdszd;
    }

    public void setZdszd(String zdszd) {
        this.zdszd = zdszd;
    }

    public String getZdszx() {
        return zdszx;
    }

    public void setZdszx(String zdszx) {
        this.zdszx = zdszx;
    }

    public String getZdszn() {
        return zdszn;
    }

    public void setZdszn(String zdszn) {
        this.zdszn = zdszn;
    }

    public String getZdszb() {
        return zdszb;
    }

    public void setZdszb(String zdszb) {
        this.zdszb = zdszb;
    }

    public String getKzsm() {
        return kzsm;
    }

    public void setKzsm(String kzsm) {
        this.kzsm = kzsm;
    }

    public String getCs() {
        return cs;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public String getSzcs() {
        return szcs;
    }

    public void setSzcs(String szcs) {
        this.szcs = szcs;
    }

    public String getFwyt() {
        return fwyt;
    }

    public void setFwyt(String fwyt) {
        this.fwyt = fwyt;
    }

    public String getFwxz() {
        return fwxz;
    }

    public void setFwxz(String fwxz) {
        this.fwxz = fwxz;
    }

    public String getJzxg() {
        return jzxg;
    }

    public void setJzxg(String jzxg) {
        this.jzxg = jzxg;
    }

    public String getFwjg() {
        return fwjg;
    }

    public void setFwjg(String fwjg) {
        this.fwjg = fwjg;
    }

    public List<JZDMeasuerBean> getBeen() {
        return been;
    }

    public void setBeen(List<JZDMeasuerBean> been) {
        this.been = been;
    }
}
