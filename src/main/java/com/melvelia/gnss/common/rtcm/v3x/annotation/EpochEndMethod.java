/*
 * A marker annotation for methods, kept at run time so reflection can find it; it has no elements.
 */
package com.melvelia.gnss.common.rtcm.v3x.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EpochEndMethod {
}
