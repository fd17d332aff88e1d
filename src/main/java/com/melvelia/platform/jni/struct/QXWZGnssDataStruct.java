/*
 * One epoch of raw GNSS data: a count, a fixed block of measurement records and a clock, all
 * stored inline.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * GNSS Data structure
 */
public class QXWZGnssDataStruct extends AbstractNativeStruct<QXWZGnssDataStruct> {

    public final Struct.Signed64 size = new Struct.Signed64();

    public final Struct.Signed32 measurement_count = new Struct.Signed32();

    /**
     * Always 96 slots in memory, whatever measurement_count holds.
     */
    public final QXWZGnssMeasurementStruct[] measurements = array(new QXWZGnssMeasurementStruct[96]);

    ///The GNSS clock
    public final QXWZGnssClockStruct clock = inner(new QXWZGnssClockStruct());


}
