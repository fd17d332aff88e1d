package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

public class QXWZGnssLocationStruct32 extends AbstractNativeStruct<QXWZGnssLocationStruct32> {

    public final n_2 size = new n_2();

    public final t_2 posflag = new t_2();

    /**
     * This filler after posflag keeps latitude at the offset the native struct uses.
     */
    public final t_2 pad1 = new t_2((int)3);

    public final i_2 latitude = new i_2();

    public final i_2 longitude = new i_2();

    public final i_2 altitude = new i_2();

    public final h_2 speed = new h_2();

    public final h_2 bearing = new h_2();

    public final h_2 accuracy = new h_2();

    public final o_2 timestamp = new o_2();

    public final h_2 avg_cno = new h_2();

    public final h_2 hdop = new h_2();

    public final h_2 vdop = new h_2();

    public final h_2 pdop = new h_2();

    public final t_2 sat_used = new t_2();

    /**
     * This filler sits between sat_used and the embedded confidence struct. Dropping it moves
     * confidence_param and changes the total size.
     */
    public final t_2 pad2 = new t_2((int)3);

    public final QXWZGnssConfidenceParamsStruct32 confidence_param = inner(new QXWZGnssConfidenceParamsStruct32());
}
