/*
 * Holds four signed 32-bit integers in declaration order. QXWZSdkConfigStruct32 embeds this block
 * inline as its final member, alg_config.
 */
package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZAlgConfigStruct32 extends AbstractNativeStruct<QXWZAlgConfigStruct32> {

    public final Struct.Signed32 chip_type = new Struct.Signed32();

    public final Struct.Signed32 sub_chip_type = new Struct.Signed32();

    public final Struct.Signed32 support_systems = new Struct.Signed32();

    public final Struct.Signed32 position_mode = new Struct.Signed32();
}
