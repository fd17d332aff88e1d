// Stand-in for XCL-Charts (org.xclcharts, not served by any registry): the enum values the app's charts set.
package org.xclcharts.renderer;

public class XEnum {
    public enum Direction { HORIZONTAL, VERTICAL }

    public enum DotStyle { DOT, RECT }

    public enum DyLineStyle { Cross, BackwardDiagonal, Horizontal, Vertical }

    public enum LabelLinePoint { NONE, BEGIN, END, ALL }

    public enum SliceLabelStyle { INSIDE, OUTSIDE, BROKENLINE, HIDE }
}
