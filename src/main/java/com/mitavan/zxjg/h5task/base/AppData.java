/*
 * Holds one app record as plain serializable fields with getters and setters. Nothing is computed
 * or checked, so every value is exactly what a caller or a deserializer last stored.
 */
package com.mitavan.zxjg.h5task.base;

import java.io.Serializable;

/**
 * app实体类
 */

public class AppData implements Serializable {
    private String APPDATE;
    private String APPHTTPPATH;
    private String APPNAME;
    private String APPOSNAME;
    private String APPRENAME;
    /**
     * Defaults to 0 until set, and a plain int cannot tell a missing value apart from an explicit
     * 0.
     */
    private int APPVER;
    private String APPVERNAME;
    private String BSM;
    private String UPDATECONTENT;
    /**
     * Defaults to false, so isMustUpdate returns false unless setMustUpdate(true) was called or a
     * deserializer filled it.
     */
    private boolean mustUpdate;

    public String getAPPDATE() {
        return this.APPDATE;
    }

    public String getAPPHTTPPATH() {
        return this.APPHTTPPATH;
    }

    public String getAPPNAME() {
        return this.APPNAME;
    }

    public String getAPPOSNAME() {
        return this.APPOSNAME;
    }

    public String getAPPRENAME() {
        return this.APPRENAME;
    }

    public int getAPPVER() {
        return this.APPVER;
    }

    public String getAPPVERNAME() {
        return this.APPVERNAME;
    }

    public String getBSM() {
        return this.BSM;
    }

    public String getUPDATECONTENT() {
        return this.UPDATECONTENT;
    }

    public boolean isMustUpdate() {
        return this.mustUpdate;
    }

    public void setAPPDATE(String appDate) {
        this.APPDATE = appDate;
    }

    public void setAPPHTTPPATH(String appHttpPath) {
        this.APPHTTPPATH = appHttpPath;
    }

    public void setAPPNAME(String appName) {
        this.APPNAME = appName;
    }

    public void setAPPOSNAME(String appOsName) {
        this.APPOSNAME = appOsName;
    }

    public void setAPPRENAME(String appReName) {
        this.APPRENAME = appReName;
    }

    public void setAPPVER(int appVer) {
        this.APPVER = appVer;
    }

    /**
     * Unlike every other setter here it returns this, so only this one can be chained, e.g.
     * data.setAPPVERNAME(name).getAPPVER().
     */
    public AppData setAPPVERNAME(String appVerName) {
        this.APPVERNAME = appVerName;
        return this;
    }

    public void setBSM(String bsm) {
        this.BSM = bsm;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public void setUPDATECONTENT(String updateContent) {
        this.UPDATECONTENT = updateContent;
    }
}
