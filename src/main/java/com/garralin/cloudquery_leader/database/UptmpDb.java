/*
 * Stages missions and their media in a local SQLite file, UPTMP.db, for upload. initDb opens the
 * shared database handle, either on the existing file or on a fresh copy of the bundled asset. The
 * other queries run inside try blocks, so a call made before a successful initDb fails into its
 * error buffer instead of throwing. exportMission writes one Mission row and then copies that
 * mission's media from WyjzDbManager into Media rows with generated upload paths. Later,
 * getUploadMission, getUploadMedia and the IsSuccess methods read back and track the upload state.
 */
package com.garralin.cloudquery_leader.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.util.StringUtil;
import com.garralin.cloudquery_leader.util.UtilsAssetsFile;
import com.garralin.cloudquery_leader.wyjz.bean.Mission;
import com.garralin.cloudquery_leader.wyjz.bean.MissionMedia;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKBWriter;
import com.vividsolutions.jts.io.WKTReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UptmpDb {
    /**
     * The singleton is created lazily without synchronization. The first caller's Context is kept
     * for the asset copy and the WyjzDbManager lookups.
     */
    private static UptmpDb instance = null;
    private Context context;

    /**
     * Null until initDb opens it; closeDb closes the handle but leaves the reference set.
     */
    public SQLiteDatabase database = null;

    private UptmpDb(Context context) {
        this.context = context;
    }

    public static UptmpDb getInstance(Context context) {
        if (instance == null) {
            instance = new UptmpDb(context);
        } 
        return instance;
    }

    // 获取图斑媒体上传的状态
    public int getMediaIsSuccess(String id, StringBuffer stringBuffer) {
        // The buffer is cleared first, so any text left in it afterwards comes from this call's
        // failure.
        stringBuffer.setLength(0);
        // The method returns 0 both when no row matches and on error, and only the buffer tells
        // the two apart. If several rows share the ID, the last one read wins.
        int flg = 0;
        Cursor cursor = null;
        try{
            String sql = String.format(Locale.getDefault(),
                    "select IsSuccess from %s where ID = ?",
                    "Media");
            cursor = database.rawQuery(sql, new String[] {id});
            while (cursor.moveToNext()) {
                flg = cursor.getInt(0);
            }

        } catch (Exception exp) {
            stringBuffer.append("getMediaIsSuccess error: ");
            stringBuffer.append(exp.toString());
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return flg;
    }

    /**
     * 导出矢量数据
     *
     * @param mission
     * @param tbbh
     * @return
     */
    public boolean exportMission(Mission mission, String tbbh, String layerType, StringBuffer msg) {
        //图斑属性
        boolean result = false;
        // The mission row is written first, and media are skipped if it fails. Nothing is wrapped
        // in a transaction, so a media failure leaves the mission row and any earlier media rows
        // in place.
        result = writeMissionToDb(mission, msg);
        if (!result) return result;

        //媒体文件导出
        result = writeMissionMedia(mission, tbbh, layerType, msg);
        if (!result) return result;

        return true;
    }

    // 写入Mission表
    public boolean writeMissionToDb(Mission mission, StringBuffer stringBuffer) {
        stringBuffer.setLength(0);
        String sql;
        boolean result = true;
        // For missions the user created, f_tbbh gets ylTbbh and f_jkbsm gets tbbh. Otherwise
        // f_tbbh gets tbbh and f_jkbsm is empty. The flag is stored as 1 or 0.
        int isMyCreate = mission.isMyCreate?1:0;
        String tbbh = mission.isMyCreate?mission.ylTbbh:mission.tbbh;
        String jkbsm = mission.isMyCreate?mission.tbbh:"";

        try {
            sql = "insert into Mission(f_id,f_xzqdm,f_xzqmc,f_xzb,f_yzb,f_tbmj, f_tbbh, f_jkbsm, f_layerType_code,f_isMyCreate, f_wyjl, f_wyjg,f_wylx,f_shape)"+
                            "values(?,?,?,?,?, ?,?,?,?,?,?,?,?,?)";

            WKBWriter wkbWriter = new WKBWriter();
            WKTReader reader = new WKTReader();
            // The WKT shape is parsed with JTS and stored as WKB bytes in f_shape. Unparseable WKT
            // throws here, and the catch below turns it into a false result with no row inserted.
            Geometry geometry = reader.read(mission.shape);
            byte[] wkbPls = wkbWriter.write(geometry);

            // The 14 values are bound in the same order as the column list above.
            database.execSQL(sql,new Object[] {String.valueOf(mission.id), String.valueOf(mission.xzqdm),
                    String.valueOf(mission.xzqmc), mission.center.dLon, mission.center.dLat, mission.tbmj,
                    String.valueOf(tbbh), String.valueOf(StringUtil.getString(jkbsm,"")),
                    String.valueOf(mission.taskCode), isMyCreate, String.valueOf(mission.wyjl), mission.wyjg,
                    String.valueOf(mission.wylx), wkbPls});
        } catch (Exception exp) {
            result = false;
            stringBuffer.append("writeMissionToDbExport error: ");
            stringBuffer.append(exp.toString());
        }

        return result;
    }

    // 写入指定的媒体信息
    public boolean writeMediaToDb(MissionMedia media, String tbbh, String layerType, StringBuffer stringBuffer) {
        // The timestamp is taken once per call and placed in the path, so exporting the same media
        // twice produces two different paths.
        Long currentTime = System.currentTimeMillis();
        stringBuffer.setLength(0);
        String sql;
        boolean result = true;

        // 拼接媒体文件上传路径
        StringBuilder builder = new StringBuilder();
        // For example, type 1 with areaCode A, layerType L, jcbh J, tbbh T, time 1000, subType 2
        // and index 0 gives "media/A/L/J/T/1000/1/2/0.jpg". Type 2 omits the subType segment, and
        // every other type ends in ".mp4".
        if (media.type == 1) {
            // 影像路径：media/areaCode/layerType/jcbh/tbbh/时间戳/type/subType/index.jpg
            builder.append("media/")
                    .append(media.areaCode)
                    .append("/")
                    .append(layerType)
                    .append("/")
                    .append(media.jcbh)
                    .append("/")
                    .append(tbbh)
                    .append("/")
                    .append(currentTime)
                    .append("/")
                    .append(media.type)
                    .append("/")
                    .append(media.subType)
                    .append("/")
                    .append(media.index)
                    .append(".jpg");
        } else if (media.type == 2) {
            // 照片
            builder.append("media/")
                    .append(media.areaCode)
                    .append("/")
                    .append(layerType)
                    .append("/")
                    .append(media.jcbh)
                    .append("/")
                    .append(tbbh)
                    .append("/")
                    .append(currentTime)
                    .append("/")
                    .append(media.type)
                    .append("/")
                    .append(media.index)
                    .append(".jpg");
        }
        else {
            // 视频
            builder.append("media/")
                    .append(media.areaCode)
                    .append("/")
                    .append(layerType)
                    .append("/")
                    .append(media.jcbh)
                    .append("/")
                    .append(tbbh)
                    .append("/")
                    .append(currentTime)
                    .append("/")
                    .append(media.type)
                    .append("/")
                    .append(media.index)
                    .append(".mp4");
        }
        // The path is written back onto the media object, so the caller sees the same value stored
        // in PhotoPath.
        media.photoPath = builder.toString();

        String writeVideoInfo = StringUtil.getString(media.videoInfo,"null","");
        // 插入新的媒体信息
        try {
            sql = "insert into Media(ID, Jcbh,Jctbid, Type, UpdateTime," +
                            "Angle,Lon, Lat, AreaCode, SubType, MediaIndex, PhotoPath," +
                            "IsSuccess,layerType, checkcode,VideoInfo) values(?, ?, ?, ?, ?, ?, ?, ?," +
                            "?, ?, ?,?, ?, ?, ?,?)";
            // Each new row starts with IsSuccess 0, and updateMediaIsSuccess changes it later.
            database.execSQL(sql, new Object[] {String.valueOf(media.id), String.valueOf(media.jcbh),
                    String.valueOf(media.jctbid), media.type, String.valueOf(media.updateTime),
                    media.angle, media.pos.dLon, media.pos.dLat, String.valueOf(media.areaCode),
                    media.subType, media.index, String.valueOf(media.photoPath), 0, String.valueOf(layerType),
                    String.valueOf(media.checkCode), String.valueOf(writeVideoInfo)});
        } catch (Exception exp) {
            result = false;
            stringBuffer.append("writeMediaToDbExport error: ");
            stringBuffer.append(exp.toString());
        }

        return result;
    }

    // 将数据复制到APP目录下并用SQLITE打开连接
    // cover 是否覆盖原文件
    public boolean initDb(Boolean cover, StringBuffer stringBuffer) {
        stringBuffer.setLength(0);
        String dbName = "UPTMP.db";
        String dbPath = SurveyApp.WYJZ_DB_DIR_PATH + File.separator + dbName;

        // Without cover, the method only opens the existing file read-write; a missing or
        // unreadable file returns false.
        if (!cover) {
            try {
                database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception exp) {
                stringBuffer.append("init UPTMP.db error: ");
                stringBuffer.append(exp.toString());
                return false;
            }
            return true;
        }

        // With cover, the old file is deleted and the asset copied over it. If the delete fails,
        // the exists check skips the copy and the old file is opened as is.
        File dbFile = new File(dbPath);
        if (dbFile.exists()) {
            dbFile.delete();
        }

        if (!dbFile.exists()) {
            UtilsAssetsFile.exportAssetFile(context,dbName,dbPath,true);
        }

        // 验证是否复制成功
        Cursor cursor = null;
        try {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            // Querying the mission table confirms the copy opened as a usable database; the handle
            // stays open on success.
            cursor = database.rawQuery("select * from mission",null);
            Log.i("test","initUptmpDb: "+(cursor.getColumnIndex("f_jkbsm") != -1));
        } catch (Exception exp) {
            stringBuffer.append("init UPTMP.db error: ");
            stringBuffer.append(exp.toString());
            return false;
        }
        finally {
            if(cursor != null)
                cursor.close();
        }

        return true;
    }

    // 更新媒体上传状态
    public boolean updateMediaIsSuccess(String id, int isSuccess, StringBuffer stringBuffer) {
        stringBuffer.setLength(0);
        boolean result = true;
        try {
            // isSuccess is formatted into the SQL as an integer, while the ID is bound as a
            // parameter.
            String sql = String.format(Locale.getDefault(),
                    "update %s set IsSuccess = %d where ID = ?",
                    "Media", isSuccess);
            database.execSQL(sql, new Object[] {id});
        } catch (Exception exp) {
            result = false;
            stringBuffer.append("updateMediaIsSuccess error: ");
            stringBuffer.append(exp.toString());
        }
        return result;
    }

    /**
     * Unlike the other methods, this one does not clear the buffer, so its error text is appended
     * to whatever the buffer already holds.
     */
    public boolean closeDb(StringBuffer stringBuffer) {
        boolean result = true;
        try {
            if (database!= null)
                database.close();
        } catch (Exception exp) {
            result = false;
            stringBuffer.append("closeUPTMPDb error: ");
            stringBuffer.append(exp.toString());
        }
        return result;
    }

    //获取上传媒体列表 mission图斑编号，media文件路径
    public boolean  getUploadMedia(List<MissionMedia> mediaList,String tbbh, StringBuffer stringBuffer) {
        stringBuffer.setLength(0);
        boolean result = true;
        Cursor cursor = null;
        try{
            // Every Media row is read regardless of tbbh. tbbh is only passed to
            // loadMediaDataAndMini, whose result is not checked, so the loop continues for each
            // row.
            String sql = String.format("select ID, PhotoPath,IsSuccess from %s","Media");
            cursor = database.rawQuery(sql,null);
            while (cursor.moveToNext()) {
                MissionMedia media = new MissionMedia();
                media.id = cursor.getString(0);
                media.photoPath = cursor.getString(1);
                media.IsSuccess = cursor.getInt(2);
                WyjzDbManager.getInstance(context).loadMediaDataAndMini(media,tbbh,stringBuffer);
                mediaList.add(media);
            }
        }catch (Exception exp){
            result = false;
            stringBuffer.append("getUploadMedia error: ");
            stringBuffer.append(exp.toString());
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return result;
    }

    //获取上传图斑列表
    public boolean  getUploadMission(List<Mission> missionList, StringBuffer stringBuffer) {
        stringBuffer.setLength(0);
        boolean result = true;
        Cursor cursor = null;
        try{
            // Only the id is filled in; the other Mission fields keep their defaults.
            String sql = String.format("select f_id from Mission");
            cursor = database.rawQuery(sql,null);
            while (cursor.moveToNext()) {
                Mission mission = new Mission();
                mission.id = cursor.getString(0);
                missionList.add(mission);
            }
        }catch (Exception exp){
            result = false;
            stringBuffer.append("getUploadMission error: ");
            stringBuffer.append(exp.toString());
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return result;
    }

    // 从WYJZ查询指定的图斑媒体信息，写入UPTMP中
    public boolean writeMissionMedia(Mission mission, String tbbh, String layerType, StringBuffer stringBuffer) {
        // Media are looked up with layerType, but each row is written with mission.taskCode as its
        // layer type. Writing stops at the first failure and leaves earlier rows inserted. Because
        // writeMediaToDb clears the buffer, any message from getMissionMedias is lost once at
        // least one media row is written.
        List<MissionMedia> datas = new ArrayList<>();
        WyjzDbManager.getInstance(context).getMissionMedias(mission.id, datas, layerType, stringBuffer);
        for (int i = 0; i < datas.size(); i++) {
            if (!this.writeMediaToDb(datas.get(i), tbbh, mission.taskCode, stringBuffer)) {
                return false;
            }
        }
        return true;
    }
}
