package com.melvelia.gnss.common.conveter;

import com.melvelia.gnss.common.Station;

/**
 * Implementations may keep state between calls. ObservExToCmrType0Converter keeps per-satellite
 * carrier offsets, so its output depends on the epochs it has already converted.
 */
public interface Converter<F,T> {
    /**
     *
     * @param f 要转换的对象
     * @param station 相关的测站
     * @return 返回目标对象
     */
    T convert(F f, Station station);
}
