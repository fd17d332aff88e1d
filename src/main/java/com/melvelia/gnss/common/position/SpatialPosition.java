package com.melvelia.gnss.common.position;

/**
 * 空间位置: an ECEF position in metres.
 */
public class SpatialPosition extends Cartesian {

    private static final long serialVersionUID = 1L;

    public SpatialPosition() {
    }

    public SpatialPosition(double x, double y, double z) {
        super(x, y, z);
    }
}
