package com.garralin.cloudquery_leader.cloud.bean;

/**
 * One time (data year) that the server offers for a multi-temporal analysis type.
 */
public class AnalyzeTypeTemporal {
    public String analyzeType = "";
    /** the data time, yyyy-MM-dd */
    public String time = "";
    public String name = "";
}
