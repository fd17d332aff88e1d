package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

/**
 * Declaration order sets the byte layout. Keep it matching the native struct.
 */
public class QXWZIoctlConfigStruct32 extends AbstractNativeStruct<QXWZIoctlConfigStruct32> {

    public final n_2 algoMode = new n_2();

    public final n_2 ggaInterval = new n_2();
}
