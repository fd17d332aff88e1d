/*
 * Batch of navigation model messages: a count and a fixed inline array of message records.
 */
package com.melvelia.platform.jni.struct;

import com.melvelia.platform.jni.common.AbstractNativeStruct;

import javolution.io.Struct;

/**
 * GNSS Navigation models structure
 */
public class QXWZNavigationModelDataStruct extends AbstractNativeStruct<QXWZNavigationModelDataStruct> {

    public final Struct.Signed32 size = new Struct.Signed32();

    public final Struct.Signed32 navigation_model_count = new Struct.Signed32();

    /**
     * Length stays 96 whatever navigation_model_count holds.
     */
    public final QXWZGnssNavigationModelMessageStruct[] navigation_models = array(new QXWZGnssNavigationModelMessageStruct[96]);

}
