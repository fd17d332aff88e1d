package com.melvelia.gnss.common.rtcm.v2x.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <b>标记 RTCM 3.2 的字段</b><br>
 * 可设置字段的 ID
 * <p>Example<br>
 * &#64;Rtcm32Field("DF002")<br>
 *
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Rtcm32Field {

	/**
	 * 字段 ID/名称/描述
	 * @return
	 */
	public String value() default "";

}
