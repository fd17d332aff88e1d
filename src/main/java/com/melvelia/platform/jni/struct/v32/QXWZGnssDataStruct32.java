/*
 * Wraps a size field, a count, a fixed array of 96 measurement structs and an inline clock struct.
 * The array always occupies all 96 slots, whatever value measurement_count holds.
 */
package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZGnssDataStruct32 extends AbstractNativeStruct<QXWZGnssDataStruct32> {

    public final Struct.Unsigned32 size = new Struct.Unsigned32();

    public final Struct.Signed32 measurement_count = new Struct.Signed32();

    public final QXWZGnssMeasurementStruct32[] measurements = array(new QXWZGnssMeasurementStruct32[96]);

    public final QXWZGnssClockStruct32 clock = inner(new QXWZGnssClockStruct32());
}
