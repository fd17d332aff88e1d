package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeUnion;

import javolution.io.Struct;

/**
 * Four 64-bit signed slots, one after another. Signed64 reads back as a Java long.
 */
public class QXWZReservedIntUnion extends AbstractNativeUnion {

    public final Struct.Signed64[] array = array(new Struct.Signed64[4]);

}
