package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

/**
 * Members are laid out in declaration order, so reordering these shifts every offset the native
 * side expects.
 */
public class QXWZAlgConfigStruct32 extends AbstractNativeStruct<QXWZAlgConfigStruct32> {

    public final Signed32 chip_type = new Signed32();

    public final Signed32 sub_chip_type = new Signed32();

    public final Signed32 support_systems = new Signed32();

    public final Signed32 position_mode = new Signed32();
}
