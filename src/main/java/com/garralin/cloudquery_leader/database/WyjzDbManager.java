/*
 * Wraps one SQLite file of field-survey data behind a lazily created singleton and offers
 * boolean-returning operations over four tables: layertype (tasks keyed by code), Mission (parcels
 * keyed by f_id), Media, and its working twin Media_Copy (media rows keyed by id and grouped by
 * Jctbid). Most methods clear a caller-supplied StringBuffer on entry, append an error text on
 * failure, and report success through the return value, so callers need to check both. Media edits
 * go to Media_Copy: it is seeded from Media on first read, edited row by row, and written back by
 * saveMediaFromCopyToMedia, which replaces the parcel's Media rows inside one transaction. Media
 * blobs are encrypted with a caller-supplied password when saved and decrypted when loaded.
 * Media_Copy also keeps a marker row with a negative Type that records whether the pending change
 * is a draft.
 */
package com.garralin.cloudquery_leader.database;

import com.garralin.base.bean.GwPoint;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.DencryptUtil;
import com.garralin.cloudquery_leader.util.FileUtil;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;
import com.garralin.cloudquery_leader.wyjz.bean.Task;
import com.garralin.cloudquery_leader.wyjz.bean.TaskAreaEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class WyjzDbManager {

    /**
     * Kept only for openDatabase, which needs it to export the bundled database asset when the
     * file is missing.
     */
    private Context context;
    /**
     * Null until openDatabase succeeds, and null again after close2. The query methods use it
     * without checking, so they may only be called on a manager whose open succeeded.
     */
    private SQLiteDatabase database = null;

    /**
     * Shared cached manager. getInstance sets it only after a successful open, and close2 clears
     * it so the next getInstance opens the file again.
     */
    private static WyjzDbManager instance = null;

    /**
     * Opens the file at SurveyApp.MISSION_DB_PATH, then upgrades its schema with checkDb. If the
     * open fails, the constructor stops early and leaves database null, which getInstance uses to
     * decide not to cache this object. A checkDb failure is only logged: the manager stays open
     * and usable with whatever columns already exist.
     */
    private WyjzDbManager(Context context) {
        this.context = context;
        StringBuffer sb = new StringBuffer();
        boolean result = openDatabase(SurveyApp.MISSION_DB_PATH, sb);
        if (!result) {
            instance = null;
            return;
        }

        result = checkDb(sb);
        if (!result) {
            Log.e("haha", "WyjzDbManager: " + sb);
        }
    }

    /**
     * Creates the manager on first use. When the open fails, the new manager (with a null
     * database) is returned without being cached, so each later call retries the open instead of
     * reusing a manager without a connection. After a successful open, the same object is returned
     * until close2 resets it.
     */
    public static WyjzDbManager getInstance(Context context) {
        if (instance == null) {
            WyjzDbManager manager = new WyjzDbManager(context);
            if (manager.database == null) {
                return manager;
            }
            instance = manager;
        }
        return instance;
    }

    /**
     * Adds columns that older database files may lack: startTime, endTime and requirement on
     * layertype, which saveTask, loadTask and getTasks use, and videoInfo on both media tables,
     * which saveMediaToCopy and getMissionMedias use. Each select * is used only to read column
     * names, which a cursor reports even when the table has no rows, so an empty table is handled
     * the same way. Returns false on any SQL error, with the message left in sb.
     */
    private boolean checkDb(StringBuffer sb) {
        if (sb != null) {
            sb.setLength(0);
        }
        boolean result = false;
        Cursor cursor = null;
        Cursor cursor2 = null;
        Cursor cursor3 = null;
        try {
            cursor = database.rawQuery(String.format(Locale.getDefault(), "select * from %s", "layertype"), null);
            // getColumnIndex returns -1 for a column the table does not have, and that is the
            // trigger for each ALTER TABLE below.
            if (cursor.getColumnIndex("startTime") == -1) {
                String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN startTime NVARCHAR2",
                        "layertype");
                database.execSQL(sql);
            }

            if (cursor.getColumnIndex("endTime") == -1) {
                String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN endTime NVARCHAR2",
                        "layertype");
                database.execSQL(sql);
            }

            if (cursor.getColumnIndex("requirement") == -1) {
                String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN requirement NVARCHAR2",
                        "layertype");
                database.execSQL(sql);
            }

            // ALTER TABLE ADD COLUMN appends at the end of a table. Because videoInfo is added to
            // Media_Copy and Media alike, both tables keep the same column order, which the
            // insert-select copies between them rely on.
            cursor2 = database.rawQuery(String.format(Locale.getDefault(), "select * from %s", "Media_Copy"), null);
            if (cursor2.getColumnIndex("videoInfo") == -1){
                String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN videoInfo NVARCHAR2",
                        "Media_Copy");
                database.execSQL(sql);
            }

            cursor3 = database.rawQuery(String.format(Locale.getDefault(), "select * from %s", "Media"), null);
            if (cursor3.getColumnIndex("videoInfo") == -1){
                String sql = String.format(Locale.getDefault(), "ALTER TABLE %s ADD COLUMN videoInfo NVARCHAR2",
                        "Media");
                database.execSQL(sql);
            }

            result = true;
        } catch (Exception e) {
            // sb may be null here because checkDb guards it. An exception on an earlier table
            // means the later columns are not added in this run.
            if (sb != null) {
                sb.append("checkDb error: ");
                if (e.getMessage() != null) {
                    sb.append(e.getMessage());
                }
            }
        } finally {
            // All three cursors are closed whether or not an ALTER failed, since any of them may
            // already be open when the exception is thrown.
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
            if (cursor3 != null) {
                cursor3.close();
            }
        }
        return result;
    }

    /**
     * Closes the connection and clears the cached singleton, so the next getInstance opens the
     * file again. Any other reference to this manager is left with a null database after this
     * call.
     */
    public void close2() {
        if (database != null) {
            database.close();
            database = null;
        }
        instance = null;
    }

    /**
     * 通过数据库获得任务列表
     * @param state 图斑状态
     * @param taskCode 任务编号
     * @param xzqdm 行政区代码
     * @param listData 任务列表
     */
    @SuppressLint("Range")
    public boolean getUploadMissions(int state, String taskCode, String xzqdm, List<Mission> listData, StringBuffer errMsg) {
        boolean result = true;
        // errMsg and listData must not be null. Both are reset first, so after a failure listData
        // holds only the rows read before the exception.
        errMsg.setLength(0);
        Cursor cursor = null;
        listData.clear();
        try {

            String sql;
            // state 1 selects parcels that are still waiting to be submitted: f_state 1 and
            // f_isApply 0. Any other value selects parcels already marked as applied (f_isApply
            // 1), whatever their f_state. Both variants keep only rows for this task code and area
            // code that have f_isMyTask 1.
            if (state == 1) {
                sql = String.format(Locale.getDefault(), "select * from %s where f_state = %d and f_isApply = 0 and f_layerType_code = ? and f_xzqdm= ? and f_isMyTask = 1",
                        "Mission", 1);
            } else {
                sql = String.format(Locale.getDefault(), "select * from %s where f_isApply = 1 and f_layerType_code = ? and f_xzqdm= ? and f_isMyTask = 1",
                        "Mission");
            }
            // String.valueOf turns a null taskCode or xzqdm into the text "null". That text is
            // bound as an ordinary value, not as SQL NULL, so it matches only rows holding that
            // literal text.
            cursor = database.rawQuery(sql, new String[]{String.valueOf(taskCode), String.valueOf(xzqdm)});
            while (cursor.moveToNext()) {
                Mission mission = new Mission();
                mission.id = cursor.getString(cursor.getColumnIndex("f_id"));
                mission.taskCode = cursor.getString(cursor.getColumnIndex("f_layerType_code"));
                mission.tbbh = cursor.getString(cursor.getColumnIndex("f_tbbh"));
                mission.ylTbbh = cursor.getString(cursor.getColumnIndex("f_tbybh"));
                mission.xzqdm = cursor.getString(cursor.getColumnIndex("f_xzqdm"));
                mission.xzqmc = cursor.getString(cursor.getColumnIndex("f_xzqmc"));
                mission.center.dLon = cursor.getDouble(cursor.getColumnIndex("f_xzb"));
                mission.center.dLat = cursor.getDouble(cursor.getColumnIndex("f_yzb"));
                mission.shape = cursor.getString(cursor.getColumnIndex("f_shape"));
                mission.tbmj = cursor.getDouble(cursor.getColumnIndex("f_tbmj"));
                // Only a stored 1 counts as self-created. Any other number reads as false.
                mission.isMyCreate = cursor.getInt(cursor.getColumnIndex("f_isMyCreate")) == 1;
                mission.wyjg = cursor.getInt(cursor.getColumnIndex("f_wyjg"));
                mission.wylx = cursor.getString(cursor.getColumnIndex("f_wylx"));
                mission.wyjl = cursor.getString(cursor.getColumnIndex("f_wyjl"));
                listData.add(mission);

            }
        } catch (Exception e) {
            result = false;
            errMsg.append("getUploadListFromDb error: ");
            errMsg.append(e.toString());
        }
        // Reached on both the success path and the exception path, because the catch block does
        // not return.
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 清除外业信息
     */
    public boolean clearMissionJz(Mission mission, StringBuffer errMsg) {
        // Only the database row is changed. The Mission object passed in keeps its evidence
        // fields, so a caller that reuses the object must reset them separately.
        boolean result;
        //更新外业数据库信息
        errMsg.setLength(0);
        result = true;
        try {
            // Each evidence column is overwritten with an empty string literal placed into the
            // text by String.format. f_state takes mission.state, and only f_id is bound. The
            // eighteen empty arguments line up one to one with the eighteen '%s' placeholders, so
            // adding or removing a column means changing both. The caller-supplied state sets
            // which state the cleared parcel returns to.
            String sql = String.format(Locale.getDefault(), "update %s set f_wyjg = '%s', f_wylx = '%s', f_wyrddl= '%s', f_tbyzx='%s', f_sfjz = '%s', f_wjzlx = '%s', f_wybz = '%s', f_dcbz = '%s', f_bghqsdwmc = '%s', f_bghqsxz = '%s', f_tbbj = '%s', f_bjshape = '%s', f_wyjl = '%s', f_gdlx = '%s', f_gdxhbz = '%s', f_czcbz = '%s', f_xxtbkd = '%s', f_jzsm = '%s',  f_state= %d where f_id = ?",
                    "Mission", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                    mission.state);
            database.execSQL(sql, new Object[]{String.valueOf(mission.id)});

        } catch (Exception e) {
            result = false;
            errMsg.append("missionClearJZDb error: ");
            errMsg.append(e.toString());
        }
        return result;
    }
    /**
     * 获得媒体数据表里的MediaData 和 MediaDataMini
     * @param media MissionMedia
     * @param errMsg 是否操作异常
     * @return 返回查询到的结果
     */
    public boolean loadMediaDataAndMini(MissionMedia media, String password, StringBuffer errMsg) {
        errMsg.setLength(0);
        boolean result = true;
        String sql;
        // 获得媒体数据列表
        Cursor cursor = null;
        try {
            // The column order of this select fixes the positional reads below: 0 MediaData, 1
            // MediaDataMini, 2 VideoPath, 3 VideoFlag. If no row has this id, media is left
            // unchanged and true is returned.
            sql = String.format("select MediaData, MediaDataMini, VideoPath, VideoFlag from %s where id = ?",
                    "Media");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(media.id)});
            // index is not reset inside the loop, so the positional reads assume the id matches at
            // most one row.
            int index = 0;
            while (cursor.moveToNext()) {
                // MediaData
                byte[] bytesSrc = cursor.getBlob(index++);
                if (bytesSrc != null) {
                    // 解密
                    byte[] byteDst = new byte[bytesSrc.length];
                    result = DencryptUtil.decrypt(bytesSrc, password, byteDst, errMsg);
                    if (!result) {
                        // Returning from inside try still runs the finally block, so the cursor is
                        // closed. errMsg is the same buffer that was handed to decrypt.
                        return false;
                    }
                    media.data = byteDst;
                } else {
                    media.data = null;
                }

                // MediaDataMini
                bytesSrc = cursor.getBlob(index++);
                if (bytesSrc != null) {
                    // 解密
                    byte[] byteDst = new byte[bytesSrc.length];
                    result = DencryptUtil.decrypt(bytesSrc, password, byteDst, errMsg);
                    if (!result) {
                        return false;
                    }
                    media.dataMini = byteDst;
                } else {
                    media.dataMini = null;
                }

                // videoPath
                String tmpV = StringUtil.getString(cursor.getString(index++), "null", "");
                media.videoPath = tmpV;

                // 获得video_flag
                media.videoFlag = cursor.getBlob(index++);

                // 获得video
                if (!TextUtils.isEmpty(media.videoPath)) {
                    byte[] videoSrc = FileUtil.getFileBytes(media.videoPath);
                    if (videoSrc != null) {
                        // 解密
                        byte[] videoDst = new byte[videoSrc.length];
                        result = DencryptUtil.decrypt(videoSrc, password, videoDst, errMsg);
                        if (!result) {
                            return false;
                        }
                        media.data = videoDst;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a missing column, gives false with the exception text
            // appended to errMsg.
            result = false;
            errMsg.append("getMediaDataAndMini error: ");
            errMsg.append(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 保存数据到COPY表
     * @param media MissionMedia
     * @param checkCode 校验码
     * @return 返回存储的状态
     */
    public boolean saveMediaToCopy(MissionMedia media, String password, StringBuffer checkCode, StringBuffer errMsg) {
        errMsg.setLength(0);
        boolean resultMain = true;
        String sql;

        try {
            byte[] byteDst;
            byte[] byteDstMini;
            boolean result = true;
            boolean isUpdate;
            if (media.type == 3 && TextUtils.isEmpty(media.videoPath) && media.videoFlag == null) {
                byte[] dataMini = media.dataMini;
            }

            // A non-empty id means the media already has a Media_Copy row, which is updated in
            // place. An empty id means new media: it receives a random UUID before the insert, and
            // the caller's object carries that id afterwards. A null id throws here and is
            // reported as a failure through errMsg.
            if (media.id.length() > 0) {
                // 更新媒体记录
                isUpdate = true;
                // Angle, Lon and Lat are written into the SQL text with %f under Locale.US, which
                // uses a dot separator and six decimals. For example, a longitude of 30.1234567
                // becomes 30.123457, so any precision past six decimals is lost. A locale with a
                // comma separator would otherwise split each number and break the statement.
                sql = String.format(Locale.US,
                        "update %s set MediaData = ?, MediaDataMini = ?, VideoPath = ?, VideoFlag = ?, UpdateTime = ?, Angle = %f, Lon = %f, Lat = %f, checkcode = ?, videoInfo = ?  where id = ?",
                        "Media_Copy", media.angle, media.pos.dLon, media.pos.dLat);
            } else {
                isUpdate = false;
                media.id = UUID.randomUUID().toString();
                // Type, SubType and MediaIndex are formatted in as integers. The other eleven ?
                // placeholders must match the insert parameter array below, position by position.
                sql = String.format(Locale.US,
                        "insert into %s(ID, jcbh, Jctbid, AreaCode, Type, UpdateTime, Angle, Lon, Lat, SubType, MediaIndex, MediaData, MediaDataMini, VideoPath, VideoFlag, checkcode, videoInfo) values(?, ?, ?, ?, %d, ?, %f, %f, %f, %d, %d, ?, ?, ?, ?, ?, ?)",
                        "Media_Copy", media.type, media.angle, media.pos.dLon, media.pos.dLat,
                        media.subType, media.index);
            }

            // 执行数据库操作
            if (media.data != null) {
                // 加密
                byteDst = new byte[media.data.length];
                result = DencryptUtil.encrypt(media.data, password, byteDst, errMsg);
                if (!result) {
                    return false;
                }
            } else {
                byteDst = null;
            }
            if (media.dataMini != null) {
                // 加密
                byteDstMini = new byte[media.dataMini.length];
                result = DencryptUtil.encrypt(media.dataMini, password, byteDstMini, errMsg);
                if (!result) {
                    return false;
                }
            } else {
                byteDstMini = null;
            }

            Object[] params;
            // The update binds eight values ending with id, and the insert binds eleven values
            // starting with id, each in the placeholder order of its own statement. String.valueOf
            // turns null text fields into the string "null". The byte arrays and videoFlag are
            // bound as blobs, or as NULL when they are null.
            if (isUpdate) {
                params = new Object[]{byteDst, byteDstMini, String.valueOf(media.videoPath), media.videoFlag,
                        String.valueOf(media.updateTime), checkCode.toString(), String.valueOf(media.videoInfo), media.id};
            } else {
                params = new Object[]{media.id, String.valueOf(media.jcbh), String.valueOf(media.jctbid),
                        String.valueOf(media.areaCode), String.valueOf(media.updateTime), byteDst, byteDstMini,
                        String.valueOf(media.videoPath), media.videoFlag, checkCode.toString(), String.valueOf(media.videoInfo)};
            }
            // No transaction is opened here. The single statement is atomic on its own, and it
            // joins any transaction the caller already has open on this thread.
            database.execSQL(sql, params);
        } catch (Exception e) {
            resultMain = false;
            errMsg.append("saveMissionMediaToCopy error: ");
            errMsg.append(e.toString());
        }
        return resultMain;
    }

    /**
     * 加载媒体操作状态
     */
    @SuppressLint("Range")
    public boolean loadCopyMediaType(MissionMedia media, StringBuffer errMsg) {
        String sql;
        boolean result = true;
        errMsg.setLength(0);
        Cursor cursor = null;
        try {
            // Reads the Type of the parcel's marker row in Media_Copy, which is the row with a
            // negative Type that saveCopyMediaChange maintains (-1 or -2). If several marker rows
            // match, the last one read wins. If none match, media.type keeps whatever value the
            // caller put there beforehand, and that value is the only sign that no marker exists.
            sql = String.format(Locale.getDefault(), "select * from %s where Jctbid = ? and Type < 0",
                    "Media_Copy");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(media.jctbid)});
            while (cursor.moveToNext()) {
                media.type = cursor.getInt(cursor.getColumnIndex("Type"));
            }
        } catch (Exception e) {
            result = false;
            errMsg.append("getCopyMissionMediaChange error: ");
            errMsg.append(e.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 保存任务
     * @param task 传入的任务
     * @param errMsg 异常说明
     * @return 返回执行结果
     */
    public boolean saveTask(Task task, StringBuffer errMsg) {

        boolean resultMain = true;
        errMsg.setLength(0);
        Cursor cursor = null;
        try {
            // Upsert on layertype keyed by code. An existing row gets its name, times and
            // requirement replaced; otherwise a new row is inserted. LoadTime and SubmitTime are
            // not touched here and have their own update methods. Null fields go through
            // StringUtil.getString with an empty default.
            String sql = String.format(Locale.getDefault(), "select * from %s where code = ?", "layertype");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(task.getCode())});

            Object[] params;
            // moveToNext is true exactly when at least one row has this code.
            if (cursor.moveToNext() == true) {

                // 需要更新task
                sql = String.format(Locale.getDefault(), "update %s set name = ?, startTime = ?, endTime = ?, requirement = ?  where code = ?",
                                "layertype");
                params = new Object[]{StringUtil.getString(task.getName(), ""),
                                StringUtil.getString(task.getStartTime(), ""),
                                StringUtil.getString(task.getEndTime(), ""),
                                StringUtil.getString(task.getTaskRequirement(), ""),
                                StringUtil.getString(task.getCode(), "")};
            } else {
                // 需要添加task
                sql = String.format("insert into %s(code, name, startTime, endTime, requirement) values (?, ?, ?, ?, ?)",
                        "layertype");
                params = new Object[]{StringUtil.getString(task.getCode(), ""),
                            StringUtil.getString(task.getName(), ""),
                            StringUtil.getString(task.getStartTime(), ""),
                            StringUtil.getString(task.getEndTime(), ""),
                            StringUtil.getString(task.getTaskRequirement(), "")};

            }

            Log.i("test", "saveTaskToDb: " + sql);
            // syncTasks calls this method in a loop inside its own transaction, so a failure here
            // makes the whole sync roll back.
            database.execSQL(sql, params);
        } catch (Exception err) {
            resultMain = false;
            errMsg.append("saveTaskToDb error: " + err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * 删除数据从COPY表
     * @param jctbid 媒体对应图斑id
     * @param type 媒体类型
     * @param subType 媒体子类型
     * @param index 媒体类型1级分类下的媒体类型2级分类下的媒体索引
     */
    public boolean deleteCopyMedia(String jctbid, int type, int subType, int index, StringBuffer errMsg) {

        boolean result = true;
        errMsg.setLength(0);
        // Android nests this transaction inside any transaction already open on the same thread,
        // so the delete then commits or rolls back together with the outer one.
        database.beginTransaction();
        try {
            // One media item is identified by its parcel id plus the (Type, SubType, MediaIndex)
            // triple. The three integers are formatted into the text, and only Jctbid is bound.
            String sql = String.format(Locale.getDefault(), "delete from '%s' where Jctbid=? and Type = %d and SubType = %d and MediaIndex = %d",
                    "Media_Copy", type, subType, index);
            database.execSQL(sql, new Object[]{String.valueOf(jctbid)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            errMsg.append("deleteMediaFromCopy error: ");
            errMsg.append(e.toString());
        } finally {
            database.endTransaction();
        }
        return result;
    }

    /**
     * 从COPY表中加载任务媒体列表
     * @param jctbid 图斑id
     * @param mediaType 媒体类型
     * @param mediaSubType 媒体子类型
     * @param listData 媒体数据
     * @return 查询结果状态
     */
    public boolean getCopyMediasByMission(String jctbid, int mediaType, int mediaSubType, List<MissionMedia> listData, String password, StringBuffer errMsg) {
        errMsg.setLength(0);
        boolean result = true;
        listData.clear();

        Cursor cursor = null, cursor1 = null;
        String sql;
        try {
            // First checks whether Media_Copy already holds real media (Type > 0) for this parcel.
            // If it does not, the parcel's Media rows are copied over, so the working copy starts
            // from the committed state. A parcel with no media in either table is copied again on
            // every call, and each such copy inserts nothing.
            sql = String.format(Locale.getDefault(), "select Jctbid from %s where Jctbid=? and Type > 0",
                    "Media_Copy");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(jctbid)});
            if (!cursor.moveToNext()) {
                result = copyFromMediaToCopy(jctbid, errMsg);
                cursor.close();

                if (!result){
                    return false;
                }
            }

            // Then lists the media of one type/subtype pair. Column positions 0 to 7 follow this
            // select list. Type and subtype are taken from the arguments rather than read back
            // from the row.
            sql = String.format(Locale.getDefault(), "select id, AreaCode,Jcbh, UpdateTime, Angle, Lon, Lat, MediaIndex from %s where Jctbid = ? and Type = %d and SubType = %d",
                    "Media_Copy", mediaType, mediaSubType);
            cursor1 = database.rawQuery(sql, new String[]{String.valueOf(jctbid)});
            while (cursor1.moveToNext()) {
                MissionMedia media = new MissionMedia();
                media.jctbid = jctbid;
                int index = 0;
                media.id      = cursor1.getString(index++);
                media.areaCode = cursor1.getString(index++);
                media.jcbh = cursor1.getString(index++);
                media.type    = mediaType;
                media.updateTime = cursor1.getString(index++);
                media.angle  = (float) cursor1.getDouble(index++);
                media.pos.dLon = cursor1.getDouble(index++);
                media.pos.dLat = cursor1.getDouble(index++);
                media.subType = mediaSubType;
                media.index = cursor1.getInt(index++);    // 图斑单一媒体类型2级分类下媒体索引

                // Blobs, video path and video flag come from a second query per row against
                // Media_Copy. That query does not read the video file, so data holds the MediaData
                // column content.
                loadCopyMediaDataAndMini(media, password, errMsg);
                // Type 3 entries are kept only when their video file still exists. A missing file
                // causes the Media_Copy row to be deleted instead. A type 3 entry without a path,
                // and any type other than 1, 2 or 3, is left out of the list.
                if (media.type == 3 && !TextUtils.isEmpty(media.videoPath)) {
                    //判断视频文件是否存在，不存在不添加进列表
                    File videoFile = new File(media.videoPath);
                    if (!videoFile.exists()){
                        // deleteCopyMedia clears errMsg on entry, so after this call errMsg
                        // reflects only this delete.
                        deleteCopyMedia(media.jctbid, media.type, media.subType, media.index, errMsg);
                    } else {
                        listData.add(media);
                    }
                }
                else if (media.type == 1 || media.type == 2) {
                    listData.add(media);
                }
            }
        } catch (Exception e) {
            result = false;
            errMsg.append("getMissionMediaByMissionIdFromCopy error: ");
            errMsg.append(e.toString());
        }
        if (cursor != null) {
            cursor.close();
        }

        if (cursor1 != null) {
            cursor1.close();
        }
        return result;
    }

    /**
     * 更新图斑状态
     * @param missionid 图斑ID
     * @param state 状态
     * @param errMsg 错误信息
     * @return 返回结果
     */
    public boolean updateMissionState(String missionid, int state, StringBuffer errMsg) {
        boolean result = true;
        errMsg.setLength(0);
        try {
            // state is formatted into the SQL text, and only f_id is bound. On failure, errMsg
            // receives only the exception message; a null message is appended as the text "null".
            String sql = String.format(Locale.getDefault(), "update %s set f_state = %d where f_id = ?",
                    "Mission", state);
            database.execSQL(sql, new Object[]{String.valueOf(missionid)});
        } catch (Exception e) {
            result = false;
            errMsg.append(e.getMessage());
        }

        return result;
    }

    /**
     * 更新加载时间
     * @param code 任务编码
     * @param time 加载时间戳
     * @return 更新结果
     */
    public boolean updateTaskLoadTime(String code, long time, StringBuffer errMsg) {
        errMsg.setLength(0);
        boolean result = true;
        // An empty or null code is treated as nothing to update, and the method reports success.
        if (TextUtils.isEmpty(code)) {
            return result;
        }
        try {
            String sql = String.format(Locale.getDefault(), "update %s set LoadTime = ? where code = ?", "layertype");
            // The long is stored as its decimal text, for example 12345 is written as "12345".
            // loadTask and getTasks read it back as text through setLoadTime.
            database.execSQL(sql, new Object[]{String.valueOf(time), code});
        } catch (Exception err) {
            result = false;
            errMsg.append("updateTaskLoadTime error: " + err.toString());
        }
        return result;
    }

    /**
     * 从本地数据库查询图斑详情
     * @param id 图斑ID
     * @param item 图斑
     * @param errMsg 查询结果
     * @return 返回查询结果
     */
    @SuppressLint("Range")
    public boolean loadMission(String id, Mission item, StringBuffer errMsg) {
        errMsg.setLength(0);
        boolean result = true;

        Cursor cursor = null;
        try {
            // Rows with f_loadStatus 1 are excluded; those are the placeholder rows
            // saveNewMissionId inserts with only an id and task code. Only parcels assigned to
            // this user (f_isMyTask 1) are read. If no row matches, item is left unchanged and
            // true is returned, so the result alone does not tell "not found" from "found".
            String sql = String.format(Locale.getDefault(), "select * from %s where f_id = ? and f_isMyTask = 1 and f_loadStatus != %d",
                    "Mission", 1);
            cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                item.id = cursor.getString(cursor.getColumnIndex("f_id"));
                item.taskCode = cursor.getString(cursor.getColumnIndex("f_layerType_code"));
                item.tbbh = cursor.getString(cursor.getColumnIndex("f_tbbh"));
                item.ylTbbh = cursor.getString(cursor.getColumnIndex("f_tbybh"));
                item.tblx = cursor.getString(cursor.getColumnIndex("f_tblx"));
                item.isMyTask = cursor.getInt(cursor.getColumnIndex("f_isMyTask")) == 1;
                item.state = cursor.getInt(cursor.getColumnIndex("f_state"));
                item.isApply = cursor.getInt(cursor.getColumnIndex("f_isApply")) == 1;
                item.xzqdm = cursor.getString(cursor.getColumnIndex("f_xzqdm"));
                item.xzqmc = cursor.getString(cursor.getColumnIndex("f_xzqmc"));
                item.center.dLon = cursor.getDouble(cursor.getColumnIndex("f_xzb"));
                item.center.dLat = cursor.getDouble(cursor.getColumnIndex("f_yzb"));
                item.shape = cursor.getString(cursor.getColumnIndex("f_shape"));
                item.tbmj = cursor.getDouble(cursor.getColumnIndex("f_tbmj"));
                item.bzsm = cursor.getString(cursor.getColumnIndex("f_bzsm"));
                item.nydlbm = cursor.getString(cursor.getColumnIndex("f_nydlbm"));
                item.wydlbm = cursor.getString(cursor.getColumnIndex("f_wydlbm"));
                item.tz = cursor.getString(cursor.getColumnIndex("f_tz"));
                item.sx = cursor.getString(cursor.getColumnIndex("f_sx"));
                item.tbjtUrl = cursor.getString(cursor.getColumnIndex("f_tbjtUrl"));
                item.isMyCreate = cursor.getInt(cursor.getColumnIndex("f_isMyCreate")) == 1;
                item.cjxzqdm = cursor.getString(cursor.getColumnIndex("f_cjxzqdm"));
                item.cjxzqmc = cursor.getString(cursor.getColumnIndex("f_cjxzqmc"));

                // f_sfzyjbnt and f_sfba are read as text. Empty text or the literal "null" maps to
                // -1; otherwise the text is parsed as an integer. Other non-numeric text throws,
                // which ends the load with false after the fields read so far have already been
                // set on item.
                String strTemp = cursor.getString(cursor.getColumnIndex("f_sfzyjbnt"));
                if (TextUtils.isEmpty(strTemp) || strTemp.equals("null")){
                    item.sfzyjbnt = -1;
                }else {
                    item.sfzyjbnt = Integer.parseInt(strTemp);
                }

                strTemp = cursor.getString(cursor.getColumnIndex("f_sfba"));
                if (TextUtils.isEmpty(strTemp) || strTemp.equals("null")){
                    item.sfba = -1;
                }else {
                    item.sfba = Integer.parseInt(strTemp);
                }

                item.gzqlxdm = cursor.getString(cursor.getColumnIndex("f_gzqlxdm"));
                // f_wyjg goes through StringUtil.getInt with -1 as the default. saveMissionJz
                // writes a wyjg of -1 as an empty string.
                item.wyjg = StringUtil.getInt(cursor.getString(cursor.getColumnIndex("f_wyjg")),-1);
                item.wylx = cursor.getString(cursor.getColumnIndex("f_wylx"));
                item.wyrddl = cursor.getString(cursor.getColumnIndex("f_wyrddl"));
                // Flags are stored as integers, and any non-zero value reads as true. f_sfjz is
                // read as text and converted with a default of 1, while f_tbyzx and f_gdlx are
                // read with cursor.getInt directly.
                item.tbyzx = cursor.getInt(cursor.getColumnIndex("f_tbyzx")) != 0;
                item.sfjz = StringUtil.getInt(cursor.getString(cursor.getColumnIndex("f_sfjz")),1) != 0;
                item.wjzlx = cursor.getString(cursor.getColumnIndex("f_wjzlx"));
                item.wybz = cursor.getString(cursor.getColumnIndex("f_wybz"));
                item.dcbz = cursor.getString(cursor.getColumnIndex("f_dcbz"));
                item.bghqsdwmc = cursor.getString(cursor.getColumnIndex("f_bghqsdwmc"));
                item.bghqsxz = cursor.getString(cursor.getColumnIndex("f_bghqsxz"));
                item.tbbj = cursor.getString(cursor.getColumnIndex("f_tbbj"));
                // f_bjshape is read as a blob. saveMissionJz binds mission.bjshape as given, while
                // clearMissionJz writes an empty string into this column.
                item.bjshape = cursor.getBlob(cursor.getColumnIndex("f_bjshape"));
                item.wyjl = cursor.getString(cursor.getColumnIndex("f_wyjl"));
                item.gdlx = cursor.getInt(cursor.getColumnIndex("f_gdlx")) != 0;
                item.gdxhbz = cursor.getString(cursor.getColumnIndex("f_gdxhbz"));
                item.czcbz = cursor.getString(cursor.getColumnIndex("f_czcbz"));
                item.xxtbkd = cursor.getString(cursor.getColumnIndex("f_xxtbkd"));
                item.jzsm = cursor.getString(cursor.getColumnIndex("f_jzsm"));
            }
        } catch (Exception err) {
            result = false;
            errMsg.append("" + err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 从 Media 表中加载单个媒体，视频文件不存在时删除该媒体记录
     */
    public boolean loadMissionMedia(String id, MissionMedia media, String password, StringBuffer errMsg) {
        errMsg.setLength(0);
        boolean result = true;

        Cursor cursor = null;
        String sql;
        try {
            // Loads one media row by id from Media. Columns are read by fixed positions 0 to 11
            // that follow this select list, and the blobs and video are then fetched with
            // loadMediaDataAndMini. If no row matches, media is left unchanged.
            sql = String.format("select id, AreaCode, Jcbh, Jctbid, Type, UpdateTime, Angle, Lon, Lat, SubType, MediaIndex, checkcode from %s where id = ?",
                    "Media");

            cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
            while (cursor.moveToNext()) {
                media.id      = cursor.getString(0);
                media.areaCode = cursor.getString(1);
                media.jcbh = cursor.getString(2);
                media.jctbid   = cursor.getString(3);
                media.type    = cursor.getInt(4);
                media.updateTime = cursor.getString(5);
                media.angle  = (float) cursor.getDouble(6);
                media.pos.dLon = cursor.getDouble(7);
                media.pos.dLat = cursor.getDouble(8);
                media.subType = cursor.getInt(9);
                media.index = cursor.getInt(10);    // 图斑单一媒体类型2级分类下媒体索引
                media.checkCode = cursor.getString(11);

                loadMediaDataAndMini(media, password, errMsg);
                // A type 3 item whose video file no longer exists has its Media row deleted.
                // deleteMissionMedia clears errMsg on entry, so errMsg then reflects that delete.
                if (media.type == 3 && !TextUtils.isEmpty(media.videoPath)){
                    //判断视频文件是否存在，不存在删除，再返回媒体为空
                    File videoFile = new File(media.videoPath);
                    if (!videoFile.exists()) {
                        deleteMissionMedia(media.id, errMsg);
                        media = null;
                    }
                }
            }
        } catch (Exception e) {
            result = false;
            errMsg.append("getMissionMedia error: ");
            errMsg.append(e.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 从本地数据库加载任务
     * @param code 任务编码
     * @param taskTemp 任务
     * @param errMsg 查询结果
     * @return 返回查询结果
     */
    @SuppressLint("Range")
    public boolean loadTask(String code, Task taskTemp, StringBuffer errMsg) {

        boolean resultMain = true;
        errMsg.setLength(0);

        // An empty code returns true without touching taskTemp, so its code keeps whatever value
        // it had.
        if (TextUtils.isEmpty(code)){
            return true;
        }
        Cursor cursor = null;
        try {
            String sql = String.format(Locale.getDefault(), "select * from %s where code=?", "layertype");
            cursor = database.rawQuery(sql, new String[]{code});
            // Only the first row with this code is read. The var1 column supplies the current area
            // code.
            if (cursor.moveToNext()) {
                String temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("code")), "");
                taskTemp.setCode(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("name")), "");
                taskTemp.setName(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("startTime")), "");
                taskTemp.setStartTime(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("endTime")), "");
                taskTemp.setEndTime(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("requirement")), "");
                taskTemp.setTaskRequirement(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("LoadTime")), "");
                taskTemp.setLoadTime(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("SubmitTime")), "");
                taskTemp.setSubmitTime(temp);

                taskTemp.setCurAreaCode(StringUtil.getString(cursor.getString(cursor.getColumnIndex("var1")), ""));

            } else {
                // A null code is the not-found signal that loadTasks checks before adding a task
                // to its list.
                taskTemp.setCode(null);
            }

        } catch (Exception err) {
            resultMain = false;
            errMsg.append("getTaskListFromDb error: " + err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * Finds a display name for an area code in the Mission table: the first non-empty distinct
     * f_xzqmc among parcels with that f_xzqdm, or an empty string when none has one. The code is
     * also written into areaResult. An empty code returns true without touching areaResult.
     */
    public boolean loadAreaName(String code, TaskAreaEntity areaResult, StringBuffer errMsg) {
        boolean resultMain = true;
        errMsg.setLength(0);

        if (TextUtils.isEmpty(code)){
            return true;
        }
        Cursor cursor = null;
        try {
            String sql = String.format(Locale.getDefault(), "select distinct f_xzqmc from %s where f_xzqdm = ?",
                    "Mission");
            cursor = database.rawQuery(sql, new String[]{code});
            String tempName = "";
            while (cursor.moveToNext()) {
                String temp = cursor.getString(0);
                if (!TextUtils.isEmpty(temp)) {
                    tempName = temp;
                    break;
                }
            }
            areaResult.setAreaName(tempName);
            areaResult.setAreaCode(code);

        } catch (Exception err) {
            resultMain = false;
            errMsg.append("getAreaNameByCodeFromDb error: " + err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * 更新提审状态
     * @param id 图斑id
     * @param isapply 是否要提审
     * @return 更新状态
     */
    public boolean updateApply(String id, Boolean isapply, StringBuffer errMsg) {
        // isapply is a boxed Boolean and is unboxed here, before the try. A null argument
        // therefore throws NullPointerException to the caller instead of being reported through
        // errMsg.
        int intTemp = 0;
        if (isapply) {
            intTemp = 1;
        } else {
            intTemp = 0;
        }
        boolean result = true;
        errMsg.setLength(0);
        String sql;
        try {
            // true stores 1 and false stores 0 in f_isApply. The value is formatted into the SQL
            // text, and only f_id is bound.
            sql = String.format(Locale.getDefault(), "update %s set f_isApply = %d where f_id = ?", "Mission", intTemp);
            database.execSQL(sql, new Object[]{String.valueOf(id)});

        } catch (Exception err) {
            result = false;
            errMsg.append("updateApply error: ");
            errMsg.append(err.toString());
        }
        return result;
    }

    /**
     * 保存COPY表里数据到MEDIA表中
     * @param taskId 图斑ID // 复制之前必须先删除所有数据
     * @param jcbh 监测编号
     * @param areaCode 区域编码
     */
    public boolean saveMediaFromCopyToMedia(String taskId, String jcbh, String areaCode, StringBuffer errMsg) {

        boolean resultMain = true;
        errMsg.setLength(0);
        // Writes a parcel's edited media back to Media. The three steps run under one outer
        // transaction, and each helper that opens its own transaction nests inside it. An early
        // return skips setTransactionSuccessful, so endTransaction in finally rolls back all three
        // steps. A nested transaction that ends without success also makes the outer one roll
        // back.
        database.beginTransaction();
        try {
            // 删除原有的记录
            boolean result = deleteMissionMedias(taskId, errMsg);
            if (!result) {
                return false;
            }
            // 复制数据
            result = copyMediasFromCopyToMedia(taskId, errMsg);
            if (!result) {
                return false;
            }

            // 更新修改标志
            result = saveCopyMediaChange(taskId, jcbh, false, areaCode, errMsg);
            if (!result) {
                return false;
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            resultMain = false;
            errMsg.append("saveMediaFromCopyToMedia error: ");
            errMsg.append(e.toString());
        } finally {
            database.endTransaction();
        }
        return resultMain;
    }

    /**
     * 更新图斑编号
     * @param tbbhNew 新图斑编码
     * @param taskId 图斑id
     * @return 更新结果
     */
    public boolean updateTbbh(String tbbhNew, String taskId, StringBuffer errMsg) {
        boolean result = true;
        String sql;
        try {
            // errMsg is not cleared first here, so an error text is appended after whatever the
            // buffer already holds.
            sql = String.format(Locale.getDefault(), "update %s set f_tbbh = ? where f_id = ?", "Mission");
            database.execSQL(sql, new Object[]{String.valueOf(tbbhNew), String.valueOf(taskId)});
        } catch (Exception err) {
            result = false;
            errMsg.append("updateZZBGTbbh error: ");
            errMsg.append(err.toString());
        }
        return result;
    }

    /**
     * 保存COPY表的媒体更改
     * @param taskId 图斑id
     * @param jcbh 监测编号
     * @param isDraft 是否是草稿箱
     * @param areaCode 区域编码
     * @return 更新结果
     */
    public boolean saveCopyMediaChange(String taskId, String jcbh, boolean isDraft, String areaCode, StringBuffer errMsg) {
        boolean result = true;
        errMsg.setLength(0);
        String sql;
        // The marker Type encodes the draft flag: -2 for a draft and -1 otherwise. Queries for
        // real media use Type > 0, so a negative Type keeps the marker row out of the media lists.
        int type = isDraft ? -2 : -1;

        Cursor cursor = null;
        try {
            sql = String.format(Locale.getDefault(), "select Jctbid, type from '%s' where Jctbid=? and type < 0",
                    "Media_Copy");

            cursor = database.rawQuery(sql, new String[]{String.valueOf(taskId)});
            Object[] params;
            // When a marker exists, every negative-Type row of the parcel is updated. Otherwise
            // one marker row is inserted carrying only Jcbh, Jctbid, Type and AreaCode, with no id
            // and no media data.
            if (cursor.moveToNext()) {
                sql = String.format(Locale.getDefault(), "update '%s' set type = %d where Jctbid=? and Type < 0",
                        "Media_Copy", type);
                params = new Object[]{String.valueOf(taskId)};
            } else {
                // 更新任务media_change
                sql = String.format(Locale.getDefault(), "insert into %s(Jcbh, Jctbid, type, AreaCode) values (?, ?, %d, ?)",
                        "Media_Copy", type);
                params = new Object[]{String.valueOf(jcbh), String.valueOf(taskId), String.valueOf(areaCode)};
            }
            database.execSQL(sql, params);
        } catch (Exception err) {
            result = false;
            errMsg.append("copyMediaChange error: ");
            errMsg.append(err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 复制数据从Media表到Media_Copy表
     * @param taskID 图斑id
     * @return 返回复制结果
     */
    public boolean copyFromMediaToCopy(String taskID, StringBuffer errMsg) {
        boolean result = true;
        errMsg.setLength(0);

        // 开始事务
        database.beginTransaction();
        String sql;
        try {
            // insert ... select * copies whole rows by position, so Media and Media_Copy must have
            // the same columns in the same order. The parcel's existing Media_Copy rows are not
            // removed first, so a second copy adds the Media rows again.
            sql = String.format(Locale.getDefault(), "insert into '%s' select * from media where Jctbid=?",
                    "Media_Copy");

            database.execSQL(sql, new Object[]{String.valueOf(taskID)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            errMsg.append("copyFromMediaToCopy error: ");
            errMsg.append(e.toString());
        }
        // endTransaction runs after the catch on both paths. Without setTransactionSuccessful, it
        // rolls the insert back.
        database.endTransaction();
        return result;
    }

    /**
     * 从任务表中获取任务名称
     * @param code 任务编码
     * @param nameResult 加载任务名称
     * @param errMsg 错误信息
     * @return 返回结果
     */
    @SuppressLint("Range")
    public boolean getTaskName(String code, StringBuffer nameResult, StringBuffer errMsg) {
        boolean resultMain = true;
        errMsg.setLength(0);
        // nameResult is cleared before the empty-code check, so it stays empty when the code is
        // empty or matches no row.
        nameResult.setLength(0);

        if (TextUtils.isEmpty(code)){
            return true;
        }
        Cursor cursor = null;
        try {
            // Only the first layertype row with this code is read, and its name is appended to
            // nameResult.
            String sql = String.format(Locale.getDefault(), "select * from %s where code=?", "layertype");
            cursor = database.rawQuery(sql, new String[]{code});
            if (cursor.moveToNext()) {
                String temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("name")), "");
                nameResult.append(temp);
            }

        } catch (Exception err) {
            resultMain = false;
            errMsg.append("getTaskListFromDb error: " + err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * 检测是否有需要上传的任务
     * @param taskCode 任务编号
     * @param xzqdmResult 存在待上传图斑时写入 true
     * @param errMsg 错误信息
     * @return 返回结果
     */
    public boolean hasUploadMission(String taskCode, StringBuilder xzqdmResult, StringBuffer errMsg) {
        boolean resultMain = true;
        errMsg.setLength(0);
        // xzqdmResult is a StringBuilder used only as a flag. It is cleared here and filled below
        // only when a pending parcel exists.
        xzqdmResult.setLength(0);
        Cursor cursor = null;
        try {
            // Pending upload means f_state 1 and not yet applied, the same filter
            // getUploadMissions uses for state 1. Here, though, all areas are searched and there
            // is no f_isMyTask condition.
            String sql = String.format(Locale.getDefault(), "select * from %s where f_state = %d and f_isApply = 0 and f_layerType_code = ?",
                    "Mission", 1);
            cursor = database.rawQuery(sql, new String[]{String.valueOf(taskCode)});
            while (cursor.moveToNext()) {
                // The answer is written into xzqdmResult as the text "true" on the first match,
                // and the builder stays empty otherwise. The return value only reports whether the
                // query ran.
                xzqdmResult.append("true");
                break;
            }
        } catch (Exception err) {
            resultMain = false;
            errMsg.append("getUploadListFromDb error: ");
            errMsg.append(err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * 从 Media 表中 获得图斑的媒体列表
     * @param taskID 图斑id
     * @param listData 图斑列表
     * @return 获取列表结果
     */
    public boolean getMissionMedias(String taskID, List<MissionMedia> listData, String password, StringBuffer errMsg) {
        errMsg.setLength(0);
        boolean result = true;
        String sql;
        listData.clear();

        Cursor cursor = null;
        try {
            // Lists every media row of one parcel from the committed Media table. Columns are read
            // by fixed positions 0 to 11 that follow this select list.
            sql = String.format("select id, AreaCode,Jcbh, Type, UpdateTime, Angle, Lon, Lat, SubType, MediaIndex, checkcode, videoInfo from %s where Jctbid = ?",
                    "Media");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(taskID)});
            while (cursor.moveToNext()) {
                MissionMedia media = new MissionMedia();
                media.jctbid = taskID;
                int index = 0;
                media.id      = cursor.getString(index++);
                media.areaCode = cursor.getString(index++);
                media.jcbh = cursor.getString(index++);

                media.type    = cursor.getInt(index++);
                media.updateTime = cursor.getString(index++);
                media.angle  = (float) cursor.getDouble(index++);
                media.pos.dLon = cursor.getDouble(index++);
                media.pos.dLat = cursor.getDouble(index++);
                media.subType = cursor.getInt(index++);
                media.index = cursor.getInt(index++);    // 图斑单一媒体类型2级分类下媒体索引
                media.checkCode = cursor.getString(index++);
                media.videoInfo = cursor.getString(index++);

                // 加载媒体
                loadMediaDataAndMini(media, password, errMsg);
                // Filtering matches getCopyMediasByMission, except that a missing video file
                // deletes the row from Media itself.
                if (media.type == 3 && !TextUtils.isEmpty(media.videoPath)) {
                    // 判断视频文件是否存在，不存在删除数据
                    File videoFile = new File(media.videoPath);
                    if (!videoFile.exists()) {
                        deleteMissionMedia(media.id, errMsg);
                    } else {
                        listData.add(media);
                    }
                }
                else if (media.type == 1 || media.type == 2) {
                    listData.add(media);
                }
            }

        } catch (Exception e) {
            result = false;
            errMsg.append("getMissionMediasByMissionId error: ");
            errMsg.append(e.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 获得导出的图斑列表
     */
    @SuppressLint("Range")
    public boolean getExportMissions(String taskCode, List<Mission> listData, StringBuffer errMsg) {
        errMsg.setLength(0);
        boolean resultMain = true;
        // listData is cleared first, so on failure it holds only the parcels read before the
        // exception.
        listData.clear();
        Cursor cursor = null;
        try {
            // Exportable parcels are this user's parcels of the task whose f_state is anything
            // other than 0. The fields read are the same set that getUploadMissions reads.
            String sql = String.format(Locale.getDefault(), "select * from %s where f_state != %d and f_layerType_code = ? and f_isMyTask = 1",
                    "Mission", 0);
            cursor = database.rawQuery(sql, new String[]{String.valueOf(taskCode)});
            while (cursor.moveToNext()) {
                Mission mission = new Mission();
                mission.id = cursor.getString(cursor.getColumnIndex("f_id"));
                mission.taskCode = cursor.getString(cursor.getColumnIndex("f_layerType_code"));
                mission.tbbh = cursor.getString(cursor.getColumnIndex("f_tbbh"));
                mission.ylTbbh = cursor.getString(cursor.getColumnIndex("f_tbybh"));
                mission.xzqdm = cursor.getString(cursor.getColumnIndex("f_xzqdm"));
                mission.xzqmc = cursor.getString(cursor.getColumnIndex("f_xzqmc"));
                mission.center.dLon = cursor.getDouble(cursor.getColumnIndex("f_xzb"));
                mission.center.dLat = cursor.getDouble(cursor.getColumnIndex("f_yzb"));
                mission.shape = cursor.getString(cursor.getColumnIndex("f_shape"));
                mission.tbmj = cursor.getDouble(cursor.getColumnIndex("f_tbmj"));
                mission.isMyCreate = cursor.getInt(cursor.getColumnIndex("f_isMyCreate")) == 1;
                mission.wyjg = cursor.getInt(cursor.getColumnIndex("f_wyjg"));
                mission.wylx = cursor.getString(cursor.getColumnIndex("f_wylx"));
                mission.wyjl = cursor.getString(cursor.getColumnIndex("f_wyjl"));
                listData.add(mission);

            }
        } catch (Exception err) {
            resultMain = false;
            errMsg.append("getExportListFromDb error: ");
            errMsg.append(err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * Sets or clears the f_isMyTask flag of one parcel; true stores 1 and false stores 0. Most
     * queries in this class filter on f_isMyTask = 1, so clearing the flag hides the parcel from
     * them without deleting it.
     */
    public boolean updateIsMyTask(String taskId, boolean isMyTask, StringBuffer errMsg){
        errMsg.setLength(0);
        boolean resultMain = true;
        try {
            String sql = String.format(Locale.getDefault(), "update %s set f_isMyTask = %d where f_id = ?",
                    "Mission", isMyTask?1:0);
            database.execSQL(sql, new Object[]{String.valueOf(taskId)});
        } catch (Exception e) {
            resultMain = false;
            errMsg.append("updateIsMyTask error: ");
            errMsg.append(e.toString());
        }
        return resultMain;
    }

    /**
     * Looks up a task name by code and takes the first non-empty name among matching layertype
     * rows. code is a StringBuffer read through toString. name is cleared first, so it stays empty
     * when nothing matches.
     */
    public boolean getTaskNameByCode(StringBuffer code, StringBuffer name, StringBuffer errMsg){
        boolean resultMain = true;
        errMsg.setLength(0);
        name.setLength(0);
        Cursor cursor = null;
        try
        {
            String sql = String.format("select name from %s where code=?", "layertype");
            cursor = database.rawQuery(sql, new String[]{code.toString()});
            while (cursor.moveToNext())
            {
                String temp = cursor.getString(0);
                if (!TextUtils.isEmpty(temp))
                {
                    name.append(temp);
                    break;
                }
            }
        } catch (Exception err)
        {
            resultMain = false;
            errMsg.append(err.toString());
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * Collects the ids of parcels assigned to this user that are not marked as self-created:
     * f_isMyTask 1 and f_isMyCreate other than 1. Rows with an empty id are skipped.
     */
    public boolean getMyAllocateMissionIds(List<String> ids, StringBuffer errMsg){
        errMsg.setLength(0);
        boolean resultMain = true;
        ids.clear();
        Cursor cursor = null;
        try
        {
            String sql = String.format(Locale.getDefault(), "select f_id, f_isMyCreate from %s where f_isMyTask = 1",
                    "Mission");
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                String id = cursor.getString(0);
                int isMyCreate = cursor.getInt(1);
                // The two columns are read by position, following the select list: 0 is f_id and 1
                // is f_isMyCreate.
                if (!TextUtils.isEmpty(id) && isMyCreate != 1){
                    ids.add(id);
                }
            }
        } catch (Exception err)
        {
            err.printStackTrace();
            resultMain = false;
            errMsg.append("getMyAlocateMissionIds error: ");
            errMsg.append(err.getMessage());
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * 获取包含在当前任务库中的任务编码列表
     * @param isNew 是否新任务
     * @param taskCodes 任务编码列表
     * @param errMsg 错误信息
     * @return 查询结果
     */
    public boolean getTaskCodes(boolean isNew, List<String> taskCodes, StringBuffer errMsg){
        errMsg.setLength(0);
        boolean resultMain = true;
        taskCodes.clear();
        Cursor cursor = null;
        try
        {
            String sql;
            // With isNew, only parcels whose f_loadStatus is not 1 count, so a task code whose
            // parcels are all placeholders is left out. Otherwise every task code that has a
            // parcel assigned to this user is returned.
            if (isNew){
                sql = String.format(Locale.getDefault(), "select distinct f_layerType_code from %s where f_isMyTask = 1 and f_loadStatus != %d",
                        "Mission", 1);
            } else {
                sql = String.format(Locale.getDefault(), "select distinct f_layerType_code from %s where f_isMyTask = 1",
                        "Mission");
            }
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext())
            {
                String code = cursor.getString(0);
                // distinct removes duplicate codes in the query, and empty codes are dropped here.
                if (!TextUtils.isEmpty(code)){
                    taskCodes.add(code);
                }
            }
        } catch (Exception err)
        {
            resultMain = false;
            errMsg.append("getTaskCodeListFromDb error: " + err.toString());
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * 保存图斑举证信息
     */
    public boolean saveMissionJz(Mission mission, StringBuffer errMsg){
        errMsg.setLength(0);
        boolean result = true;
        Cursor cursor = null;
        try
        {
            // Upsert of one parcel's evidence fields keyed by f_id. Both branches write f_isApply
            // 0 and f_state from mission.state, so saving evidence clears the applied flag.
            String sql = String.format(Locale.getDefault(), "select * from %s where f_id = ?", "Mission");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(mission.id)});
            boolean isExist = false;
            if (mission.isMyCreate)
                isExist = true;

            // Flags become 0/1 integers formatted into the SQL text. Text fields are bound through
            // StringUtil.getString with an empty default.
            int isMyTask = 0;
            if (mission.isMyTask)
                isMyTask = 1;

            int tbyzx = 0;
            if (mission.tbyzx)
                tbyzx = 1;

            int sfjz = 0;
            if (mission.sfjz)
                sfjz = 1;

            int gdlx = 0;
            if (mission.gdlx)
                gdlx = 1;

            // The insert branch creates a row with only the evidence columns, the flags and the
            // task code. Basic fields such as area, shape and coordinates are not set by this
            // statement.
            if (!cursor.moveToNext()){
                // 新图斑插入数据
                sql = String.format(Locale.getDefault(), "insert into %s(f_id, f_state, f_isApply, f_isMyTask, f_layerType_code, f_wyjg, f_wylx, f_wyrddl, f_tbyzx, f_sfjz, f_wjzlx, f_wybz, f_dcbz, f_bghqsdwmc, f_bghqsxz, f_tbbj, f_wyjl, f_gdlx, f_gdxhbz, f_czcbz, f_xxtbkd, f_jzsm, f_bjshape)values(?, %d, %d, %d, ?, ?, ?, ?, %d, %d, ?, ?, ?,?, ?,?,?,%d,?,?,?,?,?)",
                        "Mission", mission.state, 0, isMyTask, tbyzx, sfjz, gdlx);

                // The seventeen values follow the ? order of the insert, with f_id first and
                // bjshape last. A wyjg of -1 is written as an empty string rather than "-1", and
                // loadMission passes that text to StringUtil.getInt with -1 as the default.
                Object[] params = {String.valueOf(mission.id), StringUtil.getString(mission.taskCode, ""),
                        mission.wyjg == -1 ? "" : String.valueOf(mission.wyjg), StringUtil.getString(mission.wylx, ""), StringUtil.getString(mission.wyrddl, ""),
                        StringUtil.getString(mission.wjzlx, ""), StringUtil.getString(mission.wybz, ""),
                        StringUtil.getString(mission.dcbz, ""), StringUtil.getString(mission.bghqsdwmc, ""), StringUtil.getString(mission.bghqsxz, ""),
                        StringUtil.getString(mission.tbbj, ""), StringUtil.getString(mission.wyjl, ""), StringUtil.getString(mission.gdxhbz, ""),
                        StringUtil.getString(mission.czcbz, ""), StringUtil.getString(mission.xxtbkd, ""), StringUtil.getString(mission.jzsm, ""),
                        mission.bjshape};
                database.execSQL(sql, params);

            } else {
                // 图斑已存在，修改图斑
                sql = String.format(Locale.getDefault(), "update %s set f_bjshape=?, f_state=%d, f_isApply=%d, f_isMyTask=%d, f_layerType_code=?,f_wyjg = ?, f_wylx = ?,  f_wyrddl=?, f_tbyzx= %d, f_sfjz= %d, f_wjzlx=?, f_wybz=?, f_dcbz=?, f_bghqsdwmc=?, f_bghqsxz=?, f_tbbj=?, f_wyjl=?, f_gdlx= %d, f_gdxhbz=?, f_czcbz=?, f_xxtbkd=?,f_jzsm=? where f_id = ?",
                        "Mission", mission.state, 0, isMyTask, tbyzx, sfjz, gdlx);

                // The update binds bjshape first and f_id last. Its seventeen values follow the ?
                // order of this statement, which differs from the insert order.
                Object[] params = {mission.bjshape, StringUtil.getString(mission.taskCode, ""),
                        mission.wyjg == -1 ? "" : String.valueOf(mission.wyjg), StringUtil.getString(mission.wylx, ""), StringUtil.getString(mission.wyrddl, ""),
                        StringUtil.getString(mission.wjzlx, ""),
                        StringUtil.getString(mission.wybz, ""), StringUtil.getString(mission.dcbz, ""), StringUtil.getString(mission.bghqsdwmc, ""),
                        StringUtil.getString(mission.bghqsxz, ""), StringUtil.getString(mission.tbbj, ""), StringUtil.getString(mission.wyjl, ""),
                        StringUtil.getString(mission.gdxhbz, ""), StringUtil.getString(mission.czcbz, ""),
                        StringUtil.getString(mission.xxtbkd, ""), StringUtil.getString(mission.jzsm, ""),
                        StringUtil.getString(mission.id, "")};
                database.execSQL(sql, params);

            }

        }catch (Exception err)
        {
            result = false;
            errMsg.append("missionSaveJZDb error: ");
            errMsg.append(err.toString());
        }
        if (cursor != null)
        {
            cursor.close();
        }
        return result;
    }

    /**
     * Media_Copy counterpart of loadMediaDataAndMini. It decrypts MediaData and MediaDataMini with
     * the password and reads VideoPath and VideoFlag, but it does not open the video file, so
     * media.data keeps the column content. Reads use positions 0 to 3 of the select list and
     * assume at most one row per id; if no row matches, media is left unchanged.
     */
    public boolean loadCopyMediaDataAndMini(MissionMedia media, String password, StringBuffer errMsg) {
        errMsg.setLength(0);
        boolean result = true;

        Cursor cursor = null;
        String sql;
        try {
            sql = String.format("select MediaData, MediaDataMini, VideoPath, VideoFlag from %s where id = ?",
                    "Media_Copy");

            cursor = database.rawQuery(sql, new String[]{String.valueOf(media.id)});
            int index = 0;
            while (cursor.moveToNext()) {
                // MediaData
                byte[] bytesSrc = cursor.getBlob(index++);
                if (bytesSrc != null) {
                    // 解密
                    byte[] byteDst = new byte[bytesSrc.length];
                    result = DencryptUtil.decrypt(bytesSrc, password, byteDst, errMsg);
                    if (!result) {
                        return false;
                    }
                    media.data = byteDst;
                } else {
                    media.data = null;
                }

                // MediaDataMini
                bytesSrc = cursor.getBlob(index++);
                if (bytesSrc != null) {
                    // 解密
                    byte[] byteDst = new byte[bytesSrc.length];
                    result = DencryptUtil.decrypt(bytesSrc, password, byteDst, errMsg);
                    if (!result) {
                        return false;
                    }
                    media.dataMini = byteDst;
                } else {
                    media.dataMini = null;
                }

                // videoPath
                String tmpV = cursor.getString(index++);
                media.videoPath = StringUtil.getString(tmpV, "null","");

                // 获得video_flag
                media.videoFlag = cursor.getBlob(index++);
            }
        } catch (Exception e) {
            result = false;
            errMsg.append("getMediaDataAndMiniFromCopy error: ");
            errMsg.append(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 更新任务提交时间
     *
     * @param code    任务编码
     * @param updTime 新的任务提交时间
     * @return 返回执行结果
     */
    public boolean updateTaskSubmitTime(String code, long updTime, StringBuffer errMsg) {
        errMsg.setLength(0);
        boolean result = true;
        // As in updateTaskLoadTime, an empty code is a successful no-op, and the long is stored as
        // decimal text.
        if (TextUtils.isEmpty(code)) {
            return result;
        }
        try {
            String sql = String.format(Locale.getDefault(), "update %s set SubmitTime = ? where code = ?",
                    "layertype");
            database.execSQL(sql, new Object[]{String.valueOf(updTime), code});
        } catch (Exception err) {
            result = false;
            errMsg.append("updateTaskSubmitTime error: " + err.toString());
        }
        return result;
    }

    /**
     * 复制数据从Media_Copy表到Media表
     * @param taskID 图斑id
     * @return 返回执行结果
     */
    public boolean copyMediasFromCopyToMedia(String taskID, StringBuffer errMsg) {
        boolean result = true;
        errMsg.setLength(0);
        // 复制图片数据到 Media表中
        database.beginTransaction();
        String sql;
        try {
            // Only Type > 0 rows move to Media, so the marker row stays in Media_Copy. As in
            // copyFromMediaToCopy, the positional select * requires both tables to share their
            // column order. The Media_Copy rows are kept after the copy.
            sql = String.format(Locale.getDefault(), "insert into '%s' select * from '%s' where Jctbid=? and type > 0",
                    "Media", "Media_Copy");

            database.execSQL(sql, new Object[]{String.valueOf(taskID)});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            errMsg.append("copyMediasFromCopyToMedia error: ");
            errMsg.append(e.toString());
        }
        database.endTransaction();
        return result;
    }

    /**
     * 获取当前任务的区域编码列表
     * @param taskCode 当前任务code
     * @param areaCodes 区域编码列表
     * @param errMsg 加载结果
     * @return 加载结果
     */
    public boolean getTaskAreaCodes(String taskCode, List<String> areaCodes, StringBuffer errMsg) {
        boolean resultMain = true;
        errMsg.setLength(0);
        areaCodes.clear();

        if (TextUtils.isEmpty(taskCode)){
            return true;
        }
        Cursor cursor = null;
        try {
            // Returns the distinct area codes of this user's parcels in the task. Placeholder rows
            // (f_loadStatus 1), which saveNewMissionId inserts with an empty f_xzqdm, are left
            // out. Unlike getTaskCodes, null or empty codes are not filtered here.
            String sql = String.format(Locale.getDefault(), "select distinct f_xzqdm from %s where f_layerType_code = ? and f_isMyTask = 1 and f_loadStatus != %d",
                    "Mission", 1);
            cursor = database.rawQuery(sql, new String[]{taskCode});
            while (cursor.moveToNext()) {
                areaCodes.add(cursor.getString(0));
            }
        } catch (Exception err) {
            resultMain = false;
            errMsg.append("getMyTaskAreaListFromDb error: " + err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * 从任务表中加载所有任务
     * @return 返回所有任务列表
     */
    @SuppressLint("Range")
    public boolean getTasks(List<Task> list_task, StringBuffer errMsg) {
        boolean resultMain = true;
        errMsg.setLength(0);

        // list_task is cleared first, so on failure it holds only the tasks read before the
        // exception.
        list_task.clear();
        Cursor cursor = null;
        try {
            // Reads every layertype row into a new Task, with null columns passed through
            // StringUtil.getString with an empty default. syncTasks uses this list to find local
            // tasks that are missing from the incoming list.
            String sql = String.format(Locale.getDefault(), "select * from %s",
                    "layertype");
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                Task taskTemp = new Task();
                String temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("code")), "");
                taskTemp.setCode(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("name")), "");
                taskTemp.setName(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("startTime")), "");
                taskTemp.setStartTime(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("endTime")), "");
                taskTemp.setEndTime(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("requirement")), "");
                taskTemp.setTaskRequirement(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("LoadTime")), "");
                taskTemp.setLoadTime(temp);

                temp = StringUtil.getString(cursor.getString(cursor.getColumnIndex("SubmitTime")), "");
                taskTemp.setSubmitTime(temp);

                taskTemp.setCurAreaCode(StringUtil.getString(cursor.getString(cursor.getColumnIndex("var1")), ""));

                list_task.add(taskTemp);
            }
        } catch (Exception err) {
            resultMain = false;
            errMsg.append("getTaskListFromDb error: " + err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }

        return resultMain;
    }

    /**
     * 加载任务列表
     * @param isNew 是否加载新任务列表
     * @param listData 任务列表
     * @param errMsg 加载结果
     * @return 加载结果
     */
    public boolean loadTasks(boolean isNew, List<Task> listData, StringBuffer errMsg) {
        errMsg.setLength(0);
        listData.clear();
        List<String> taskcodes_temp = new ArrayList<>();
        // Builds the task list from parcels rather than from layertype: first it takes the
        // distinct task codes of assigned parcels, then it runs one loadTask per code. errMsg is
        // shared by both calls. A code without a layertype row is skipped, because loadTask
        // reports it by setting the code to null.
        if (!getTaskCodes(isNew, taskcodes_temp, errMsg)) {
            return false;
        }

        if (taskcodes_temp.size() == 0){
            return true;
        }
        // 查询任务
        for (String code : taskcodes_temp) {
            Task task_temp = new Task();
            if (!loadTask(code, task_temp, errMsg)) {
                // Any loadTask failure stops the loop and returns false. Tasks loaded before the
                // failure remain in listData.
                return false;
            }
            if (task_temp.getCode() != null) {
                listData.add(task_temp);
            }

        }
        return true;
    }

    /**
     * 保存图斑基本信息（存放于数据库）
     *
     * @param missionTemp 传入的图斑
     * @return 返回保存结果
     */
    @SuppressLint("Range")
    public boolean saveMissionBasicInfo(Mission missionTemp, StringBuffer errMsg) {

        boolean resultMain = true;
        String sql = "";
        Object[] params = null;
        boolean isExist = false;
        boolean isLocateMission = false;
        errMsg.setLength(0);
        GwPoint point = missionTemp.center;

        // Coordinates are bound as text from String.valueOf of the doubles, and they are empty
        // strings when the parcel has no center.
        String xPoint = "";
        String yPoint = "";
        if (point != null) {
            xPoint = String.valueOf(point.dLon);
            yPoint = String.valueOf(point.dLat);
        }

        Cursor cursor = null;
        try {
            sql = String.format("select f_id, f_isMyCreate from %s where f_id=?", "Mission");

            cursor = database.rawQuery(sql, new String[]{String.valueOf(missionTemp.id)});
            sql = "";
            // Only the first matching row is inspected. It tells whether the parcel exists and
            // whether its f_isMyCreate is non-zero.
            while (cursor.moveToNext()) {
                isExist = true;
                isLocateMission = cursor.getInt(cursor.getColumnIndex("f_isMyCreate")) != 0;
                break;
            }

            // A new parcel is inserted as assigned (f_isMyTask 1) and fully loaded (f_loadStatus
            // 2), with f_state, f_isApply and f_isMyCreate taken from the object.
            if (!isExist) {
                int mLoadStatus = 2;
                // 插入
                int upload_status_temp = 0;
                if (missionTemp.isApply) {
                    upload_status_temp = 1;
                }
                int my_create_temp = 0;
                if (missionTemp.isMyCreate) {
                    my_create_temp = 1;
                }
                // tbmj goes into the text with %f under Locale.US, so 1234.5 becomes 1234.500000
                // with a dot separator whatever the device locale. The twenty-one ? placeholders
                // follow the params array below, from f_id to f_shape.
                sql = String.format(Locale.US, "insert into %s(f_id, f_layerType_code, f_tbbh, f_tbybh, f_tblx, f_isMyTask, f_state, f_isApply, f_xzqdm, f_xzqmc, f_xzb, f_yzb, f_tbmj, f_bzsm, f_nydlbm, f_wydlbm, f_tz, f_sx, f_tbjtUrl, f_isMyCreate, f_cjxzqdm, f_cjxzqmc, f_sfzyjbnt, f_sfba, f_gzqlxdm, f_shape, f_loadStatus) values (?, ?, ?, ?, ?, %d, %d, %d, ?, ?, ?, ?, %f, ?, ?, ?, ?, ?, ?, %d, ?, ?, ?, ?, ?, ?, %d)",
                                "Mission", 1, missionTemp.state, upload_status_temp,
                                missionTemp.tbmj,
                                my_create_temp,
                                mLoadStatus);
                params = new Object[]{
                                StringUtil.getString(missionTemp.id, ""),
                                StringUtil.getString(missionTemp.taskCode, ""),
                                StringUtil.getString(missionTemp.tbbh, ""),
                                StringUtil.getString(missionTemp.ylTbbh, ""),
                                StringUtil.getString(missionTemp.tblx, ""),
                                StringUtil.getString(missionTemp.xzqdm, ""),
                                StringUtil.getString(missionTemp.xzqmc, ""),
                                xPoint,
                                yPoint,
                                StringUtil.getString(missionTemp.bzsm, ""),
                                StringUtil.getString(missionTemp.nydlbm, ""),
                                StringUtil.getString(missionTemp.wydlbm, ""),
                                StringUtil.getString(missionTemp.tz, ""),
                                StringUtil.getString(missionTemp.sx, ""),
                                StringUtil.getString(missionTemp.tbjtUrl, ""),
                                StringUtil.getString(missionTemp.cjxzqdm, ""),
                                StringUtil.getString(missionTemp.cjxzqmc, ""),
                                StringUtil.getString(String.valueOf(missionTemp.sfzyjbnt), "-1", ""),
                                StringUtil.getString(String.valueOf(missionTemp.sfba), "-1", ""),
                                StringUtil.getString(missionTemp.gzqlxdm, ""),
                                StringUtil.getString(missionTemp.shape, "")};
            } else if (!isLocateMission) {
                //更新
                sql = String.format(Locale.US, "update %s set f_layerType_code = ?, f_tbbh = ?, f_tbybh = ?, f_tblx = ?, f_isMyTask = %d, f_xzqdm = ?, f_xzqmc = ?, f_xzb = ?, f_yzb = ?, f_tbmj = %f, f_bzsm = ?, f_nydlbm = ?, f_wydlbm = ?, f_tz = ?, f_sx = ?, f_tbjtUrl = ?, f_cjxzqdm = ?, f_cjxzqmc = ?, f_sfzyjbnt = ?, f_sfba = ?, f_gzqlxdm = ?, f_shape = ?, f_loadStatus = %d where f_id = ?",
                                "Mission", 1, missionTemp.tbmj, 2);
                // An existing parcel whose f_isMyCreate is zero is refreshed with the incoming
                // basic fields and marked loaded (f_loadStatus 2). f_state, f_isApply,
                // f_isMyCreate and the evidence columns are left as they are, so locally saved
                // progress survives a refresh. f_id is bound last.
                params = new Object[]{
                                StringUtil.getString(missionTemp.taskCode, ""),
                                StringUtil.getString(missionTemp.tbbh, ""),
                                StringUtil.getString(missionTemp.ylTbbh, ""),
                                StringUtil.getString(missionTemp.tblx, ""),
                                StringUtil.getString(missionTemp.xzqdm, ""),
                                StringUtil.getString(missionTemp.xzqmc, ""),
                                xPoint,
                                yPoint,
                                StringUtil.getString(missionTemp.bzsm, ""),
                                StringUtil.getString(missionTemp.nydlbm, ""),
                                StringUtil.getString(missionTemp.wydlbm, ""),
                                StringUtil.getString(missionTemp.tz, ""),
                                StringUtil.getString(missionTemp.sx, ""),
                                StringUtil.getString(missionTemp.tbjtUrl, ""),
                                StringUtil.getString(missionTemp.cjxzqdm, ""),
                                StringUtil.getString(missionTemp.cjxzqmc, ""),
                                StringUtil.getString(String.valueOf(missionTemp.sfzyjbnt), "-1", ""),
                                StringUtil.getString(String.valueOf(missionTemp.sfba), "-1", ""),
                                StringUtil.getString(missionTemp.gzqlxdm, ""),
                                StringUtil.getString(missionTemp.shape, ""),
                                StringUtil.getString(missionTemp.id, "")};
            }

            // 执行sql
            if (!TextUtils.isEmpty(sql)) {
                // For an existing parcel with f_isMyCreate set, sql stays empty, so nothing is
                // executed and true is returned.
                database.execSQL(sql, params);
            }
        } catch (Exception e) {
            resultMain = false;
            errMsg.append("saveMissionBasicInfoToDb error: " + e.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * 删除图斑对应的媒体
     *
     * @param mediaId  媒体id
     * @param errMsg 删除结果
     */
    public boolean deleteMissionMedia(String mediaId, StringBuffer errMsg) {
        boolean result = true;
        errMsg.setLength(0);
        String sql;
        try {
            // Deletes one committed media row by id. The video file on disk, if there is one, is
            // not removed here.
            sql = String.format("delete from %s where id = ?", "Media");
            database.execSQL(sql, new Object[]{String.valueOf(mediaId)});
        } catch (Exception err) {
            result = false;
            errMsg.append("delMissionMedia error: ");
            errMsg.append(err.toString());
        }

        return result;
    }

    /**
     * 获得任务的区域列表
     * @param taskCode 当前任务code
     * @return 加载任务区域列表
     */
    public boolean getTaskAreas(String taskCode, List<TaskAreaEntity> listData, StringBuffer errMsg) {
        // Builds one TaskAreaEntity per area code of the task. A failed name lookup does not fail
        // the whole call; the area is still listed, with an empty name.
        listData.clear();

        // 获得所有的区域编码
        List<String> area_temp = new ArrayList<>();
        if (!getTaskAreaCodes(taskCode, area_temp, errMsg)) {
            return false;
        }

        // 查询区域名称
        for (String code : area_temp) {
            TaskAreaEntity areaEntity = new TaskAreaEntity();
            areaEntity.setTaskCode(taskCode);
            areaEntity.setAreaCode(code);
            // 获得区域名称
            if (!loadAreaName(code, areaEntity, errMsg)){
                // loadAreaName clears errMsg on entry, so a name error from an earlier area is
                // overwritten by the next lookup.
                areaEntity.setAreaName("");
            }
            listData.add(areaEntity);
        }

        return true;
    }

    /**
     * 更新任务列表
     * @param taskList 任务列表
     * @return 更新结果
     */
    public boolean syncTasks(List<Task> taskList, StringBuffer errMsg) {
        boolean resultMain = true;
        errMsg.setLength(0);
        //开始事务
        database.beginTransaction();
        for (Task task : taskList) {
            boolean result = saveTask(task, errMsg);
            // After a failed save the loop stops, but the deletion pass below still runs. Because
            // resultMain is then false, the transaction is never marked successful, and
            // endTransaction rolls back every change.
            if (!result) {
                resultMain = false;
                break;
            }

        }

        // 检查是否有已删除的任务
        List<Task> taskList_local = new ArrayList<>();
        if (!getTasks(taskList_local, errMsg)) {
            resultMain = false;
        }

        // Tasks are matched by code with equals in a nested scan. For example, 3 local and 5
        // incoming tasks take at most 15 comparisons.
        for (Task task_local : taskList_local) {
            boolean flag = false;
            for (Task task_server : taskList) {
                if (task_server.getCode().equals(task_local.getCode())) {
                    flag = true;
                    break;
                }
            }
            // 找不到，可以删除了
            if (!flag) {
                if (!deleteTask(task_local.getCode(), errMsg)) {
                    resultMain = false;
                    break;
                }
            }
        }

        if (resultMain) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
        return resultMain;
    }

    /**
     * 保存图斑id，存放于数据库 status 状态
     * @param task 需保存的图斑
     * @param errMsg 错误信息
     * @return 返回保存结果
     */
    public boolean saveNewMissionId(Mission task, StringBuffer errMsg) {

        boolean result = true;
        boolean loaded = false;
        errMsg.setLength(0);
        // 检查图斑是否存在mission存储表,不存在则插入，存在则更新
        Cursor cursor = null;
        try {
            String sql = String.format(Locale.getDefault(), "select * from %s where f_id = ?", "Mission");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(task.id)});
            while (cursor.moveToNext()) {
                loaded = true;
                break;
            }

            Object[] params;
            // A parcel seen for the first time gets a placeholder row: f_loadStatus 1, assigned to
            // this user, an empty f_xzqdm, and only id and task code set. Queries that need full
            // data skip status 1 until saveMissionBasicInfo rewrites the row with status 2. An
            // existing row, whatever its status, is only flagged as assigned again.
            if (!loaded) {
                // 插入数据（状态为未加载）
                sql = String.format(Locale.getDefault(), "insert into %s(f_id, f_layerType_code, f_loadStatus, f_xzqdm, f_isMyTask) values (?, ?, %d, '%s', %d)",
                        "Mission", 1, "", 1);
                params = new Object[]{String.valueOf(task.id), String.valueOf(task.taskCode)};
            } else {
                // 更新数据(更新是否是我的任务)
                sql = String.format(Locale.getDefault(), "update %s set f_isMyTask = 1 where f_id = ?",
                        "Mission");
                params = new Object[]{String.valueOf(task.id)};
            }
            database.execSQL(sql, params);
        } catch (Exception err) {
            result = false;
            errMsg.append("saveNewMissionIdToDb error: " + err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 删除图斑对应的媒体
     * @param taskID 图斑id
     * @param errMsg 错误信息
     */
    public boolean deleteMissionMedias(String taskID, StringBuffer errMsg) {
        boolean result = true;
        errMsg.setLength(0);
        String sql;
        try {
            // Deletes all committed media of one parcel. Media_Copy is not touched.
            sql = String.format(Locale.getDefault(), "delete from %s where Jctbid = ?", "Media");
            database.execSQL(sql, new Object[]{String.valueOf(taskID)});
        } catch (Exception err) {
            result = false;
            errMsg.append("delMissionMedias error: ");
            errMsg.append(err.toString());
        }

        return result;
    }

    /**
     *获得需要更新的本地所有任务
     * @param taskCode 当前任务code
     * @param taskIDs 需要更新的任务id
     * @return 查询结果
     */
    public boolean getNeedUpdateMissionIds(String taskCode, List<String> taskIDs, StringBuffer errMsg) {
        boolean resultMain = true;
        errMsg.setLength(0);
        taskIDs.clear();

        Cursor cursor = null;
        try {
            // Status 3 is the only f_loadStatus value this query selects. No method in this class
            // writes 3.
            String sql = String.format(Locale.getDefault(), "select f_id from %s where f_isMyTask = 1 and f_layerType_code = ? and f_loadStatus = %d",
                    "Mission", 3);
            cursor = database.rawQuery(sql, new String[]{String.valueOf(taskCode)});
            while (cursor.moveToNext()) {
                String temp = cursor.getString(0);
                if (!TextUtils.isEmpty(temp)) {
                    taskIDs.add(temp);
                }
            }
        } catch (Exception err) {
            resultMain = false;
            errMsg.append("getNeedUpdateMissionIdListFromDb error: " + err.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultMain;
    }

    /**
     * 删除整个任务
     * @param task 删除的任务
     * @param errMsg 错误信息
     * @return 返回删除结果
     */
    public boolean deleteTaskCascade(String task, StringBuffer errMsg) {
        boolean result = true;
        errMsg.setLength(0);
        //开始事务
        database.beginTransaction();
        // 开始级联删除
        if (!deleteTask(task, errMsg)
                || !deleteTaskMissionMedias(task, errMsg)
                || !deleteTaskMissionCopyMedias(task, errMsg)
                || !deleteTaskMissions(task, errMsg)) {
            result = false;
        }

        if (result) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
        return result;
    }

    /**
     * 从任务表中删除任务
     * @param ID 任务编号
     * @param errMsg 执行结果
     * @return 返回执行结果
     */
    public boolean deleteTask(String ID, StringBuffer errMsg) {
        boolean resultMain = true;
        errMsg.setLength(0);

        // A null code is a successful no-op. An empty code is still sent to the delete.
        if (ID == null) {
            return true;
        } else{
            try {
                String sql = String.format(Locale.getDefault(), "delete from %s where code = ?", "layertype");
                database.execSQL(sql, new Object[]{ID});
            } catch (Exception err) {
                resultMain = false;
                errMsg.append("delTaskInDb error: " + err.toString());
            }
        }

        return resultMain;
    }

    /**
     * 删除任务下的所有图斑
     * @param taskCode 任务编码
     * @param errMsg 错误信息
     * @return 删除结果
     */
    public boolean deleteTaskMissions(String taskCode, StringBuffer errMsg) {
        errMsg.setLength(0);
        // A null code is treated as nothing to delete. Failures return false directly from the
        // catch, with the exception message in errMsg.
        if (taskCode == null) {
            return true;
        }

        try {
            String sql = String.format(Locale.getDefault(), "delete from %s where f_layerType_code = ?", "Mission");
            database.execSQL(sql, new Object[]{taskCode});
        } catch (Exception e) {
            e.printStackTrace();
            errMsg.append("delTaskMissionMedia error: ");
            errMsg.append(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 删除任务下图斑的所有媒体
     * @param taskCode 任务编码
     * @param errMsg 错误信息
     * @return 完成操作
     */
    public boolean deleteTaskMissionMedias(String taskCode, StringBuffer errMsg) {
        errMsg.setLength(0);
        if (taskCode == null) {
            return true;
        }

        try {
            // The subquery picks the parcel ids of the task from Mission, so this delete only
            // finds media while those Mission rows still exist.
            String sql = String.format(Locale.getDefault(), "delete from %s where jctbid in (select f_id from %s where f_layerType_code = ?)",
                    "Media", "Mission");
            database.execSQL(sql, new Object[]{taskCode});
        } catch (Exception e) {
            e.printStackTrace();
            errMsg.append("delTaskMissionMedia error: ");
            errMsg.append(e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 删除任务下图斑的所有媒体从临时表里
     * @param taskCode 任务编码
     * @param errMsg 错误信息
     * @return 删除结果
     */
    public boolean deleteTaskMissionCopyMedias(String taskCode, StringBuffer errMsg) {
        boolean result = true;
        errMsg.setLength(0);
        if (taskCode == null) {
            return result;
        }

        try {
            // Same subquery as deleteTaskMissionMedias, applied to Media_Copy. It also removes the
            // negative-Type marker rows of those parcels.
            String sql = String.format(Locale.getDefault(), "delete from %s where jctbid in (select f_id from %s where f_layerType_code = ?)",
                    "Media_Copy", "Mission");
            database.execSQL(sql, new Object[]{taskCode});
        } catch (Exception e) {
            e.printStackTrace();
            errMsg.append("delTaskMissionMedia error: ");
            errMsg.append(e.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * 删除数据从COPY表
     * @param ID 图斑id
     * @param errMsg 删除结果
     */
    public boolean deleteCopyMedias(String ID, StringBuffer errMsg) {

        boolean result = true;
        errMsg.setLength(0);
        database.beginTransaction();
        try {
            // Removes every Media_Copy row of the parcel, including its negative-Type marker row.
            String sql = String.format(Locale.getDefault(), "delete from '%s' where Jctbid=?", "Media_Copy");
            database.execSQL(sql, new Object[]{String.valueOf(ID)});

            database.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            errMsg.append("deleteMediaFromCopy error: " + e.toString());
        }

        database.endTransaction();
        return result;
    }

    /**
     * Deletes one parcel together with all of its media in one transaction. && stops at the first
     * failing step, and the transaction then ends without success, which rolls back the earlier
     * steps. Each step keys on the parcel id directly, so their order does not matter.
     * deleteCopyMedias opens its own transaction, and that transaction nests inside this one.
     */
    public boolean deleteMissionCascade(String taskid, StringBuffer errMsg) {
        boolean result = true;
        errMsg.setLength(0);
        database.beginTransaction();
        try {
            result = deleteMissionBasic(taskid, errMsg)
                    && deleteCopyMedias(taskid, errMsg)
                    && deleteMissionMedias( taskid, errMsg);
            if (result) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        database.endTransaction();
        return result;
    }

    /**
     * Removes only the Mission row. Media rows with this Jctbid stay unless deleteMissionCascade
     * is used.
     */
    public boolean deleteMissionBasic(String taskID, StringBuffer errMsg) {

        boolean result = true;
        errMsg.setLength(0);
        try {
            String sql = String.format("delete from %s where f_id = ?", "Mission");
            database.execSQL(sql, new Object[]{String.valueOf(taskID)});
        } catch (Exception e) {
            result = false;
            errMsg.append("deleteMissionBasic error: ");
            errMsg.append(e.toString());
        }

        return result;
    }

    /**
     * 判断存不存在该图斑
     * @param localID 图斑id
     * @param errMsg 判断结果
     * @return 返回判断结果
     */
    public boolean hasMission(String localID, StringBuffer errMsg){

        boolean result = true;
        errMsg.setLength(0);
        Cursor cursor = null;
        try {
            // Returns true when a row with this f_id exists. A query error also gives false and
            // leaves errMsg empty, so false alone does not separate an error from a missing
            // parcel.
            String sql = String.format(Locale.getDefault(), "select * from %s where f_id = ?", "Mission");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(localID)});
            if (cursor.moveToNext()){
                result = true;
            } else {
                result = false;
            }
        }catch (Exception e){
            result = false;
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 返回新图斑列表数量
     * @param taskCode 任务编号
     */
    public int countNewMissionsByTask(String taskCode, StringBuffer errMsg){
        errMsg.setLength(0);
        int count = 0;
        if (TextUtils.isEmpty(taskCode)){
            return 0;
        }
        Cursor cursor = null;
        try {
            // Counts this user's parcels in the task whose f_loadStatus is not 2, so both
            // placeholders (1) and rows marked for update (3) count. Returns 0 for an empty code
            // and -1 on a query error.
            String sql = String.format(Locale.getDefault(), "select count(*) from %s where f_layerType_code = ? and f_loadStatus != %d and f_isMyTask = 1",
                    "Mission", 2);
            cursor = database.rawQuery(sql, new String[]{taskCode});
            // count(*) yields exactly one row, so the loop body runs once.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception err) {
            errMsg.append("getMyTaskNewMissionNumFromDb error: " + err.toString());
            count = -1;
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * Counts all of the task's parcels assigned to this user, whatever their load status, and
     * returns -1 on error. A null taskCode is bound as the text "null" instead of returning 0
     * early.
     */
    public int countMyNewMissions(String taskCode, StringBuffer errMsg){
        errMsg.setLength(0);
        int count = 0;
        Cursor cursor = null;
        try {
            String sql = String.format(Locale.getDefault(), "select count(*) from %s where f_isMyTask = 1 and f_layerType_code = ?",
                    "Mission");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(taskCode)});
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception err) {
            errMsg.append("getMyNewMissionNumFromDb error: " + err.toString());
            count = -1;
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * 初始化图斑任务数据库
     * @param path 数据库文件路径
     * @param sb 错误信息
     * @return 数据库初始化结果
     */
    public boolean openDatabase(String path, StringBuffer sb) {
        sb.setLength(0);
        try {
            // When the file is missing, the bundled wyjz.db asset is first exported into
            // SurveyApp.WYJZ_DB_DIR_PATH. OPEN_READWRITE does not create a file, so if no file
            // exists at path after the export, the open throws and false is returned with the
            // message in sb.
            File sfile = new File(path);
            if (!sfile.exists()){
                // 创建
                PubDef.exportAssetFile(context, SurveyApp.WYJZ_DB_DIR_PATH, "wyjz.db");
            }
            // database is replaced only when the open succeeds. On failure it keeps its previous
            // value, which is null when this is called from the constructor.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);

        } catch (Exception e) {
            sb.append("initDbMission error : ").append(e.getMessage());
            return false;
        }
        return true;
    }
}
