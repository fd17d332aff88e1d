/*
 * Contract for converting one value of type F into type T.
 */
package com.melvelia.gnss.common.builder;

public interface GnssMsgConveter<F, T> {
    T convertTo(F selectedRegion);
}
