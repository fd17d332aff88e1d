/*
 * Identifies a phase bias target by system id, PRN and signal mask id, and builds a text key from
 * them; its fields and key match CodeBiasEndPoint.
 */
package com.melvelia.gnss.common.sgc;

/**
 * 相位偏差的端点
 */
public class PhaseBiasEndPoint implements EndPoint {

    private static final long serialVersionUID = 1L;

    private int systemId;

    private int prn;

    private int signalMaskId;

    public PhaseBiasEndPoint() {
    }

    public PhaseBiasEndPoint(int systemId, int prn, int signalMaskId) {
        this.systemId = systemId;
        this.prn = prn;
        this.signalMaskId = signalMaskId;
    }

    public int getPrn() {
        return prn;
    }

    public int getSignalMaskId() {
        return signalMaskId;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setPrn(int prn) {
        this.prn = prn;
    }

    public void setSignalMaskId(int signalMaskId) {
        this.signalMaskId = signalMaskId;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    @Override
    public String toString() {
        return "PhaseBiasEndPoint{" +
                "systemId=" + systemId +
                ", prn=" + prn +
                ", signalMaskId=" + signalMaskId +
                '}';
    }

    /**
     * Uses the same layout as the code bias key: 2, 15 and 3 with "_" give "2_15_3". The two types
     * can therefore yield equal keys, and only the class tells them apart.
     */
    @Override
    public String getSourceKey(String exCenter) {
        return systemId + exCenter + prn + exCenter + signalMaskId;
    }
}
