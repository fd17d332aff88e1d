package com.melvelia.gnss.common.util;

/**
 * 卫星系统
 *
 * The constant names are part of the signal keys built by SignalKey ("GPSSystem-L1-CACode").
 */
public enum SatelliteSystem {
    GPSSystem,
    GLONASSSystem,
    BDSSystem,
    GALILEOSystem,
    QZSSystem
}
