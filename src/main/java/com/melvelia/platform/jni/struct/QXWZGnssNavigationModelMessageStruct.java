/*
 * Navigation model for one satellite: identifiers, a union holding one constellation's model, and
 * two reserved unions. All of them are stored inline in declaration order.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * GNSS Navigation Model structure
 */
public class QXWZGnssNavigationModelMessageStruct extends AbstractNativeStruct<QXWZGnssNavigationModelMessageStruct> {

    public final Struct.Signed32 size = new Struct.Signed32();

    public final Struct.Signed32 svid = new Struct.Signed32();

    public final Struct.Unsigned8 constellation = new Struct.Unsigned8();

    /**
     * All four union members share these bytes, so only one can hold meaningful data at a time.
     */
    public final QXWZGnssNaviModelUnion choice = inner(new QXWZGnssNaviModelUnion());

    public final QXWZReservedIntUnion reserved_int = inner(new QXWZReservedIntUnion());

    public final QXWZReservedDblUnion  reserved_dbl = inner(new QXWZReservedDblUnion ());

}
