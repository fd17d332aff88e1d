package com.lorriren.datalibrary.model

import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.quavefen.mapframe.core.util.Transformation
import com.lorriren.common.ext.strNull2Null
import com.lorriren.datalibrary.base.ConstantsField
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.enump.SubmitStatusEnum
import com.lorriren.datalibrary.ormlib.sql.SpSqlBuilder
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo
import com.lorriren.datalibrary.vo.collcet.Record
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import geo.AreaCalculator

class CollcetRepo {
    @Transaction
    @Throws
    private suspend fun syncdata(
        records: List<Record>,
        formModuleDetailVo: FormModuleDetailVo,  currentList: List<FormDataVo>?
    ) {
        val collcetDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        // 本地数据不在云端记录中且状态为WEBFINISHED时，改为UNSUBMIT
        if (currentList != null) {
            currentList?.forEach {
                var isEx = false
                records?.forEach { r ->
                    if (r.main.tableData.get(ConstantsField.ID).toString().equals(it.primaryKey.id)) {
                        isEx = true
                    }
                }
                if (!isEx && it.defaultFields.submitStatus   == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)) {
                    it.defaultFields.submitStatus=SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT);
                    val id = it.primaryKey.id
                    val dataTableName = formModuleDetailVo.formModule.dataTableName
                    val sql =
                        "update " + dataTableName + " set " + ConstantsField.SUBMIT_STATUS + " = ? WHERE " + ConstantsField.ID + " = ?;"
                    collcetDao.update(SimpleSQLiteQuery(sql, arrayOf<Any?>(it.defaultFields.submitStatus.toString(), id.toString())))
                }

            }
        }

        records?.forEach {
            if (it?.main?.tableData!!.get(ConstantsField.DEL_FLAG) == -1) {
                //云端已经删除的数据不同步
                return@forEach
            }
            if (!StringUtils.isEmpty(it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS_HIS) as? String)
            ) {
                it?.main?.tableData!![ConstantsField.SUBMIT_STATUS] =
                    it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS_HIS)
            }
            if (it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS) != null) {
                if (SubmitStatusEnum.notin(it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS) as? String)
                ) {
                    it?.main?.tableData!![ConstantsField.SUBMIT_STATUS] =
                        (SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH))
                }
            } else {
                it?.main?.tableData!![ConstantsField.SUBMIT_STATUS] =
                    (SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH))
            }
            val state = it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS).toString()
            if(state.equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB))
                || state.equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS))
                || state.equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX))
                || state.equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS))){ // 是以各种状态提交的就全部转为已提交
                it.main.tableData!![ConstantsField.SUBMIT_STATUS] =
                    (SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED))
            }

            if (it?.main?.tableData!!.containsKey(ConstantsField.XZB) && it?.main?.tableData!!.containsKey(ConstantsField.YZB)) {
                if (StringUtils.isEmpty(it?.main?.tableData!!.get(ConstantsField.XZB) as? String)
                ) {
                    if(it?.main?.tableData!!.get(ConstantsField.SHAPE) ==null){
                        it.main.tableData!!.set(ConstantsField.XZB,"0.0")
                        it.main.tableData!!.set(ConstantsField.YZB,"0.0")
                    }else{
                    val feature =
                        AreaCalculator.calculate(Feature.fromGeometry(
                            Transformation.parseGeometry(it?.main?.tableData!!.get(ConstantsField.SHAPE).toString())
                        ))
                    it?.main?.tableData?.set(ConstantsField.XZB,((feature.geometry() as Point).longitude().toString()))
                    it?.main?.tableData?.set(ConstantsField.YZB,((feature.geometry() as Point).latitude().toString()))
                }}
            }
            it?.main?.tableData!![ConstantsField.SUBMIT_STATUS.toString()] =
                ((strNull2Null(it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS))
                    ?: SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)) as Any?)
            val count = collcetDao.getAllCount(SimpleSQLiteQuery("select count(*) from " + formModuleDetailVo.formModule.dataTableName + " where " + ConstantsField.ID + "= ?", arrayOf<Any?>(it.main.tableData.get(ConstantsField.ID).toString())))
            if (count > 0) {
                val status = collcetDao.getSubmitStatusById(
                    SimpleSQLiteQuery(
                        "select " + ConstantsField.SUBMIT_STATUS + " from " + formModuleDetailVo.formModule.dataTableName + " where " + ConstantsField.ID + "= ?",
                        arrayOf<Any?>(it.main.tableData.get(ConstantsField.ID).toString())
                    )
                )
                // 未填报的数据以及待提交的不更新状态
                if(!status.equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)) &&
                    !status.equals(SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)) ){
                    //更新状态
                    val sql =
                        "update " + formModuleDetailVo.formModule.dataTableName + " set " + ConstantsField.SUBMIT_STATUS + " = ? WHERE " + ConstantsField.ID + " = ?;"
                    LogUtils.d("更新状态sql", sql)
                    collcetDao.update(
                        SimpleSQLiteQuery(sql, arrayOf<Any?>(it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS).toString(), it.main.tableData.get(
                            ConstantsField.ID
                        ).toString())))
                }
            } else {

                val sql = SpSqlBuilder.createInsertSQL(
                    formModuleDetailVo,
                    it?.main?.tableData,
                    false
                )
                LogUtils.d("同步sql", sql)
                if (!StringUtils.isEmpty(sql)) {
                    collcetDao.delete(SimpleSQLiteQuery("delete from " + formModuleDetailVo.formModule.dataTableName + " where " + ConstantsField.ID + "= ?", arrayOf<Any?>(it?.main?.tableData!!.get(
                        ConstantsField.ID).toString())))
                    collcetDao.insert(
                        SimpleSQLiteQuery(query = sql!!))

                    //多媒体插入
                    if (it.annex != null) {
                        it?.annex?.forEach {
                            if (!StringUtils.isEmpty(it?.picurl) && !StringUtils.isEmpty(it?.type)) {
                                mediasGdzlDao.delete(it)
                                mediasGdzlDao.insert(it)
                            }
                        }
                    }
                } else {
                    LogUtils.e("sql创建失败")
                }
            }

        }

    }
}
