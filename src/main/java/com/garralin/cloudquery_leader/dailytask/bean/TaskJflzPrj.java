package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.base.dailytask.bean.TaskPrj;
import java.io.Serializable;

public class TaskJflzPrj extends TaskPrj implements Serializable {
    private String shape;
    private String xzqdm;
    private String xzqmc;
    private String xzqdmsys;
    private String fwzl;
    private String tbbh;

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getXzqdm() {
        return xzqdm;
    }

    public void setXzqdm(String xzqdm) {
        this.xzqdm = xzqdm;
    }

    public String getXzqmc() {
        return xzqmc;
    }

    public void setXzqmc(String xzqmc) {
        this.xzqmc = xzqmc;
    }

    public String getXzqdmsys() {
        return xzqdmsys;
    }

    public void setXzqdmsys(String xzqdmsys) {
        this.xzqdmsys = xzqdmsys;
    }

    public String getFwzl() {
        return fwzl;
    }

    public void setFwzl(String fwzl) {
        this.fwzl = fwzl;
    }

    public String getTbbh() {
        return tbbh;
    }

    public void setTbbh(String tbbh) {
        this.tbbh = tbbh;
    }
    private String type;
    private String sjbh;
    private int mpjg;
    private int sffz;
    private boolean ismycreate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSjbh() {
        return sjbh;
    }

    public void setSjbh(String sjbh) {
        this.sjbh = sjbh;
    }

    public int getMpjg() {
        return mpjg;
    }

    public void setMpjg(int mpjg) {
        this.mpjg = mpjg;
    }

    public int getSffz() {
        return sffz;
    }

    public void setSffz(int sffz) {
        this.sffz = sffz;
    }

    public boolean isIsmycreate() {
        return ismycreate;
    }

    public void setIsmycreate(boolean ismycreate) {
        this.ismycreate = ismycreate;
    }

    // Filled from the server by TaskInterface.getWebJflzFwById.
    private String zu;
    private String mph;
    private String result;

    public void setZu(String zu) {
        this.zu = zu;
    }

    public void setMph(String mph) {
        this.mph = mph;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
