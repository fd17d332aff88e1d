/*
 * Configures AbstractRTQXNetworkGridSgi with a 6-bit cell id width.
 */
package com.melvelia.gnss.common.rtqx;

public class RTQXNetworkGridSgi extends AbstractRTQXNetworkGridSgi {
    @Override
    protected int getCellIdBitsLength() {
        return 6;
    }
}
