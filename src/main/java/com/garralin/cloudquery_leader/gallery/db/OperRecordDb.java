package com.garralin.cloudquery_leader.gallery.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.gallery.bean.OperRecord;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.CollectionUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Rebuilds the file Gallery_OperRecord.db in the gallery directory from a list of OperRecord
 * objects, one row per record in table operrecord. One shared instance keeps the context and, only
 * while an export runs, the open database. exportOperRecords deletes the old file, drops any open
 * handle, and calls initDb, which copies a template from the app assets when the file is missing.
 * It then upserts each record through insertOperRecord and closes the handle. collectObjIds is a
 * separate static helper that gathers distinct object ids from a record list.
 */
public class OperRecordDb {
    private Context context;
    /**
     * Created lazily by the first getInstance call; the context from that first call is the one
     * kept for all later exports.
     */
    private static OperRecordDb instance;
    /**
     * Null outside exportOperRecords; initDb opens it only when it is null.
     */
    private SQLiteDatabase database;

    private OperRecordDb(Context context){
        new Media();
        this.context = context;
    }

    /**
     * Later context arguments are ignored once the instance exists.
     */
    public static OperRecordDb getInstance(Context context){
        if(instance == null){
            instance = new OperRecordDb(context);
        }
        return instance;
    }

    /**
     * Returns true at once if a handle is already open, without checking the path. Otherwise a
     * missing file is recreated by exporting the fixed asset into GALLERY_DB_DIR_PATH, which only
     * produces track_name when that path names this asset file in that directory, as
     * exportOperRecords passes it. If the file is still absent, the method returns false with an
     * empty error.
     */
    private boolean initDb(Context context, String track_name, StringBuffer error){
        error.setLength(0);
        if (database == null) {
            File f = new File(track_name);
            if (!f.exists()){
                String assetName = "Gallery_OperRecord.db";
                PubDef.exportAssetFile(context, SurveyApp.GALLERY_DB_DIR_PATH, assetName);
            }
            File file = new File(track_name);
            if (!file.exists())
                return false;

            try {
                database = SQLiteDatabase.openDatabase(track_name, null, SQLiteDatabase.OPEN_READWRITE);
            }
            catch (Exception e){
                error.append("initDb: " + e.getMessage());
                ErrorReporter.report(context, "initDb: " + e.getMessage());
                return false;
            }
        }

        return true;
    }

    /**
     * Upserts one record by f_id: an existing row has every other column overwritten, and
     * otherwise a new row is inserted. Each string field goes through StringUtil.getString with ""
     * as the fallback, while the type, ori and operation-type values are bound as they are. It
     * needs database already opened by initDb.
     */
    private boolean insertOperRecord(OperRecord operRecord, StringBuffer error){
        error.setLength(0);
        if (operRecord == null || TextUtils.isEmpty(operRecord.getId())){
            error.append("insertOperRecordToDb: operRecord cannot be null");
            return false;
        }

        Cursor cursor = null;
        try {

            String sql = String.format(Locale.getDefault(), "select * from %s where f_id = ?", "operrecord");
            cursor = database.rawQuery(sql, new String[]{operRecord.getId()});
            String sql2;
            Object[] bindArgs;
            // A row with this f_id means the record exists, so it is updated rather than inserted
            // again under the same id.
            if (cursor.moveToNext()){
                sql2 = String.format(
                        Locale.getDefault(),
                        "update %s set f_objtype = ?, f_objid = ?, f_parentobjid = ?, f_opttime = ?, f_optuserid = ?, f_optori = ?, f_opttype = ?, f_data = ? where f_id = ?",
                        "operrecord"
                );
                bindArgs = new Object[]{
                        operRecord.getObjType(),
                        StringUtil.getString(operRecord.getObjId(), ""),
                        StringUtil.getString(operRecord.getParentObjId(), ""),
                        StringUtil.getString(operRecord.getOperTime(), ""),
                        StringUtil.getString(operRecord.getOperUserid(),""),
                        operRecord.getOperOri(),
                        operRecord.getOperType(),
                        StringUtil.getString(operRecord.getData(), ""),
                        operRecord.getId()
                };
            }
            else {
                sql2 = String.format(
                        Locale.getDefault(),
                        "insert into %s(f_id, f_objtype, f_objid, f_parentobjid, f_opttime, f_optuserid, f_optori, f_opttype, f_data) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        "operrecord"
                );
                bindArgs = new Object[]{
                        operRecord.getId(),
                        operRecord.getObjType(),
                        StringUtil.getString(operRecord.getObjId(), ""),
                        StringUtil.getString(operRecord.getParentObjId(), ""),
                        StringUtil.getString(operRecord.getOperTime(), ""),
                        StringUtil.getString(operRecord.getOperUserid(),""),
                        operRecord.getOperOri(),
                        operRecord.getOperType(),
                        StringUtil.getString(operRecord.getData(), "")
                };
            }
            database.execSQL(sql2, bindArgs);
        }catch (Exception e)
        {
            e.printStackTrace();
            error.append("insertOperRecordToDb error: " + e.getMessage());
            return false;
        }finally {
            // Closed in finally, so the cursor is released whether execSQL succeeds or throws.
            if (cursor!=null)
                cursor.close();
        }

        return true;
    }

