/*
 * A runtime-retained field annotation holding a name, a description (empty by default) and a type
 * label ("String" by default), readable through reflection.
 */
package com.melvelia.platform.spi;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Parameter {
	/**
	 * 字段名称
	 */
	String value();
	/**
	 * 属性描述
	 */
	String desc() default "";
	/**
	 * 属性类型
	 */
	String type() default "String";
}
