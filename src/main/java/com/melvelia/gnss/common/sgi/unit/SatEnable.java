/*
 * Common view of a satellite by system id and PRN; SatSignalSgi implements it.
 */
package com.melvelia.gnss.common.sgi.unit;

public interface SatEnable {
     int getPrn();
    int getSystemId();
}
