/*
 * Declares the queries a task-group store must answer, generic in the group record type T:
 * existence and emptiness checks, table-info lookups by code, and group lists by group type,
 * optionally in ascending order.
 */
package com.garralin.cloudquery_leader.configtask.db.auto.dao;

import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;

import java.util.List;

public interface ConfigTaskGroupDao<T>
{
    //判断任务组是否创建
    boolean checkGroupExist();
    //判断任务组是否为空
    boolean isGroupEmpty();
    //判断任务组是否不为空
    boolean isGroupNotEmpty();
    //根据表代码获取表单信息
    TabTaskInfo getTabInfo(String bm);
    //获取全部表单信息
    List<TabTaskInfo> getTabInfos();
    //获取所有任务组信息
    List<T> getAllTaskGroupInfos();
    //根据组类型获取组信息
    List<T> getTaskGroupInfosByGroupCode(GroupCode groupCode);
    //根据组类型获取组信息
    List<T> getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode groupCode);
    //根据组code
    T getGroupInfoById(String groupCode);
}
