package com.garralin.cloudquery_leader.configtask.db.bean;

/**
 * 单选控件的一个选项。
 */
public class RadioBean {
    public String id;
    public String name;
    public boolean isSelect;

    public RadioBean(String id, String name, boolean isSelect) {
        this.id = id;
        this.name = name;
        this.isSelect = isSelect;
    }
}
