// Stand-in for XCL-Charts (org.xclcharts, not served by any registry): one x/y data point.
package org.xclcharts.chart;

public class PointD {
    public double x;
    public double y;

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
