/*
 * An annotation for fields, kept at run time and documented, with one optional string value that
 * reflection can read.
 */
package com.melvelia.gnss.common.rtcm.v3x.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Rtcm3XField {
	String value() default "";
}
