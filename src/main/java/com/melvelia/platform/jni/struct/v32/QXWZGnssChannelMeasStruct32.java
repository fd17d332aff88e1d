package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

/**
 * Javolution lays members out in declaration order, so this list must match the native channel
 * measurement struct field for field and in sequence.
 */
public class QXWZGnssChannelMeasStruct32 extends AbstractNativeStruct<QXWZGnssChannelMeasStruct32> {

    public final Float64 time_offset_ns = new Float64();

    public final Unsigned32 state = new Unsigned32();

    public final Signed64 received_sv_time_in_ns = new Signed64();

    public final Signed64 received_sv_time_uncertainty_in_ns = new Signed64();

    public final Float64 c_n0_dbhz = new Float64();

    public final Float64 pseudorange_rate_mps = new Float64();

    public final Float64 pseudorange_rate_uncertainty_mps = new Float64();

    public final Unsigned16 accumulated_delta_range_state = new Unsigned16();

    /**
     * This filler places accumulated_delta_range_m at the native offset. Removing it shifts every
     * later field.
     */
    public final Unsigned8 pad1 = new Unsigned8((int)2);

    public final Float64 accumulated_delta_range_m = new Float64();

    public final Float64 accumulated_delta_range_uncertainty_m = new Float64();

    public final Float64 pseudorange_m = new Float64();

    public final Float64 pseudorange_uncertainty_m = new Float64();

    public final Float32 carrier_frequency_hz = new Float32();

    public final Unsigned8 pad2 = new Unsigned8((int)4);

    public final Signed64 carrier_cycles = new Signed64();

    public final Float64 carrier_phase = new Float64();

    public final Float64 carrier_phase_uncertainty = new Float64();

    public final Float64 doppler_shift_hz = new Float64();

    public final Float64 doppler_shift_uncertainty_hz = new Float64();

    public final Unsigned8 multipath_indicator = new Unsigned8();

    public final Unsigned8 pad3 = new Unsigned8((int)3);

    public final Float64 snr_db = new Float64();

    public final Signed32 LLI = new Signed32();
}
