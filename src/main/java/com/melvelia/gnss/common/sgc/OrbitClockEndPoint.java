/*
 * Identifies an orbit and clock target by system id and PRN, and builds a text key from them.
 */
package com.melvelia.gnss.common.sgc;

/**
 * 轨道改正的端点
 */
public class OrbitClockEndPoint implements EndPoint {

    private static final long serialVersionUID = 1L;

    private int systemId;
    private int prn;

    public OrbitClockEndPoint() {
    }

    public OrbitClockEndPoint(int systemId, int prn) {
        this.systemId = systemId;
        this.prn = prn;
    }

    public int getPrn() {
        return prn;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setPrn(int prn) {
        this.prn = prn;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    @Override
    public String toString() {
        return "OrbitClockEndPoint{" +
                "systemId=" + systemId +
                ", prn=" + prn +
                '}';
    }

    /**
     * Returns systemId, exCenter and prn run together: 3, "_" and 7 give "3_7". This is the same
     * text as the first two parts of a code or phase bias key.
     */
    @Override
    public String getSourceKey(String exCenter) {
        return systemId + exCenter + prn;
    }
}
