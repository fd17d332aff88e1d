/*
 * Groups receiver clock values into one fixed block for the 32-bit layout, in declaration order.
 * QXWZGnssDataStruct32 places it inline after its 96 measurement entries, so its offset there
 * depends on the full size of that array.
 */
package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZGnssClockStruct32 extends AbstractNativeStruct<QXWZGnssClockStruct32> {

    public final Struct.Unsigned32 size = new Struct.Unsigned32();

    public final Struct.Unsigned16 flags = new Struct.Unsigned16();

    public final Struct.Signed16 leap_second = new Struct.Signed16();

    /**
     * Starts at byte 8 under either packed or natural alignment, because the 4-, 2- and 2-byte
     * members ahead of it fill exactly 8 bytes.
     */
    public final Struct.Signed64 time_ns = new Struct.Signed64();

    public final Struct.Float64 time_uncertainty_ns = new Struct.Float64();

    public final Struct.Signed64 full_bias_ns = new Struct.Signed64();

    public final Struct.Float64 bias_ns = new Struct.Float64();

    public final Struct.Float64 bias_uncertainty_ns = new Struct.Float64();

    public final Struct.Float64 drift_nsps = new Struct.Float64();

    public final Struct.Float64 drift_uncertainty_nsps = new Struct.Float64();

    public final Struct.Unsigned32 hw_clock_discontinuity_count = new Struct.Unsigned32();

    public final Struct.Signed64 time_stamp = new Struct.Signed64();
}
