package com.melvelia.platform.api.entity;

/**
 * The positioning mode.
 */
public enum PositionMode {
    /**
     * Default mode chosen by GnssConfig when none is given.
     */
    SPP,
    RTK
}
