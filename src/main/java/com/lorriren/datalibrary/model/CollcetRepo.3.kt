package com.lorriren.datalibrary.model

import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.bean.collcet.FormModule
import com.lorriren.datalibrary.bean.collcet.RelateConfigTable
import com.lorriren.datalibrary.bean.task.TaskChildData
import com.lorriren.datalibrary.ormlib.sql.SpSqlBuilder
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.UUID

class CollcetRepo {

    /** 首先获取表单信息***/
    private suspend fun getFormModuleDetailForLocal(taskChildData: TaskChildData): FormModuleDetailVo {
        val formModuleId = taskChildData.formmoduleid
        //获取数据库操作实例
        val db = RDatabase.getDatabase(ActivityUtils.getTopActivity())
        val moduleDao = db.formModuleDao()
        // A null formmoduleid throws a NullPointerException here, before any other query runs.
        val formModule: FormModule? = moduleDao.queryByFormModuleId(formModuleId!!)

        val moduleAppDao = db.formModuleAppDao()
        val appList = moduleAppDao.queryByFormModuleId(formModuleId!!)

        val formModuleAppConfigDao = db.formModuleAppConfigDao()
        val appConfigList = formModuleAppConfigDao.queryByFormModuleId(formModuleId!!)

        val moduleFieldDao = db.formModuleFieldDao()
        val fieldList = moduleFieldDao.queryByFormModuleId(formModuleId!!)


        //关联列表
        val relateList = arrayListOf<Any>()
        val relateConfigTableDao = db.relateConfigTableDao()
        val configTable: RelateConfigTable? =
            relateConfigTableDao.queryByFormModuleId(formModuleId!!)
        // Falls back to an empty list when there is no config row or StringUtils.isEmpty flags its dataJson.
        val relateConfigList: MutableList<Any> =
            if (configTable != null && !StringUtils.isEmpty(configTable.dataJson)) {
                // The TypeToken keeps the generic type, but Gson still parses elements as maps,
                // lists, strings or doubles.
                val type: Type = object : TypeToken<MutableList<Any>>() {}.type
                val list: MutableList<Any> = GsonUtils.fromJson(configTable.dataJson, type)
                list
            } else {
                relateList
            }
        return FormModuleDetailVo(
            taskChildData,
            formModule,
            appList,
            fieldList,
            appConfigList,
            relateConfigList
        )
    }

    /*** 提交成功后 保存至本地数据库
             ***/
    private suspend fun submit2LocalAfterSubmit2Net(
        formDataVo: FormDataVo,
        formModuleDetailVo: FormModuleDetailVo
    ): Boolean {
        //表单字段添加至数据库

        val db = RDatabase.getDatabase(ActivityUtils.getTopActivity())
        val collcetDao = db.collcetDao()

        val mutableListOf: MutableList<FormDataVo> = mutableListOf()
        mutableListOf.add(formDataVo)
        // The existing row for this form is deleted first, so a resubmission replaces the stored
        // record instead of adding a duplicate.
        deleteList(mutableListOf)
        val sql = SpSqlBuilder.createInsertSQL(formModuleDetailVo, formDataVo, false)
        // Returns false without inserting the form or its media.
        if (StringUtils.isEmpty(sql)) {
            LogUtils.e("sql创建失败")
            return false
        }
        val supportSQLiteQuery = SimpleSQLiteQuery(sql!!)
        collcetDao.insert(supportSQLiteQuery)

        //媒体文件添加至本地数据库
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()

        val mediasList: MutableList<MediasGdzlData>? =
            formDataVo.mediasList
        if (mediasList != null) {
            for (mediasGdzl in mediasList) {
                // Each media row takes the form's primary key id and formModuleId, which links it
                // to the record inserted above.
                mediasGdzl.id = formDataVo.primaryKey.id
                mediasGdzl.businessid = (formDataVo.formModuleId)
                // When StringUtils.isEmpty flags bsm, a random UUID with dashes removed (32 hex characters)
                // becomes its key.
                if (StringUtils.isEmpty(mediasGdzl.bsm)) {
                    mediasGdzl.bsm = (
                            UUID.randomUUID().toString()
                                .replace("-", "")
                            )
                }


                //删除原有记录
                mediasGdzlDao.delete(mediasGdzl)
                //插入新纪录
                mediasGdzlDao.insert(mediasGdzl)
            }
        }
        return true
    }

}
