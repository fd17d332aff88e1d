/*
 * Stores one descriptive record of seven text fields, each with a getter and a setter and no
 * parsing or checks. BasebandVersionInfos gathers these records into a list.
 */
package com.melvelia.gnss.common.rinex;

import java.io.Serializable;

public class BasebandVersionInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps existing serialized data readable after compatible changes;
     * altering it breaks those streams.
     */
    private static final long serialVersionUID = 2991202211303314241L;

    private String type;
    private String model;
    private String hwModel;
    private String swVersion;
    private String compDate;
    /**
     * OsBootVersion begins with a capital letter, so its setter can assign it without this,
     * because the parameter osBootVersion differs in case. Renaming either one means rechecking
     * that assignment so the parameter is not assigned to itself.
     */
    private String OsBootVersion;
    private String psn;

    public String getCompDate() {
        return compDate;
    }

    public String getHwModel() {
        return hwModel;
    }

    public String getModel() {
        return model;
    }

    public String getOsBootVersion() {
        return OsBootVersion;
    }

    public String getPsn() {
        return psn;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public String getType() {
        return type;
    }

    public void setCompDate(String compDate) {
        this.compDate = compDate;
    }

    public void setHwModel(String hwModel) {
        this.hwModel = hwModel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsBootVersion(String osBootVersion) {
        OsBootVersion = osBootVersion;
    }

    public void setPsn(String psn) {
        this.psn = psn;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public void setType(String type) {
        this.type = type;
    }
}
