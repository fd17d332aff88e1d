/*
 * Specialises AbstractRTQXStec with a 10-bit cell ID length and a 12-bit step length.
 */
package com.melvelia.gnss.common.rtqx;

public class RTQXStecV2 extends AbstractRTQXStec {

    @Override
    protected int getCellIdBitsLength() {
        return 10;
    }

    @Override
    protected int getStepBitsLength() {
        return 12;
    }
}
