/*
 * Serializable row of the split record table, whose public fields map through TableField to the
 * columns f_id, f_time, f_type and f_tbid with the declared column types.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import com.garralin.base.db.annotation.FieldType;
import com.garralin.base.db.annotation.TableField;

import java.io.Serializable;

/**
 * 分割记录表
 * 保存图斑分割记录
 */
public class TubanSplitRecord implements Serializable {
    /**
     * Values meant for f_type; that column is a plain int, so nothing limits it to these three.
     */
    public static final int TYPE_SERVER=1;
    public static final int TYPE_LOCAL_SPLIT=2;
    public static final int TYPE_LOCAL_RESET=3;

    @TableField(fieldName = "f_id",fieldType = FieldType.VARCHAR)
    public String f_id;

    @TableField(fieldName = "f_time",fieldType = FieldType.LONG)
    public long f_time;

    @TableField(fieldName = "f_type",fieldType = FieldType.INT)
    public int f_type;

    //图斑id
    @TableField(fieldName = "f_tbid",fieldType = FieldType.VARCHAR)
    public String f_tbid;

}
