/*
 * Reads and edits a configuration SQLite file whose path is fixed at construction: it copies the
 * file, rewrites the business id and name in table_info, and loads rows of table_info or
 * task_fields into objects of a caller-given class. Each method opens its own connection and
 * closes it before returning, so no connection is shared between calls. Loading works by
 * reflection: getFieldsMap collects the fields that carry a TableField annotation. Every cursor
 * row then becomes a new instance whose annotated fields are filled from the column named in the
 * annotation, read with the cursor getter that matches its FieldType.
 */
package com.garralin.cloudquery_leader.configtask.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.base.db.annotation.FieldType;
import com.garralin.base.db.annotation.TableField;
import com.garralin.cloudquery_leader.configtask.db.dao.ConfigTaskDao;
import com.garralin.cloudquery_leader.util.FileUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 配置文件的业务操作
 */
public class ConfigTaskHelper implements ConfigTaskDao {
    /**
     * Path of the configuration db file; every method opens this path afresh rather than keeping a
     * connection.
     */
    private String dbPath;

    public ConfigTaskHelper(String dbPath) {
        this.dbPath = dbPath;
    }

    /**
     * Only fields declared on c itself are scanned, so annotated fields inherited from a
     * superclass are never filled; getDeclaredFields gives an empty array rather than null, so the
     * result is at worst an empty map, never null.
     */
    private Map<Field, TableField> getFieldsMap(Class c) {
        Field[] fields = c.getDeclaredFields();
        Map<Field, TableField> fieldsMap = null;
        if (fields != null) {
            fieldsMap = new HashMap<>();
            for (Field field : fields) {
                TableField annotation = field.getAnnotation(TableField.class);
                if (annotation != null) {
                    fieldsMap.put(field, annotation);
                }
            }
        }
        return fieldsMap;
    }

    @Override
    public boolean copyDbFileAndRename(String dstName, StringBuffer errMgs) {
        // The result is FileUtil.copyFile's boolean for copying the file at dbPath to dstName.
        return FileUtil.copyFile(dbPath, dstName);
    }

    @Override
    public void updateTableInfo(String bizId, String bizName, String tableName) {
        SQLiteDatabase database = null;
        try {
            // The flags hold only NO_LOCALIZED_COLLATORS, which keeps the default read-write open
            // mode the update below needs and skips setting up a locale collator.
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (database != null) {
                ContentValues values = new ContentValues();
                values.put("f_bizid", bizId);
                values.put("f_bizname", bizName);
                // Every table_info row whose f_tablename equals tableName gets the new f_bizid and
                // f_bizname; if none match, nothing changes and no error is raised. Exceptions are
                // printed and swallowed, so the caller cannot tell whether the update happened.
                database.update(TABLE_TASK_INFO, values, "f_tablename = ?", new String[]{tableName});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) database.close();
        }
    }

    /**
     * Returns one clazz instance per table_info row. Any exception stops reading, such as a
     * missing table or a clazz without a no-argument constructor that newInstance can call. The
     * rows mapped before it are still returned, so an empty list can mean either no rows or an
     * early failure.
     */
    @Override
    public <T> List<T> getConfigTaskInfos(Class<T> clazz) {
        List<T> result = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (database != null) {
                String sql = "select * from " + TABLE_TASK_INFO;
                cursor = database.rawQuery(sql, null);
                Map<Field, TableField> fieldsMap = getFieldsMap(clazz);
                while (cursor.moveToNext()) {
                    T table = clazz.newInstance();
                    if (fieldsMap != null) {
                        for (Field field : fieldsMap.keySet()) {
                            TableField annotation = fieldsMap.get(field);
                            FieldType fieldType = annotation.fieldType();
                            String fieldName = annotation.fieldName();
                            // A column absent from the result set gives -1, and the field then
                            // keeps whatever clazz's constructor set. Example: a field annotated
                            // with fieldName f_tablename and fieldType TEXT is filled from
                            // cursor.getString on the f_tablename column.
                            int columnIndex = cursor.getColumnIndex(fieldName);
                            if (columnIndex == -1) {
                                continue;
                            }
                            Object obj = null;
                            switch (fieldType) {
                                case BLOB:
                                    obj = cursor.getBlob(cursor.getColumnIndex(fieldName));
                                    break;
                                case INT:
                                    obj = cursor.getInt(cursor.getColumnIndex(fieldName));
                                    break;
                                case DOUBLE:
                                    obj = cursor.getDouble(cursor.getColumnIndex(fieldName));
                                    break;
                                case STRING:
                                case VARCHAR:
                                case VARCHAR2:
                                case TEXT:
                                    obj = cursor.getString(cursor.getColumnIndex(fieldName));
                                    break;
                                // A FieldType without a case above leaves the field untouched
                                // instead of setting it to null.
                                default:
                                    continue;
                            }
                            field.set(table, obj);
                        }
                        result.add(table);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database it reads from.
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Uses the same row-to-object mapping as getConfigTaskInfos, limited to task_fields rows whose
     * f_tablename equals tableName, which is bound as a query argument. Unlike getConfigTaskInfos,
     * any exception makes it return null rather than a partial list, so callers must handle null.
     */
    @Override
    public <P> List<P> getTaskFieldsByTableName(Class<P> clazz, String tableName) {
        List<P> result = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = database.rawQuery("select * from " + TABLE_TASK_FIELD + " where f_tablename = ?", new String[]{tableName});
            Map<Field, TableField> fieldsMap = getFieldsMap(clazz);
            while (cursor.moveToNext()) {
                P table = clazz.newInstance();
                if (fieldsMap != null) {
                    for (Field field : fieldsMap.keySet()) {
                        TableField annotation = fieldsMap.get(field);
                        FieldType fieldType = annotation.fieldType();
                        String fieldName = annotation.fieldName();
                        int columnIndex = cursor.getColumnIndex(fieldName);
                        if (columnIndex == -1) continue;
                        Object obj = null;
                        switch (fieldType) {
                            case INT:
                                obj = cursor.getInt(cursor.getColumnIndex(fieldName));
                                break;
                            case BLOB:
                                obj = cursor.getBlob(cursor.getColumnIndex(fieldName));
                                break;
                            case DOUBLE:
                                obj = cursor.getDouble(cursor.getColumnIndex(fieldName));
                                break;
                            case STRING:
                            case VARCHAR:
                            case VARCHAR2:
                            case TEXT:
                                obj = cursor.getString(cursor.getColumnIndex(fieldName));
                                break;
                            default:
                                continue;
                        }
                        field.set(table, obj);
                    }
                    result.add(table);
                }
            }
            // Closed here on success; the finally block then closes the cursor only if an
            // exception left it open.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return result;
    }

}
