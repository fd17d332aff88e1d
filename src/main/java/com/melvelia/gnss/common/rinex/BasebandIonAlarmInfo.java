/*
 * Carries one per-satellite alarm record as plain fields: a system name, prn, azi, ele, vtec, s4
 * and two byte-sized codes, each with a getter and a setter and no checks. It is Serializable,
 * which BasebandIonAlarmInfoes needs so that its list of these records can be serialized.
 */
package com.melvelia.gnss.common.rinex;

import java.io.Serializable;

public class BasebandIonAlarmInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String system;
    private short prn;
    private float azi;
    private float ele;
    private float vtec;
    private float s4;
    /**
     * s4Level and confidence are Java bytes, so a caller storing a code above 127 must narrow it
     * first, and the value reads back negative; for example, 200 becomes -56.
     */
    private byte s4Level;
    private byte confidence;

    public float getAzi() {
        return azi;
    }

    public byte getConfidence() {
        return confidence;
    }

    public float getEle() {
        return ele;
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

    public String getSystem() {
        return system;
    }

    public float getVtec() {
        return vtec;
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

    public void setPrn(short prn) {
        this.prn = prn;
    }

    public void setS4(float s4) {
        this.s4 = s4;
    }

    public void setS4Level(byte s4Level) {
        this.s4Level = s4Level;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setVtec(float vtec) {
        this.vtec = vtec;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; a null system prints as system='null'.
        return "BasebandIonAlarmInfo{" +
            ", system='" + system + '\'' +
            ", prn=" + prn +
            ", azi=" + azi +
            ", ele=" + ele +
            ", vtec=" + vtec +
            ", s4=" + s4 +
            ", s4Level=" + s4Level +
            ", confidence=" + confidence +
            '}';
    }
}
