package com.garralin.cloudquery_leader.app;

/**
 * A user role of the server's role table: id, name and the group (tag) it belongs to.
 */
public class RoleEntity {
    public String id;
    public String name;
    public String tag;
}
