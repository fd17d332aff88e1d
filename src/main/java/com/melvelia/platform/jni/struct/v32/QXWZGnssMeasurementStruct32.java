package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

public class QXWZGnssMeasurementStruct32 extends AbstractNativeStruct<QXWZGnssMeasurementStruct32> {

    public final Unsigned32 size = new Unsigned32();

    public final Unsigned32 flags = new Unsigned32();

    public final Signed16 svid = new Signed16();

    public final Unsigned8 constellation = new Unsigned8();

    public final Unsigned8 gnss_frequency_mask = new Unsigned8();

    public final Float64 elevation_deg = new Float64();

    public final Float64 elevation_uncertainty_deg = new Float64();

    public final Float64 azimuth_deg = new Float64();

    public final Float64 azimuth_uncertainty_deg = new Float64();

    public final Bool used_in_fix = new Bool();

    /**
     * This filler after used_in_fix keeps channel_meas at its native offset.
     */
    public final Unsigned8 pad1 = new Unsigned8((int)3);

    /**
     * Six channel entries are stored inline. Their total size multiplies into this struct and
     * again into the 96-slot array of QXWZGnssDataStruct32.
     */
    public final QXWZGnssChannelMeasStruct32[] channel_meas = array(new QXWZGnssChannelMeasStruct32[6]);

    public final Signed32[] reserved1 = array(new Signed32[4]);

    public final Float64[] reserved2 = array(new Float64[4]);
}
