/*
 * Native struct with one 64-bit pointer field whose target is typed as a struct wrapping a signed
 * 64-bit member. getCallbackPtr hands back that same field, so writes through the getter change
 * this struct's bytes.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

public class NativeFunctionStruct  extends AbstractNativeStruct<NativeFunctionStruct>{

    /**
     * Reference64 keeps this field eight bytes wide on every platform.
     */
    public final Struct.Reference64<Type<Struct.Signed64>> callbackPtr = new Struct.Reference64<Type<Struct.Signed64>>();

    public Struct.Reference64<Type<Struct.Signed64>> getCallbackPtr() {
        return callbackPtr;
    }

    /**
     * Native C-structure type that wraps a member of type T.
     */
    public static class Type<T extends Struct.Member> extends AbstractNativeStruct<Type<T>> {
        public final T data;

        /**
         * Stores the caller's member as given.
         */
        public Type(T data){
            this.data = data;
        }
    }
}
