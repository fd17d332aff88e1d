/*
 * Holds one channel of a satellite measurement: timing, signal strength, pseudorange, accumulated
 * delta range, carrier and Doppler values, most paired with an uncertainty. Six of these records
 * sit inline in each QXWZGnssMeasurementStruct, so any change in size here changes the size and
 * offsets of the measurement records and of the 96-element array that holds them. Members follow
 * declaration order, so adding, removing or reordering a field shifts every later offset.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * GNSS Channel Measurement structure
 */
public class QXWZGnssChannelMeasStruct extends AbstractNativeStruct<QXWZGnssChannelMeasStruct> {

    /**
     * Time offset between the GnssClock time and this measurement, in nanoseconds.\n
     */
    public final Struct.Float64 time_offset_ns = new Struct.Float64();

    /**
     * Unsigned32 reads back as a Java long, so values above 2^31 stay positive.
     */
    public final Struct.Unsigned32 state = new Struct.Unsigned32();

    public final Struct.Signed64 received_sv_time_in_ns = new Struct.Signed64();

    public final Struct.Signed64 received_sv_time_uncertainty_in_ns = new Struct.Signed64();

    public final Struct.Float64 c_n0_dbhz = new Struct.Float64();

    public final Struct.Float64 pseudorange_rate_mps = new Struct.Float64();

    public final Struct.Float64 pseudorange_rate_uncertainty_mps = new Struct.Float64();

    /**
     * Unsigned16 reads back as an int.
     */
    public final Struct.Unsigned16 accumulated_delta_range_state = new Struct.Unsigned16();

    public final Struct.Float64 accumulated_delta_range_m = new Struct.Float64();

    public final Struct.Float64 accumulated_delta_range_uncertainty_m = new Struct.Float64();

    public final Struct.Float64 pseudorange_m = new Struct.Float64();

    public final Struct.Float64 pseudorange_uncertainty_m = new Struct.Float64();

    public final Struct.Float32 carrier_frequency_hz = new Struct.Float32();

    public final Struct.Signed64 carrier_cycles = new Struct.Signed64();

    public final Struct.Float64 carrier_phase = new Struct.Float64();

    public final Struct.Float64 carrier_phase_uncertainty = new Struct.Float64();

    public final Struct.Float64 doppler_shift_hz = new Struct.Float64();

    public final Struct.Float64 doppler_shift_uncertainty_hz = new Struct.Float64();

    /**
     * Unsigned8 reads back as a short.
     */
    public final Struct.Unsigned8 multipath_indicator = new Struct.Unsigned8();

    public final Struct.Float64 snr_db = new Struct.Float64();

    /**
     * Signed32, read back as an int.
     */
    public final Struct.Signed32 LLI = new Struct.Signed32();

}
