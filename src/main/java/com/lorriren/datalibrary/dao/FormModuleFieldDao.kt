/*
 * Batch-stores, reads and clears the field rows of one form module in xxcj_form_module_field.
 */
package com.lorriren.datalibrary.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.lorriren.datalibrary.bean.collcet.FormModuleField

@Dao
abstract class FormModuleFieldDao {

    @Insert
    abstract suspend fun inserts(formModuleFieldList: List<FormModuleField>)

    /**
     * Returns every field of the module, or an empty list when it has none, and applies no appId
     * filter.
     */
    @Query("select * from xxcj_form_module_field where formModuleId = :formModuleId")
    abstract suspend fun queryByFormModuleId(formModuleId: String): MutableList<FormModuleField>

    @Query("DELETE FROM xxcj_form_module_field where formModuleId = :formModuleId")
    abstract suspend fun deletes(formModuleId: String)


}
