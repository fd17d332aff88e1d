/*
 * Serializable record of a node's id, name, parent id and image URL that can turn itself into a
 * TaskGroup.
 */
package com.garralin.cloudquery_leader.entity;

import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;

import java.io.Serializable;

public class YwlyEntity implements Serializable {

    public String id;
    public String name;
    public String parentId;
    public String imgUrl;

    /**
     * Builds a new TaskGroup on each call and copies the four fields into it. Later changes to
     * this entity do not reach a group that was already returned.
     */
    public TaskGroup toTaskGroup(){
        TaskGroup taskGroup = new TaskGroup();
        taskGroup.id=id;
        taskGroup.name=name;
        taskGroup.parentId=parentId;
        taskGroup.imgUrl=imgUrl;
        return taskGroup;
    }
}
