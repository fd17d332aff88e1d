package com.garralin.cloudquery_leader.configtask.db.bean;

import java.io.Serializable;

/**
 * 界址点之间的一条边：名称(如 T1T2(米):)和量测长度。
 */
public class JZDMeasuerBean implements Serializable {
    private String name;
    private double length;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public JZDMeasuerBean() {
    }

    public JZDMeasuerBean(String name, double length) {
        this.name = name;
        this.length = length;
    }
}
