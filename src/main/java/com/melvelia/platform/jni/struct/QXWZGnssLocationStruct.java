/*
 * Position fix record holding a flag, coordinates, speed, bearing, accuracy, a timestamp, signal
 * and dilution figures, a satellite count, and an inline confidence block at the end.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * GNSS Location structure
 */
public class QXWZGnssLocationStruct extends AbstractNativeStruct<QXWZGnssLocationStruct> {

    /**
     * Signed32 here, unlike the Signed64 size fields of the measurement and clock structs.
     */
    public final Struct.Signed32 size = new Struct.Signed32();

    public final Struct.Unsigned8 posflag = new Struct.Unsigned8();

    public final Struct.Float64 latitude = new Struct.Float64();

    public final Struct.Float64 longitude = new Struct.Float64();

    public final Struct.Float64 altitude = new Struct.Float64();

    public final Struct.Float32 speed = new Struct.Float32();

    public final Struct.Float32 bearing = new Struct.Float32();

    public final Struct.Float32 accuracy = new Struct.Float32();

    /**
     * Timestamp for the location fix
     */
    public final Struct.Signed64 timestamp = new Struct.Signed64();

    public final Struct.Float32 avg_cno = new Struct.Float32();

    public final Struct.Float32 hdop = new Struct.Float32();

    public final Struct.Float32 vdop = new Struct.Float32();

    public final Struct.Float32 pdop = new Struct.Float32();

    /**
     * Unsigned8, so it holds at most 255 and reads back as a short.
     */
    public final Struct.Unsigned8 sat_used = new Struct.Unsigned8();

    /**
     * Embedded by value, laid out after sat_used rather than reached through a pointer.
     */
    public final QXWZGnssConfidenceParamsStruct confidence_param = inner(new QXWZGnssConfidenceParamsStruct());

}
