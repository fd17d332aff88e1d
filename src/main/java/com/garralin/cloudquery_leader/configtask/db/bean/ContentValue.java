/*
 * Holds one named, typed entry whose value is kept as a plain Object.
 */
package com.garralin.cloudquery_leader.configtask.db.bean;

public class ContentValue {
    public String name;
    public String type;
    public Object value;
}
