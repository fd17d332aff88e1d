/*
 * Builds a SpatiaLite-backed Room database for the feature classes listed in an XML config.
 * initGeomDBConfig parses the config into static state and computes the database file path.
 * createGeometryDatabase returns the migration list, whose 1-to-2 step creates one table per
 * annotated class. initGemoMetaData then registers geometry columns and spatial indexes once per
 * database file. Table layouts come from reflection over each class's fields and its GeomType and
 * DBColumn annotations. All state is static, so initGeomDBConfig must run before the migration or
 * the metadata step, otherwise both find no config and do nothing.
 */
package com.quavefen.mapframe.core.offlinedata;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.quavefen.mapframe.core.offlinedata.annotation.DBColumn;
import com.quavefen.mapframe.core.offlinedata.annotation.GeomType;
import com.quavefen.mapframe.core.offlinedata.bean.DBConfig;
import com.quavefen.mapframe.core.offlinedata.builder.SpRoomDatabase;
import com.quavefen.mapframe.core.offlinedata.db.GeoDBConfigParser;
import com.mapbox.mapboxsdk.log.Logger;

import utils.FileUtils;
import utils.SpUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class FeatureDataBase extends SpRoomDatabase {

    public static String geomPath;
    private static Migration MIGRATION_1_2;
    private static List<Migration> migs;
    private static DBConfig dbConfig;
    /**
     * Root of external storage with a trailing separator, computed once when the class loads;
     * geomPath is built under it.
     */
    private static String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    /**
     * 创建数据
     */
    public static synchronized Migration[] createGeometryDatabase() {
        // The migration reads dbConfig when Room runs it, not when the migration is created.
        MIGRATION_1_2 = new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                if (dbConfig != null && dbConfig.getTbNames().size() > 0) {
                    for (String clName : dbConfig.getTbNames()) {
                        Class cl = null;
                        try {
                            cl = Class.forName(clName);
                            if (cl.isAnnotationPresent(GeomType.class)) {
                                Field[] fields = cl.getDeclaredFields();
                                // The geometry column defaults to shape unless a field sets
                                // geomColume. It is passed in the ignore list because that column
                                // is added later by AddGeometryColumn in initGemoMetaData.
                                String geomFiledName = "shape";
                                String ingoreFields = "";
                                for (int j = 0; j < fields.length; j++) {
                                    if (fields[j].isAnnotationPresent(DBColumn.class)) {
                                        DBColumn annotation = (DBColumn) fields[j].getAnnotation(DBColumn.class);
                                        if (annotation.geomColume()) {
                                            geomFiledName = fields[j].getName();
                                        }
                                        if (annotation.ignore()) {
                                            ingoreFields = ingoreFields + fields[j].getName() + ",";
                                        }
                                    }
                                }
                                // The ignore list is comma-joined: ignored fields tmp and note
                                // with geometry field geom give tmp,note,geom.
                                createTable(database, cl, ingoreFields + geomFiledName);
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // Each call inserts a new migration at index 0, ahead of any added through getMigrations,
        // so a second call leaves two 1-to-2 migrations in the list.
        if (migs == null) {
            migs = new ArrayList<>();
            migs.add(MIGRATION_1_2);
        } else {
            migs.add(0, MIGRATION_1_2);
        }
        Migration[] migrationArray = new Migration[migs.size()];
        for (int i = 0; i < migs.size(); i++) {
            migrationArray[i] = migs.get(i);
        }
        return migrationArray;

    }

    private static int createTable(SupportSQLiteDatabase database, Class cl, String ignoreColume) {
        StringBuilder sql = new StringBuilder();
        // The table name is the lowercased simple class name, so RoadLine becomes roadline; an
        // autoincrement id column always comes first.
        sql.append("CREATE TABLE  IF NOT EXISTS `" + cl.getSimpleName().toLowerCase() + "` (");
        sql.append(" id INTEGER PRIMARY KEY   AUTOINCREMENT ,");
        Field[] fields = cl.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            {
                //非几何数据库字段
                if (!("," + ignoreColume + ",").contains("," + fields[i].getName() + ",")) {
                    // Only String, int/Integer and double/Double fields get columns; fields of any
                    // other type are left out without a message.
                    String typeStr = fields[i].getType().toString();
                    if (typeStr.equals("class java.lang.String")) {//String
                        sql.append("`" + fields[i].getName() + "` varchar(100) DEFAULT NULL,");
                    } else if (typeStr.equals("int") || typeStr.equals("class java.lang.Integer")) {//Integer
                        sql.append("`" + fields[i].getName() + "` int(11) DEFAULT NULL,");
                    } else if (typeStr.equals("double") || typeStr.equals("class java.lang.Double")) {//double
                        sql.append("`" + fields[i].getName() + "` double DEFAULT NULL,");
                    }
                }
            }

        }

        // Drops the comma after the last column so the statement parses.
        if (sql.toString().endsWith(",")) {
            sql.deleteCharAt(sql.toString().length() - 1);
        }
        sql.append(") ");

        try {
            Logger.e("database", sql.toString());
            database.execSQL(sql.toString());
            // Returns 1 when the table was created or already existed, and 0 after logging the
            // failed statement.
            return 1;
        } catch (Exception e) {
            Logger.e("database", "公用方法生成表时错误:" + e.toString());
            Logger.e("database", "公用方法生成表语句：" + sql.toString());
        }
        return 0;
    }

    /**
     * Creates the shared list lazily, so other code can add migrations before
     * createGeometryDatabase puts its own at the front.
     */
    public static List<Migration> getMigrations() {
        if (migs == null) {
            migs = new ArrayList<>();
        }
        return migs;
    }

    private static void runQuery(SupportSQLiteDatabase database, String sql) {
        // SpatiaLite functions are called through SELECT; stepping the cursor once makes the
        // statement execute, and the cursor is closed either way.
        Cursor cursor = database.query(sql);
        try {
            cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    /**
     * 初始化空间数据库
     */
    public static void initGemoMetaData(SupportSQLiteDatabase database, Context mContext) {
        // The initdatabase preference makes this run once per database file; initGeomDBConfig
        // clears it when the file is missing.
        Boolean isInitDatabase = SpUtils.getInstance(mContext).get("initdatabase", false);
        if (isInitDatabase) return;
        if (dbConfig != null && dbConfig.getTbNames().size() > 0) {
            String initSpatialMeta = "SELECT InitSpatialMetaData(1);";
            runQuery(database, initSpatialMeta);
            for (String clName : dbConfig.getTbNames()) {
                Class cl = null;
                try {
                    cl = Class.forName(clName);
                    if (cl.isAnnotationPresent(GeomType.class)) {
                        GeomType geomType1 = (GeomType) cl.getAnnotation(GeomType.class);
                        String stringGeoType = geomType1.type().toString();
                        String tbName = cl.getSimpleName().toLowerCase();
                        Field[] fields = cl.getDeclaredFields();
                        String geomFiledName = "shape";
                        for (int j = 0; j < fields.length; j++) {
                            if (fields[j].isAnnotationPresent(DBColumn.class)) {
                                DBColumn annotation = (DBColumn) fields[j].getAnnotation(DBColumn.class);
                                if (annotation.geomColume()) {
                                    geomFiledName = fields[j].getName();
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(geomFiledName)) {
                            // Registers the geometry column in SRID 4326 with XY coordinates,
                            // recovers it in 2 dimensions, then builds a spatial index on it.
                            String sqlite = "SELECT AddGeometryColumn('" + tbName + "','" + geomFiledName + "',4326,'" + stringGeoType + "', 'XY');";
                            runQuery(database, sqlite);
                            String a1 = "SELECT RecoverGeometryColumn('" + tbName + "', '" + geomFiledName + "', 4326, '" + stringGeoType + "', 2);";
                            runQuery(database, a1);
                            String a2 = "SELECT CreateSpatialIndex('" + tbName + "', '" + geomFiledName + "');";
                            runQuery(database, a2);
                        }

                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The flag is set only when the config listed tables; a class that cannot be found is
            // printed and skipped without stopping the loop.
            SpUtils.getInstance(mContext).put("initdatabase", true);
        }
    }

    /**
     * 初始化空间数据库
     */
    public static void initGeomDBConfig(Context mContext) {
        dbConfig = GeoDBConfigParser.parseGeoDBConfigtion(mContext);
        String datanaseName = "";
        // A name that already contains .db is kept as is; otherwise .db is appended, so features
        // becomes features.db.
        if (dbConfig.getDbName().contains(".db")) {
            datanaseName = dbConfig.getDbName();
        } else {
            datanaseName = dbConfig.getDbName() + ".db";
        }
        geomPath = sdPath + dbConfig.getStorage() + File.separator + datanaseName;
        boolean fileExists = FileUtils.isFileExists(geomPath);
        // Clearing the flag for a missing file lets initGemoMetaData run again on a freshly
        // created database.
        if (!fileExists)
            SpUtils.getInstance(mContext).put("initdatabase", false);
    }

    /**
     * 初始化空间数据库
     *
     * @param configName 数据库配置文件
     */
    public static void initGeomDBConfig(Context mContext, String configName) {
        if (!TextUtils.isEmpty(configName)) {
            // A name without .xml gets it appended, so geo becomes geo.xml; an empty or null name
            // leaves the parser's current file name.
            if (!configName.contains(".xml")) {
                configName = configName + ".xml";
            }
            // This sets a static field, so the chosen file name also applies to later config
            // parses.
            GeoDBConfigParser.CONFIGURATION_FILE_NAME = configName;
        }
        initGeomDBConfig(mContext);
    }

}
