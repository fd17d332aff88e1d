/*
 * Four consecutive signed 32-bit fields, embedded inline in QXWZSdkConfigStruct as alg_config.
 * Their order fixes the native layout.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class QXWZAlgConfigStruct extends AbstractNativeStruct<QXWZAlgConfigStruct> {

    public final Struct.Signed32 chip_type = new Struct.Signed32();
    public final Struct.Signed32 sub_chip_type = new Struct.Signed32();
    public final Struct.Signed32 support_systems = new Struct.Signed32();
    public final Struct.Signed32 position_mode = new Struct.Signed32();
}
