package com.garralin.cloudquery_leader.configtask.db.auto.bean;

/**
 * 字段的默认值配置(f_defaultvalue)：value 为默认值，fields 为它依据的字段(逗号分隔)。
 */
public class DefaultValueBean {
    private String fields;
    private String value;

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
