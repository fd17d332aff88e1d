package com.garralin.cloudquery_leader.cloud.bean;

import java.io.Serializable;

/**
 * A query chosen for an error report, handed to the report screen.
 */
public class CloudServiceReportBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id = "";
    public String bh = "";
    public String requestTime = "";
    public int state;
}
