/*
 * Holds one satellite's measurement record in the 32-bit layout: identity, sky position, a
 * used-in-fix flag, six channel blocks and reserved space. QXWZGnssDataStruct32 holds 96 of these
 * records, so every byte added here is repeated 96 times in that struct.
 */
package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZGnssMeasurementStruct32 extends AbstractNativeStruct<QXWZGnssMeasurementStruct32> {

    public final Struct.Unsigned32 size = new Struct.Unsigned32();

    public final Struct.Unsigned32 flags = new Struct.Unsigned32();

    public final Struct.Signed16 svid = new Struct.Signed16();

    public final Struct.Unsigned8 constellation = new Struct.Unsigned8();

    public final Struct.Unsigned8 gnss_frequency_mask = new Struct.Unsigned8();

    public final Struct.Float64 elevation_deg = new Struct.Float64();

    public final Struct.Float64 elevation_uncertainty_deg = new Struct.Float64();

    public final Struct.Float64 azimuth_deg = new Struct.Float64();

    public final Struct.Float64 azimuth_uncertainty_deg = new Struct.Float64();

    public final Struct.Bool used_in_fix = new Struct.Bool();

    public final Struct.Unsigned8 pad1 = new Struct.Unsigned8(3);

    /**
     * array() fills all six slots with new channel structs placed one after another. Raising the
     * count widens this record and shifts reserved1 and reserved2.
     */
    public final QXWZGnssChannelMeasStruct32[] channel_meas = array(new QXWZGnssChannelMeasStruct32[6]);

    public final Struct.Signed32[] reserved1 = array(new Struct.Signed32[4]);

    public final Struct.Float64[] reserved2 = array(new Struct.Float64[4]);
}
