package com.lorriren.datalibrary.model

import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.lorriren.common.util.removeLastOccurrenceOfSubstring
import com.lorriren.datalibrary.base.ConstantsField
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.bean.collcet.FormModuleField
import com.lorriren.datalibrary.dto.DataQueryParam
import com.lorriren.datalibrary.enump.FormPageConfigTypeEnum
import com.lorriren.datalibrary.enump.GdbFieldTypeEnum
import com.lorriren.datalibrary.enump.SubmitStatusEnum
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.OkHttpClient

class CollcetRepo @Inject constructor() {
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .writeTimeout(60L, TimeUnit.SECONDS)
        .build()

    /**
     * 复制源 原始表数据到 新表
     */
    private suspend fun createCopyTableDataSql(newTableNme: String, oldTableName: String): String? {
        // The database is opened with the current top activity as its context.
        val dao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        val newLiData = dao.getTableFieldS(
            SimpleSQLiteQuery("PRAGMA table_info('$newTableNme')")
        )
        val oldLiData =
            dao.getTableFieldS(SimpleSQLiteQuery("PRAGMA table_info('$oldTableName')"))
        val sqlBuilder = StringBuilder()
        val newTalbe = newTableNme
        for (newFieldInfo in newLiData) {
            //新表的字段，不在原始表中。不复制数据
            val res = oldLiData.filter { filter ->
                val isSameName = filter.name == newFieldInfo.name
                val isSameType = filter.type == newFieldInfo.type
                isSameName && isSameType//如果列表中的元素满足条件，则将其添加到过滤后的列表中
            }
            // A column is copied only when the old table has exactly one column with the same name
            // and the same type. A renamed column or one whose type changed is skipped, so it
            // keeps the new table's default.
            if (res.size != 1) {
                continue
            }
            sqlBuilder.append(newFieldInfo.name).append(",")
        }
        var copyTableSql: String? = null
        // If no column matches, the builder stays empty and null is returned, so there is no
        // insert statement to run. The same column list is used in both the insert and the select,
        // so values line up by position.
        if (sqlBuilder.length > 1) {
            if (sqlBuilder[sqlBuilder.length - 1] == ',') {
                sqlBuilder.deleteCharAt(sqlBuilder.length - 1)
            }
            copyTableSql =
                "insert into $newTalbe ($sqlBuilder) select $sqlBuilder from $oldTableName"
        }
        return copyTableSql
    }

