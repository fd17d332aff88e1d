/*
 * Declares a generic store for task groups of type T: list all, fetch by id or name, add, update,
 * delete by id, look up a name by id, and clear all.
 */
package com.garralin.cloudquery_leader.configtask.db.dao;

import java.util.List;

public interface TaskGroupDao<T> {

    List<T> getAllTaskGroup();

    T getTaskGroupById(String taskGroupId);

    T getTaskGroupByName(String name);

    void addTaskGroup( T classInfo);

    void updateTaskGroup(T classInfo);

    void deleteTaskGroup(String taskGroupId);

    String getGroupNameById(String groupId);

    boolean clearAllTaskGroup();
}
