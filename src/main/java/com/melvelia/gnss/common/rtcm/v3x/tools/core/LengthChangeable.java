/*
 * Empty marker interface that adds no methods to an implementing type.
 */
package com.melvelia.gnss.common.rtcm.v3x.tools.core;

public interface LengthChangeable {

}
