/*
 * Server settings embedded in QXWZSdkConfigStruct: a size, a 64-byte host string and an unsigned
 * 16-bit port that reads back as an int.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZServerConfigStruct  extends AbstractNativeStruct<QXWZServerConfigStruct> {

    public final Struct.Signed64 size = new Struct.Signed64();

    public final Struct.UTF8String auth_server = new Struct.UTF8String(64);

    public final Struct.Unsigned16 auth_port = new Struct.Unsigned16();

}
