/*
 * Specialises AbstractRTQXStec with a 6-bit cell ID length and a 9-bit step length.
 */
package com.melvelia.gnss.common.rtqx;

public class RTQXStec extends AbstractRTQXStec {
    private static final long serialVersionUID = 1L;

    @Override
    protected int getCellIdBitsLength() {
        return 6;
    }

    @Override
    protected int getStepBitsLength() {
        return 9;
    }
}
