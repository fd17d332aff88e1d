/*
 * Runtime retention lets PermissionRequest2 find by reflection the host method whose value equals
 * the request code, and call it when permissions are refused.
 */
package com.garralin.cloudquery_leader.video.online.team;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限拒绝
 */

@Retention(value = RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionDenied2 { // 这个注解里面有一个参数值 表示请求码

    int value();
}
