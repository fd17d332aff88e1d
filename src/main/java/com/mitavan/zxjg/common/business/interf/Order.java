/*
 * Annotation carrying an int that can be read by reflection at runtime; it defaults to
 * Integer.MAX_VALUE.
 */
package com.mitavan.zxjg.common.business.interf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Order {
    int value() default Integer.MAX_VALUE;
}
