package com.garralin.cloudquery_leader.cloud.bean;

/**
 * One class of a planning or basic-farmland result: its type, area (mu) and share at one data time.
 */
public class PlanFarmEntity {
    public String type = "";
    public double mj;
    public double percent;
    public String date = "";
}
