/*
 * Converts Galileo accuracy indices 0 to 125 to metres with a four-segment linear formula, and
 * converts metres back to an index. It relies on the TreeMap lookup tables that
 * AbstractUraTransfer fills by calling doCalcUra once per index. Indices outside the range give -1
 * instead of the base class's 8192, and metre values below zero or at or above 8192 give index
 * 255; all other values go through the inherited lookups.
 */
package com.melvelia.gnss.common.rinex.ura;

/**
 * GAL系统卫星精度转换。<br/>
 * uraIndicator取0值时， 表示ura为0米 uraIndicator取125值时，表示ura为6.00米<br/>
 *  uraIndicator [0,49], ura 为[0,0.49]，步长0.01米
 uraIndicator [50,74], ura 为[0.5,0.98]，步长0.02米
 uraIndicator [75,99], ura 为[1.0,1.96]，步长0.04米
 uraIndicator [100,125], ura 为[2.0,6.0]，步长0.16米



 .------------+---------.
 | URA index  |  URA(m) |
 :------------:---------:
 |     0      |    0.0  |
 |     1      |    0.01 |
 |     2      |    0.02 |
 |     3      |    0.03 |
 |            |         |
 |    50      |    0.5  |
 |    51      |    0.52 |
 |    52      |    0.54 |
 |    53      |    0.56 |
 |            |         |
 |    75      |    1.0  |
 |    76      |    1.04 |
 |    77      |    1.08 |
 |    78      |    1.12 |
 |            |         |
 |   100      |    2.0  |
 |   101      |    2.16 |
 |   102      |    2.32 |
 |   103      |    2.48 |
 |            |         |
 |   125      |    6.00 |
 '------------+---------'
 *
 */
public class GALUraTransfer extends AbstractUraTransfer{
    private static final int  NORMAL_URAI_BOTTOM = 0;
    private static final int NORMAL_URAI_TOP = 125;
    /**
     * Index returned for a ura below zero or at or above 8192 metres.
     */
    private static final int ABNORMAL_URAI_TOP = 255;

    private static final double GAL_UNKNOWN_URA = -1;

    public static final GALUraTransfer INSTANCE = new GALUraTransfer(NORMAL_URAI_BOTTOM,NORMAL_URAI_TOP);

    public GALUraTransfer(int uraiBottom, int uraiTop) {
        super(uraiBottom,uraiTop);
    }

    @Override
    protected double doCalcUra(int uraIndicator) {
        // Each branch starts where the previous segment ends: index 60 gives 0.5 + 10 * 0.02 = 0.7
        // m, and index 125 gives 2.0 + 25 * 0.16 = 6.0 m.
        if(uraIndicator >= 0 && uraIndicator <= 49) {
            return uraIndicator/100.0;
        } else if(uraIndicator >= 50 && uraIndicator <= 74) {
            return (uraIndicator-50)*0.02 + 0.5;
        } else if(uraIndicator >= 75 && uraIndicator <= 99) {
            return (uraIndicator-75)*0.04 + 1.0;
        } else if(uraIndicator >= 100 && uraIndicator <= 125) {
            return (uraIndicator-100)*0.16 + 2.0;
        } else {
            return GAL_UNKNOWN_URA;
        }
    }

    @Override
    public double uraIndicatorToUra(int uraIndicator) {
        if(uraIndicator < NORMAL_URAI_BOTTOM || uraIndicator > NORMAL_URAI_TOP) return GAL_UNKNOWN_URA;
        return super.uraIndicatorToUra(uraIndicator);
    }

    @Override
    public int uraToUraIndicator(double ura) {
        // Values between 6.0 and 8192 m reach the base method and clamp to 125. Inside the table
        // the base method takes the nearest lower entry, so 3.0 m gives 106 (2.96 m).
        if(ura < 0 || ura >= AbstractUraTransfer.UNKNOWN_URA) return ABNORMAL_URAI_TOP;
        return super.uraToUraIndicator(ura);
    }
}
