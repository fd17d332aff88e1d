/*
 * Declares a generic data-access contract for configuration-task records of type T, keyed by a
 * string table id. It covers add, update, delete, list-all and single-record look-ups, plus lists
 * filtered by parent group id, by class id or by a TaskGroup.
 */
package com.garralin.cloudquery_leader.configtask.db.dao;

import com.garralin.cloudquery_leader.configtask.db.bean.LownerConfigInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskGroup;

import java.util.List;

/**
 * T is the stored record type, yet getLowerConfigTasksEmptyClassId and getLowerConfigTaskByClass
 * return LownerConfigInfo lists whatever T is.
 */
public interface AllConfigInfoDao<T> {
    void updateLownerConfigTaskTime(T con);

    //更新配置任务
    void updateLowerConfigTask(T con);

    //删除配置任务
    void deleteLowerConfigTask(String tableId);

    //获取所有配置任务
    List<T> getAllLowerConfigTask();

    //增加配置任务
    void addLowerConfigTask(T con);

    /**
     * 获取所有下属区县的数据
     * @return
     */
    List<LownerConfigInfo> getLowerConfigTasksEmptyClassId();

    /**
     * 查询下属的分类
     * @return
     */
    List<LownerConfigInfo> getLowerConfigTaskByClass(TaskGroup taskGroup);

    T getLowerConfigTaskByTableId(String tableId);

    /**
     * 获取下属的子分类
     * @param parentTaskGroupId
     * @return
     */
    List<T> getLowerConfigTaskByParentId(String parentTaskGroupId);

    /**
     * 获取下属的图斑分类
     * @param taskGroupId
     * @return
     */
    List<T> getLowerConfigTaskByClassId(String taskGroupId);

    T getLowerConfigTask(String tableId);
}
