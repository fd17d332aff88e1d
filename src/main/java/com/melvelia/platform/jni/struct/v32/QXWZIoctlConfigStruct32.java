/*
 * Holds two signed 32-bit integers, algoMode then ggaInterval, forming a fixed 8-byte block in
 * that order.
 */
package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZIoctlConfigStruct32 extends AbstractNativeStruct<QXWZIoctlConfigStruct32> {

    public final Struct.Signed32 algoMode = new Struct.Signed32();

    public final Struct.Signed32 ggaInterval = new Struct.Signed32();
}
