package com.garralin.cloudquery_leader.cloud.bean;

/**
 * One class of an aggregate analysis group and its area (mu).
 */
public class AggregateSecondEntity {
    public String name = "";
    public double mj;
}
