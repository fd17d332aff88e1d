package com.garralin.cloudquery_leader.configtask.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.garralin.cloudquery_leader.configtask.db.bean.ConfigTaskTuban;
import com.garralin.cloudquery_leader.configtask.db.bean.Media;

import java.util.List;

/**
 * Access to the patch (tuban) rows and media rows of a dynamic DB, generic over the patch record
 * type T. A StringBuffer errMsg parameter is an out-parameter for error text.
 */
public interface ConfigTaskDataDao<T> {

    /**
     * Runs the SQL string exactly as given, with no bound arguments.
     */
    void execSQL(String sql);

    /**
     * 检查该图斑是否我采集
     *
     * @param dataId
     * @return
     */
    boolean checkIsMyCreate(String dataId);

    /**
     * 修改图斑 ismy 状态
     *
     * @param db          被修改的动态DB
     * @param ismy
     * @param whereClause
     * @param whereArgs
     * @return
     */
    boolean updateIsmy(SQLiteDatabase db, int ismy, String whereClause, String[] whereArgs);

    /**
     * 修改图斑图层内容
     *
     * @param db          被修改的动态DB
     * @param data        静态tb文件拷贝后的内容
     * @param whereClause
     * @param whereArgs
     * @return
     */
    boolean updateData(SQLiteDatabase db, T data, String whereClause, String[] whereArgs);

    /**
     * @param groupBy 分组 为空传null
     * @return
     */
    List<T> selectDatas(String[] columns, String selection,
                        String[] selectionArgs, String groupBy,
                        String orderBy, StringBuffer errMsg);

    /**
     * @param database  查询的DB
     * @param selection 查询条件
     * @param errMsg
     * @return
     */
    List<T> selectDatas(SQLiteDatabase database, String selection, StringBuffer errMsg);

    /**
     * This is the shortest selectDatas form: a selection only, with no arguments, grouping or
     * ordering.
     */
    List<T> selectDatas(String selection, StringBuffer errMsg);

    /**
     * @param selection
     * @param groupBy   分组 为空传null
     * @param orderBy   排序
     * @param errMsg
     * @return
     */
    List<T> selectDatas(String selection, String[] selectionArgs,
                        String groupBy, String
                                orderBy, StringBuffer errMsg);

    /**
     * 修改图斑
     *
     * @param data
     * @param whereClause 条件语句
     * @param whereArgs   条件值
     * @return
     */
    boolean updateData(T data, String whereClause, String[] whereArgs);

    /**
     * 修改图斑采集状态
     *
     * @param datas
     * @param newUpdatedValue
     * @param errMsg
     * @return
     */
    boolean updateDatas(List<ConfigTaskTuban> datas, int newUpdatedValue,
                        int oldUpdatedValue, boolean filterValue, StringBuffer errMsg);

    /**
     * 新增图斑
     *
     * @param tuban
     * @param errMsg
     * @return
     */
    boolean insertData(T tuban, StringBuffer errMsg);

    /**
     * 新增图斑
     *
     * @param tubans
     * @param errMsg
     * @return
     */
    boolean insertDatas(List<T> tubans, StringBuffer errMsg);

    /**
     * 连续插入，先执行更新，更新不成功，再插入
     *
     * @param tubans
     * @param errMsg
     * @return
     */
    boolean insertWithUpadateDatas(List<T> tubans, StringBuffer errMsg);

    /**
     * Removes every patch row. The deleteData overloads below remove only the rows matched by a
     * where clause.
     */
    void deleteAllDatas();

    void deleteData(String whereClause, String[] whereArgs);

    /**
     * This where clause has no arguments, so any values must already be written into the string.
     */
    void deleteData(String whereClause);

    /**
     * @param columns
     * @param selection     查询条件
     * @param selectionArgs 查询条件值
     * @param groupBy       分组
     * @param orderBy       排序 （带 ASC/DESC）
     * @param errMsg
     * @return
     */
    List<Media> selectMedias(String[] columns,
                             String selection, String[] selectionArgs, String groupBy,
                             String orderBy, StringBuffer errMsg);

    /**
     * Same as the selectMedias above, but without the column list.
     */
    List<Media> selectMedias(String selection, String[] selectionArgs, String groupBy,
                             String orderBy, StringBuffer errMsg);

    List<Media> selectMedias(String selection, StringBuffer errMsg);

    List<Media> selectMediasByGalleryId(String tableName, StringBuffer errMsg);

    /**
     * @param media
     * @param whereClause 条件语句
     * @param whereArgs   条件值
     * @return
     */
    boolean updateMedia(Media media, String whereClause, String[] whereArgs);

    boolean insertMedia(Media media, StringBuffer errMsg);

    boolean deleteMedia(String where, String[] args);

    boolean updateMediaStatus(boolean is3D, String whereClause, String[] whereArgs);

    /**
     * VACUUM rebuilds and compacts the SQLite file. Failure text goes to errMsg.
     */
    boolean vacuum(StringBuffer errMsg);

    /**
     * These are counts of patch rows: mine, all, matching a selection with its arguments, updated,
     * Xf and not started.
     */
    int selectMyDatasSize();

    int selectDatasSize();

    int selectDatasSize(String select, String[] strings);

    int selectUpdatedDatasSize();

    int selectXfDatasSize();
    int selectNotStartDatasSize();
}
