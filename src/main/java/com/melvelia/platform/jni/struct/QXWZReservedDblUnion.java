/*
 * Union that overlays four 64-bit floats with a one-field struct, so bds_eph_tgd2 and array[0]
 * read the same eight bytes.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;
import com.melvelia.platform.jni.common.AbstractNativeUnion;

import javolution.io.Struct;

public class QXWZReservedDblUnion extends AbstractNativeUnion {

    public final BdsEphExtStruct bds_eph_ext = inner(new BdsEphExtStruct());

    /**
     * Four 8-byte doubles make this the union's largest member, so the union takes 32 bytes.
     */
    public final Struct.Float64[] array = array(new Struct.Float64[4]);

    /**
     * Holds only bds_eph_tgd2, over the first of the four reserved doubles.
     */
    public static class BdsEphExtStruct extends AbstractNativeStruct<BdsEphExtStruct> {
        public final Struct.Float64 bds_eph_tgd2 = new Struct.Float64();
    }

}
