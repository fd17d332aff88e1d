/*
 * Native struct with a single signed 32-bit id, used three times inline inside ExampleStruct.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class ExampleExtStruct extends AbstractNativeStruct<ExampleExtStruct> {

    public final Struct.Signed32 id = new Struct.Signed32();

}
