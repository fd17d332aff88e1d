/*
 * Marks a method, read at runtime, for a denied permission request, with a request code defaulting
 * to -1.
 */
package com.garralin.base.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PermissionDenied {
    /**
     * 请求权限 requestCode
     * @return
     */
    int rquestCode() default -1;
}
