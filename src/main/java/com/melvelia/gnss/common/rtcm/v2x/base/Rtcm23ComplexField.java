package com.melvelia.gnss.common.rtcm.v2x.base;

import java.io.Serializable;

/**
 * 复杂的字段<br>
 * 提供自定义的方式编解码<br>
 * 适用于：有元素数量不确定的情况，或者一些其他特殊的组合数据编码规则等
 *
 */
public interface Rtcm23ComplexField extends Serializable {


}