    /**
     * Fills listObjId with distinct ids. Type 1 records give their objId and type 3 records give
     * their parentObjId, and records of any other type are skipped. Empty results are dropped and
     * first-seen order is kept. Example: records (type 1, objId A), (type 3, parent A), (type 3,
     * parent B) and (type 2, objId C) give [A, B]. A null listObjId collects nothing, and the
     * method always returns true.
     */
    public static boolean collectObjIds(List<OperRecord> listOperRecord, List<String> listObjId, StringBuffer error){
        error.setLength(0);
        String objId = null;
        // Cleared before the empty-input check, so a null or empty record list leaves the output
        // list empty.
        if (listObjId != null) listObjId.clear();
        if (CollectionUtil.isEmpty(listOperRecord)) return true;

        for(OperRecord oper : listOperRecord){
            objId = null;
            if (oper.getObjType() == 1){
                objId = oper.getObjId();
                objId = StringUtil.getString(objId,"null","");
            }else if (oper.getObjType() == 3){
                objId = oper.getParentObjId();
                objId = StringUtil.getString(objId,"null","");
            }

            if (TextUtils.isEmpty(objId)) continue;

            if (listObjId != null && !listObjId.contains(objId)){
                listObjId.add(objId);
            }
        }

        return true;
    }

    /**
     * Replaces the whole export file with the given records and closes the database again on every
     * return path. The old file is deleted before anything else, so its previous contents are gone
     * even if a later step fails. If an insert fails, the file keeps the rows written before it,
     * and error holds that insert's message. An empty list yields just the template copied from
     * the assets.
     */
    public boolean exportOperRecords(List<OperRecord> listOperRecord, StringBuffer error){
        error.setLength(0);

        //清空数据库
        File file = new File(SurveyApp.GALLERY_DB_DIR_PATH + File.separator + "Gallery_OperRecord.db");
        // Deleting the file makes initDb copy a fresh template instead of reusing the old rows.
        if (file.exists())
            file.delete();

        // Must be cleared, because initDb opens a new handle only when database is null.
        if (database != null) {
            database.close();
            database = null;
        }

        if (!initDb(context, SurveyApp.GALLERY_DB_DIR_PATH + File.separator + "Gallery_OperRecord.db", error))
            return false;

        if (CollectionUtil.isNotEmpty(listOperRecord)){
            for (OperRecord oper : listOperRecord){
                if (!insertOperRecord(oper, error)) {
                    database.close();
                    database = null;
                    return false;
                }
            }
        }

        if (database != null) {
            database.close();
            database = null;
        }

        return true;
    }
}
