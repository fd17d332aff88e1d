package com.garralin.cloudquery_leader.video.online.team;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限通过: marks the method PermissionRequest2 calls when the permissions of a request are granted.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionGranted {

    /** The request code this handler answers, as given to setRequestCode. */
    int value();
}
