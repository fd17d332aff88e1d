package com.garralin.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ColumnInfo;

public class DbUtil {
    public enum DbOperType{
        INSERT,
        UPDATE,
        DELETE
    }

     /**
     * 检测表中某个字段是否存在
     * @param dbDB
     * @param tableName 表名
     * @param columnName 列名
     * @return
     */
    public static boolean checkColumnInSchema(SQLiteDatabase dbDB,String tableName, String columnName,
                                              StringBuffer stringBuffer)
    {
        // Returns false without querying when the table name or database is null; otherwise counts
        // sqlite_master entries with that name whose stored CREATE statement text contains
        // columnName as a substring.
        if(tableName != null && dbDB != null) {
            Cursor cursor = null;
            boolean result = false;
            try {
                String dbsql = "select count(*)  from sqlite_master where name = ? and sql like ?";
                // columnName is wrapped in % wildcards for LIKE, and both values are passed as
                // bound arguments rather than concatenated into the SQL.
                cursor = dbDB.rawQuery(dbsql,new String[]{tableName, "%" + columnName + "%"} );

                // count(*) 总会返回一行，需判断计数
                if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0)
                    result = true;
            } catch (Exception e) {
                // An exception leaves result false and appends a prefixed message only when one
                // exists; the buffer is appended to, never cleared here.
                if(e.getMessage() != null)
                    stringBuffer.append("checkColumnExists2 : " + e.getMessage());
            }
            finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
            return result;
        }
        else
            return false;
    }

    /**
     * Finds a column from the shape of a query result instead of parsing the schema: LIMIT 0
     * returns no rows, but the cursor still lists every column name, so getColumnIndex gives -1
     * only for an absent column.
     */
    public static boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName, StringBuffer stringBuffer){
        boolean result = false;
        Cursor cursor = null;
        try{
            //查询一行
            String dbsql = "SELECT * FROM " + tableName + " LIMIT 0";
            // A missing table or invalid name makes rawQuery throw; the empty catch turns that
            // into false and writes nothing to stringBuffer.
            cursor = db.rawQuery(dbsql, null );

            if (cursor != null && cursor.getColumnIndex(columnName) != -1)
                result = true;
        }catch (Exception e){

        }
        finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return result;
    }

     /**
     * 构建删除sql
     * @param table 表名
     * @param whereClause where条件
     * @param whereArgs where值
     * @return
     */
    public static String buildDeleteSql(String table, String whereClause,String[] whereArgs) {
        // An empty or null table name yields null instead of a statement.
        if(TextUtils.isEmpty(table)) return null;

        //构建sql
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(table);

        // bindArgs removes each argument as it consumes it, and the fixed-size list from
        // Arrays.asList would throw UnsupportedOperationException on remove, so the arguments are
        // copied into a growable ArrayList first.
        ArrayList<String> args = new ArrayList<>();
        if(whereArgs != null && whereArgs.length > 0)
            args = new ArrayList<>(Arrays.asList(whereArgs));
        String whereValue = bindArgs(whereClause,args);
        // With a null or empty clause no WHERE is added, so the statement deletes every row; e.g.
        // ("t", "id=?", {"7"}) gives DELETE FROM t WHERE id="7".
        if(!TextUtils.isEmpty(whereValue.trim())) {
            sb.append(" WHERE ");
            sb.append(whereValue);
        }
        return sb.toString();
    }

     /**
     * 构建插入sql
     * @param table 表名
     * @param value 数据
     * @return
     */
    public static String buildInsertSql(String table, ContentValues value) {
        // Returns null rather than emit a statement with an empty column list.
        if(TextUtils.isEmpty(table) || value == null || value.size() == 0) return null;

        //创建构造SQL语句对象
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(table).append(" (");

        //拼接字段值
        String split = ",";
        String nullValue = "";
        int index = 0;
        // Column names and values come from two passes over the same unchanged keySet, so both
        // follow the same order and the i-th column lines up with the i-th value.
        for(String key : value.keySet()) {
            // A comma goes before every key except the first.
            sb.append(index>0?split:nullValue).append(key);
            index++;
        }

        //拼接数据
        sb.append(") values (");
        index = 0;
        for(String key : value.keySet()) {
            sb.append(index>0?split:nullValue);
            Object obj = value.get(key);
            // Strings are single-quoted with inner quotes doubled, so O'Neil becomes 'O''Neil';
            // other values go through toString, so Integer 5 gives 5 and a null value gives null,
            // which SQL reads as NULL. E.g. {name="a", age=3} gives INSERT INTO t (name,age)
            // values ('a',3).
            if(obj instanceof String) {
                sb.append("'").append(((String) obj).replace("'", "''")).append("'");
            }
            else
                sb.append(obj);
            index++;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * 获取指定列数据
     * @param cursor
     * @param index 列的索引
     * @return
     */
    public static Object getColumnValue(Cursor cursor, int index) {
        // The cursor must already sit on a row; a bad index or an unpositioned cursor throws
        // inside the try and also yields null, so null means either SQL NULL or a failed read.
        if(cursor == null) return null;
        int type = -1;
        try {
        type = cursor.getType(index);
        switch(type) {
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(index);
            // REAL cells come back as Float and INTEGER cells as Integer, boxed into the Object
            // result.
            case Cursor.FIELD_TYPE_FLOAT:
                return  cursor.getFloat(index);
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getInt(index);
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(index);
            default:
                // An unrecognised type code is thrown and then caught below, returning null like
                // any other failure.
                throw new IllegalStateException("Unknown column type: " + type);
        }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean getTableFieldNames(SQLiteDatabase database, String tableName, List<String> tableFieldnames, StringBuffer stringBuffer){
        // Clearing first means the buffer afterwards holds only this call's message.
        stringBuffer.setLength(0);

        if(tableFieldnames == null){
            stringBuffer.append("TableFieldnames集合未初始化！");
            return false;
        }
        // The list is emptied so results replace anything the caller left in it.
        tableFieldnames.clear();

        // tableExists writes to the buffer only on an exception, so a table that simply does not
        // exist returns false with an empty buffer.
        if(!tableExists(database, tableName, stringBuffer))
            return false;

        Cursor cursor = null;
        String sql = "PRAGMA table_info([" + tableName + "])";
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Row i is visited by absolute position and holds the i-th column's description.
                for (int i = 0; i < cursor.getCount(); i++) {
                    if (cursor.moveToFirst()) {
                        cursor.moveToPosition(i);
                        tableFieldnames.add(cursor.getString(cursor.getColumnIndex("name")));
                    }
                }
            }
        } catch (Exception e) {
            // A failure part way through returns false, and the list keeps any names already
            // added.
            stringBuffer.append(e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

    public static boolean getTableColumnInfos(SQLiteDatabase database, String tableName, List<ColumnInfo> infos, StringBuffer stringBuffer){
        stringBuffer.setLength(0);

        if(infos == null){
            stringBuffer.append("TableField集合未初始化！");
            return false;
        }
        infos.clear();

        if(!tableExists(database, tableName, stringBuffer))
            return false;

        Cursor cursor = null;
        String sql = "PRAGMA table_info([" + tableName + "])";
        try {
            cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    if (cursor.moveToFirst()) {
                        cursor.moveToPosition(i);
                        ColumnInfo info = new ColumnInfo();
                        info.name = cursor.getString(cursor.getColumnIndex("name"));
                        info.type = cursor.getString(cursor.getColumnIndex("type"));
                        // The notnull column is 1 for a NOT NULL column and 0 otherwise.
                        info.notNull = cursor.getInt(cursor.getColumnIndex("notnull"));

                        infos.add(info);
                    }
                }
            }
        } catch (Exception e) {
            stringBuffer.append(e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

     /**
     * 构建更新sql
     * @param table 表名
     * @param value 数据
     * @param whereClause where条件
     * @param whereArgs where值
     * @return
     */
    public static String buildUpdateSql(String table,ContentValues value,String whereClause,String[] whereArgs) {
        // Returns null for an empty table name or no values, as buildInsertSql does.
        if(TextUtils.isEmpty(table) || value== null || value.size() == 0) return null;

        //创建构造SQL语句对象
        StringBuilder s = new StringBuilder();
        s.append("UPDATE ").append(table).append(" SET ");
        //拼接数据
        String strSeparate = ",";
        int index = 0;
        // Produces col=value pairs joined by commas, quoting strings with doubled single quotes
        // and appending other values through toString, as the insert builder does.
        for(String key : value.keySet()) {
            s.append(index>0?strSeparate:"");
            s.append(key).append("=");
            Object obj = value.get(key);
            if(obj instanceof String) {
                s.append("'" + ((String) obj).replace("'", "''") + "'");
            }
            else
                s.append(obj);
            index++;
        }

        //拼接条件语句
        if(!TextUtils.isEmpty(whereClause)) {
            ArrayList<String> args = new ArrayList<>();
            if(whereArgs != null && whereArgs.length > 0)
                args = new ArrayList<>(Arrays.asList(whereArgs));
            String whereValue = bindArgs(whereClause, args);
            if(!TextUtils.isEmpty(whereValue.trim())) {
                s.append(" WHERE ");
                s.append(whereValue);
            }
        }

        return s.toString();
    }

    /**
     * Fills each ? from left to right with the front argument and removes it, so the list is
     * consumed; surplus arguments are ignored and, once arguments run out, remaining ? marks stay
     * as they are.
     */
    private static String bindArgs(String whereClause, ArrayList<String> whereArgs) {
        StringBuilder sb = new StringBuilder();
        // A null or empty clause yields "" rather than null, so the callers' trim() always has a
        // string to work on.
        if(!TextUtils.isEmpty(whereClause)) {
            String sql = whereClause;
            int index = sql.indexOf("?");
            while (index != -1 && whereArgs != null && whereArgs.size() > 0) {
                // Each argument is wrapped in double quotes with inner double quotes doubled;
                // String.valueOf turns a null element into the text null.
                String whereArg = "\"" + String.valueOf(whereArgs.get(0)).replace("\"", "\"\"") + "\"";
                // ++index steps past the ?, and the tail is appended only if text follows it; e.g.
                // "a=?" with ["1"] gives index 2, length 3 is not greater, so the result is a="1".
                sql = sql.substring(0,index)
                        + whereArg + (sql.length()>++index ? sql.substring(index):"");

                whereArgs.remove(0);

                // The search restarts from the beginning of the rewritten string each time.
                index = sql.indexOf("?");
            }

            return sql;
        }
        else
            return sb.toString();
    }

    /***
     * 判断数据库中是否存在表
     * @param db
     * @param tableName 表名
     * @return
     */
    public synchronized static boolean tableExists(SQLiteDatabase db, String tableName, StringBuffer szResult)
    {
        // Synchronized on the DbUtil class, so concurrent tableExists calls run one at a time;
        // type='table' excludes views and indexes, and the name is trimmed before matching.
        if(tableName != null && db != null) {
            boolean bResult = false;
            Cursor cursor = null;
            try {
                String strSql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
                cursor = db.rawQuery(strSql, new String[]{tableName.trim()});
                // count(*) always yields exactly one row, which moveToNext reaches before reading
                // the count.
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        bResult = true;
                    }
                }
            } catch (Exception e) {
                // The message is appended with a prefix; the getTable… callers clear the buffer
                // before reaching this.
                if(e.getMessage() != null)
                    szResult.append("sqlTableIsExist : " +e.getMessage());
            }
            finally {
                if(cursor!=null)
                    cursor.close();
            }
            return bResult;
        }
        else
            return false;
    }
}
