package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

public class QXWZServerConfigStruct32 extends AbstractNativeStruct<QXWZServerConfigStruct32> {

    public final Unsigned32 size = new Unsigned32();

    public final UTF8String auth_server = new UTF8String(64);

    public final Unsigned16 auth_port = new Unsigned16();

    /**
     * This trailing filler after auth_port makes this struct's total size match the native one.
     */
    public final Unsigned8 pad1 = new Unsigned8((int)2);
}
