package com.lorriren.datalibrary.model

import android.text.TextUtils
import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.lorriren.common.util.removeLastOccurrenceOfSubstring
import com.lorriren.datalibrary.base.ConstantsField
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.dto.DataQueryParam
import com.lorriren.datalibrary.enump.FormPageConfigTypeEnum
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormDataVoList

class CollcetRepo {
    //获取表单数据内容
    suspend fun getFormDataDetail(formDataVo: FormDataVo): FormDataVo {
        val gbmoduleDetail =
            getFormModuleDetailVoById(formDataVo.formModuleId) ?: return formDataVo

        val gbmoduleDetailTbName = gbmoduleDetail.formModule.dataTableName
        val gbId = formDataVo.primaryKey.id


        val sql =
            "select * from " + gbmoduleDetailTbName + " where " + ConstantsField.ID + " = '" + gbId + "';"
        val mFieldArray: MutableMap<String, Any> = LinkedHashMap()
        val dao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).spBaseDao
        val t2List = dao.queryMapListBySql(sql)
        if (t2List.isNotEmpty()) {
            val ma = t2List[0]
            val list = gbmoduleDetail.formModuleFieldList
            for (field in list) {
                if (field.modelId != "-1" && !field.modelId.startsWith("main")) {
                    mFieldArray[field.modelId] = ma[field.fieldName] ?: ""
                }
            }
            formDataVo.detailFields = mFieldArray
        }
        return formDataVo
    }

    //查询表单数据列表
    suspend fun getFormDataPageList(dataQueryParam: DataQueryParam): FormDataVoList {
        val mBaseDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        val mSpBaseDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).spBaseDao
        val mediasDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()

        val vos = mutableListOf<FormDataVo>()
        val querySql = createQueryDataSql(dataQueryParam)

        for (sql in querySql) {
            val t2List: List<Map<String?, Any?>> = mSpBaseDao.queryMapListBySql(sql)

            val to = mutableListOf<FormDataVo>()
            for (ta in t2List) {
                val list =
                    SELECTFORMMODULEDETAILLIST.filter { it.formModule.id == ta["formModuleId"] }
                if (list.isNotEmpty()) {
                    val selectMedias = mediasDao.queryListByTbId(
                        java.lang.String.valueOf(ta[java.lang.String.valueOf(ConstantsField.ID)])
                    )
                    to.add(FormDataVo.convert(list[0], ta, selectMedias))
                }
            }
            vos.addAll(to)
        }
        LogUtils.d("样点查询sql", querySql)

        var localTotalCount = 0
        var allTotalCount = 0
        for (item in dataQueryParam.formModuleDetailVoList) {
            var sb = ""
            var sbArgs = mutableListOf<Any>()
            val qreaFields = item.formModuleAppConfigList.filter {
                it.type == FormPageConfigTypeEnum.QREA.code
            }
            for (qrea in qreaFields) {
                val xzdmVal = dataQueryParam.xzdm ?: dataQueryParam.xzqdm
                var xzdm =
                    if (item.formModule.name.contains("非农建设")
                    ) dataQueryParam.xzqdm else xzdmVal
                if (!StringUtils.isEmpty(xzdm)) {
                    // 按行政区代码拼接前缀匹配条件
                    var localSb = ""
                    val localArgs = mutableListOf<Any>()
                    xzdm!!.split(",").forEach {
                        var item = it
                        if (item.endsWith("00")) {
                            item = item.replace("00", "")
                        }
                        localSb += " or " + qrea.fieldName + " like ? "
                        localArgs.add("$item%")
                    }
                    localSb = (" (1<>1 con )").replace("con", localSb)
                    localSb += " and "
                    sb = localSb
                    sbArgs = localArgs
                }
            }
            sb = sb.removeLastOccurrenceOfSubstring("and")

            if (USERDATA != null) {
                localTotalCount += mBaseDao.getAllCount(
                    SimpleSQLiteQuery(
                        "select count(*) from " + item.formModule.dataTableName + " where ${ConstantsField.USER_ID} = ${USERDATA!!.userId}" + if (TextUtils.isEmpty(
                                sb
                            )
                        ) "" else " and $sb",
                        sbArgs.toTypedArray()
                    ),
                )
            }

            val countSql =
                "select count(*) from ${item.formModule.dataTableName}" + if (TextUtils.isEmpty(sb)) "" else " where $sb"
            val countQuery = SimpleSQLiteQuery(countSql, sbArgs.toTypedArray())
            allTotalCount += mBaseDao.getAllCount(countQuery)
            if (allTotalCount > 0) {
                LogUtils.d(countSql)
            }
        }
        return FormDataVoList(allTotalCount, localTotalCount, vos)
    }

}
