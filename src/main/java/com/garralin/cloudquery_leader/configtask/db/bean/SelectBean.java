/*
 * Models a node in a tree of selectable items. Each bean holds its children in sonSelectBeans and
 * its depth in level, plus flags for whether it can be selected, is selected and is open.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

import java.util.ArrayList;
import java.util.List;

public class SelectBean {
    public String id;
    public String name; //名称
    public boolean isEnabled = true; //是否可以进行选择
    public boolean isSelect; //是否选中
    public boolean isOpen; //是否打开
    /**
     * Starts as an empty list, so children can be added without a null check.
     */
    public List<SelectBean> sonSelectBeans = new ArrayList<>(); //子集
    public int level; //层级

    /**
     * Leaves id and name null, isEnabled true, both other flags false and level 0.
     */
    public SelectBean() {
    }


    public SelectBean(int id, String name, boolean isSelect, int level) {
        this.id = String.valueOf(id);
        this.name = name;
        this.isSelect = isSelect;
        this.level = level;
    }

    /**
     * The int id is stored as its decimal string; level stays 0.
     */
    public SelectBean(int id, String name, boolean isSelect) {
        this(id, name, isSelect, 0);
    }

    /**
     * Stores the id string as given and leaves level at its default of 0.
     */
    public SelectBean(String id, String name, boolean isSelect) {
        this.id = id;
        this.name = name;
        this.isSelect = isSelect;
    }

    public SelectBean(String id, String name, boolean isSelect, int level) {
        this.id = id;
        this.name = name;
        this.isSelect = isSelect;
        this.level = level;
    }
}
