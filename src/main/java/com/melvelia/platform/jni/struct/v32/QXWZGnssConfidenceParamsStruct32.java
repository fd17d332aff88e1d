package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

public class QXWZGnssConfidenceParamsStruct32 extends AbstractNativeStruct<QXWZGnssConfidenceParamsStruct32> {

    public final s_2 conf_type = new s_2();

    /**
     * Each of the three arrays has exactly three slots. A different length moves every array after
     * it.
     */
    public final h_2[] conf_param_68 = array(new h_2[3]);

    public final h_2[] conf_param_95 = array(new h_2[3]);

    public final h_2[] conf_param_99 = array(new h_2[3]);
}
