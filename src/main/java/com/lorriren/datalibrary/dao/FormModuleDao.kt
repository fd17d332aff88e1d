/*
 * Inserts, looks up by id and deletes single FormModule rows in xxcj_form_module.
 */
package com.lorriren.datalibrary.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.lorriren.datalibrary.bean.collcet.FormModule

@Dao
abstract class FormModuleDao {

    @Insert
    abstract suspend fun insert(formModule: FormModule)

    /**
     * limit 1 returns at most one row, and the result is null when no row has this id.
     */
    @Query("select * from xxcj_form_module where id = :formModuleId limit 1")
    abstract suspend fun queryByFormModuleId(formModuleId: String): FormModule?

    @Delete
    abstract suspend fun delete(formModule: FormModule)
}
