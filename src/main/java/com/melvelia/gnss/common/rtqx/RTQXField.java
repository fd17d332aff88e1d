/*
 * Runtime-visible annotation on fields that tags each message field with its data-field
 * identifier, such as DF021; empty by default.
 */
package com.melvelia.gnss.common.rtqx;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RTQXField {
    String value() default "";
}
