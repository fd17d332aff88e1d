package com.garralin.cloudquery_leader.dailytask.bean;

import com.garralin.cloudquery_leader.gallery.bean.Gallery;
import java.io.Serializable;

public class TaskJflzFw extends Gallery implements Serializable {
    private int jslx;
    private boolean needhc;

    public int getJslx() {
        return jslx;
    }

    public void setJslx(int jslx) {
        this.jslx = jslx;
    }

    public boolean isNeedhc() {
        return needhc;
    }

    public void setNeedhc(boolean needhc) {
        this.needhc = needhc;
    }
    private int tjState;
    private boolean ismain;
    private int jszt_sfbccm;

    public int getTjState() {
        return tjState;
    }

    public void setTjState(int tjState) {
        this.tjState = tjState;
    }

    public boolean ismain() {
        return ismain;
    }

    public void setIsmain(boolean ismain) {
        this.ismain = ismain;
    }

    public int getJszt_sfbccm() {
        return jszt_sfbccm;
    }

    public void setJszt_sfbccm(int jszt_sfbccm) {
        this.jszt_sfbccm = jszt_sfbccm;
    }
    private String sjbh;

    public String getSjbh() {
        return sjbh;
    }

    public void setSjbh(String sjbh) {
        this.sjbh = sjbh;
    }
}
