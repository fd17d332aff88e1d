package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * GNSS Measurement structure
 */
public class QXWZGnssMeasurementStruct  extends AbstractNativeStruct<QXWZGnssMeasurementStruct>{
    /**
     * With six channel structs and the reserved arrays inline, any size change here is repeated 96
     * times across QXWZGnssDataStruct.measurements.
     */
    public final Struct.Signed64 size = new Struct.Signed64();

    /**
     * A bit mask that identifies which values below are valid.\n
     */
    public final Struct.Unsigned32 flags = new Struct.Unsigned32();

    /**
     * Satellite identifier type.\n
     */
    public final Struct.Signed16 svid = new Struct.Signed16();

    /**
     * An enum value indicating the 'Constellation'.\n
     */
    public final Struct.Unsigned8 constellation = new Struct.Unsigned8();

    /**
     * Frequency masks for GNSS.
     */
    public final Struct.Unsigned8 gnss_frequency_mask = new Struct.Unsigned8();

    /**
     * Elevation angle of the SV. The units are in degrees.\n
     */
    public final Struct.Float64 elevation_deg = new Struct.Float64();

    /**
     * Elevation angle uncertainty of the SV. The units are in degrees.\n
     */
    public final Struct.Float64 elevation_uncertainty_deg = new Struct.Float64();

    /**
     * Azimuth angle of the SV. The units are in degrees.\n
     * Degrees increase clockwise with North being 0 degrees.\n
     */
    public final Struct.Float64 azimuth_deg = new Struct.Float64();

    /**
     * Azimuth angle uncertainty of the SV. The units are in degrees.\n
     */
    public final Struct.Float64 azimuth_uncertainty_deg = new Struct.Float64();

    /**
     * Indicates whether this Measurement has been included
     * in the calculation of the position fix
     * (0=not used, 1=used).\n
     */
    public final Struct.Bool used_in_fix = new Struct.Bool();

    /**
     * Per-channel measurements (main channel and sub channels).\n
     */
    public final QXWZGnssChannelMeasStruct[] channel_meas = array(new QXWZGnssChannelMeasStruct[6]);

    /**
     * The reserved arrays hold their place in the native layout. Removing or resizing them changes
     * this struct's size and so every later array element and the clock that follows.
     */
    public final Struct.Signed32[] reserved1 =  array(new Struct.Signed32[4]);

    public final Struct.Float64[] reserved2 =  array(new Struct.Float64[4]);

}
