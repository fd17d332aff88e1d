package com.melvelia.platform.jni.struct.v32;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

/**
 * Members are laid out in declaration order, so reordering these shifts every offset the native
 * side expects.
 */
public class QXWZAlgConfigStruct32 extends AbstractNativeStruct<QXWZAlgConfigStruct32> {

    public final n_2 chip_type = new n_2();

    public final n_2 sub_chip_type = new n_2();

    public final n_2 support_systems = new n_2();

    public final n_2 position_mode = new n_2();
}
