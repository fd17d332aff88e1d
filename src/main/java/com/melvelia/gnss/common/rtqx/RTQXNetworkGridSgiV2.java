/*
 * Configures AbstractRTQXNetworkGridSgi with a 10-bit cell id width, wider than
 * RTQXNetworkGridSgi's 6 bits.
 */
package com.melvelia.gnss.common.rtqx;

public class RTQXNetworkGridSgiV2 extends AbstractRTQXNetworkGridSgi {
    @Override
    protected int getCellIdBitsLength() {
        return 10;
    }
}
