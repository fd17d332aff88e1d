/*
 * Keeps the 3D download fields of rows in the media table in step with Media objects, matching
 * rows by f_id. update3DMediaInfo writes only the fields a Media holds as non-zero or non-null, so
 * resetInterruptedStates can build bare Media objects carrying just an id and a state and change
 * that one column. readFromCursor and loadMedia3D copy the same six columns back into a Media, and
 * loadMedia3D first asks existsMedia whether the row is there. Every query and update names these
 * six columns, which check3DMediaFields adds to the table when they are missing.
 */
package com.garralin.cloudquery_leader.gallery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garralin.cloudquery_leader.configtask.db.bean.Media;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.DbUtil;

import java.util.Locale;

public class Media3DDao {
    /**
     * existsMedia and update3DMediaInfo check this for null and give up quietly; the other methods
     * use it without that check.
     */
    private SQLiteDatabase database;
    /**
     * Used only to report schema errors through ErrorReporter in check3DMediaFields.
     */
    private Context context;
    public Media3DDao(Context context, SQLiteDatabase db){
        this.context = context;
        this.database = db;
    }
    /**
     * Builds an UPDATE from only the fields that differ from their empty values: ints and doubles
     * equal to 0 and null strings are left out, so this method never writes 0 or null into a
     * column. For example, a Media with id "a1" and only load state 91 yields SET _3DdataLoadState
     * = 91 WHERE f_id = 'a1'.
     */
    public void update3DMediaInfo(Media mediaItem)
    {
        if(mediaItem == null || database == null)
            return;
        int dataLoadState = mediaItem.get_3DdataLoadState();
        String downLoadUrl = mediaItem.get_3DdownLoadUrl();
        int zipState = mediaItem.get_3DzipState();

        String _3Durl = mediaItem.get_3dUnzipPath();
        double totalSize = mediaItem.get_3DtotalSize();
        double downSize = mediaItem.get_3DdownSize();

        // With nothing to write the ContentValues would be empty, and SQLiteDatabase.update
        // rejects empty values, so the call is skipped.
        if(dataLoadState==0 && downLoadUrl==null && zipState == 0 && _3Durl == null && totalSize==0 && downSize==0){
            return;
        }
        ContentValues values = new ContentValues();

        if(dataLoadState != 0)
        {
            values.put("_3DdataLoadState", dataLoadState);
        }

        if(zipState != 0)
        {
            values.put("_3DzipState", zipState);
        }

        if(downLoadUrl != null)
        {
            values.put("_3DdownLoadUrl", downLoadUrl);
        }

        if(_3Durl != null)
        {
            values.put("_3dUnzipPath", _3Durl);
        }
        if (totalSize != 0){
            values.put("_3DtotalSize", totalSize);
        }

        if(downSize != 0){
            values.put("_3DdownSize", downSize);
        }
        // Errors are printed and swallowed, so callers such as resetInterruptedStates go on to the
        // next row and cannot tell whether it changed; an id matching no row updates nothing.
        try {
            database.update("media",
                    values
                    , " f_id = ?",
                    new String[] {mediaItem.getId()});
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Copies the six 3D columns from the cursor's current row into media without moving or closing
     * the cursor, so the caller positions it and keeps ownership of it. The cursor must contain
     * all six columns. On a null cursor or media a message is appended to error, which is never
     * cleared here, and false is returned.
     */
    public boolean readFromCursor(Cursor cursor,Media media,StringBuffer error)
    {
        String err = "";
        if(cursor == null)
        {
            err+="cursor is null!";
            error.append(err);
            return false;
        }
        if(media == null)
        {
            err+="media is null!";
            error.append(err);
            return false;
        }

        // All columns are read before any setter runs, so a read that throws leaves media
        // untouched.
        int _3DdataLoadState = cursor.getInt(cursor.getColumnIndex("_3DdataLoadState"));
        int _3DzipState = cursor.getInt(cursor.getColumnIndex("_3DzipState"));
        String _3DdownLoadUrl = cursor.getString(cursor.getColumnIndex("_3DdownLoadUrl"));
        String _3dUnzipPath=cursor.getString(cursor.getColumnIndex("_3dUnzipPath"));
        double _3DtotalSize= cursor.getDouble(cursor.getColumnIndex("_3DtotalSize"));
        double _3DdownSize = cursor.getDouble(cursor.getColumnIndex("_3DdownSize"));

        media.set_3DtotalSize(_3DtotalSize);
        media.set_3DdataLoadState(_3DdataLoadState);
        media.set_3DzipState(_3DzipState);
        media.set_3DdownLoadUrl(_3DdownLoadUrl);
        media.set_3DdownSize(_3DdownSize);
        media.set_3dUnzipPath(_3dUnzipPath);
        return true;
    }
    // Media left in load state 98 or zip state 95 get load state 91.
    public boolean resetInterruptedStates(){
        String[] selectedStr = {"f_id","_3DdataLoadState",
                "_3DzipState","_3DdownLoadUrl",
                "_3dUnzipPath","_3DtotalSize",
                "_3DdownSize"};
        Cursor cursor = null;
        Cursor cursor1 =null;
        // Both queries share one try: if either throws, false is returned, but rows already
        // updated keep their new state. A row in load state 98 and zip state 95 is found by both
        // queries and updated twice with the same value.
        try{
            cursor = database.query("media",selectedStr
                    ,"_3DdataLoadState=?"
                    ,new String[]{"98"},
                    null,null,null);
            while(cursor.moveToNext()){
                String mediaId=cursor.getString(cursor.getColumnIndex("f_id"));
                Media media=new Media();
                media.setId(mediaId);
                // Only the id and load state are set here, and update3DMediaInfo skips any field
                // left at 0 or null.
                media.set_3DdataLoadState(91);
                update3DMediaInfo(media);
            }
            cursor1 = database.query("media",selectedStr
                    ,"_3DzipState=?"
                    ,new String[]{"95"},
                    null,null,null);
            while(cursor1.moveToNext()){
                String mediaId=cursor1.getString(cursor1.getColumnIndex("f_id"));
                Media media=new Media();
                media.setId(mediaId);
                media.set_3DdataLoadState(91);
                update3DMediaInfo(media);
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            if(cursor!=null)
                cursor.close();
            if(cursor1!=null)
                cursor1.close();
        }
        return true;
    }
    /**
     * Returns true when at least one row has this f_id. String.valueOf turns a null id into the
     * text "null", so a null id looks up that literal value instead of failing.
     */
    public boolean existsMedia(String mediaId){
        if(this.database==null)
            return false;
        Cursor cursor=null;
        try{
            String sql="select * from media where f_id = ?";
            cursor=database.rawQuery(sql,new String[]{String.valueOf(mediaId)});
            if (cursor == null || !cursor.moveToNext()) {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return true;
    }
    /**
     * Fills media from the row with this f_id and returns true; it returns false when the row is
     * missing, the database is null, or the query or a setter throws, which includes a
     * NullPointerException from a null media.
     */
    public boolean loadMedia3D(String mediaId, Media media) {
        boolean isExist=existsMedia(mediaId);
        if(!isExist){
            return false;
        }
        Cursor cursor = null;
        String[] mSelectedStrings = {
                "_3DdataLoadState",
                "_3DzipState",
                "_3DdownLoadUrl",
                "_3dUnzipPath",
                "_3DtotalSize",
                "_3DdownSize"
        };
        try {
            cursor = database.query(
                    "media", mSelectedStrings, "f_id=?",
                    new String[] { mediaId }, null, null, null);

            // If several rows shared this f_id, the values of the last row read would be the ones
            // left in media.
            while (cursor.moveToNext()) {
                double _3DdownSize = cursor.getDouble(cursor.getColumnIndex("_3DdownSize"));
                double _3DtotalSize = cursor.getDouble(cursor.getColumnIndex("_3DtotalSize"));
                int _3DdataLoadState = cursor.getInt(cursor.getColumnIndex("_3DdataLoadState"));
                int _3DzipState = cursor.getInt(cursor.getColumnIndex("_3DzipState"));
                String _3dDownLoadUrl = cursor.getString(cursor.getColumnIndex("_3DdownLoadUrl"));
                String _3dLocalPath = cursor.getString(cursor.getColumnIndex("_3dUnzipPath"));
                media.set_3dUnzipPath(_3dLocalPath);
                media.set_3DdataLoadState(_3DdataLoadState);
                media.set_3DzipState(_3DzipState);
                media.set_3DdownSize(_3DdownSize);
                media.set_3DtotalSize(_3DtotalSize);
                media.set_3DdownLoadUrl(_3dDownLoadUrl);
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }
    /**
     * Removes the gallery's rows whose f_type is "4". error is cleared first, so afterwards it
     * holds only this call's message. A failed delete is written to error but the method still
     * returns true; only an empty or null galleryId returns false, so callers tell success from
     * failure by error's length.
     */
    public boolean delete3DMediaInfos(String galleryId,StringBuffer error){
        String err="";
        error.setLength(0);
        if(TextUtils.isEmpty(galleryId)){
            err+="delete3DMediaInfos galleryId 为NULL!";
            error.append(err);
            return false;
        }
        try{
            database.delete("media",
                    "f_galleryid=? and f_type = ?",
                    new String[]{galleryId, "4"});
        }catch (Exception e){
            e.printStackTrace();
            err+="delete3DMediaInfos error: "+e.getMessage();
            error.append(err);
        }
        return true;
    }
    /**
     * Adds each missing 3D column in a fixed order and stops at the first ALTER TABLE that throws,
     * leaving the later columns unadded, reporting the message and returning false. Existing rows
     * take the column defaults: load state 99, zip state 96, both sizes 0, and null for the two
     * text columns. error is appended to but never cleared here, and DbUtil.checkColumnExists2 is
     * given the same buffer.
     */
    public boolean check3DMediaFields(StringBuffer error) {
        String strError ;
        if(!DbUtil.checkColumnExists2(database,"media",
                "_3DdataLoadState", error)) {
            try {
                // The template holds only %s placeholders, so the locale passed to String.format
                // has no effect on the generated SQL.
                String alterColumnSQL = String.format(Locale.getDefault(),
                        "ALTER TABLE %s ADD COLUMN %s INTEGER(4) DEFAULT 99 ",
                        "media","_3DdataLoadState");
                database.execSQL(alterColumnSQL);
            }catch(Exception e)
            {
                e.printStackTrace();
                strError = "check3DMediaFields error: " + e.getMessage();
                error.append(strError);
                ErrorReporter.report(context, strError);
                return false;
            }
        }
        if(!DbUtil.checkColumnExists2(database,"media",
                "_3DzipState", error)) {
            try {
                String alterColumnSQL = String.format(Locale.getDefault(),
                        "ALTER TABLE %s ADD COLUMN %s INTEGER(4) DEFAULT 96 ",
                        "media", "_3DzipState");
                database.execSQL(alterColumnSQL);
            }catch(Exception e)
            {
                e.printStackTrace();
                strError = "check3DMediaFields error: " + e.getMessage();
                error.append(strError);
                ErrorReporter.report(context, strError);
                return false;
            }
        }
        if(!DbUtil.checkColumnExists2(database,"media",
                "_3DdownLoadUrl", error)) {
            try {
                String alterColumnSQL = String.format(Locale.getDefault(),
                        "ALTER TABLE %s ADD COLUMN %s VARCHAR ",
                        "media","_3DdownLoadUrl");
                database.execSQL(alterColumnSQL);
            }catch(Exception e)
            {
                e.printStackTrace();
                strError = "check3DMediaFields error: " + e.getMessage();
                error.append(strError);
                ErrorReporter.report(context, strError);
                return false;
            }
        }
        if(!DbUtil.checkColumnExists2(database,"media",
                "_3dUnzipPath", error)) {
            try {
                String alterColumnSQL = String.format(Locale.getDefault(),
                        "ALTER TABLE %s ADD COLUMN %s VARCHAR ",
                        "media","_3dUnzipPath");
                database.execSQL(alterColumnSQL);
            }catch(Exception e)
            {
                e.printStackTrace();
                strError = "check3DMediaFields error: " + e.getMessage();
                error.append(strError);
                ErrorReporter.report(context, strError);
                return false;
            }
        }
        if(!DbUtil.checkColumnExists2(database,"media",
                "_3DtotalSize", error)) {
            try {
                String alterColumnSQL = String.format(Locale.getDefault(),
                        "ALTER TABLE %s ADD COLUMN %s REAL DEFAULT 0 ",
                        "media","_3DtotalSize");
                database.execSQL(alterColumnSQL);
            }catch(Exception e)
            {
                e.printStackTrace();
                strError = "check3DMediaFields error: " + e.getMessage();
                error.append(strError);
                ErrorReporter.report(context, strError);
                return false;
            }
        }
        if(!DbUtil.checkColumnExists2(database,"media",
                "_3DdownSize", error)) {
            try {
                String alterColumnSQL = String.format(Locale.getDefault(),
                        "ALTER TABLE %s ADD COLUMN %s REAL DEFAULT 0 ",
                        "media","_3DdownSize");
                database.execSQL(alterColumnSQL);
            }catch(Exception e)
            {
                e.printStackTrace();
                strError = "check3DMediaFields error: " + e.getMessage();
                error.append(strError);
                ErrorReporter.report(context, strError);
                return false;
            }
        }
        return true;
    }

}
