/*
 * Reads and writes RwzxGdzlData rows. Counts and pages come either from fixed queries or from
 * caller-built SQL that goes through the two raw-query methods. getRwzxGdzlDataPageList is
 * overloaded: one form takes a raw where clause, and the other takes nullable filters plus limit
 * and offset.
 */
package com.lorriren.datalibrary.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.SkipQueryVerification
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.lorriren.datalibrary.bean.RwzxGdzlData

@Dao
abstract class RwzxGdzlDao {

    @RawQuery
    abstract suspend fun getAllCount(query: SupportSQLiteQuery): Int

    @RawQuery
    abstract suspend fun getListBySql(query: SupportSQLiteQuery): MutableList<RwzxGdzlData>

    @Query("update RwzxGdzlData set submitStatus = :submitStatus  where id = :id")
    abstract suspend fun updateSubmitStatusById(id:String, submitStatus: String)

    /**
     * Rows with a null submitStatus are not counted, because <> against NULL is never true in SQL.
     */
    @Query("SELECT count(*) from RwzxGdzlData where  submitStatus <> :checkStatus and bizid = :bizid")
    abstract suspend fun getRwzxGdzlCountByUserIdAndCheckStatus(checkStatus: String, bizid: String): Int

    /**
     * Counts the bizid rows whose status equals neither filter value. Null statuses drop out here
     * too.
     */
    @Query("SELECT count(*) from RwzxGdzlData where submitStatus <> :filter1 and submitStatus <> :filter2 and bizid = :bizid")
    abstract suspend fun getRwzxGdzlCountByUserIdAndSubmitStatus(
        filter1: String,
        filter2: String,
        bizid: String
    ): Int

    @Query("SELECT count(*) FROM RwzxGdzlData ")
    abstract suspend fun getRwzxGdzlDataPageCount(): Int

    @Query("SELECT * from RwzxGdzlData where id = :id")
    abstract suspend fun getItem(id: String): RwzxGdzlData

    /**
     * The where text is spliced in unbound, so the caller must pass a full SQL condition without
     * the WHERE keyword.
     */
    suspend fun getRwzxGdzlDataPageList(where: String): MutableList<RwzxGdzlData> {
        return getListBySql(SimpleSQLiteQuery("SELECT * FROM RwzxGdzlData where $where"))
    }

    /**
     * A null userId, submitStatus, checkStatus or ydbh turns that filter off. xzqdm and ydbh match
     * as prefixes. Rows with submitStatus 3 pass the user filter for any user. Results are sorted
     * newest createtime first. For example, limit 20 with offset 40 returns rows 41 to 60.
     */
    @SkipQueryVerification
    @Query("SELECT * FROM RwzxGdzlData where xzqdm like :xzqdm || '%'  and (:userId IS NULL OR userId = :userId OR submitStatus = 3) and ((:submitStatus IS NULL OR submitStatus = :submitStatus) OR (:submitStatus = 3 AND submitStatus = :submitStatus AND submitUserid = :userId)) and (:checkStatus IS NULL OR submitStatus =:checkStatus) AND (:ydbh IS NULL OR ydbh like :ydbh || '%')ORDER BY createtime desc LIMIT :limit OFFSET :offset")
    abstract suspend fun getRwzxGdzlDataPageList(
        xzqdm: String,
        userId: Int?,
        submitStatus: Int?,
        checkStatus: Int?,
        ydbh: String?,
        limit: Int,
        offset: Int
    ): MutableList<RwzxGdzlData>


    @Insert
    abstract suspend fun insert(item: RwzxGdzlData)

    @Delete
    abstract suspend fun delete(item: RwzxGdzlData)

}
