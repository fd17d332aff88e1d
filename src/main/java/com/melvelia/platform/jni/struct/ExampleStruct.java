/*
 * Native struct that mixes scalar, fixed-width string and nested-array members. Javolution sets
 * byte offsets from declaration order, so reordering these fields changes the native layout.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class ExampleStruct  extends AbstractNativeStruct<ExampleStruct>{

    public final Struct.Signed32 status = new Struct.Signed32();

    public final Struct.Float64 sub_status = new Struct.Float64();

    public final Struct.Float32 sub_status_ext = new Struct.Float32();

    /**
     * Takes a fixed 10 bytes of the record, whatever string is stored.
     */
    public final Struct.UTF8String sub_status_ext2 = new Struct.UTF8String(10);

    /**
     * array() lays the three ExampleExtStruct records inline, one after another, not as pointers.
     */
    public final ExampleExtStruct[] sub_status_ext3 = array(new ExampleExtStruct[3]);
}
