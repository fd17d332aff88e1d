/*
 * Marks a method, read at runtime, with the permissions it needs and an optional request code that
 * defaults to -1.
 */
package com.garralin.base.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Permission {

    /**
     * 权限
     * @return
     */
    String[] value();

    /**
     * 请求权限 requestCode
     * @return
     */
    int requestCode() default -1;
}
