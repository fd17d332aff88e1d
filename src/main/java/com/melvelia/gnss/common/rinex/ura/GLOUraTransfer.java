package com.melvelia.gnss.common.rinex.ura;

import java.util.Map;
import java.util.TreeMap;

/**
 *
 * The GLONASS Accuracy Index (URAi) shows the predicted estimate
 * of the position component of the Space Signal Error (SSE) embedded into navigation
 * message, at a 90% confidence level
 *
 *
 * Index  |  Accuracy(meter)
 *----------------------------------
 *   0    |     1
 *   1    |     2
 *   2    |     2.5
 *   3    |     4
 *   4    |     5
 *   5    |     7
 *   6    |     10
 *   7    |     12
 *   8    |     14
 *   9    |     16
 *  10    |     32
 *  11    |     64
 *  12    |     128
 *  13    |     256
 *  14    |     512
 *
 *
 */
public class GLOUraTransfer extends AbstractUraTransfer {

    /**
     * Static so that doCalcUra can read it during the superclass constructor.
     */
    private static Map<Integer,Double> uraMap = new TreeMap<>();
    static {
        uraMap.put(0,1.0);
        uraMap.put(1,2.0);
        uraMap.put(2,2.5);
        uraMap.put(3,4.0);
        uraMap.put(4,5.0);
        uraMap.put(5,7.0);
        uraMap.put(6,10.0);
        uraMap.put(7,12.0);
        uraMap.put(8,14.0);
        uraMap.put(9,16.0);
        uraMap.put(10,32.0);
        uraMap.put(11,64.0);
        uraMap.put(12,128.0);
        uraMap.put(13,256.0);
        uraMap.put(14,512.0);
    }

    // 须在 uraMap 填充之后创建，构造时会调用 doCalcUra
    public static final GLOUraTransfer INSTANCE = new GLOUraTransfer(0,15);

    public GLOUraTransfer(int uraiBottom, int uraiTop) {
        super(uraiBottom,uraiTop);
    }

    @Override
    protected double doCalcUra(int uraIndicator) {
        // Without this guard, get() would return null for an index of 15 or more, and unboxing it
        // would throw.
        if(uraIndicator < 0 || uraIndicator >= 15) return UNKNOWN_URA;
        return uraMap.get(uraIndicator);
    }

}
