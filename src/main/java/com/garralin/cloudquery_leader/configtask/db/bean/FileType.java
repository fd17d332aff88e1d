/*
 * Integer codes for file kinds, where zero stands for no type.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

public class FileType {

    public static final int TYPE_NULL = 0;
    public static final int TYPE_PDF = 1;
    public static final int TYPE_DOC = 2;
    public static final int TYPE_JPG = 3;

}
