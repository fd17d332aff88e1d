/*
 * Room DAO whose methods each run a caller-built SupportSQLiteQuery, so the caller supplies the
 * SQL text, table names and bound arguments, and Room only maps the result to the declared return
 * type. No method shares state with another or needs a set call order.
 */
package com.lorriren.datalibrary.dao

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.room.SkipQueryVerification
import androidx.sqlite.db.SupportSQLiteQuery

import com.lorriren.datalibrary.bean.FieldInfo

@Dao
abstract class CollcetDao {
    @RawQuery
    abstract suspend fun insert(simpleSQLiteQueryC: SupportSQLiteQuery): Int

    @RawQuery
    abstract suspend fun update(simpleSQLiteQueryC: SupportSQLiteQuery): Int

    @RawQuery
    abstract suspend fun delete(simpleSQLiteQuery: SupportSQLiteQuery): Boolean

    @RawQuery
    abstract suspend fun tableExists(query: SupportSQLiteQuery): String

    @RawQuery
    abstract suspend fun getAllCount(simpleSQLiteQuery: SupportSQLiteQuery): Int

    @RawQuery
    @SkipQueryVerification
    abstract suspend fun getTableFieldS(query: SupportSQLiteQuery): MutableList<FieldInfo>

    @RawQuery
    abstract suspend fun getSubmitStatusById(simpleSQLiteQuery: SupportSQLiteQuery): String?

    @RawQuery
    abstract suspend fun createDataTable(simpleSQLiteQueryC: SupportSQLiteQuery): Boolean

    @RawQuery
    abstract suspend fun updateDataTableName(query: SupportSQLiteQuery): Int


    @RawQuery
    @SkipQueryVerification
    abstract suspend fun dropTable(simpleSQLiteQuery: SupportSQLiteQuery): Int
}
