/*
 * Batch-stores, reads and clears the app config rows of one form module in
 * xxcj_form_module_app_config.
 */
package com.lorriren.datalibrary.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.lorriren.datalibrary.bean.collcet.FormModuleAppConfig

@Dao
abstract class FormModuleAppConfigDao {

    @Insert
    abstract suspend fun inserts(formModuleAppConfigList: List<FormModuleAppConfig>)

    /**
     * Returns only rows whose appId is C100001, while deletes removes the module's rows for every
     * appId.
     */
    @Query("select * from xxcj_form_module_app_config where formModuleId = :formModuleId and appId = 'C100001'")
    abstract suspend fun queryByFormModuleId(formModuleId: String): List<FormModuleAppConfig>

    @Query("DELETE FROM xxcj_form_module_app_config where formModuleId = :formModuleId")
    abstract suspend fun deletes(formModuleId: String)


}
