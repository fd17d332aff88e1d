/*
 * Identifies a network ZTD target by network id and grid id, and builds a text key from the two.
 */
package com.melvelia.gnss.common.sgc;

/**
 * 网络ztd的端点
 */
public class NetworkZtdEndPoint implements EndPoint {

    private static final long serialVersionUID = 1L;

    private int networkId;

    private int gridId;

    public NetworkZtdEndPoint() {
    }

    public NetworkZtdEndPoint(int networkId, int gridId) {
        this.networkId = networkId;
        this.gridId = gridId;
    }

    public int getGridId() {
        return gridId;
    }

    public int getNetworkId() {
        return networkId;
    }

    public void setGridId(int gridId) {
        this.gridId = gridId;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    @Override
    public String toString() {
        return "NetworkZtdEndPoint{" +
                "networkId=" + networkId +
                ", gridId=" + gridId +
                '}';
    }

    /**
     * Concatenates networkId, exCenter and gridId: 5, "_" and 12 give "5_12". String concatenation
     * starts as soon as exCenter joins, so the two ints are never added together.
     */
    @Override
    public String getSourceKey(String exCenter) {
        return networkId + exCenter + gridId;
    }
}
