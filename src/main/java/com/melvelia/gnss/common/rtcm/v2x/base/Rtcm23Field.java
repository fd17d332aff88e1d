package com.melvelia.gnss.common.rtcm.v2x.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <b>标记 RTCM 2.3 编解码处理的字段</b><br>
 * 可设置字段的序列号及长度
 * <p>Example<br>
 * &#64;Rtcm23Field(index = 1, length = 16)<br>
 *
 */

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Rtcm23Field {

	/**
	 * Value kind selected per field through type(), which defaults to _uint when the annotation
	 * leaves it out.
	 */
	public enum DataType {
		_uint, _int
	}

	/**
	 * 字段使用的数据类型
	 * @return
	 */
	public DataType type() default DataType._uint;

	/**
	 * 字段排序位置
	 *
	 * @return
	 */
	public int index() default 1;

	/**
	 * 字段编码后的长度
	 *
	 * @return
	 */
	public int length() default 1;

	/**
	 * 标记是否是复杂字段
	 *
	 * @return
	 */
	public boolean isComplexField() default false;
}
