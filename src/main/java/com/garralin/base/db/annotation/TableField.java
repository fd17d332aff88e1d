/*
 * Marks a field with the database column name and type it maps to, kept at runtime so reflection
 * can read it.
 */
package com.garralin.base.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库字段 映射注释
 */

@Target(ElementType.FIELD) //(指定注解可以加在成员属性上)
@Retention(RetentionPolicy.RUNTIME) //注释存活的时候
public @interface TableField {

    String fieldName(); //字段名称

    FieldType fieldType() default FieldType.VARCHAR;
}
