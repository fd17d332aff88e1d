package com.garralin.cloudquery_leader.cloud.bean;


/**
 * A photo taken in or near a query's area (a task or snap photo on the server).
 */
public class HistoryImageEntity {
    public String bizId = "";
    public String bizName = "";
    public String userName = "";
    public String imgPath = "";
    public double azimuth;
    public double lon;
    public double lat;
    public long time;
}
