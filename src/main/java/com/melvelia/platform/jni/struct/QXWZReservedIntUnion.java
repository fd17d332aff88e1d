package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeUnion;

import javolution.io.Struct;

/**
 * Four 64-bit signed members. Signed64 reads back as a Java long.
 */
public class QXWZReservedIntUnion extends AbstractNativeUnion {

    public final Struct.Signed64 array_0 = new Struct.Signed64();

    public final Struct.Signed64 array_1 = new Struct.Signed64();

    public final Struct.Signed64 array_2 = new Struct.Signed64();

    public final Struct.Signed64 array_3 = new Struct.Signed64();

}
