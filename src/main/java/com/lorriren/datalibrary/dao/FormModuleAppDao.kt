/*
 * Batch-stores, reads and clears the app rows of one form module in xxcj_form_module_app.
 */
package com.lorriren.datalibrary.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.lorriren.datalibrary.bean.collcet.FormModuleApp

@Dao
abstract class FormModuleAppDao {

    @Insert
    abstract suspend fun inserts(formModuleAppList: List<FormModuleApp>)

    /**
     * Filters to appId C100001, but deletes ignores appId and clears the module's rows for every
     * app.
     */
    @Query("select * from xxcj_form_module_app where formModuleId = :formModuleId and appId = 'C100001'")
    abstract suspend fun queryByFormModuleId(formModuleId: String): MutableList<FormModuleApp>

    @Query("DELETE FROM xxcj_form_module_app where formModuleId = :formModuleId")
    abstract suspend fun deletes(formModuleId: String)


}
