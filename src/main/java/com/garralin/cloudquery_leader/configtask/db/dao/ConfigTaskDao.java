package com.garralin.cloudquery_leader.configtask.db.dao;

import com.garralin.base.bean.DatabaseIntegrityException;

import java.util.List;

/**
 * Operations on one config DB file. The constants name its tables: task groups, the per-task table
 * info, and the field definitions of each table.
 */
public interface ConfigTaskDao {
    String TABLE_TASK_GROUP = "tbtsk_group";

    String TABLE_TASK_INFO = "table_info";

    String TABLE_TASK_FIELD = "task_fields";

    /**
     * 复制动态DB文件，文件名重命名为要导入的名字
     *
     * @param dstName
     * @param errMgs
     * @return
     */
    boolean copyDbFileAndRename(String dstName, StringBuffer errMgs);

    /**
     * 修改配置表的ID和名字
     *
     * @param bizId
     * @param bizName
     * @param tableName
     */
    void updateTableInfo(String bizId, String bizName, String tableName);

    /**
     * 查询配置信息集合
     *
     * @param clazz
     * @param <T>
     * @return
     */
    <T> List<T> getConfigTaskInfos(Class<T> clazz);

    /**
     * {@link #getConfigTaskInfos(Class)}; when the db holds no task the reason is appended to
     * errMsg. An implementation that knows its file throws DatabaseIntegrityException when the
     * file is missing.
     */
    default <T> List<T> getConfigTaskInfos(Class<T> clazz, StringBuffer errMsg) throws DatabaseIntegrityException {
        List<T> infos = getConfigTaskInfos(clazz);
        if ((infos == null || infos.isEmpty()) && errMsg != null) {
            errMsg.append("任务db中没有任务信息");
        }
        return infos;
    }

    /**
     * 根据表名查询字段集合
     *
     * @param clazz
     * @param tableName
     * @param <P>
     * @return
     */
    <P> List<P> getTaskFieldsByTableName(Class<P> clazz, String tableName);
}
