package com.melvelia.gnss.common.rtcm.v2x.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记是数值类型的字段
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Rtcm23NumbericField {

	/**
	 * <b>缩放比例</b><br>
	 * 默认为1：不缩放
	 *
	 * @return
	 */
	double scale() default 1d;

	/**
	 * 字段单位，用以描述该字段的值的单位：例如[meter]
	 *
	 * @return
	 */
	String unit() default "";
}
