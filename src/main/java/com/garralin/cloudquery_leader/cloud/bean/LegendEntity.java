package com.garralin.cloudquery_leader.cloud.bean;

/**
 * The legend picture of a land type.
 */
public class LegendEntity {
    public String name = "";
    public byte[] pic;
}
