/*
 * Identifies a code bias target by system id, PRN number and signal mask id, and builds a text key
 * from them.
 */
package com.melvelia.gnss.common.sgc;

/**
 * 码偏差的端点
 */
public class CodeBiasEndPoint implements EndPoint {

    private static final long serialVersionUID = 1L;

    private int systemId;

    private int prn;

    private int signalMaskId;

    public CodeBiasEndPoint() {
    }

    public CodeBiasEndPoint(int systemId, int prn, int signalMaskId) {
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
        return "CodeBiasEndPoint{" +
                "systemId=" + systemId +
                ", prn=" + prn +
                ", signalMaskId=" + signalMaskId +
                '}';
    }

    /**
     * Joins the three ids with exCenter between them. Because exCenter is a String, each +
     * concatenates: systemId 2, prn 15, signalMaskId 3 and "_" give "2_15_3". A null exCenter
     * appears as the text null.
     */
    @Override
    public String getSourceKey(String exCenter) {
        return systemId + exCenter + prn + exCenter + signalMaskId;
    }
}
