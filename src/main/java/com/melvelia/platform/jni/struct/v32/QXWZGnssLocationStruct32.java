/*
 * Describes a position fix for the 32-bit layout: coordinates, motion, accuracy, a timestamp,
 * quality metrics and a satellite count. A confidence block is embedded inline at the end. Offsets
 * follow declaration order, so the pad members between the one-byte fields and the wider values
 * after them take part in the layout.
 */
package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZGnssLocationStruct32 extends AbstractNativeStruct<QXWZGnssLocationStruct32> {

    public final Struct.Signed32 size = new Struct.Signed32();

    public final Struct.Unsigned8 posflag = new Struct.Unsigned8();

    public final Struct.Unsigned8 pad1 = new Struct.Unsigned8(3);

    public final Struct.Float64 latitude = new Struct.Float64();

    public final Struct.Float64 longitude = new Struct.Float64();

    public final Struct.Float64 altitude = new Struct.Float64();

    public final Struct.Float32 speed = new Struct.Float32();

    public final Struct.Float32 bearing = new Struct.Float32();

    public final Struct.Float32 accuracy = new Struct.Float32();

    public final Struct.Signed64 timestamp = new Struct.Signed64();

    public final Struct.Float32 avg_cno = new Struct.Float32();

    public final Struct.Float32 hdop = new Struct.Float32();

    public final Struct.Float32 vdop = new Struct.Float32();

    public final Struct.Float32 pdop = new Struct.Float32();

    public final Struct.Unsigned8 sat_used = new Struct.Unsigned8();

    public final Struct.Unsigned8 pad2 = new Struct.Unsigned8(3);

    /**
     * Embedded by value through inner(), so its own size of 4 + 3×3×4 = 40 bytes adds directly to
     * this struct.
     */
    public final QXWZGnssConfidenceParamsStruct32 confidence_param = inner(new QXWZGnssConfidenceParamsStruct32());
}
