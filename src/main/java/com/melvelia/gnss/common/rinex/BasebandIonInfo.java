/*
 * Holds one per-satellite record as plain fields, with a getter and a setter for each and no
 * validation: system and signalCode as text, prn, azi, ele, tec, s4, sigmaPhi and three byte
 * codes. Compared with BasebandIonAlarmInfo, it has tec in place of vtec and adds signalCode,
 * sigmaPhi and interferenceFlag. BasebandIonInfoes collects instances in its list.
 */
package com.melvelia.gnss.common.rinex;

import java.io.Serializable;

public class BasebandIonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String system;
    private short prn;
    private float azi;
    private float ele;
    private float tec;
    /**
     * signalCode is free text, and nothing here checks its form, so an empty string or null is
     * kept as given.
     */
    private String signalCode;
    private float s4;
    /**
     * s4Level, confidence and interferenceFlag are bytes with a range of -128 to 127, so a value
     * of 130 narrowed by a caller reads back as -126.
     */
    private byte s4Level;
    private float sigmaPhi;
    private byte confidence;
    private byte interferenceFlag;

    public float getAzi() {
        return azi;
    }

    public byte getConfidence() {
        return confidence;
    }

    public float getEle() {
        return ele;
    }

    public byte getInterferenceFlag() {
        return interferenceFlag;
    }

    public short getPrn() {
        return prn;
    }

    public float getS4() {
        return s4;
    }

    public byte getS4Level() {
        return s4Level;
    }

    public float getSigmaPhi() {
        return sigmaPhi;
    }

    public String getSignalCode() {
        return signalCode;
    }

    public String getSystem() {
        return system;
    }

    public float getTec() {
        return tec;
    }

    public void setAzi(float azi) {
        this.azi = azi;
    }

    public void setConfidence(byte confidence) {
        this.confidence = confidence;
    }

    public void setEle(float ele) {
        this.ele = ele;
    }

    public void setInterferenceFlag(byte interferenceFlag) {
        this.interferenceFlag = interferenceFlag;
    }

    public void setPrn(short prn) {
        this.prn = prn;
    }

    public void setS4(float s4) {
        this.s4 = s4;
    }

    public void setS4Level(byte s4Level) {
        this.s4Level = s4Level;
    }

    public void setSigmaPhi(float sigmaPhi) {
        this.sigmaPhi = sigmaPhi;
    }

    public void setSignalCode(String signalCode) {
        this.signalCode = signalCode;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTec(float tec) {
        this.tec = tec;
    }

    /**
     * Covers all eleven fields in declaration order; the two text fields are quoted.
     */
    @Override
    public String toString() {
        return "BasebandIonInfo{" +
            ", system='" + system + '\'' +
            ", prn=" + prn +
            ", azi=" + azi +
            ", ele=" + ele +
            ", tec=" + tec +
            ", signalCode='" + signalCode + '\'' +
            ", s4=" + s4 +
            ", s4Level=" + s4Level +
            ", sigmaPhi=" + sigmaPhi +
            ", confidence=" + confidence +
            ", interferenceFlag=" + interferenceFlag +
            '}';
    }
}
