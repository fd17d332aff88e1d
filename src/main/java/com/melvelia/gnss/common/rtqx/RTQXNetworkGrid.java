/*
 * Configures AbstractRTQXNetworkGrid with a 6-bit cell id, a 1-bit grid iono width and residual
 * range enabled.
 */
package com.melvelia.gnss.common.rtqx;

public class RTQXNetworkGrid extends AbstractRTQXNetworkGrid {
    @Override
    protected int getCellIdBitsLength() {
        return 6;
    }

    @Override
    protected int getGridIonoBitsLength() {
        return 1;
    }

    @Override
    protected boolean hasResidualRange() {
        return true;
    }
}
