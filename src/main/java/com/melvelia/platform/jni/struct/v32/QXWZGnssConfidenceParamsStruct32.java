/*
 * Holds a type code followed by three arrays of three Float32 values each, all laid out
 * contiguously. QXWZGnssLocationStruct32 embeds this block inline as its last member.
 */
package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZGnssConfidenceParamsStruct32 extends AbstractNativeStruct<QXWZGnssConfidenceParamsStruct32> {

    public final Struct.Unsigned32 conf_type = new Struct.Unsigned32();

    public final Struct.Float32[] conf_param_68 = array(new Struct.Float32[3]);

    public final Struct.Float32[] conf_param_95 = array(new Struct.Float32[3]);

    public final Struct.Float32[] conf_param_99 = array(new Struct.Float32[3]);
}
