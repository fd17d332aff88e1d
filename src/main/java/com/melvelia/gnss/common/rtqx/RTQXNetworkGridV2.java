/*
 * Configures AbstractRTQXNetworkGrid with a 10-bit cell id, a 2-bit grid iono width and residual
 * range turned off.
 */
package com.melvelia.gnss.common.rtqx;

public class RTQXNetworkGridV2 extends AbstractRTQXNetworkGrid {
    @Override
    protected int getCellIdBitsLength() {
        return 10;
    }

    @Override
    protected int getGridIonoBitsLength() {
        return 2;
    }

    @Override
    protected boolean hasResidualRange() {
        return false;
    }
}