    //创建 普通筛选 SQL
    private suspend fun createQueryDataSql(dataQueryParam: DataQueryParam): List<String> {
        val formModuleDetailVoList = dataQueryParam.formModuleDetailVoList
        val sqlList = mutableListOf<String>()
        var querySql: String = ""
        formModuleDetailVoList.forEach { formModuleDetailVo ->
            val formModuleAppConfigList = formModuleDetailVo.formModuleAppConfigList
            val abstractFields = formModuleAppConfigList.filter {
                FormPageConfigTypeEnum.ABSTRACT.code == it.type
            }
            var resultFileds = " "
            formModuleDetailVo.formModuleFieldList.forEach { it: FormModuleField ->
                if (it.fieldType == GdbFieldTypeEnum.FieldTypeGeometry.index) {
                    // Geometry columns are aliased as shape, so every module's result names its
                    // geometry column the same way.
                    resultFileds += " ${it.fieldName} as  shape, "
                }
            }
            abstractFields.forEach {
                resultFileds += " ${it.fieldName}, "
            }
            //系统必有的
            resultFileds += " " + ConstantsField.ID + "," +
                    ConstantsField.SUBMIT_STATUS + ",${ConstantsField.USER_ID},${ConstantsField.SUBMIT_USER_ID},${ConstantsField.SUBMIT_USER_NAME},${ConstantsField.CREATE_TIME},${ConstantsField.UPDATE_TIME}," +
                    ConstantsField.SUBMIT_TIME + "," + ConstantsField.STATUS + "," + ConstantsField.PRESET_TYPE + "," + ConstantsField.DEL_FLAG + ", "

            // xzb and yzb are read only when the table's create SQL declares both quoted names.
            // Otherwise constant '0.0' values are selected, so every module returns the same
            // column list.
            var querySelectField = if (formModuleDetailVo.formModule.createSql.contains("'xzb'")
                && formModuleDetailVo.formModule.createSql.contains("'yzb'")
            ) {
                "$resultFileds${ConstantsField.XZB},${ConstantsField.YZB}"
            } else {
                "$resultFileds '0.0' as ${ConstantsField.XZB},'0.0' as ${ConstantsField.YZB}"
            }.plus(",")
            // The substring drops the comma that plus(",") just added.
            var querySQL =
                "SELECT ${querySelectField.substring(0, querySelectField.length - 1)},'${formModuleDetailVo.formModule.id}' as formModuleId " +
                        " FROM ${formModuleDetailVo.formModule.dataTableName} where 1=1 "
            //如果模糊匹配有值
            if (StringUtils.isEmpty(dataQueryParam.vagueFilter).not()) {
                val temp = formModuleAppConfigList.filter {
                    FormPageConfigTypeEnum.QUERY_TERM.code == it.type
                }
                // 1<>1 is always false, so the group holds when any of the OR terms added in place
                // of format holds. With no query-term fields, the group stays false and no row
                // matches.
                querySQL += "and (1<>1 format )"
                var sqlSelect = ""
                // 单引号转义，避免破坏 SQL 字符串
                val vagueFilter = dataQueryParam.vagueFilter?.replace("'", "''")
                temp.forEach {
                    sqlSelect = sqlSelect.plus(" or ${it.fieldName} like '%${vagueFilter}%' ")
                }
                querySQL = querySQL.replace("format", sqlSelect)
            }
            var xzdm = dataQueryParam.xzdm ?: dataQueryParam.xzqdm
            // Modules whose name contains 非农建设 always filter by xzqdm, even when xzdm is set.
            if (formModuleDetailVo.formModule.name.contains("非农建设")) {
                xzdm = dataQueryParam.xzqdm
            }
            //如果行政代码有值
            if (StringUtils.isEmpty(xzdm).not()) {
                val qreaFields = formModuleAppConfigList.filter {
                    FormPageConfigTypeEnum.QREA.code == it.type
                }
                var sqlSelect = ""
                // Several codes may be given, separated by commas. Stripping 00 lets a code
                // prefix-match the codes under it. For example, 110100 becomes 1101 and matches
                // 110101.
                val codes = xzdm!!.split(",")
                // Inside this lambda, xzdm is the config field, not the code string. Each area
                // field gets its own AND group.
                qreaFields.forEach { xzdm ->
                    querySQL += "and (1<>1 con )"
                    codes.forEach {
                        var tempCode = it
                        if (tempCode.endsWith("00")) {
                            tempCode = tempCode.replace("00", "")
                        }
                        sqlSelect = sqlSelect.plus("or ${xzdm.fieldName} like '${escapeSqlLiteral(tempCode)}%'")
                    }
                    querySQL = querySQL.replace("con", sqlSelect)
                    // This is reset so one field's OR terms don't carry into the next field's
                    // group.
                    sqlSelect = ""
                }
            }
            //仅查询我的
            if (dataQueryParam.isOnlySelectMy) {
                querySQL += "and " + ConstantsField.USER_ID + " = '${escapeSqlLiteral(dataQueryParam.userId)}' "
            }
            // Only survey codes 1, 2, 3, 5 and 6 add terms. A list holding only other codes leaves
            // 1<>1 alone, so nothing matches. Code 2 means neither UNFINISH nor ADDSUBMIT. The web
            // statuses under code 6 match by prefix.
            if (dataQueryParam.surveyCondition.size > 0) {
                querySQL += "and (1<>1 con ) "
                var sqlSelect = ""
                dataQueryParam.surveyCondition.forEach { survey ->
                    if (survey == "1") {
                        sqlSelect += " or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)}' "
                    }
                    if (survey == "2") {
                        sqlSelect += " or (" + ConstantsField.SUBMIT_STATUS + " <> '${SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)}' and  "
                        sqlSelect += ConstantsField.SUBMIT_STATUS + " <> '${SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)}')"
                    }
                    if (survey == "3") {
                        sqlSelect += "or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)}' "
                    }
                    if (survey == "5") {
                        sqlSelect += "or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)}' "
                        sqlSelect += "or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)}' "
                    }
                    if (survey == "6") {
                        sqlSelect += "or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)}' "
                        sqlSelect += "or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITEDALL)}' "
                        sqlSelect += "or " + ConstantsField.SUBMIT_STATUS + " like '${SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED)}%' "
                        sqlSelect += "or " + ConstantsField.SUBMIT_STATUS + " like '${SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITEDALL)}%' "
                        sqlSelect += "or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)}' "
                    }
                }
                querySQL = querySQL.replace("con", sqlSelect)
            }
            //SUBMIT_STATUS     提交状态 条件
            if (dataQueryParam.submitCondition.size > 0) {
                querySQL += "and (1<>1 con ) "
                var sqlSelect = ""
                dataQueryParam.submitCondition.forEach { submit ->
                    if (submit == "1") {
                        sqlSelect += " or ((" + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)}' "
                        sqlSelect += " or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)}') "
                        sqlSelect += " and  " + ConstantsField.SUBMIT_USER_ID + " is null) "
                    }
                    if (submit == "2") {
                        sqlSelect += " or " + ConstantsField.SUBMIT_USER_ID + " = '${escapeSqlLiteral(dataQueryParam.userId)}' "
                    }
                    if (submit == "3") {
                        // Code 3 means rows submitted by someone other than the current user, with
                        // null and 0 both treated as not submitted.
                        sqlSelect += " or (" + ConstantsField.SUBMIT_USER_ID + " is not null and " + ConstantsField.SUBMIT_USER_ID + " <> 0 and " + ConstantsField.SUBMIT_USER_ID + " <> '${escapeSqlLiteral(dataQueryParam.userId)}') "
                    }
                    if (submit == "4") {
                        sqlSelect += " or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)}' "
                        sqlSelect += " or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)}' "
                        sqlSelect += " or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)}' "
                        sqlSelect += " or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)}' "
                    }
                }

                querySQL = querySQL.replace("con", sqlSelect)
            }
            // Pages are 1-based. For example, page 3 with pageSize 20 gives OFFSET 40.
            val limit = dataQueryParam.page.pageSize
            val offset = (dataQueryParam.page.page - 1) * limit
            // The year, month, day, hour, minute and second are cut from fixed positions of a
            // yyyy-MM-dd HH:mm:ss text. Each piece is compared as text, newest first.
            val orderBySql = " order by  SUBSTR(" + ConstantsField.UPDATE_TIME + ", 1, 4) DESC, " +
                    " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 6, 2) DESC, " +
                    " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 9, 2) DESC,  " +
                    " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 12, 2) DESC,  " +
                    " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 15, 2) DESC,  " +
                    " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 18, 2) DESC LIMIT $limit OFFSET $offset;"
            querySQL += orderBySql
            querySql += querySQL + " union "
            // Each module's query runs on its own with its own LIMIT and OFFSET. The list holds
            // one query per module, in module order.
            sqlList.add(querySQL)
        }
        querySql.removeLastOccurrenceOfSubstring("union")
        querySql += " order by  SUBSTR(" + ConstantsField.UPDATE_TIME + ", 1, 4) DESC, " +
                " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 6, 2) DESC, " +
                " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 9, 2) DESC,  " +
                " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 12, 2) DESC,  " +
                " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 15, 2) DESC,  " +
                " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 18, 2) DESC;"
        return sqlList
    }

    // 单引号转义，用于拼入 SQL 字符串字面量
    private fun escapeSqlLiteral(value: Any?): String = value.toString().replace("'", "''")


}
