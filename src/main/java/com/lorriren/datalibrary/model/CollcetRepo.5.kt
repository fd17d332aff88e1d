package com.lorriren.datalibrary.model

import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.lorriren.datalibrary.api.CollcetApi
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.collcet.FormModuleField
import com.lorriren.datalibrary.bean.collcet.RelateConfigTable
import com.lorriren.datalibrary.ormlib.sql.SpSqlBuilder
import com.lorriren.datalibrary.vo.collcet.FormFieldRelateConfigVoResponse
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo

class CollcetRepo() {

    // Quotes an SQLite identifier so that it is always read as a single table name.
    private fun quoteIdentifier(name: String?): String =
        "\"" + name.toString().replace("\"", "\"\"") + "\""

    // Syncs a form module's definition, its data table and its related configuration into the local database.
    @Transaction
    private suspend fun syncFormModule(formModuleDetailVo: FormModuleDetailVo) : Boolean {
            val database = RDatabase.getDatabase(ActivityUtils.getTopActivity())
            val tableExistsQuery = SimpleSQLiteQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name= ?",
                arrayOf<Any?>(formModuleDetailVo.formModule.dataTableName)
            )
            try {

                val formModule = formModuleDetailVo.formModule
                val dataTableName = formModule.dataTableName
                var tableExists = database.collcetDao().tableExists(tableExistsQuery)
                //获取实体对应字段
                val allTables: MutableList<FormModuleField> = ArrayList<FormModuleField>()
                for (table_ in formModuleDetailVo.formModuleFieldList) {
                    if (table_.formModuleTableId == formModule.dataTableId) {
                        allTables.add(table_)
                    }
                }
                val createTableSql = SpSqlBuilder.createTableSql(allTables, dataTableName)
                formModule.createSql = createTableSql
                if (StringUtils.isEmpty(tableExists)) {
                    database.collcetDao().createDataTable(
                        SimpleSQLiteQuery(
                            createTableSql
                        )
                    )
                } else {
                    //老数据
                    val byid = database.formModuleDao().queryByFormModuleId(formModule.id)
                    // The table is rebuilt only when the stored create statement differs from the
                    // one just generated; an unchanged schema keeps its table and rows.
                    if (byid.createSql != createTableSql) {
                        val currentTimeMillis = System.currentTimeMillis()
                        // The old table is renamed with a millisecond suffix, e.g. "orders"
                        // becomes "orders_<millis>", which frees the original name for the new
                        // table.
                        var dataTableName2 = "${byid.dataTableName}_${currentTimeMillis}"
                        database.collcetDao().updateDataTableName(
                            //修改表名
                            SimpleSQLiteQuery(
                                "ALTER TABLE ${quoteIdentifier(byid.dataTableName)} RENAME TO ${quoteIdentifier(dataTableName2)};"
                            )
                        )
                        // This must run after the rename, or the new table's name would collide
                        // with the existing one.
                        database.collcetDao().createDataTable(
                            SimpleSQLiteQuery(
                                createTableSql
                            )
                        )

                        //清空新表数据
                        database.collcetDao().delete(
                            SimpleSQLiteQuery(
                                "delete from ${quoteIdentifier(formModuleDetailVo.formModule.dataTableName)} "
                            )
                        )

                        // The renamed table is dropped only inside this branch, after its rows are
                        // copied; otherwise it stays alongside the new table.
                        val createCopyTableDataSql =
                            createCopyTableDataSql(formModule.dataTableName, dataTableName2)
                        //拷贝旧表数据
                        if (!StringUtils.isEmpty(createCopyTableDataSql)) {
                            LogUtils.d("生成导数据语句",createCopyTableDataSql)
                            database.collcetDao().insert(
                                SimpleSQLiteQuery(
                                    createCopyTableDataSql
                                )
                            )
                            //删除旧表
                            database.collcetDao().dropTable(
                                SimpleSQLiteQuery(
                                    "drop table ${quoteIdentifier(dataTableName2)} "
                                )
                            )
                        }
                    }
                }


                // Delete-then-insert replaces the module row; the child lists below are replaced
                // the same way, keyed by module id.
                database.formModuleDao().delete(formModule)
                database.formModuleDao().insert(formModule)

                database.formModuleAppDao().deletes(formModule.id)
                database.formModuleAppDao().inserts(formModuleDetailVo.formModuleAppList)

                database.formModuleFieldDao().deletes(formModule.id)
                database.formModuleFieldDao().inserts(allTables)

                database.formModuleAppConfigDao().deletes(formModule.id)
                database.formModuleAppConfigDao().inserts(formModuleDetailVo.formModuleAppConfigList)


                val token = SPUtils.getInstance().getString("token")
                val collcetApi =
                    getDefaultNetWorkStructure().getApi(CollcetApi::class.java)
                val formFieldRelateConfigList =
                    collcetApi.formFieldRelateConfigList(token, formModule.id)
                // If the call fails or the list is null, the stored relate config is left as it
                // was.
                if (formFieldRelateConfigList.isSucces() && formFieldRelateConfigList.data != null) {
                    val formFieldRelateConfigVoResponse =
                        formFieldRelateConfigList.data as FormFieldRelateConfigVoResponse
                    val list = formFieldRelateConfigVoResponse.list
                    if (list != null) {
                        val json = GsonUtils.toJson(list)
                        val table = RelateConfigTable(
                            formModule.id,
                            json
                        )
                        database.relateConfigTableDao().delete(table)
                        database.relateConfigTableDao().insert(table)
                    }
                }

        }catch (e:Exception){
            // Errors are logged and swallowed, so writes already made stay in place.
            LogUtils.iTag("erro",e.toString())
        }
        // The result is true even after an exception.
        return true
    }
}
