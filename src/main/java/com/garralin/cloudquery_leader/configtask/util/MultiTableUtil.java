package com.garralin.cloudquery_leader.configtask.util;

import android.content.Context;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.ConfigTaskDataManager;
import com.garralin.cloudquery_leader.configtask.db.auto.ConfigTaskGroupFactory;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.MultiTableBean;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个任务db中的多张任务表：主表(图斑)及其子表(外业记录，f_parentobjid 为父表名，
 * 以 getRelFieldName 字段关联父表的 getRelParentFieldName 字段)。
 */
public class MultiTableUtil {

    private MultiTableUtil() {
    }

    public static List<MultiTableBean> getMultiTables(Context context, String dbPath) {
        List<MultiTableBean> beans = new ArrayList<>();
        if (dbPath == null || !new File(dbPath).exists()) return beans;
        ConfigTaskHelper helper = new ConfigTaskHelper(dbPath);
        for (ConfigTaskInfo info : helper.getConfigTaskInfos(ConfigTaskInfo.class)) {
            List<TaskField> fields = helper.getTaskFieldsByTableName(TaskField.class, info.f_tablename);
            MultiTableBean bean = new MultiTableBean();
            bean.setTaskInfo(info);
            bean.setTaskFields(fields);
            bean.setRemark(info.f_remark);
            bean.setDataManager(new ConfigTaskDataManager(context, dbPath, info.f_tablename, fields));
            bean.setGroupHelper(ConfigTaskGroupFactory.getFactory().getConfigTaskGroupHelper(dbPath, info.f_tablename));
            beans.add(bean);
        }
        return beans;
    }

    public static List<MultiTableBean> loadMultiTables(Context context, String dbPath) {
        return getMultiTables(context, dbPath);
    }

    public static MultiTableBean findByTableName(List<MultiTableBean> beans, String tableName) {
        if (beans == null) return null;
        for (MultiTableBean bean : beans) {
            if (bean.getTaskInfo() != null && TextUtils.equals(tableName, bean.getTaskInfo().f_tablename)) return bean;
        }
        return null;
    }

    /**
     * 主表：不是子表的第一张表。
     */
    public static MultiTableBean getRootMultiTable(List<MultiTableBean> beans) {
        if (beans == null) return null;
        for (MultiTableBean bean : beans) {
            if (bean.getTaskInfo() != null && !bean.getTaskInfo().isChild()) return bean;
        }
        return null;
    }

    public static MultiTableBean getMainTable(List<MultiTableBean> beans) {
        return getRootMultiTable(beans);
    }

    /**
     * 关联表：主表的第一张子表；没有子表时为 null。
     */
    public static MultiTableBean getRelTable(List<MultiTableBean> beans) {
        MultiTableBean root = getRootMultiTable(beans);
        if (root == null) return null;
        for (MultiTableBean bean : beans) {
            if (bean.getTaskInfo() != null && TextUtils.equals(root.getTaskInfo().f_tablename, bean.getTaskInfo().f_parentobjid)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 任务有子表时为其子表，否则为 null。
     */
    public static MultiTableBean getMultiTable(List<MultiTableBean> beans) {
        return getRelTable(beans);
    }

    /**
     * 图斑在各子表中的关联记录；recursive 时继续取子表的子表。
     */
    public static Map<MultiTableBean, List<ConfigTaskTuban>> getRelatedTableDatas(ConfigTaskTuban tuban, List<MultiTableBean> beans,
                                                                                MultiTableBean parent, boolean recursive) {
        Map<MultiTableBean, List<ConfigTaskTuban>> result = new LinkedHashMap<>();
        if (beans == null || parent == null || parent.getTaskInfo() == null) return result;
        for (MultiTableBean bean : beans) {
            ConfigTaskInfo info = bean.getTaskInfo();
            if (info == null || !TextUtils.equals(parent.getTaskInfo().f_tablename, info.f_parentobjid)) continue;
            String value = tuban.getFieldValue(info.getRelParentFieldName());
            if (value == null || bean.getDataManager() == null) continue;
            List<ConfigTaskTuban> rows = bean.getDataManager().selectDatas(info.getRelFieldName() + " = ?", new String[]{value},
                    null, null, new StringBuffer());
            if (rows == null) continue;
            result.put(bean, rows);
            if (recursive) {
                for (ConfigTaskTuban row : rows) {
                    for (Map.Entry<MultiTableBean, List<ConfigTaskTuban>> e : getRelatedTableDatas(row, beans, bean, true).entrySet()) {
                        List<ConfigTaskTuban> list = result.get(e.getKey());
                        if (list == null) result.put(e.getKey(), e.getValue());
                        else list.addAll(e.getValue());
                    }
                }
            }
        }
        return result;
    }
}
