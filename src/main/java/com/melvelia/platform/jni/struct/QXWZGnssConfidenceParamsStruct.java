package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * Embedded inline in QXWZGnssLocationStruct. Each array is three floats (12 bytes), so the three
 * arrays take 36 bytes after conf_type.
 */
public class QXWZGnssConfidenceParamsStruct extends AbstractNativeStruct<QXWZGnssConfidenceParamsStruct> {

    /// confidence type
    public final Struct.Unsigned32 conf_type = new Struct.Unsigned32();

    /// confidence param in 68% CEP mode，[0]-MajorAxisOfErrorEllipse, [1]-MinorAxisOfErrorEllipse, [2]-DegreeOfErrorEllipse
    public final Struct.Float32[] conf_param_68 = array(new Struct.Float32[3]);

    /// confidence param in 95% CEP mode，[0]-MajorAxisOfErrorEllipse, [1]-MinorAxisOfErrorEllipse, [2]-DegreeOfErrorEllipse
    public final Struct.Float32[] conf_param_95 = array(new Struct.Float32[3]);

    /// confidence param in 99% CEP mode，[0]-MajorAxisOfErrorEllipse, [1]-MinorAxisOfErrorEllipse, [2]-DegreeOfErrorEllipse
    public final Struct.Float32[] conf_param_99 = array(new Struct.Float32[3]);

}
