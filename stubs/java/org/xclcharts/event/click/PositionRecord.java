// Stand-in for XCL-Charts (org.xclcharts, not served by any registry): which data set and which point a tap hit.
package org.xclcharts.event.click;

public class PositionRecord {
    private final int dataID;
    private final int dataChildID;

    public PositionRecord(int dataID, int dataChildID) {
        this.dataID = dataID;
        this.dataChildID = dataChildID;
    }

    public int getDataID() {
        return dataID;
    }

    public int getDataChildID() {
        return dataChildID;
    }
}
