package com.garralin.cloudquery_leader.dailytask.bean;

import java.io.Serializable;

/** One choice of a multi-select code list: its code, its text and whether it is ticked. */
public class Type implements Serializable {
    public String num;
    public String name;
    public boolean isSelect;

    public Type(String num, String name, boolean isSelect) {
        this.num = num;
        this.name = name;
        this.isSelect = isSelect;
    }
}
