/*
 * Describes one fixed-size block of per-channel measurement values for the 32-bit layout. It uses
 * Javolution members whose offsets follow declaration order. Each QXWZGnssMeasurementStruct32
 * holds six of these blocks back to back in its channel_meas array. Any change to a member here
 * therefore changes that array's span and every later offset in the measurement and data structs.
 */
package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZGnssChannelMeasStruct32 extends AbstractNativeStruct<QXWZGnssChannelMeasStruct32> {

    public final Struct.Float64 time_offset_ns = new Struct.Float64();

    public final Struct.Unsigned32 state = new Struct.Unsigned32();

    public final Struct.Signed64 received_sv_time_in_ns = new Struct.Signed64();

    public final Struct.Signed64 received_sv_time_uncertainty_in_ns = new Struct.Signed64();

    public final Struct.Float64 c_n0_dbhz = new Struct.Float64();

    public final Struct.Float64 pseudorange_rate_mps = new Struct.Float64();

    public final Struct.Float64 pseudorange_rate_uncertainty_mps = new Struct.Float64();

    public final Struct.Unsigned16 accumulated_delta_range_state = new Struct.Unsigned16();

    /**
     * Placeholder member between the 16-bit state and the next Float64. It carries no named value,
     * but it counts toward the layout, so dropping it can move every later member.
     */
    public final Struct.Unsigned8 pad1 = new Struct.Unsigned8(2);

    public final Struct.Float64 accumulated_delta_range_m = new Struct.Float64();

    public final Struct.Float64 accumulated_delta_range_uncertainty_m = new Struct.Float64();

    public final Struct.Float64 pseudorange_m = new Struct.Float64();

    public final Struct.Float64 pseudorange_uncertainty_m = new Struct.Float64();

    public final Struct.Float32 carrier_frequency_hz = new Struct.Float32();

    public final Struct.Unsigned8 pad2 = new Struct.Unsigned8(4);

    public final Struct.Signed64 carrier_cycles = new Struct.Signed64();

    public final Struct.Float64 carrier_phase = new Struct.Float64();

    public final Struct.Float64 carrier_phase_uncertainty = new Struct.Float64();

    public final Struct.Float64 doppler_shift_hz = new Struct.Float64();

    public final Struct.Float64 doppler_shift_uncertainty_hz = new Struct.Float64();

    public final Struct.Unsigned8 multipath_indicator = new Struct.Unsigned8();

    /**
     * Same role as pad1, here placed after the single-byte multipath_indicator.
     */
    public final Struct.Unsigned8 pad3 = new Struct.Unsigned8(3);

    public final Struct.Float64 snr_db = new Struct.Float64();

    public final Struct.Signed32 LLI = new Struct.Signed32();
}
