package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

/**
 * Declaration order sets the byte layout. Keep it matching the native struct.
 */
public class QXWZIoctlConfigStruct32 extends AbstractNativeStruct<QXWZIoctlConfigStruct32> {

    public final Signed32 algoMode = new Signed32();

    public final Signed32 ggaInterval = new Signed32();
}
