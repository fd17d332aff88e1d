package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * sdk io control config structure
 */
public class QXWZIoctlConfigStruct  extends AbstractNativeStruct<QXWZIoctlConfigStruct> {

    /**
     * algo running mode
     */
    public final Struct.Signed32 algoMode = new Struct.Signed32();

    /**
     * gga interval
     */
    public final Struct.Signed32 ggaInterval = new Struct.Signed32();

}
