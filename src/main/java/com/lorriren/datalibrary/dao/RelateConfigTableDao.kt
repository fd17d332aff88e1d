/*
 * Inserts, looks up and deletes the single relate config row of a form module in
 * xxcj_relate_config.
 */
package com.lorriren.datalibrary.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.lorriren.datalibrary.bean.collcet.RelateConfigTable

@Dao
abstract class RelateConfigTableDao {

    @Insert
    abstract suspend fun insert(relateConfigTable: RelateConfigTable)

    /**
     * limit 1 returns at most one row, and the result is null when the module has no row.
     */
    @Query("select * from xxcj_relate_config where formModuleId = :formModuleId limit 1")
    abstract suspend fun queryByFormModuleId(formModuleId: String): RelateConfigTable?

    @Delete
    abstract suspend fun delete(relateConfigTable: RelateConfigTable)
}
