package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

public class QXWZGnssLocationStruct32 extends AbstractNativeStruct<QXWZGnssLocationStruct32> {

    public final Signed32 size = new Signed32();

    public final Unsigned8 posflag = new Unsigned8();

    /**
     * This filler after posflag keeps latitude at the offset the native struct uses.
     */
    public final Unsigned8 pad1 = new Unsigned8((int)3);

    public final Float64 latitude = new Float64();

    public final Float64 longitude = new Float64();

    public final Float64 altitude = new Float64();

    public final Float32 speed = new Float32();

    public final Float32 bearing = new Float32();

    public final Float32 accuracy = new Float32();

    public final Signed64 timestamp = new Signed64();

    public final Float32 avg_cno = new Float32();

    public final Float32 hdop = new Float32();

    public final Float32 vdop = new Float32();

    public final Float32 pdop = new Float32();

    public final Unsigned8 sat_used = new Unsigned8();

    /**
     * This filler sits between sat_used and the embedded confidence struct. Dropping it moves
     * confidence_param and changes the total size.
     */
    public final Unsigned8 pad2 = new Unsigned8((int)3);

    public final QXWZGnssConfidenceParamsStruct32 confidence_param = inner(new QXWZGnssConfidenceParamsStruct32());
}
