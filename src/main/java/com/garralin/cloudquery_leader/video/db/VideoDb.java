/*
 * Stores video upload records in the video table of a SQLite file, copying a bundled video.db
 * asset into place when the file is absent. getInstance hands out one shared object and retries
 * opening while its handle is null; the other methods use that handle and report failures through
 * a caller's StringBuffer, cleared at the start. A record is saved with a state, loadVideo and
 * queryVideo pick the oldest row in state 1 by request time, updateVideoState moves a row to
 * another state and deleteVideo removes it by id.
 */
package com.garralin.cloudquery_leader.video.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.video.bean.VideoInfo;

import java.io.File;
import java.util.Locale;

/**
 * Video records in the video table. The database is opened when the singleton is built, and
 * again by a later getInstance while it is not open.
 */
public class VideoDb {

    /**
     * Volatile because getInstance reads it outside the lock in its first check.
     */
    public static volatile VideoDb instance = null;

    /**
     * Volatile so a handle set under the lock by initDb is seen by threads checking it outside the
     * lock.
     */
    private volatile SQLiteDatabase db;

    /**
     * Lazy singleton. The Context of the call that opens the database is the one used for it.
     */
    public static VideoDb getInstance(Context context) {
        // Skips locking once both the object and its handle exist; both are checked again inside
        // the lock.
        if (null == instance || null == instance.db) {
            synchronized (VideoDb.class) {
                if (null == instance) {
                    // The constructor's reset of instance to null runs before this assignment, so
                    // instance still ends up as the new object and a failed open leaves db null
                    // for the branch below to retry on a later call.
                    instance = new VideoDb(context);
                } else if (null == instance.db) {
                    // The retry uses a fresh buffer, so its error text is discarded.
                    instance.initDb(context, SurveyApp.VIDEO_DB_DIR_PATH, new StringBuffer());
                }
            }
        }
        return instance;
    }

    private VideoDb(Context context) {
        StringBuffer error = new StringBuffer();
        if (!initDb(context, SurveyApp.VIDEO_DB_DIR_PATH, error)) {
            instance = null;
        }
    }

    // ** 初始化视频数据库
    private boolean initDb(Context context, String path, StringBuffer error) {

        // Clearing first means the buffer holds only this call's message.
        error.setLength(0);

        if (null == path) {
            return false;
        }

        File dbFile = new File(path);

        // The asset is exported into the parent directory of the file path under the name
        // video.db.
        if (!dbFile.exists()) {
            // ** 从Assets导出数据库文件
            PubDef.exportAssetFile(context, dbFile.getParent(), "video.db");
        }

        // Checked again because the export may not have produced the file.
        if (!dbFile.exists()) {
            return false;
        }

        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);

