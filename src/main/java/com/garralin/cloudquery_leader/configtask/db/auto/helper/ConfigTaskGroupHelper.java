package com.garralin.cloudquery_leader.configtask.db.auto.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garralin.base.db.annotation.FieldType;
import com.garralin.base.db.annotation.TableField;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TabTaskInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.bean.TaskGroupInfo;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.ConfigTaskGroupDao;
import com.garralin.cloudquery_leader.configtask.db.auto.dao.GroupCode;
import com.garralin.cloudquery_leader.configtask.db.bean.TaskField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.configtask.db.helper.ConfigTaskHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务组表(tbtsk_group)中一个任务表的字段组：列表、搜索、筛选字段和详情表单的页签。
 * 每次查询打开并关闭数据库。
 */
public class ConfigTaskGroupHelper implements ConfigTaskGroupDao<TaskGroupInfo> {
    private final String dbPath;
    private final String tableName;

    public ConfigTaskGroupHelper(String dbPath, String tableName) {
        this.dbPath = dbPath;
        this.tableName = tableName;
    }

    private List<TaskGroupInfo> query(String selection, String[] args, String orderBy) {
        List<TaskGroupInfo> list = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            String where = "f_tablename = ?" + (TextUtils.isEmpty(selection) ? "" : " and " + selection);
            String[] whereArgs = new String[1 + (args == null ? 0 : args.length)];
            whereArgs[0] = tableName;
            if (args != null) System.arraycopy(args, 0, whereArgs, 1, args.length);
            cursor = db.query(ConfigTaskDao.TABLE_TASK_GROUP, null, where, whereArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return list;
    }

    private static TaskGroupInfo read(Cursor cursor) throws IllegalAccessException {
        TaskGroupInfo info = new TaskGroupInfo();
        for (Field field : TaskGroupInfo.class.getDeclaredFields()) {
            TableField annotation = field.getAnnotation(TableField.class);
            if (annotation == null) continue;
            int index = cursor.getColumnIndex(annotation.fieldName());
            if (index == -1 || cursor.isNull(index)) continue;
            field.setAccessible(true);
            if (annotation.fieldType() == FieldType.INT) {
                field.setInt(info, cursor.getInt(index));
            } else {
                field.set(info, cursor.getString(index));
            }
        }
        return info;
    }

    @Override
    public boolean checkGroupExist() {
        return isGroupNotEmpty();
    }

    @Override
    public boolean isGroupEmpty() {
        return getAllTaskGroupInfos().isEmpty();
    }

    @Override
    public boolean isGroupNotEmpty() {
        return !isGroupEmpty();
    }

    @Override
    public TabTaskInfo getTabInfo(String bm) {
        for (TabTaskInfo info : getTabInfos()) {
            if (bm != null && bm.equals(info.subCode)) return info;
        }
        return null;
    }

    /**
     * 详情表单的页签：TAB 组按 f_subgroupcode 分组，组内按 f_fieldorder 排列，
     * 每个页签带上组内各字段的定义。
     */
    @Override
    public List<TabTaskInfo> getTabInfos() {
        Map<String, TabTaskInfo> tabs = new LinkedHashMap<>();
        List<TaskField> fields = new ConfigTaskHelper(dbPath).getTaskFieldsByTableName(TaskField.class, tableName);
        for (TaskGroupInfo info : getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode.TAB)) {
            String key = info.f_subgroupcode == null ? String.valueOf(info.f_subgroupname) : info.f_subgroupcode;
            TabTaskInfo tab = tabs.get(key);
            if (tab == null) {
                tab = new TabTaskInfo();
                tab.tabName = info.f_subgroupname;
                tab.subCode = info.f_subgroupcode;
                tab.f_id = info.fid;
                tab.infos = new ArrayList<>();
                tab.fields = new ArrayList<>();
                tabs.put(key, tab);
            }
            tab.infos.add(info);
            if (fields != null) {
                for (TaskField field : fields) {
                    if (field.f_fieldname != null && field.f_fieldname.equals(info.f_filedname)) {
                        tab.fields.add(field);
                        break;
                    }
                }
            }
        }
        return new ArrayList<>(tabs.values());
    }

    @Override
    public List<TaskGroupInfo> getAllTaskGroupInfos() {
        return query(null, null, null);
    }

    @Override
    public List<TaskGroupInfo> getTaskGroupInfosByGroupCode(GroupCode groupCode) {
        return query("f_groupcode = ?", new String[]{groupCode.getCode()}, null);
    }

    @Override
    public List<TaskGroupInfo> getTaskGroupInfosByGroupCodeWithOrderAsc(GroupCode groupCode) {
        return query("f_groupcode = ?", new String[]{groupCode.getCode()}, "f_grouporder asc, f_fieldorder asc");
    }

    /**
     * @param groupCode 字段组记录的 f_id
     */
    @Override
    public TaskGroupInfo getGroupInfoById(String groupCode) {
        List<TaskGroupInfo> list = query("f_id = ?", new String[]{groupCode}, null);
        return list.isEmpty() ? null : list.get(0);
    }
}
