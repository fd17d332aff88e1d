/*
 * Clock snapshot for one GNSS epoch: time, full and fractional bias, drift and their
 * uncertainties, plus a discontinuity counter and a timestamp. It is embedded inline as the clock
 * member of QXWZGnssDataStruct, after the measurement array.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * GNSS Clock structure
 */
public class QXWZGnssClockStruct extends AbstractNativeStruct<QXWZGnssClockStruct> {

    public final Struct.Signed64 size = new Struct.Signed64();

    /**
     * A bit mask that identifies which fields are valid in the GpsClock.\n
     */
    public final Struct.Unsigned16 flags = new Struct.Unsigned16();

    /**
     * OS-determined sum of detected leap seconds.\n
     */
    public final Struct.Signed16 leap_second = new Struct.Signed16();

    /**
     * Signed 64-bit nanoseconds, read back as a Java long.
     */
    public final Struct.Signed64 time_ns = new Struct.Signed64();;

    public final Struct.Float64 time_uncertainty_ns = new Struct.Float64();;

    public final Struct.Signed64 full_bias_ns = new Struct.Signed64();

    public final Struct.Float64 bias_ns = new Struct.Float64();

    public final Struct.Float64 bias_uncertainty_ns = new Struct.Float64();

    public final Struct.Float64 drift_nsps = new Struct.Float64();

    public final Struct.Float64 drift_uncertainty_nsps = new Struct.Float64();

    /**
     * Unsigned32, read back as a long so counts past 2^31 stay positive.
     */
    public final Struct.Unsigned32 hw_clock_discontinuity_count = new Struct.Unsigned32();

    public final Struct.Signed64 time_stamp = new Struct.Signed64();

}
