/*
 * Checked exception carrying no message or cause, signalling a local database integrity problem.
 */
package com.garralin.base.bean;

//数据库完整性异常，包括文件不存在等
public class DatabaseIntegrityException extends Exception{
    public DatabaseIntegrityException() {
        super();
    }
}
