/*
 * Holds a size field, a fixed 64-byte UTF-8 server buffer, a 16-bit port and a pad member.
 * QXWZSdkConfigStruct32 embeds this block inline as server_config.
 */
package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZServerConfigStruct32 extends AbstractNativeStruct<QXWZServerConfigStruct32> {

    public final Struct.Unsigned32 size = new Struct.Unsigned32();

    public final Struct.UTF8String auth_server = new Struct.UTF8String(64);

    public final Struct.Unsigned16 auth_port = new Struct.Unsigned16();

    public final Struct.Unsigned8 pad1 = new Struct.Unsigned8(2);
}
