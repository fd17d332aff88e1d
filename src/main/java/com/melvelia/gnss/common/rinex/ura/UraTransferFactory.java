/*
 * Returns one of the shared converter instances for a numeric system code. Codes 1, 16 and 32 all
 * use GPSBDSUraTrans, 4 uses GLOUraTransfer and 8 uses GALUraTransfer; any other code gives null.
 */
package com.melvelia.gnss.common.rinex.ura;

public class UraTransferFactory {

    // satelliteSystem 为卫星系统标识，未知标识返回 null
    public static UraTransfer getUraTransfer(int satelliteSystem) {
        if(1 == satelliteSystem||
        32 == satelliteSystem || 16 == satelliteSystem) {
            return GPSBDSUraTrans.INSTANCE;
        } else if(4 == satelliteSystem) {
            return GLOUraTransfer.INSTANCE;
        } else if(8 == satelliteSystem) {
            return GALUraTransfer.INSTANCE;
        } else {
            return null;
        }
    }

}
