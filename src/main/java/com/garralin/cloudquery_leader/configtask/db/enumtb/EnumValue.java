/*
 * A dictionary header row mapped through @TableField columns: its number, type, name, code length,
 * description and key. Public fields are filled from the table by column name.
 */
package com.garralin.cloudquery_leader.configtask.db.enumtb;

import com.garralin.base.db.annotation.FieldType;
import com.garralin.base.db.annotation.TableField;

public class EnumValue {
    @TableField(fieldName = "f_dicno", fieldType = FieldType.INT)
    public int f_dicno;
    @TableField(fieldName = "f_dictype", fieldType = FieldType.INT)
    public int f_dictype;
    @TableField(fieldName = "f_dicname", fieldType = FieldType.VARCHAR)
    public String f_dicname;
    @TableField(fieldName = "f_diccodelen", fieldType = FieldType.INT)
    public int f_diccodelen;
    @TableField(fieldName = "f_dicdesc", fieldType = FieldType.VARCHAR)
    public String f_dicdesc;
    @TableField(fieldName = "f_key", fieldType = FieldType.VARCHAR)
    public String f_key;
}
