/*
 * Reads the enumeration domain table of an SQLite file at dbPath into objects, and can copy that
 * file elsewhere. queryAll opens its own connection, turns every row of tbdm_enumeratordomain into
 * a new instance of the caller's class, and closes the cursor and the connection before returning.
 * Row mapping uses reflection: fields of the class that carry a TableField annotation are filled
 * from the column the annotation names, read with the cursor getter for its FieldType.
 */
package com.garralin.cloudquery_leader.configtask.db.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.base.db.annotation.FieldType;
import com.garralin.base.db.annotation.TableField;
import com.garralin.cloudquery_leader.util.FileUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnumHelper {
    /**
     * Source table read by queryAll.
     */
    private static final String TABLE_ENUMDOMAIN = "tbdm_enumeratordomain";
    private static final String TABLE_VALUE = "tbdm_enumeratorvalue";

    private String dbPath;

    public EnumHelper(String dbPath) {
        this.dbPath = dbPath;
    }

    /**
     * Scans only fields declared on c itself, not inherited ones; when none are annotated the map
     * is empty, never null.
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

    /**
     * The result is FileUtil.copyFile's boolean for copying the file at dbPath to dstName.
     */
    public boolean copyDbFileAndRename(String dstName,  StringBuffer errMsg) {
        return FileUtil.copyFile(dbPath, dstName);
    }

    /**
     * clazz needs a no-argument constructor that newInstance can call. Any exception ends the scan
     * and the instances built so far are returned, so an empty list may mean an empty table or a
     * failure such as a missing file.
     */
    public <T> List<T> queryAll(Class<T> clazz) {
        List<T> result = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (database != null) {
                String sql = "select * from " + TABLE_ENUMDOMAIN;
                cursor = database.rawQuery(sql, null);
                Map<Field, TableField> fieldsMap = getFieldsMap(clazz);
                while (cursor.moveToNext()) {
                    T table = clazz.newInstance();
                    if (fieldsMap != null) {
                        for (Field field : fieldsMap.keySet()) {
                            TableField annotation = fieldsMap.get(field);
                            FieldType fieldType = annotation.fieldType();
                            String fieldName = annotation.fieldName();
                            // Columns absent from the table are skipped, leaving the field at its
                            // constructor value; for example, an INT-typed field whose column
                            // exists is set from cursor.getInt.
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
                                // A FieldType without a case above leaves the field unchanged
                                // rather than setting it to null.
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
            // The cursor is closed before its database.
            if (cursor != null) cursor.close();
            if (database != null) database.close();
        }
        return result;
    }

}
