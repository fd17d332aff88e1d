/*
 * Keeps a search history in the poi_history table of an existing SQLite file, one row per name
 * with the time it was last saved. openDatabase must run on the shared object from getInstance
 * before any other method, because every query uses the db handle it sets; it also adds the
 * f_type, f_poiID, f_point and f_typecode columns when they are absent. saveTip and saveName
 * update the time of a row with the same name or insert one, typed 1 with tip details or 0 for a
 * plain name. loadHistory reads rows back newest first and rebuilds a Tip for type 1 rows.
 */
package com.garralin.cloudquery_leader.history.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.garralin.cloudquery_leader.history.model.PoiRecord;
import com.garralin.cloudquery_leader.util.DbUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiHistoryDb {


    /**
     * Created lazily by getInstance; the db handle of that object stays null until openDatabase
     * succeeds.
     */
    private static PoiHistoryDb instance = null;
    private SQLiteDatabase db = null;

    private PoiHistoryDb() {
    }

    /**
     * 保存位置提示并更新时间:
     * 查找和历史数据库这个名字一样的, 有了更新, 没有就插入
     */
    public boolean saveTip(Tip tip) {
        // Starts true and turns false only when a statement throws, so finding no earlier row is
        // not a failure.
        boolean retval = true;
        // A blank name is rejected before any query, so it never creates a row.
        if (tip == null || tip.getName().equals("")) {
            return false;
        }
        try {
            // The name is the lookup key: when a row matches, this path updates it instead of
            // inserting a second one.
            Cursor cursor = db.rawQuery("select * from " + "poi_history" + " where " + "name" + " = ?",
                    new String[]{tip.getName()});
            try {
            if (cursor.moveToNext()) {
                StringBuffer sb = new StringBuffer();
                sb.append("update ").append("poi_history").append(" set ").append("time")
                        .append(" = ? where ").append("name").append(" = ? ");
                // Only the time changes, so a name first saved by saveName keeps f_type 0 and no
                // tip columns even when a tip arrives later.
                db.execSQL(
                        sb.toString(),
                        new Object[]{ System.currentTimeMillis()+"",tip.getName() });
            } else {
                StringBuffer sb = new StringBuffer();

                sb.append("insert into ").append("poi_history").append(" (").append("name").append(
                        " ,").append("time").append(",f_type,f_poiID,f_point,f_typecode").append(") values (?,?,?,?,?,?)");
                // New tip rows get f_type 1. The point is stored as the text of the LatLonPoint,
                // or null, and loadHistory later splits it on a comma into latitude and longitude.
                db.execSQL(
                        sb.toString(),
                        new Object[]{tip.getName(),
                                System.currentTimeMillis()+"",1,tip.getPoiID(),tip.getPoint()!=null?tip.getPoint().toString():null,tip.getTypeCode()});
            }

            } finally {
                // The cursor is closed even when execSQL throws; that exception is then caught
                // below and returned as false.
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            retval = false;
        }
        return retval;
    }

    /**
     * 保存搜索名称并更新时间, 有同名记录则更新, 没有就插入
     */
    public boolean saveName(String name) {
        boolean retval = true;
        if (name == null || name.equals("")) {
            return false;
        }
        try {
            Cursor cursor = db.rawQuery("select * from " + "poi_history" + " where " + "name" + " = ?",
                    new String[]{name});
            try {
            if (cursor.moveToNext()) {
                StringBuffer sb = new StringBuffer();
                sb.append("update ").append("poi_history").append(" set ").append("time")
                        .append(" = ? where ").append("name").append(" = ? ");
                // As in saveTip, only the time is refreshed, so a row first saved as a tip keeps
                // type 1 and its tip data.
                db.execSQL(
                        sb.toString(),
                        new Object[]{ System.currentTimeMillis()+"",name });
            } else {
                StringBuffer sb = new StringBuffer();

                sb.append("insert into ").append("poi_history").append(" (").append("name").append(
                        " ,").append("time").append(",f_type").append(") values (?,?,?)");
                // Plain names are inserted with f_type 0 and leave the tip columns null.
                db.execSQL(
                        sb.toString(),
                        new Object[]{name,
                                System.currentTimeMillis()+"",0});
            }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            retval = false;
        }
        return retval;
    }

    /**
     * 初始化浏览历史数据库
     */
    public boolean openDatabase(String dbPath, StringBuffer error) {
        // Clearing first means the buffer holds only this call's message.
        if (error != null)
            error.setLength(0);

        File dbFile = new File(dbPath);
        // A missing file is not created here; the call fails and db keeps whatever it held before.
        if (!dbFile.exists()) {
            if (error != null)
                error.append("The file of poi.db not exist!");
            return false;
        }
        try {
            // ** 打开数据库
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            // The result of opening is the result of the column check, so a failed migration
            // reports false with the handle already open.
            return ensureColumns(error);
        } catch (Exception e) {
            if (error != null) {
                error.append("init poi db error: ");
                if (e.getMessage() != null)
                    error.append(e.getMessage());
            }
            return false;
        }
    }

    private boolean ensureColumns(StringBuffer error) {
        //没有f_type字段,先清空历史记录再增加字段
        if (!DbUtil.checkColumnExists2(db, "poi_history", "f_type", error)) {
            // When f_type is absent, all existing history is deleted before the column is added
            // with default 0.
            clearHistory();
            // ** 增加字段f_type
            try {
                String sql;
                sql = String.format(Locale.getDefault(), "ALTER TABLE %s %s", "poi_history",
                        "ADD COLUMN f_type INTEGER(4) DEFAULT 0");
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                error.append("initFields error: ").append(e.getMessage());
                return false;
            }
        }
        // Each remaining column is added on its own; the first failure returns false at once and
        // leaves the later columns unchecked.
        if (!DbUtil.checkColumnExists2(db, "poi_history", "f_poiID", error)) {
            // ** 增加字段f_poiID
            try {
                String sql;
                sql = String.format(Locale.getDefault(), "ALTER TABLE %s %s", "poi_history","ADD COLUMN f_poiID varchar ");
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                error.append("initFields error: ").append(e.getMessage());
                return false;
            }
        }
        if (!DbUtil.checkColumnExists2(db, "poi_history", "f_point", error)) {
            // ** 增加字段f_point
            try {
                String sql;
                sql = String.format(Locale.getDefault(), "ALTER TABLE %s %s", "poi_history","ADD COLUMN f_point varchar ");
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                error.append("initFields error: ").append(e.getMessage());
                return false;
            }
        }
        if (!DbUtil.checkColumnExists2(db, "poi_history", "f_typecode", error)) {
            // ** 增加字段f_typecode
            try {
                String sql;
                sql = String.format(Locale.getDefault(), "ALTER TABLE %s %s", "poi_history","ADD COLUMN f_typecode varchar ");
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                error.append("initFields error: ").append(e.getMessage());
                return false;
            }
        }


        return true;
    }


    /**
     * Only builds the object; the database is not opened here.
     */
    public static PoiHistoryDb getInstance() {
        if (instance == null) {
            synchronized (PoiHistoryDb.class) {
                if (instance == null) {
                    instance = new PoiHistoryDb();
                }

            }
        }
        return instance;
    }


    /**
     * 加载历史记录
     */
    public List<PoiRecord> loadHistory() {
        List<PoiRecord> record = new ArrayList<PoiRecord>();
        try {
            // Rows come newest first by the time column, which saveTip and saveName write as the
            // decimal text of System.currentTimeMillis().
            Cursor cursor = db.rawQuery("select * from poi_history order by "
                    + "time" + " DESC", null);
            try {
            while (cursor.moveToNext()) {
                PoiRecord record_one = new PoiRecord();
                // The id takes the name column; the record's own name field is left unset here.
                record_one.setId(cursor.getString(cursor.getColumnIndex("name")));
                record_one.setType(cursor.getInt(cursor.getColumnIndex("f_type")));
                // Only type 1 rows get a Tip; type 0 rows carry just id and type.
                if(record_one.getType() == 1){
                    Tip tip = new Tip();
                    tip.setName(cursor.getString(cursor.getColumnIndex("name")));
                    tip.setID(cursor.getString(cursor.getColumnIndex("f_poiID")));
                    String str = cursor.getString(cursor.getColumnIndex("f_point"));
                    if(str != null && !str.equals("")){
                        // For example "30.5,114.3" gives latitude 30.5 and longitude 114.3; text
                        // with no comma throws, which ends the loop and returns the rows read so
                        // far.
                        String[] latLon = str.split(",");
                        tip.setPostion(new LatLonPoint(Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim())));
                    }else{
                        tip.setPostion((LatLonPoint) null);
                    }
                    tip.setTypeCode(cursor.getString(cursor.getColumnIndex("f_typecode")));
                    record_one.setTip(tip);
                }
                record.add(record_one);
            }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            // Errors are only printed; the caller gets a partial or empty list, never null.
            ex.printStackTrace();
        }
        return record;
    }

    public void clearHistory() {

        try {
            // Removes every row; a failure is printed and otherwise ignored.
            db.execSQL("delete from " + "poi_history");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
