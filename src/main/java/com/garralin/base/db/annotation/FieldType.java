package com.garralin.base.db.annotation;

/**
 * Declared type tags for mapped fields. SQLite stores them under the storage classes listed below.
 */
public enum  FieldType {
    //数据类型,要注意android数据库的类型基本集合是： null ， integer(int,long) , real(double,float) ，string(string or datetime)
    VARCHAR,TEXT,VARCHAR2,BLOB,INT,STRING, DOUBLE,LONG
}
