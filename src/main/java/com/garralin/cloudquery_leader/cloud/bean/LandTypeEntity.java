package com.garralin.cloudquery_leader.cloud.bean;

/**
 * One land type of a land-use result: its code, name and area (mu) at one data time.
 */
public class LandTypeEntity {
    public String cloudId = "";
    public String date = "";
    public String dlbm = "";
    public String dlmc = "";
    public double mj;
}
