/*
 * A Room entity that stores one JSON string per form module, with formModuleId as the unique key.
 */
package com.lorriren.datalibrary.bean.collcet

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "xxcj_relate_config")
data class RelateConfigTable(
    @PrimaryKey @NonNull val formModuleId: String,
    val dataJson: String,
)
