package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

/**
 * This struct is embedded by value at the end of QXWZGnssDataStruct32, after the measurements
 * array. A size change here alters that struct's total size but not the offsets before clock.
 */
public class QXWZGnssClockStruct32 extends AbstractNativeStruct<QXWZGnssClockStruct32> {

    public final Unsigned32 size = new Unsigned32();

    public final Unsigned16 flags = new Unsigned16();

    public final Signed16 leap_second = new Signed16();

    public final Signed64 time_ns = new Signed64();

    public final Float64 time_uncertainty_ns = new Float64();

    public final Signed64 full_bias_ns = new Signed64();

    public final Float64 bias_ns = new Float64();

    public final Float64 bias_uncertainty_ns = new Float64();

    public final Float64 drift_nsps = new Float64();

    public final Float64 drift_uncertainty_nsps = new Float64();

    public final Unsigned32 hw_clock_discontinuity_count = new Unsigned32();

    public final Signed64 time_stamp = new Signed64();
}
