/*
 * Answers administrative-region lookups from an SQLite file at SurveyApp.REGION_DB_PATH, using
 * table "xj" with columns xzqdm, xzqmc, level and pcode plus a bounding box f_xmin, f_xmax,
 * f_ymin, f_ymax. One shared instance opens the file when it is created, and every query method
 * runs against that handle. downloadRegionDb fetches a new file over HTTP into REGION_DB_PATH, and
 * updateDb closes the handle and reopens from a given path. Point lookups test strict bounding-box
 * containment with the coordinates formatted into the SQL. Code lookups bind the code as a
 * parameter and follow pcode to parents or children. readFirstLine and writeStringToFile are
 * standalone static file helpers.
 */
package com.garralin.cloudquery_leader.gallery.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.garralin.cloudquery_leader.app.PubDef;
import com.garralin.cloudquery_leader.app.SurveyApp;
import com.garralin.cloudquery_leader.configtask.db.bean.RegionEntity;
import com.garralin.cloudquery_leader.report.ErrorReporter;
import com.garralin.cloudquery_leader.util.NetworkUtil;
import com.garralin.cloudquery_leader.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RegionDb {
    private static RegionDb instance;
    /**
     * Stays null when the file was missing or failed to open at construction. In that case each
     * query method fails inside its try block and returns its failure value, with the message in
     * error.
     */
    private SQLiteDatabase database;

    /**
     * A missing file leaves database null without any report, while an open failure is sent to
     * ErrorReporter by initDb; the local errMsg is not passed on.
     */
    private RegionDb(Context context){
        StringBuffer errMsg = new StringBuffer();
        if (!initDb(context, SurveyApp.REGION_DB_PATH, errMsg)) {
            instance = null;
        }
    }

    /**
     * Built lazily on the first call; later calls return the same object whatever context they
     * pass.
     */
    public static RegionDb getInstance(Context context){
        if(instance == null){
            instance = new RegionDb(context);
        }
        return instance;
    }

    /**
     * 读取file文件的第一行
     */
    public static String readFirstLine(File file) {
        // Returns null for a null or missing file, for an empty file (readLine reaches end of
        // stream) and on any exception. Otherwise it returns the first line decoded as UTF-8,
        // without its line terminator.
        String firstLineStr = null;
        InputStream inputStream = null;
        try {
            if (null == file || !file.exists()) return null;
            inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            firstLineStr = bufferedReader.readLine();
            inputStream.close();
        } catch (Exception e) {//异常处理
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (Exception ignored) { }
            }
        }

        return firstLineStr;
    }

    /**
     * Unlike the gallery record database, nothing is copied from assets here: a missing file
     * returns false with an empty error.
     */
    private boolean initDb(Context context, String track_name, StringBuffer error){
        error.setLength(0);
        if (database == null) {
            File f = new File(track_name);
            if (!f.exists()){
                return false;
            }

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
     * Creates PubDef.APP_PATH if needed, then sends a GET to the full URL strUrl with no extra
     * headers, passing handlerRead to NetworkUtil. On success the bytes in resultBuf.buf overwrite
     * REGION_DB_PATH. The open handle of an existing instance is not touched, so updateDb is what
     * makes the new file queryable. error is appended to, not cleared.
     */
    public static boolean downloadRegionDb(Handler handlerRead, String strUrl, StringBuffer error){
        File fileFolder = new File(PubDef.APP_PATH);
        if (!fileFolder.exists()){
            fileFolder.mkdirs();
        }

        PubDef.GwBytes resultBuf = new PubDef.GwBytes();
        NetworkUtil.HttpConfig httpConfig = new NetworkUtil.HttpConfig();
        httpConfig.isFullUrl = true;
        httpConfig.strUrl = strUrl;
        httpConfig.handlerRead = handlerRead;
        if (!NetworkUtil.SendToServer_Get_Thread(httpConfig, resultBuf, new HashMap<>(), error)){
            return false;
        }

        FileOutputStream outputStream = null;
        try{
            File file = new File(SurveyApp.REGION_DB_PATH);
            outputStream = new FileOutputStream(file);
            outputStream.write(resultBuf.buf);
            outputStream.close();
        }
        catch (Exception e){
            if (outputStream != null) {
                try { outputStream.close(); } catch (Exception ignored) { }
            }
            error.append("downloadRegionDb error: ");
            error.append(e.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns false for a null file or content and on any exception. The existing file is deleted
     * and recreated, parent directories included, so the result holds exactly content, encoded
     * with the platform default charset. Mode "rwd" makes each write go to the storage device
     * before write returns.
     */
    public static boolean writeStringToFile(String content, File file) {
        RandomAccessFile randomFile = null;
        try {
            if (file != null && content != null) {
                if (file.exists()) {
                    file.delete();
                }

                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                //使用RandomAccessFile设置写入模式为rwd
                randomFile = new RandomAccessFile(file, "rwd");
                //将指针指向文件尾
                randomFile.seek(file.length());
                //输入指定字符串
                randomFile.write(content.getBytes());
                randomFile.close();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (randomFile != null) {
                try { randomFile.close(); } catch (Exception ignored) { }
            }
            return false;
        }
    }

    /**
     * Returns the first row at the given level whose bounding box strictly contains (x, y), or
     * null when none matches or the query fails. Because the comparisons are strict, a point lying
     * exactly on a box edge matches nothing. Each string column is passed through
     * StringUtil.getString with "null" and "" before it is stored on the entity.
     */
    public RegionEntity getRegionAt(double x, double y, int level,StringBuffer error){
        error.setLength(0);

        error.setLength(0);
        // Locale.US keeps a dot as the decimal separator so SQLite can parse the numbers. %f
        // rounds to six decimals: for example x=116.4, y=39.9, level=3 gives "116.400000 < f_xmax
        // and 116.400000 > f_xmin and 39.900000 < f_ymax and 39.900000 > f_ymin and level = 3".
        String sql = String.format(Locale.US, "select xzqdm, xzqmc, level, pcode from %s where %f < f_xmax and  %f > f_xmin and  %f < f_ymax and %f > f_ymin and level = %d","xj", x,x,y,y, level);
        Cursor cursor = null;
        try{
            cursor = database.rawQuery(sql, null);
            // The return inside the loop means at most one row is read.
            while(cursor.moveToNext()){
                RegionEntity regionEntity = new RegionEntity();

                String code = cursor.getString(0);
                code = StringUtil.getString(code,"null","");

                String name = cursor.getString(1);
                name = StringUtil.getString(name,"null","");

                int levels = cursor.getInt(2);

                String pcode = cursor.getString(3);
                pcode = StringUtil.getString(pcode,"null","");

                regionEntity.setCode(code);
                regionEntity.setName(name);
                regionEntity.setLevel(levels);
                regionEntity.setPcode(pcode);

                return regionEntity;
            }
        }
        catch (Exception e){
            error.append("getRegionName error: ");
            error.append(e.toString());
        }finally {
            //如果cursor有打开，则关闭cursor
            if (cursor!=null){
               cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns the pcode of the first row with this xzqdm, or null when there is no such row or the
     * query fails. String.valueOf turns a null code into the text "null", which is then matched
     * literally.
     */
    public String getPcodeByCode(String code, StringBuffer error){
        error.setLength(0);
        Cursor cursor = null;
        try {
            String sql = String.format(Locale.getDefault(), "select pcode from %s where xzqdm = ?", "xj");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(code)});
            while (cursor.moveToNext()) {
                return StringUtil.getString(cursor.getString(0), "null", "");
            }
            return null;
        }catch (Exception e) {
            e.printStackTrace();
            error.append("getRegionNameByCode error: " + e.getMessage());
            return null;
        }finally {
            //如果cursor有打开，则关闭cursor
            if (cursor!=null){
                cursor.close();
            }
        }
    }

    /**
     * Collects the xzqmc of every level-3 row whose box strictly contains the point, so
     * overlapping boxes yield several names. The list is cleared first, and the names are added
     * without the StringUtil pass used elsewhere. On failure it returns false, and the list keeps
     * whatever rows were read before the error.
     */
    public boolean getRegionNamesAt(double x, double y, List<String> region,StringBuffer error){
        error.setLength(0);
        region.clear();

        error.setLength(0);
        String sql = String.format(Locale.US, "select xzqmc from %s where %f < f_xmax and  %f>f_xmin and  %f< f_ymax and %f>f_ymin and level = 3","xj", x,x,y,y);
        Cursor cursor = null;
        try{
            cursor = database.rawQuery(sql, null);
            while(cursor.moveToNext()){
                region.add(cursor.getString(0));
            }
            cursor.close();
        }
        catch (Exception e){
            if (cursor!=null)
                cursor.close();
            error.append("getRegionName error: ");
            error.append(e.toString());
            return false;
        }

        return true;
    }

    /**
     * Same column mapping as getRegionAt, but it selects by xzqdm; it returns the first match, or
     * null when there is none or the query fails.
     */
    public RegionEntity getRegionByCode(String code,StringBuffer error){
        Cursor cursor = null;
        try {
            error.setLength(0);
            String sql = String.format(Locale.getDefault(), "select xzqdm, xzqmc, level, pcode from %s where xzqdm = ?", "xj");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(code)});
            while (cursor.moveToNext()) {
                RegionEntity regionEntity = new RegionEntity();

                String ccode = cursor.getString(0);
                ccode = StringUtil.getString(ccode, "null", "");

                String name = cursor.getString(1);
                name = StringUtil.getString(name, "null", "");

                int levels = cursor.getInt(2);

                String pcode = cursor.getString(3);
                pcode = StringUtil.getString(pcode, "null", "");

                regionEntity.setCode(ccode);
                regionEntity.setName(name);
                regionEntity.setLevel(levels);
                regionEntity.setPcode(pcode);

                return regionEntity;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            error.append("getRegionByCode error: ");
            error.append(e.getMessage());
            return null;
        }finally {
            //如果cursor有打开，则关闭cursor
            if (cursor!=null){
                cursor.close();
            }
        }
    }

    /**
     * Like getRegionNamesAt, but collects xzqdm values of level-3 rows instead of names.
     */
    public boolean getRegionCodesAt(double x, double y, List<String> code,StringBuffer error){
        error.setLength(0);
        code.clear();

        error.setLength(0);
        String sql = String.format(Locale.US, "select xzqdm from %s where %f < f_xmax and  %f>f_xmin and  %f< f_ymax and %f>f_ymin and level = 3","xj", x,x,y,y);
        Cursor cursor = null;
        try{
            cursor = database.rawQuery(sql, null);
            while(cursor.moveToNext()){
                code.add(cursor.getString(0));
            }
            cursor.close();
        }
        catch (Exception e){
            if (cursor!=null)
                cursor.close();
            error.append("getRegionName error: ");
            error.append(e.toString());
            return false;
        }

        return true;
    }

    /**
     * Returns every row whose pcode equals code. An empty list means no children, while null means
     * the query failed, so callers can tell the two apart.
     */
    public List<RegionEntity> getChildRegions(String code,StringBuffer error){
        Cursor cursor = null;
        try {
            error.setLength(0);
            String sql = String.format(Locale.getDefault(), "select xzqdm, xzqmc, level, pcode from %s where pcode = ?", "xj");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(code)});
            List<RegionEntity> regionEntities = new ArrayList<>();
            while (cursor.moveToNext()) {
                RegionEntity regionEntity = new RegionEntity();

                String ccode = cursor.getString(0);
                ccode = StringUtil.getString(ccode, "null", "");

                String name = cursor.getString(1);
                name = StringUtil.getString(name, "null", "");

                int levels = cursor.getInt(2);

                String pcode = cursor.getString(3);
                pcode = StringUtil.getString(pcode, "null", "");

                regionEntity.setCode(ccode);
                regionEntity.setName(name);
                regionEntity.setLevel(levels);
                regionEntity.setPcode(pcode);
                regionEntities.add(regionEntity);

            }
            return regionEntities;
        } catch (Exception e) {
            e.printStackTrace();
            error.append("getRegionByCode error: ");
            error.append(e.getMessage());
            return null;
        }finally {
            //如果cursor有打开，则关闭cursor
            if (cursor!=null){
                cursor.close();
            }
        }
    }

    /**
     * Returns null both when the code is not found and on failure, unlike getRegionName, which
     * runs the same query.
     */
    public String getRegionNameByCode(String code, StringBuffer error){
        error.setLength(0);
        Cursor cursor = null;
        try {
            String sql = String.format(Locale.getDefault(), "select xzqmc from %s where xzqdm = ?", "xj");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(code)});
            while (cursor.moveToNext()) {
                return StringUtil.getString(cursor.getString(0), "null", "");
            }
            return null;
        }catch (Exception e) {
            e.printStackTrace();
            error.append("getRegionNameByCode error: " + e.getMessage());
            return null;
        }finally {
            //如果cursor有打开，则关闭cursor
            if (cursor!=null){
                cursor.close();
            }
        }
    }

    /**
     * Same lookup as getRegionNameByCode, but it returns "" for a missing code and on failure
     * instead of null.
     */
    public String getRegionName(String code,StringBuffer error){
        error.setLength(0);
        Cursor cursor = null;
        try {
            String sql = String.format(Locale.getDefault(), "select xzqmc from %s where xzqdm = ?", "xj");
            cursor = database.rawQuery(sql, new String[]{String.valueOf(code)});
            while (cursor.moveToNext()) {
                return StringUtil.getString(cursor.getString(0), "null", "");
            }
            return "";
        }catch (Exception e) {
            e.printStackTrace();
            error.append("getRegionByCode error: ");
            error.append(e.getMessage());
            return "";
        }finally {
            //如果cursor有打开，则关闭cursor
            if (cursor!=null){
                cursor.close();
            }
        }
    }

    /**
     * Switches the shared handle to dbPath. A missing file returns false before anything is
     * closed, so the current handle stays usable. If opening fails, the shared instance is
     * cleared, and the next getInstance builds a new object that opens REGION_DB_PATH, not dbPath.
     */
    public boolean updateDb(String dbPath,StringBuffer error){
        error.setLength(0);

        File f = new File(dbPath);
        if (!f.exists()){
            return false;
        }
        // The old handle is closed before the field is replaced, so it is not left open once the
        // new one is assigned.
        if (database != null){
            database.close();
        }

        try {
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            return true;
        }
        catch (Exception e){
            instance = null;
            error.append("updateDb: ");
            error.append(e.getMessage());
            return false;
        }
    }
}
