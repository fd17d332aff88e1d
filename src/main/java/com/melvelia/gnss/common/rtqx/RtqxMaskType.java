/*
 * Lists three mask kinds, for satellites, signals and cells, as plain constants.
 */
package com.melvelia.gnss.common.rtqx;

public enum  RtqxMaskType {
    SatelliteMask,
    SignalMask,
    CellMask
}
