package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

public class QXWZServerConfigStruct32 extends AbstractNativeStruct<QXWZServerConfigStruct32> {

    public final s_2 size = new s_2();

    public final q_2 auth_server = new q_2(64);

    public final r_2 auth_port = new r_2();

    /**
     * This trailing filler after auth_port makes this struct's total size match the native one.
     */
    public final t_2 pad1 = new t_2((int)2);
}
