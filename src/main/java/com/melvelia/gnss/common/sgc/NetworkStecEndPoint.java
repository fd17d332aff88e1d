/*
 * Identifies a network STEC target by network id, system id and PRN, and builds a text key from
 * them.
 */
package com.melvelia.gnss.common.sgc;

/**
 * 网络STEC的端点
 */
public class NetworkStecEndPoint implements EndPoint {

    private static final long serialVersionUID = 1L;

    private int networkId;

    private int systemId;
    private int prn;

    public NetworkStecEndPoint() {
    }

    public NetworkStecEndPoint(int networkId, int systemId, int prn) {
        this.networkId = networkId;
        this.systemId = systemId;
        this.prn = prn;
    }

    public int getNetworkId() {
        return networkId;
    }

    public int getPrn() {
        return prn;
    }

    public int getSystemId() {
        return systemId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setPrn(int prn) {
        this.prn = prn;
    }

    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    @Override
    public String toString() {
        return "NetworkStecEndPoint{" +
                "networkId=" + networkId +
                ", systemId=" + systemId +
                ", prn=" + prn +
                '}';
    }

    /**
     * The key puts networkId first, then systemId and prn, each separated by exCenter: 4, 1 and 22
     * with "-" give "4-1-22". This order differs from the orbit and bias endpoints, whose keys
     * start with systemId.
     */
    @Override
    public String getSourceKey(String exCenter) {
        return networkId + exCenter + systemId + exCenter + prn;
    }
}