            return true;

        } catch (Exception e) {

            // The failure goes both into the caller's buffer and to ErrorReporter with the given
            // context.
            error.append("initDb: " + e.getMessage());
            ErrorReporter.report(context, "initDb: " + e.getMessage());
            return false;
        }

    }

    // ** 视频信息存入数据库
    public boolean saveVideo(VideoInfo videoInfo, StringBuffer error) {
        error.setLength(0);
        try {
            // The state is written into the SQL with %d under Locale.US so its digits stay ASCII;
            // the other ten values are bound in the listed column order.
            String sql = String.format(Locale.US,
                    "insert into %s("
                            + "f_id, f_tbId, f_tbbh, f_bizId, f_proId,"
                            + "f_name, f_userId, f_startTime, f_endTime,"
                            + "f_requestTime ,f_state )"
                            + "values (?,?, ?, ?, ?,   ?, ?, ?,?,?,%d) ",
                    "video", videoInfo.state);
            db.execSQL(sql, new Object[]{videoInfo.id, videoInfo.tbId, videoInfo.tbbh,
                    videoInfo.bizId, videoInfo.proId, videoInfo.name, videoInfo.userId,
                    videoInfo.startTime, videoInfo.endTime, videoInfo.requestTime});
            return true;
        } catch (Exception e) {
            error.append("saveVideoInfoFromDb error: ").append(e.toString());
            return false;
        }
    }

    public boolean loadVideoById(VideoInfo info,StringBuffer error)
    {
        error.setLength(0);
        // Columns are read by position: index 0 is f_tbbh and 1 is f_name.
        String field_str = "f_tbbh" + ", " + "f_name" ;
        String sql = String.format(Locale.getDefault(),
                "select  " + field_str + "  from %s where " + "f_id" + " = ?",
                "video");
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{info.id});
            // Only the first match is used; with no match, info is unchanged and the method still
            // returns true.
            if (cursor.moveToNext()) {

                info.tbbh = cursor.getString(0);
                info.name = cursor.getString(1);

            }
            cursor.close();

        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            error.append("getVideoInfoFromDbByID error: ").append(e.toString());
            return false;
        }finally{
            // Closes only a cursor still open, so the close in the try or catch is not repeated.
            if (!((cursor == null) || cursor.isClosed())) {
                cursor.close();
            }
        }

        return true;
    }

    //*读取要上传视频信息
    public boolean loadVideo(VideoInfo info,StringBuffer error)
    {
        error.setLength(0);
        String field_str = "f_id" + ", " + "f_tbId" + ", "
                + "f_tbbh" + ", " + "f_bizId" + ", "
                + "f_proId" + ", " + "f_name" + ", "
                + "f_userId" + ", " + "f_requestTime";
        // Filters state 1 and sorts ascending, so of two pending rows the one with the smaller
        // f_requestTime is loaded.
        String sql = String.format(Locale.US,
                "select " + field_str + "    from %s where "
                        + "f_state" + " = %d order by " + "f_requestTime" + " asc",
                "video", 1);
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);
            // Only the first row is read; with none, info keeps its earlier values and true is
            // returned, so queryVideo then copies those values.
            if (cursor.moveToNext()) {

                info.id = cursor.getString(0);
                info.tbId = cursor.getString(1);
                info.tbbh = cursor.getString(2);
                info.bizId = cursor.getString(3);
                info.proId = cursor.getString(4);
                info.name = cursor.getString(5);
                info.userId = cursor.getString(6);
                info.requestTime = cursor.getString(7);

            }
            cursor.close();

        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            error.append("getVideoInfoFromDb error: ").append(e.toString());
            return false;
        }finally{
            if (!((cursor == null) || cursor.isClosed())) {
                cursor.close();
            }
        }

        return true;
    }

    /**
     * The oldest pending video request (state 1) for the retry reminder: its request time as time,
     * its name as the task name and its plot number as the code.
     */
    public boolean queryVideo(VideoInfo info, StringBuffer error) {
        if (!loadVideo(info, error)) {
            return false;
        }
        // Copies the loaded fields into the ones the reminder reads.
        info.time = info.requestTime;
        info.taskName = info.name;
        info.code = info.tbbh;
        return true;
    }

    //*修改要上传视频的状态
    public boolean updateVideoState(String videoId, int state, StringBuffer error) {
        try {
            error.setLength(0);
            String field = "" + "f_state" + "= %d ";
            // The state is written into the SQL with %d; the video id is bound as a parameter.
            String sql = String.format(Locale.US, "update %s set " + field + " where "
                            + "f_id" + " = ?",
                    "video",state);
            this.db.execSQL(sql, new Object[]{videoId});
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            error.append("updateVideoInfoState error: " + e.toString());
            return false;
        }
    }

    //*删除视频
    public boolean deleteVideo(String videoId, StringBuffer error) {
        error.setLength(0);
        try {
            // Removes every row whose f_id equals videoId; no match is still a success.
            String sql = String.format("delete from %s where " + "f_id" + " = ?", "video");
            this.db.execSQL(sql, new Object[]{videoId});
            return true;

        } catch (Exception e) {
            error.append("deleteVideoByID error: ").append(e.toString());
            return false;
        }
    }

    //*查询某视频是否存在
    public boolean hasVideo(String sbId, String tbId) {
        Cursor cursor = null;

        try {
            // sbId is matched against f_bizId and tbId against f_tbId; true when at least one row
            // matches both.
            String sql = String.format("select * from %s where " + "f_bizId" + " = ? and  " +
                    "f_tbId" + " = ?", "video");
            cursor = this.db.rawQuery(sql, new String[]{sbId, tbId});
            if (cursor.moveToNext()) {
                return true;
            }
            return false;

        } catch (Exception e) {
            // A query error reads as the video not being present.
            return false;
        } finally {
            if (!((cursor == null) || cursor.isClosed())) {
                cursor.close();
            }

        }
    }


}
