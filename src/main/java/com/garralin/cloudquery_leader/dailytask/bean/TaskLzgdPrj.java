package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.base.dailytask.bean.TaskPrj;
import java.io.Serializable;

public class TaskLzgdPrj extends TaskPrj implements Serializable {
    private String tbbh;
    private String fwzl;

    public String getTbbh() {
        return tbbh;
    }

    public void setTbbh(String tbbh) {
        this.tbbh = tbbh;
    }

    public String getFwzl() {
        return fwzl;
    }

    public void setFwzl(String fwzl) {
        this.fwzl = fwzl;
    }
    private String type;
    private int mpjg;
    private int sffz;
    private int yhlevel;
    private String yhxzqdm;
    private boolean ismycreate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getYhlevel() {
        return yhlevel;
    }

    public void setYhlevel(int yhlevel) {
        this.yhlevel = yhlevel;
    }

    public String getYhxzqdm() {
        return yhxzqdm;
    }

    public void setYhxzqdm(String yhxzqdm) {
        this.yhxzqdm = yhxzqdm;
    }

    public boolean isIsmycreate() {
        return ismycreate;
    }

    public void setIsmycreate(boolean ismycreate) {
        this.ismycreate = ismycreate;
    }
}
