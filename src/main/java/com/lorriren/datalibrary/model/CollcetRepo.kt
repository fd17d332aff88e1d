/*
 * Keeps collected form data in step between the server API and local SQLite tables, one table per
 * form module, reached through the database of the current top activity. getFormModuleDetail pulls
 * module definitions, and syncFormModule rebuilds each data table when its generated create
 * statement changes. getFormModuleDetailForLocal then reads the definitions back, and
 * delWebDelData removes rows the server reports as deleted. syncRwzxGdzl2Local pages server
 * records through getData into syncdata or syncdataStatus. save2Local writes a record locally.
 * submit uploads media through uploadFileToOss, posts the record, then saves it locally. All calls
 * share the SharedPreferences entries "token" and "del_time" and the globals USERDATA and
 * SELECTFORMMODULEDETAILLIST. A module must be synced locally before its records are saved,
 * deleted or submitted, because those lookups assert the module with !!.
 */
package com.lorriren.datalibrary.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.lorriren.common.ext.strNull2Null
import com.lorriren.common.util.DateUtils
import com.lorriren.common.util.removeLastOccurrenceOfSubstring
import com.lorriren.datalibrary.api.CollcetApi
import com.lorriren.datalibrary.api.TaskApi
import com.lorriren.datalibrary.api.UploadApi
import com.lorriren.datalibrary.base.ConstantsField
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.bean.collcet.FormModule
import com.lorriren.datalibrary.bean.collcet.FormModuleField
import com.lorriren.datalibrary.bean.collcet.FormModuleFieldDo
import com.lorriren.datalibrary.bean.collcet.RelateConfigTable
import com.lorriren.datalibrary.bean.task.TaskChildData
import com.lorriren.datalibrary.dto.DataQueryParam
import com.lorriren.datalibrary.dto.collcet.FormDataDto
import com.lorriren.datalibrary.enump.FormPageConfigTypeEnum
import com.lorriren.datalibrary.enump.GdbFieldTypeEnum
import com.lorriren.datalibrary.enump.SubmitStatusEnum
import com.lorriren.datalibrary.ormlib.sql.SpSqlBuilder
import com.lorriren.datalibrary.vo.collcet.Field
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormDataVoList
import com.lorriren.datalibrary.vo.collcet.FormDataVoRequest
import com.lorriren.datalibrary.vo.collcet.FormDataVoResponse
import com.lorriren.datalibrary.vo.collcet.FormFieldRelateConfigVo
import com.lorriren.datalibrary.vo.collcet.FormFieldRelateConfigVoResponse
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo
import com.lorriren.datalibrary.vo.collcet.Record
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.quavefen.mapframe.core.util.Transformation
import geo.FeatureMeasure
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

//数据集合仓库(联网请求集合)
class CollcetRepo @Inject constructor() {
    /**
     * Shared client with 60-second connect, read and write timeouts; in this class only
     * sendRequestSuspend uses it, while uploadFileToOss builds its own client with default
     * timeouts.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(60L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .writeTimeout(60L, TimeUnit.SECONDS)
        .build()

    /**
     * 复制源 原始表数据到 新表
     */
    private suspend fun createCopyTableDataSql(newTableNme: String, oldTableName: String): String? {
        // Builds an INSERT … SELECT that carries rows from the renamed old table into the freshly
        // created one, copying only the columns the two schemas share; returns null when no column
        // qualifies, and the caller then skips both the copy and the drop.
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
            // A column is copied only when exactly one old column has the same name and the same
            // declared type, so a column whose type changed (say TEXT to INTEGER) starts empty in
            // the new table rather than being converted.
            if (res.size != 1) {
                continue
            }
            sqlBuilder.append(newFieldInfo.name).append(",")
        }
        var copyTableSql: String? = null
        // An empty builder means no shared column, so the result stays null; otherwise the
        // trailing comma from the loop is removed first.
        if (sqlBuilder.length > 1) {
            if (sqlBuilder[sqlBuilder.length - 1] == ',') {
                sqlBuilder.deleteCharAt(sqlBuilder.length - 1)
            }
            // Example: new columns a, b, c and old columns a and c with matching types give
            // "insert into new (a,c) select a,c from old"; the same list is used on both sides, so
            // column order lines up.
            copyTableSql =
                "insert into $newTalbe ($sqlBuilder) select $sqlBuilder from $oldTableName"
        }
        return copyTableSql
    }

    //创建 普通筛选 SQL
    private suspend fun createQueryDataSql(dataQueryParam: DataQueryParam): List<String> {
        // Returns one SELECT per form module instead of a single statement; each carries its own
        // WHERE, ORDER BY and LIMIT/OFFSET, so the caller runs them one by one and every module is
        // paged on its own.
        val formModuleDetailVoList = dataQueryParam.formModuleDetailVoList
        val sqlList = mutableListOf<String>()
        var querySql: String = ""
        formModuleDetailVoList.forEach { formModuleDetailVo ->
            val formModuleAppConfigList = formModuleDetailVo.formModuleAppConfigList
            val abstractFields = formModuleAppConfigList.filter {
                FormPageConfigTypeEnum.ABSTRACT.code == it.type
            }
            // The select list starts with the geometry column renamed to shape, so rows from every
            // module expose it under one key, followed by the fields configured as ABSTRACT.
            var resultFileds = " "
            formModuleDetailVo.formModuleFieldList.forEach { it: FormModuleField ->
                if (it.fieldType == GdbFieldTypeEnum.FieldTypeGeometry.index) {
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

            // Tables whose stored create statement contains the quoted names 'xzb' and 'yzb'
            // select the real coordinate columns; any other table gets the literal '0.0' for both,
            // so every row has the two keys.
            var querySelectField = if (formModuleDetailVo.formModule.createSql.contains("'xzb'")
                && formModuleDetailVo.formModule.createSql.contains("'yzb'")
            ) {
                "$resultFileds${ConstantsField.XZB},${ConstantsField.YZB}"
            } else {
                "$resultFileds '0.0' as ${ConstantsField.XZB},'0.0' as ${ConstantsField.YZB}"
            }.plus(",")
            // The trailing comma is cut off, and the module id is added as a constant column, so
            // each row can be mapped back to its module. "where 1=1" lets every later filter start
            // with "and".
            var querySQL =
                "SELECT ${querySelectField.substring(0, querySelectField.length - 1)},'${formModuleDetailVo.formModule.id}' as formModuleId " +
                        " FROM ${formModuleDetailVo.formModule.dataTableName} where 1=1 "
            //如果模糊匹配有值
            if (StringUtils.isEmpty(dataQueryParam.vagueFilter).not()) {
                // Every filter group below uses "(1<>1 or … or …)": 1<>1 is false, so the group is
                // true when any OR term matches. With no QUERY_TERM fields the group is "(1<>1 )"
                // and the search matches nothing.
                val temp = formModuleAppConfigList.filter {
                    FormPageConfigTypeEnum.QUERY_TERM.code == it.type
                }
                querySQL += "and (1<>1 format )"
                var sqlSelect = ""
                // 单引号转义，避免破坏 SQL 字符串
                val vagueFilter = dataQueryParam.vagueFilter?.replace("'", "''")
                temp.forEach {
                    sqlSelect = sqlSelect.plus(" or ${it.fieldName} like '%${vagueFilter}%' ")
                }
                querySQL = querySQL.replace("format", sqlSelect)
            }
            // xzdm takes precedence over xzqdm, except for modules whose name contains 非农建设, which
            // always filter on xzqdm.
            var xzdm = dataQueryParam.xzdm ?: dataQueryParam.xzqdm
            if (formModuleDetailVo.formModule.name.contains("非农建设")) {
                xzdm = dataQueryParam.xzqdm
            }
            //如果行政代码有值
            if (StringUtils.isEmpty(xzdm).not()) {
                val qreaFields = formModuleAppConfigList.filter {
                    FormPageConfigTypeEnum.QREA.code == it.type
                }
                var sqlSelect = ""
                // The value may hold several comma-separated codes, each becoming a prefix LIKE
                // term; escapeSqlLiteral doubles single quotes, so O'Brien becomes O''Brien.
                val codes = xzdm!!.split(",")
                // One "and (…)" group is added per QREA field, so a row must match one of the
                // codes in every region field; sqlSelect is cleared after each group so terms do
                // not leak into the next field.
                qreaFields.forEach { xzdm ->
                    val group = "and (1<>1 con )"
                    codes.forEach {
                        var tempCode = it
                        // Trailing pairs of zeros are cut so the code works as a prefix: 320500
                        // becomes 3205, 320000 becomes 32, and 321000 becomes 3210 because only
                        // the last "00" pair is whole.
                        if (tempCode.endsWith("00")) {
                            tempCode = tempCode.replace(Regex("(00)+$"), "")
                        }
                        sqlSelect = sqlSelect.plus("or ${xzdm.fieldName} like '${escapeSqlLiteral(tempCode)}%'")
                    }
                    querySQL += group.replace("con", sqlSelect)
                    sqlSelect = ""
                }
            }
            //仅查询我的
            if (dataQueryParam.isOnlySelectMy) {
                // The user id is written as a quoted literal with quotes doubled; a null id is
                // written as the text null, because toString on null gives "null".
                querySQL += "and " + ConstantsField.USER_ID + " = '${escapeSqlLiteral(dataQueryParam.userId)}' "
            }
            // Survey codes map to status sets: "1" UNFINISH; "2" neither UNFINISH nor ADDSUBMIT;
            // "3" ADDSUBMIT; "5" ADDSUBMIT or UNSUBMIT; "6" the submitted and web states, with the
            // two WEBSUBMITED names matched as prefixes. Any other code adds no term, so a list
            // holding only such codes matches nothing.
            if (dataQueryParam.surveyCondition.size > 0) {
                val group = "and (1<>1 con ) "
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
                querySQL += group.replace("con", sqlSelect)
            }
            //SUBMIT_STATUS     提交状态 条件
            if (dataQueryParam.submitCondition.size > 0) {
                // Submit codes: "1" UNFINISH or UNSUBMIT with no submitting user; "2" submitted by
                // the current user; "3" submitted by someone else (not null, not 0, not the
                // current user); "4" any of the four BACKSUBMIT states. Several codes are ORed
                // together.
                val group = "and (1<>1 con ) "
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
                        sqlSelect += " or (" + ConstantsField.SUBMIT_USER_ID + " is not null and " + ConstantsField.SUBMIT_USER_ID + " <> 0 and " + ConstantsField.SUBMIT_USER_ID + " <> '${escapeSqlLiteral(dataQueryParam.userId)}') "
                    }
                    if (submit == "4") {
                        sqlSelect += " or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)}' "
                        sqlSelect += " or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)}' "
                        sqlSelect += " or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)}' "
                        sqlSelect += " or " + ConstantsField.SUBMIT_STATUS + " = '${SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)}' "
                    }
                }

                querySQL += group.replace("con", sqlSelect)
            }
            // Page numbers start at 1: page 3 with pageSize 20 gives LIMIT 20 OFFSET 40, and this
            // is applied to each module's query separately.
            val limit = dataQueryParam.page.pageSize
            val offset = (dataQueryParam.page.page - 1) * limit
            // Sorts newest first by cutting update_time in the "yyyy-MM-dd HH:mm:ss" layout into
            // year (1–4), month (6–7), day (9–10), hour (12–13), minute (15–16) and second
            // (18–19), each compared descending.
            val orderBySql = " order by  SUBSTR(" + ConstantsField.UPDATE_TIME + ", 1, 4) DESC, " +
                    " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 6, 2) DESC, " +
                    " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 9, 2) DESC,  " +
                    " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 12, 2) DESC,  " +
                    " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 15, 2) DESC,  " +
                    " \n    SUBSTR(" + ConstantsField.UPDATE_TIME + ", 18, 2) DESC LIMIT $limit OFFSET $offset;"
            querySQL += orderBySql
            querySql += querySQL + " union "
            sqlList.add(querySQL)
        }
        removeLastOccurrenceOfSubstring(querySql, "union")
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

    /**
     * @param moduleIdList 根据业务数据表id获取需要删除的数据
     * @param foList 由于删除涉及到多张表的信息，所以需要提供自己查询到的信息
     * @param formDataVo 在删除时，可能正在删除的数据是这一条
     * @return 被删除的数据中是否包含 formDataVo
     */
    private suspend fun delWebDelData(moduleIdList: List<String>,
                             foList:List<FormModuleDetailVo>,
                             formDataVo: FormDataVo?=null):Boolean{
        // Asks the server which records of the given subtasks were deleted since the stored
        // "del_time" and removes each one's row and media locally. foList links each subtask id to
        // its form module. Returns true when formDataVo, if given, is among the removed records.
        var isDeleteSelf = false
        val map = mutableMapOf<String, Any>()
        // An empty stored time sends no starttime, so the first call asks for every deletion up to
        // now.
        val starttime = SPUtils.getInstance().getString("del_time")
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        if (!starttime.isEmpty()) {
           map["starttime"] = starttime
        }
        map["endtime"] = time
        map["subtaskids"] = moduleIdList
        val token = SPUtils.getInstance().getString("token")
        // The map carries starttime (optional), endtime and the list of subtask ids; on a failed
        // response nothing is deleted and false is returned.
        val data =getDefaultNetWorkStructure().getApi(TaskApi::class.java).getDelDataids(token,map)
       if(data.isSucces()){
           // The payload is read as subtask id → list of entries, each entry holding the deleted
           // record id under "mainid"; subtasks missing from it are skipped.
           val idsList = data.data as Map<String,List<Map<String,Any>>>
           val formModuleDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).formModuleDao()
           val collcetDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
           val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
           moduleIdList.forEach { moduleId ->
               val dataids = idsList[moduleId] ?: return@forEach
               dataids.forEach {
                   val imId = it["mainid"] ?: return@forEach
                   val dataid = imId.toString()
                   val formModule = foList.filter {
                       it.taskChildData.id == moduleId
                   }
                   if(formModule.isEmpty()){
                       return@forEach
                   }
                   val formModuleId = formModule[0].taskChildData.formmoduleid
                   // The module must already be stored locally; a missing module throws at !!
                   // instead of being skipped.
                   val formModuleVo = formModuleDao.queryByFormModuleId(formModuleId!!)!!
                   collcetDao.delete(SimpleSQLiteQuery("delete from ${formModuleVo.dataTableName} where ${ConstantsField.ID}= ?", arrayOf<Any>(dataid)))
                   //处理媒体文件
                   mediasGdzlDao.deleteById(dataid)
                   // Compares the raw mainid value with the record's primary key, so submit2Net
                   // can abort when the record it is about to upload was just deleted locally.
                   if(formDataVo!=null&&imId == formDataVo.primaryKey.id){
                       isDeleteSelf = true
                   }
                   // When no single record is given, the time is stored after each deleted record,
                   // so the next call's starttime begins at the latest deletion. If nothing is
                   // deleted, the stored time stays as it was.
                   if (formDataVo == null) SPUtils.getInstance().put("del_time", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()));
               }
           }
       }
        return isDeleteSelf

    }

    private fun fileToMultipart(file: File, partName: String): MultipartBody.Part {
        val body = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(partName, file.name, body)
    }

    /**
     * 分页拉取表单数据并同步到本地
     */
    @Transaction
    private suspend fun getData(formModuleDetailVo: FormModuleDetailVo,
                              formData: FormDataVoRequest,
                              onlyRefresh:Boolean = false,
                              currentList:List<FormDataVo>?):Boolean {

       // Fetches one page of server records for a module, passes it to syncdataStatus (status
       // only) or syncdata (full rows), then recurses for the next page while records remain;
       // formData.page is advanced in place.
       val token = SPUtils.getInstance().getString("token")
        val formDataVo = getDefaultNetWorkStructure().getApi(CollcetApi::class.java).pageDataForApp(token,formData)

        // A failed page ends the paging without error, and true is returned either way, so callers
        // cannot tell a partial sync from a full one.
        if(!formDataVo.isSucces()){
            return true
        }
        val formDataVoResponse = formDataVo.data as FormDataVoResponse
        val records = formDataVoResponse.records
        // Each page is synced on its own with the same currentList, so the "not among the records"
        // checks in both sync methods compare local rows against this page only.
        if(onlyRefresh){
            syncdataStatus(records,formModuleDetailVo,currentList)
        }else{
            syncdata(records,formModuleDetailVo,currentList)
        }


        val total = formDataVoResponse.count
        val pag = formData.page
        val size = formData.size
        // Example: count 250 with size 100 fetches page 1 (250 > 100), page 2 (250 > 200) and page
        // 3 (250 > 300 is false, stop).
        if (total > (pag * size)) {
            formData.page = formData.page +1
            getData(formModuleDetailVo,formData,onlyRefresh,currentList)
        }
        return true
    }

    /** 首先获取表单信息***/
    private suspend fun getFormModuleDetailForLocal(taskChildData: TaskChildData): FormModuleDetailVo {
        // Builds a FormModuleDetailVo from local tables only: module, apps, app configs, fields
        // and the stored relate config. The formmoduleid must be set and its module stored, or the
        // !! asserts throw.
        val formModuleId = taskChildData.formmoduleid
        //获取数据库操作实例
        val db = RDatabase.getDatabase(ActivityUtils.getTopActivity())
        val moduleDao = db.formModuleDao()
        val formModule: FormModule? = moduleDao.queryByFormModuleId(formModuleId!!)

        val moduleAppDao = db.formModuleAppDao()
        val appList = moduleAppDao.queryByFormModuleId(formModuleId!!)

        val formModuleAppConfigDao = db.formModuleAppConfigDao()
        val appConfigList = formModuleAppConfigDao.queryByFormModuleId(formModuleId!!)

        val moduleFieldDao = db.formModuleFieldDao()
        val fieldList = moduleFieldDao.queryByFormModuleId(formModuleId!!)


        //关联列表
        val relateList = arrayListOf<FormFieldRelateConfigVo>()
        val relateConfigTableDao = db.relateConfigTableDao()
        val configTable: RelateConfigTable? =
            relateConfigTableDao.queryByFormModuleId(formModuleId!!)
        // Falls back to an empty list when there is no config row or StringUtils.isEmpty flags its dataJson.
        val relateConfigList: MutableList<FormFieldRelateConfigVo> =
            if (configTable != null && !StringUtils.isEmpty(configTable.dataJson)) {
                // The TypeToken keeps the generic type, so Gson reads the stored relations back
                // as FormFieldRelateConfigVo.
                val type: Type = object : TypeToken<MutableList<FormFieldRelateConfigVo>>() {}.type
                val list: MutableList<FormFieldRelateConfigVo> = GsonUtils.fromJson(configTable.dataJson, type)
                list
            } else {
                relateList
            }
        // The module row is asserted non-null here, so this must run after syncFormModule has
        // stored it.
        return FormModuleDetailVo(
            taskChildData,
            formModule!!,
            appList,
            fieldList,
            appConfigList.toMutableList(),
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
        // Writes the record locally after a successful upload: the old row and its media are
        // removed by deleteList, the row is inserted again from the current values, and each media
        // item is stored under the record id.
        val collcetDao = db.collcetDao()

        val mutableListOf: MutableList<FormDataVo> = mutableListOf()
        mutableListOf.add(formDataVo)
        deleteList(mutableListOf)
        val sql = SpSqlBuilder.createInsertSQL(formModuleDetailVo, formDataVo, false)
        // When SpSqlBuilder yields no SQL, the old row has already been deleted by deleteList and
        // nothing replaces it; false is returned.
        if (StringUtils.isEmpty(sql)) {
            LogUtils.e("sql创建失败")
            return false
        }
        val supportSQLiteQuery = SimpleSQLiteQuery(sql!!)
        collcetDao.insert(supportSQLiteQuery)

        //媒体文件添加至本地数据库
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()

        val mediasList: List<MediasGdzlData>? =
            formDataVo.mediasList
        if (mediasList != null) {
            for (mediasGdzl in mediasList) {
                // Each media row is keyed by the record id and linked to the module id, so
                // deleteById and queryListByTbId find it by record.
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

    //上传媒体文件与签名文件，再提交表单数据
    private suspend fun submit2Net(
        formDataVo: FormDataVo,
        formModuleDetailVo: FormModuleDetailVo
    ): Boolean {
        //文件路径 /$用户名/image/$任务id/$模块id/$文件名
        val filePrefix =
            (if (TextUtils.isEmpty(USERDATA.userRefName)) "" else File.separator + USERDATA.userRefName) +
                    File.separator + "image" + File.separator + getTaskID() + File.separator + formDataVo.formModuleId + File.separator
        //上传文件，主要分为media 以及字段牵扯到的数据
        val mediaKeys = formDataVo.mediasList
        // Uploads media and signature files, swaps their local paths for returned keys, then posts
        // the record. Files go under a prefix such as user u1, task t, module m giving
        // "/u1/image/t/m/" + file name, with the user part dropped when userRefName is empty.
        val deviceId = formDataVo.deviceId
        mediaKeys?.let {
            for (key in it) {
                // Media without an existing local file, or already carrying a picurl, are not
                // uploaded again, so a repeated submit only sends what is new.
                if (StringUtils.isEmpty(key.localpath) || !File(key.localpath).exists()) continue
                if (key.picurl != null && !TextUtils.isEmpty(key.picurl)) {
                    continue
                }
                //文件上传成功后，修改对应的对象属性
                val localPath: String =
                    filePrefix + FileUtils.getFileName(key.localpath)
                // The first failed upload returns false at once; keys set on earlier items in this
                // loop stay on the objects.
                key.picurl = uploadFileToOss(localPath, deviceId, key.localpath) ?: return false

            }
        }
        //遍历所有签名字段
        val fields = formModuleDetailVo.formModuleFieldList.filter { item ->
            "sign" == item.tagIcon
        }
        // Signature fields are those whose tagIcon is "sign"; their value in detailFields is a
        // local file path, read by modelId.
        for (value in fields) {
            val key = value.modelId
            // Non-string values and paths of missing files are skipped and keep their old value.
            val filename = formDataVo.detailFields?.get(key) as? String
            if (StringUtils.isEmpty(filename) || !File(filename!!).exists()) {
                continue
            }
            val filePath: String = filePrefix + FileUtils.getFileName(filename)
            val fileUrl = uploadFileToOss(filePath, deviceId, filename!!)
                ?: return false
            // After upload the field value becomes the returned key, so the Dto built next sends
            // the key and not the device path.
            formDataVo.detailFields?.put(key, fileUrl)
        }
        //都是处理的FormDataVo对象，提交是要做转换成Dto
        val formDataDto = FormDataDto.convertFromVo(formDataVo)
        // The JSON is only logged; the Dto object itself is what is sent.
        val request = GsonUtils.toJson(formDataDto)
        // Records are posted and cleaned up under the subtask id, not the form module id.
        val typeId = formModuleDetailVo.taskChildData.id
        //如果网络上面有，先删除
        if (delWebDelData(listOf(typeId), listOf(formModuleDetailVo), formDataVo)) return false;
        //todo 打印分析
        LogUtils.i("hehe", request);
        //保存至网络
        val response = (
                getDefaultNetWorkStructure()
                    .getApi(
                        CollcetApi::class.java
                    )
                ).save(
                SPUtils.getInstance().getString("token")!!,
                "C100001",
                typeId,
                formDataDto

            )
        // On failure the server message is shown and false returned, leaving uploaded keys on the
        // record.
        if (response.isSucces) {
            return true
        }

        ToastUtils.showLong(response.msg)
        return false

    }


    // Quotes an SQLite identifier so that it is always read as a single table name.
    private fun quoteIdentifier(name: String?): String =
        "\"" + name.toString().replace("\"", "\"\"") + "\""

    // Syncs a form module's definition, its data table and its related configuration into the local database.
    @Transaction
    private suspend fun syncFormModule(formModuleDetailVo: FormModuleDetailVo) : Boolean {
            // Makes the local schema match a module from the server: creates or rebuilds its data
            // table, replaces its module, app, field and app-config rows, then stores its field
            // relate config as JSON. Any exception is only logged, and true is returned either
            // way.
            val database = RDatabase.getDatabase(ActivityUtils.getTopActivity())
            // Looks up the table by name in sqlite_master, with the name bound as a parameter.
            val tableExistsQuery = SimpleSQLiteQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name= ?",
                arrayOf<Any?>(formModuleDetailVo.formModule.dataTableName)
            )
            try {

                val formModule = formModuleDetailVo.formModule
                val dataTableName = formModule.dataTableName
                // An empty result means the table is missing and is simply created; otherwise it
                // may need rebuilding.
                var tableExists = database.collcetDao().tableExists(tableExistsQuery)
                //获取实体对应字段
                val allTables: MutableList<FormModuleField> = ArrayList<FormModuleField>()
                // Only fields of the module's own data table go into the create statement and are
                // stored as the module's fields.
                for (table_ in formModuleDetailVo.formModuleFieldList) {
                    if (table_.formModuleTableId == formModule.dataTableId) {
                        allTables.add(table_)
                    }
                }
                val createTableSql = SpSqlBuilder.createTableSql(allTables, dataTableName)
                // The new statement is saved on the module before it is stored, so the next sync
                // compares against it and createQueryDataSql can look in it for xzb and yzb.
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
                    // one just generated, or no module of this id is stored yet (a form published
                    // again on the same table); an unchanged schema keeps its table and rows.
                    if (byid?.createSql != createTableSql) {
                        val currentTimeMillis = System.currentTimeMillis()
                        // The stored module's table name is renamed, falling back to the current
                        // name when no module of this id is stored yet.
                        val oldTableName = byid?.dataTableName ?: dataTableName
                        // The backup name adds the current milliseconds, e.g. table_gd becomes
                        // table_gd_<millis>, so repeated rebuilds do not clash.
                        var dataTableName2 = "${oldTableName}_${currentTimeMillis}"
                        database.collcetDao().updateDataTableName(
                            //修改表名
                            SimpleSQLiteQuery(
                                "ALTER TABLE ${quoteIdentifier(oldTableName)} RENAME TO ${quoteIdentifier(dataTableName2)};"
                            )
                        )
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

                        // Shared columns are copied from the backup into the new table; the backup
                        // is dropped only when a copy statement was built, so when no column
                        // matches, the renamed table and its rows remain.
                        val createCopyTableDataSql =
                            createCopyTableDataSql(formModule.dataTableName, dataTableName2)
                        //拷贝旧表数据
                        if (!StringUtils.isEmpty(createCopyTableDataSql)) {
                            LogUtils.d("生成导数据语句",createCopyTableDataSql)
                            database.collcetDao().insert(
                                SimpleSQLiteQuery(
                                    createCopyTableDataSql!!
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


                // Each stored part is replaced by deleting by module id and inserting again, so
                // rows left over from an older definition disappear.
                database.formModuleDao().delete(formModule)
                database.formModuleDao().insert(formModule)

                database.formModuleAppDao().deletes(formModule.id)
                database.formModuleAppDao().inserts(formModuleDetailVo.formModuleAppList)

                database.formModuleFieldDao().deletes(formModule.id)
                database.formModuleFieldDao().inserts(allTables)

                database.formModuleAppConfigDao().deletes(formModule.id)
                database.formModuleAppConfigDao().inserts(formModuleDetailVo.formModuleAppConfigList)


                // The relate config is fetched within the same call; a failed response or null
                // list keeps whatever config was stored before.
                val token = SPUtils.getInstance().getString("token")
                val collcetApi =
                    getDefaultNetWorkStructure().getApi(CollcetApi::class.java)
                val formFieldRelateConfigList =
                    collcetApi.formFieldRelateConfigList(token, formModule.id)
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
                        // Delete then insert replaces the single row keyed by module id;
                        // getFormModuleDetailForLocal reads it back with Gson.
                        database.relateConfigTableDao().delete(table)
                        database.relateConfigTableDao().insert(table)
                    }
                }

        }catch (e:Exception){
            // Failures in any step end up here, and later steps are not run, so a broken rename
            // can leave the module half updated while true is still returned.
            LogUtils.iTag("erro",e.toString())
        }
        return true
    }

    @Transaction
    @Throws
    private suspend fun syncdata(
        records: List<Record>,
        formModuleDetailVo: FormModuleDetailVo,  currentList: List<FormDataVo>?
    ) {
        // Stores one page of server records as local rows. First, local WEBFINISHED records absent
        // from the page are set back to UNSUBMIT; then each record's status and coordinates are
        // normalised and it is either inserted or has only its status updated.
        val collcetDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        // 本地数据不在云端记录中且状态为WEBFINISHED时，改为UNSUBMIT
        if (currentList != null) {
            // Membership is checked by comparing the string form of the server ID field with the
            // local primary key.
            currentList?.forEach {
                var isEx = false
                records?.forEach { r ->
                    if (r.main.tableData.get(ConstantsField.ID).toString().equals(it.primaryKey.id)) {
                        isEx = true
                    }
                }
                // The change is made both on the in-memory object and in the table, through a
                // parameterised UPDATE.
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
            // Records flagged -1 in DEL_FLAG are skipped entirely, so server-deleted rows are
            // neither inserted nor updated here.
            if (it?.main?.tableData!!.get(ConstantsField.DEL_FLAG) == -1) {
                //云端已经删除的数据不同步
                return@forEach
            }
            // A non-empty historical status replaces the current one before any other rule is
            // applied.
            if (!StringUtils.isEmpty(it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS_HIS) as? String)
            ) {
                it?.main?.tableData!![ConstantsField.SUBMIT_STATUS] =
                    it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS_HIS)
            }
            if (it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS) != null) {
                // A status SubmitStatusEnum does not know, or a missing status, becomes UNFINISH.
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
            // Any of the four BACKSUBMIT states is stored as SUBMITED.
            if(state.equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB))
                || state.equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS))
                || state.equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX))
                || state.equals(SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS))){ // 是以各种状态提交的就全部转为已提交
                it.main.tableData!![ConstantsField.SUBMIT_STATUS] =
                    (SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED))
            }

            // When both coordinate keys exist but xzb is empty, they are filled: "0.0" for both
            // without a shape, otherwise the centroid of the parsed shape with longitude as xzb
            // and latitude as yzb.
            if (it?.main?.tableData!!.containsKey(ConstantsField.XZB) && it?.main?.tableData!!.containsKey(ConstantsField.YZB)) {
                if (StringUtils.isEmpty(it?.main?.tableData!!.get(ConstantsField.XZB) as? String)
                ) {
                    if(it?.main?.tableData!!.get(ConstantsField.SHAPE) ==null){
                        it.main.tableData!!.set(ConstantsField.XZB,"0.0")
                        it.main.tableData!!.set(ConstantsField.YZB,"0.0")
                    }else{
                    val feature =
                        FeatureMeasure.centroid(Feature.fromGeometry(
                            Transformation.parseGeometry(it?.main?.tableData!!.get(ConstantsField.SHAPE).toString())
                        ))
                    it?.main?.tableData?.set(ConstantsField.XZB,((feature.geometry() as Point).longitude().toString()))
                    it?.main?.tableData?.set(ConstantsField.YZB,((feature.geometry() as Point).latitude().toString()))
                }}
            }
            // A status that strNull2Null turns to null falls back to UNFINISH, so the stored
            // column always gets a value.
            it?.main?.tableData!![ConstantsField.SUBMIT_STATUS.toString()] =
                ((it?.main?.tableData!!.get(ConstantsField.SUBMIT_STATUS).strNull2Null()
                    ?: SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)) as Any?)
            // An existing row keeps its local field values; only its status may change, while a
            // new id is inserted in full.
            val count = collcetDao.getAllCount(SimpleSQLiteQuery("select count(*) from " + formModuleDetailVo.formModule.dataTableName + " where " + ConstantsField.ID + "= ?", arrayOf<Any?>(it.main.tableData.get(ConstantsField.ID).toString())))
            if (count > 0) {
                // Local rows in UNFINISH or UNSUBMIT keep their status, so local edits not yet
                // submitted are not overwritten by the server state.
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

                // Builds the INSERT from the server's raw table data map rather than from a
                // FormDataVo.
                val sql = SpSqlBuilder.createInsertSQL(
                    formModuleDetailVo,
                    it?.main?.tableData,
                    false
                )
                LogUtils.d("同步sql", sql)
                if (!StringUtils.isEmpty(sql)) {
                    // A delete by id runs before the insert, so the insert does not collide with
                    // an existing key.
                    collcetDao.delete(SimpleSQLiteQuery("delete from " + formModuleDetailVo.formModule.dataTableName + " where " + ConstantsField.ID + "= ?", arrayOf<Any?>(it?.main?.tableData!!.get(
                        ConstantsField.ID).toString())))
                    collcetDao.insert(
                        SimpleSQLiteQuery(query = sql!!))

                    //多媒体插入
                    if (it.annex != null) {
                        // Only attachments with both picurl and type set are stored, each
                        // replacing any row with the same key.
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

    @Transaction
    private suspend fun syncdataStatus(datas: List<Record>, taskFormModuleChildData: FormModuleDetailVo, defaultDiFormDataVos: List<FormDataVo>?){
        // Updates only the status column from server records, with no insert and no field copy,
        // following the same status rules as syncdata. Local WEBFINISHED records absent from the
        // page drop to UNSUBMIT first.
        val collcetDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        defaultDiFormDataVos?.let { vos ->

            for (defaultDiFormDataVo in vos){
                var deleted = false
                for (data in datas){
                        // The flag is named deleted but is set when the local record is found in
                        // the page.
                        if(defaultDiFormDataVo.primaryKey.id == data.main.tableData[ConstantsField.ID].toString()){
                            deleted = true
                        }
                }
                if(!deleted){
                    //初始化状态
                    if(defaultDiFormDataVo.defaultFields.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)){
                        defaultDiFormDataVo.defaultFields.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
                        val id = defaultDiFormDataVo.primaryKey.id
                        val dataTableName = taskFormModuleChildData.formModule.dataTableName
                        val sql = "update ${dataTableName} set ${ConstantsField.SUBMIT_STATUS} = ? WHERE ${ConstantsField.ID} = ?;"
                        val simpleSQLiteQuery = SimpleSQLiteQuery(sql, arrayOf<Any?>(defaultDiFormDataVo.defaultFields.submitStatus, id))
                        collcetDao.update(simpleSQLiteQuery)
                    }

                }
            }
        }


        // Unlike syncdata, this overwrites the status even when the local row is UNFINISH or
        // UNSUBMIT.
        for (data in datas){ //服务器返回的最新数据都是可修改状态

            val tableData = data.main.tableData
            // Server-deleted records (DEL_FLAG -1) are left untouched.
            if(tableData[ConstantsField.DEL_FLAG] == -1){
                //服务端已删除不需要本地更新
            }else{//本地更新数据
                //判断是否获取最新数据的时候补充submit_status

                val str = tableData[ConstantsField.SUBMIT_STATUS_HIS] as? String
                if(!StringUtils.isEmpty(str)){
                    tableData[ConstantsField.SUBMIT_STATUS] = str
                }

                if(tableData[ConstantsField.SUBMIT_STATUS] != null){

                    if(SubmitStatusEnum.notin(tableData[ConstantsField.SUBMIT_STATUS] as? String)){
                        tableData[ConstantsField.SUBMIT_STATUS] = SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)
                    }
                }else{
                    tableData[ConstantsField.SUBMIT_STATUS] = SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)
                }

                if(tableData[ConstantsField.SUBMIT_STATUS].toString() == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB) ||
                    tableData[ConstantsField.SUBMIT_STATUS].toString() == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS) ||
                    tableData[ConstantsField.SUBMIT_STATUS].toString() == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX) ||
                    tableData[ConstantsField.SUBMIT_STATUS].toString() == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)){
                    tableData[ConstantsField.SUBMIT_STATUS] = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
                }


                val recordId = tableData[ConstantsField.ID].toString()

                // A plain UPDATE by id; ids with no local row change nothing.
                val sql = "update ${taskFormModuleChildData.formModule.dataTableName} set ${ConstantsField.SUBMIT_STATUS} = ? WHERE ${ConstantsField.ID} = ?;"
                LogUtils.d("更新状态sql",sql)
                val simpleSQLiteQuery = SimpleSQLiteQuery(sql, arrayOf<Any?>(tableData[ConstantsField.SUBMIT_STATUS].toString(), recordId))

                collcetDao.update(simpleSQLiteQuery)
            }
        }
    }


    @Transaction
    suspend fun deleteList(formDataVoList: List<FormDataVo>):Boolean{
        // Removes each record's row from its module table and its media rows. The module must be
        // stored locally, or !! throws and stops the loop part way.
        val formModuleDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).formModuleDao()
        val collcetDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        for (formDataVo in formDataVoList) {
            val formModule = formModuleDao.queryByFormModuleId(formDataVo.formModuleId)!!
            val dataTableName = formModule.dataTableName
            val id = formDataVo.primaryKey.id
            val sql = "delete from $dataTableName where ${ConstantsField.ID}= ?"
            collcetDao.delete(SimpleSQLiteQuery(sql, arrayOf<Any?>(id)))
            // Media rows are removed by record id, matching how save2Local and submit key them.
            mediasGdzlDao.deleteById(formDataVo.primaryKey.id)
        }

        return true
    }

    suspend fun deletePic(mediasGdzlData: MediasGdzlData): Boolean{
        // Deletes a single media row; always returns true.
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        mediasGdzlDao.delete(mediasGdzlData)
        return true
    }

    public suspend fun OkHttpClient.execute(request: Request): Int {
        // Turns OkHttp's async enqueue into a suspend call that returns only the HTTP status code;
        // network errors resume with the IOException, and use closes the response body.
        return suspendCancellableCoroutine { cont ->
            newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    cont.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    response.use { cont.resume(it.code) }
                }
            })
        }
    }

    suspend fun getCludPics(formDataVo: FormDataVo): MutableList<MediasGdzlData>? {
        // Asks the server for a record's cloud images; the module must appear exactly once in
        // SELECTFORMMODULEDETAILLIST, since its subtask id is sent with the record and module ids.
        val taskFormModuleChildData = SELECTFORMMODULEDETAILLIST.filter {//查询动作数据
            it.formModule.id == formDataVo.formModuleId
        }
        // Zero or several matching modules return null without a request.
        if(taskFormModuleChildData.size != 1){
            return null
        }


        val id1 = taskFormModuleChildData[0].taskChildData.id

        val map:MutableMap<String,String> = mutableMapOf("id" to formDataVo.primaryKey.id,
            "subtaskid" to id1,
            "formModuleId" to formDataVo.formModuleId)

        val token = SPUtils.getInstance().getString("token")


        val baseResponse = getDefaultNetWorkStructure().getApi(CollcetApi::class.java).getCloudPics(token!!,map.toMap())
        // An empty list is treated like a failure and also returns null.
        if(baseResponse.isSucces && baseResponse.data.size > 0){
            return baseResponse.data
        }else{
            return null
        }
    }

    //获取表单数据内容
    suspend fun getFormDataDetail(formDataVo: FormDataVo): FormDataVo {
        // Fills detailFields of the given object from its local row, keyed by modelId, and returns
        // the same object; without a module detail or a matching row it is returned unchanged.
        val gbmoduleDetail =
            getFormModuleDetailVoById(formDataVo.formModuleId) ?: return formDataVo

        val gbmoduleDetailTbName = gbmoduleDetail.formModule.dataTableName
        val gbId = formDataVo.primaryKey.id


        // The id is inlined as a quoted literal without escaping.
        val sql =
            "select * from " + gbmoduleDetailTbName + " where " + ConstantsField.ID + " = '" + gbId + "';"
        val mFieldArray: MutableMap<String, Any?> = LinkedHashMap()
        val dao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).spBaseDao
        val t2List = dao.queryMapListBySql(sql)
        if (t2List.isNotEmpty()) {
            val ma = t2List[0]
            val list = gbmoduleDetail.formModuleFieldList
            for (field in list) {
                // Fields with modelId "-1" or a modelId starting with "main" are left out.
                if (field.modelId != "-1" && !field.modelId.startsWith("main")) {
                    // Missing or null column values become an empty string, so every listed field
                    // has a key.
                    mFieldArray[field.modelId] = ma[field.fieldName] ?: ""
                }
            }
            formDataVo.detailFields = mFieldArray
        }
        return formDataVo
    }

    //查询表单数据列表
    suspend fun getFormDataPageList(dataQueryParam: DataQueryParam): FormDataVoList {
        // Runs the per-module list queries and counts rows per module. The returned list is each
        // module's page concatenated in module order, and the counts apply only the region filter,
        // not the search, status or submit filters.
        val mBaseDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        val mSpBaseDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).spBaseDao
        val mediasDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()

        val vos = mutableListOf<FormDataVo>()
        val querySql = createQueryDataSql(dataQueryParam)

        // Each statement returns up to one page for its module, so the list may hold up to
        // pageSize rows per module.
        for (sql in querySql) {
            val t2List: List<Map<String?, Any?>> = mSpBaseDao.queryMapListBySql(sql)

            val to = mutableListOf<FormDataVo>()
            for (ta in t2List) {
                // Rows whose module id is not in SELECTFORMMODULEDETAILLIST are dropped, along
                // with their media lookup.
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
            // Each QREA field overwrites sb and sbArgs, so only the last region field of a module
            // counts.
            for (qrea in qreaFields) {
                val xzdmVal = dataQueryParam.xzdm ?: dataQueryParam.xzqdm
                var xzdm =
                    if (item.formModule.name.contains("非农建设")
                    ) dataQueryParam.xzqdm else xzdmVal
                if (!StringUtils.isEmpty(xzdm)) {
                    // 按行政区代码拼接前缀匹配条件
                    var localSb = ""
                    val localArgs = mutableListOf<Any>()
                    // Example: "320500,320600" on field f gives " (1<>1  or f like ?  or f like ?
                    // ) and " with arguments "3205%" and "3206%".
                    xzdm!!.split(",").forEach {
                        var item = it
                        if (item.endsWith("00")) {
                            item = item.replace(Regex("(00)+$"), "")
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
            // The trailing "and" is removed so the fragment can follow "where" or "and" directly.
            sb = removeLastOccurrenceOfSubstring(sb, "and")

            // The local count also requires USER_ID to equal the current user id, which is inlined
            // without quotes.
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

            // The total count has no WHERE at all when no region code applies.
            val countSql =
                "select count(*) from ${item.formModule.dataTableName}" + if (TextUtils.isEmpty(sb)) "" else " where $sb"
            val countQuery = SimpleSQLiteQuery(countSql, sbArgs.toTypedArray())
            allTotalCount += mBaseDao.getAllCount(countQuery)
            if (allTotalCount > 0) {
                LogUtils.d(countSql)
            }
        }
        // The total counts all region-matching rows, the local count only the current user's, and
        // the list holds the fetched pages.
        return FormDataVoList(allTotalCount, localTotalCount, vos)
    }

    suspend fun getFormModuleDetail(taskChildDataList: MutableList<TaskChildData>):MutableList<FormModuleDetailVo> {
        // When online, module definitions for all children are fetched in one call and each is
        // synced; offline, this step is skipped and the local tables are used as they are.
        if (NetworkUtils.isConnected() && taskChildDataList.isNotEmpty()) {
            var id = ""
            // Ids are joined with commas and the last comma cut, e.g. a and b give "a,b".
            taskChildDataList.forEach { id += it.formmoduleid + "," }
            id = id.substring(0, id.length - 1)
            LogUtils.iTag("hah", id)
            val token = SPUtils.getInstance().getString("token")
            val result = getDefaultNetWorkStructure().getApi(CollcetApi::class.java)
                .formModuleDetail(token!!, id, "C100001")
            if (result.isSucces()) {
                // syncFormModule runs for each returned module in turn; its errors are swallowed,
                // so one bad module does not stop the rest.
                result.data.forEach {
                    syncFormModule(it)
                }
            }
        }

        val formModuleDetailVoList = mutableListOf<FormModuleDetailVo>()
        val totalFormModuleDetailList = mutableSetOf<FormModuleDetailVo>()
        val formModuleIdList = mutableListOf<String>()
        taskChildDataList.forEach {
            // Only children that fail the StringUtils.isEmpty check on formmoduleid are read locally and passed
            // on.
            if (!StringUtils.isEmpty(it.formmoduleid)) {
                // Reads the local detail, which throws if the module was never stored.
                formModuleDetailVoList.add(getFormModuleDetailForLocal(it))
                totalFormModuleDetailList.add(getFormModuleDetailForLocal(it))
                formModuleIdList.add(it.id)
            }
        }

        // After loading, rows the server deleted since the last stored time are removed for these
        // children.
        if (formModuleIdList.isNotEmpty()) {
            delWebDelData(formModuleIdList, formModuleDetailVoList)
        }
        return formModuleDetailVoList
    }

    suspend fun getPicsAddress(pisc: MutableList<Map<String,String>>): MutableList<Map<String, String>> {
        // Resolves preview addresses for a list of image entries; a failed response gives an empty
        // list.
        val result = getDefaultNetWorkStructure().getApi(UploadApi::class.java).getPicRelUrl(pisc)
        if (result.isSucces()){
            return result.responseData
        }
        return mutableListOf()
    }

    suspend fun loadPic(bsmList: MutableList<Map<String, String>>, pics: MutableList<MediasGdzlData>): MutableList<MediasGdzlData> {
        // Asks the server for preview URLs and sets previewUrl on every picture whose bsm equals
        // an entry's "bsm"; pictures without a match keep their value, and the same list is
        // returned.
        val result = getDefaultNetWorkStructure().getApi(UploadApi::class.java).getPicRelUrl(bsmList)
        if (result.isSucces()) {
            result.responseData.forEach { map ->
                pics.forEach { picMedia ->
                    if (picMedia.bsm == map["bsm"]){
                        picMedia.previewUrl = map["previewUrl"]
                    }
                }
            }
        }
        return pics
    }

    suspend fun picUploadCode(fjhxz: String?, checkcode: String?, certcode: String): String? {
        // fjhxz and checkcode are asserted with !!, so a null for either throws before any
        // request.
        val map = mutableMapOf<String, String>().apply {
            put("hash", fjhxz!!)
            put("certcode", certcode)
            put("checkcode", checkcode!!)
        }

        val headerParams = mutableMapOf("User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.6261.95 Safari/537.36",
            "Sec-Fetch-Site" to "same-origin",
            "Sec_ch_wjw" to "YOUR_SEC_CH_WJW_VALUE",
            "Referer" to "https://landcloud.org.cn/",
            "Sec-Ch-Ua-Platform" to "\"Windows\"")

        // Returns the response data on success and an empty string otherwise.
        val result = getDefaultNetWorkStructure().getApi(UploadApi::class.java).uploadCode(map.toMap())
        if (result.isSucces()) {
            return result.responseData
        }
        return ""
    }

    suspend fun preview(path:String): String {
        // An existing local path is returned as is; otherwise the server is asked for a preview,
        // with an empty string on failure.
        if (File(path).exists()) {
            return path
        }
        val result = getDefaultNetWorkStructure().getApi(UploadApi::class.java).preview("landcloud3", path)
        if (result.isSucces()) {
            return result.data
        }
        return ""
    }

    @Transaction
    suspend fun save2Local(formDataVo: FormDataVo, showToast: Boolean = true): Boolean {
        // Saves a record locally without uploading. Records in WEBFINISHED or a web-submitted
        // state are refused; otherwise the status is recomputed, the row replaced and its media
        // rekeyed.
        val formModuleDetailVoById = getFormModuleDetailVoById(formDataVo.formModuleId) ?: kotlin.run {
            LogUtils.e("缺少模板信息，无法保存")
            return false
        }
        // A null status is treated as empty, which later counts as a new record.
        val submitStatus: String = formDataVo.defaultFields.submitStatus ?: ""
        if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)) {
            if (showToast) ToastUtils.showLong("当前状态(web已完成)不可保存!")
            return false
        }
        // Statuses starting with the WEBSUBMITED name, or equal to WEBSUBMITEDALL, are refused,
        // except the four BACKSUBMIT names, which pass even if they match the prefix.
        if ((
                    submitStatus.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))
                            || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITEDALL)
                    )
            && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
            && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
            && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
            && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)
        ) {
            if (showToast) ToastUtils.showLong("当前状态(web已提交)不可保存!")
            return false
        }
        // update_time is stamped before the checks, and this is the value the list query sorts on.
        formDataVo.defaultFields.update_time = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        val formModuleOPenTypeEnumFinal = FormModuleFieldDo.getCheckStatusCodeFinal(formDataVo, formModuleDetailVoById.formModuleFieldList)

        // When the check returns 2: empty, UNFINISH or UNSUBMIT becomes UNSUBMIT, and SUBMITED or
        // SUBMITEDALL becomes ADDSUBMIT; with any other result both groups become UNFINISH. Other
        // statuses, such as BACKSUBMIT, stay as they are.
        if (StringUtils.isEmpty(submitStatus) || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH) || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)) {
            formDataVo.defaultFields.submitStatus = SubmitStatusEnum.getName(if (formModuleOPenTypeEnumFinal == 2) SubmitStatusEnum.UNSUBMIT else SubmitStatusEnum.UNFINISH)
        } else if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED) || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITEDALL)) {
            formDataVo.defaultFields.submitStatus = SubmitStatusEnum.getName(if (formModuleOPenTypeEnumFinal == 2) SubmitStatusEnum.ADDSUBMIT else SubmitStatusEnum.UNFINISH)
        }
        val collcetDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        //本地先删后加
        deleteList(mutableListOf(formDataVo))

        // By now the old row is gone, so a failed SQL build leaves the record absent locally.
        val sql = SpSqlBuilder.createInsertSQL(formModuleDetailVoById, formDataVo, false)
        if (StringUtils.isEmpty(sql)) {
            LogUtils.e("sql创建失败")
            return false
        }
        val query = SimpleSQLiteQuery(
            sql!!
        )
        collcetDao.insert(query)
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        // Media without bsm get a 32-character UUID hex key; each row is replaced by delete then
        // insert.
        formDataVo.mediasList?.forEach {
            it.id = formDataVo.primaryKey.id
            it.businessid = formDataVo.formModuleId
            if (StringUtils.isEmpty(it.bsm)) {
                it.bsm = UUID.randomUUID().toString().replace("-", "")
            }
            mediasGdzlDao.delete(it)
            mediasGdzlDao.insert(it)
        }
        return true
    }

    /**
     * Runs a blocking call on the IO dispatcher. A successful response's body is read, printed and
     * closed before it is returned, so callers can use the status and headers but not the body.
     */
    suspend fun sendRequestSuspend(request: Request): Response = withContext(Dispatchers.IO) {
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
        } else {
            val body = response.body?.string()
            println("响应状态码: ${response.code}")
            println("响应体: $body")
            response.body?.close()
        }
        response
    }

    suspend fun submit(formDataVo: FormDataVo): Boolean {
        // Uploads a completed record and then saves it locally. The completeness check must return
        // 2, web-completed or web-submitted records are refused, and any accepted status ends as
        // SUBMITED.
        val formModuleDetailVoById = getFormModuleDetailVoById(formDataVo.formModuleId) ?: kotlin.run {
            LogUtils.e("缺少模板信息，无法保存")
            return false
        }

        // update_time, userid, delFlag and status are set here and are not reverted when the
        // submit later fails.
        formDataVo.defaultFields.update_time = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        formDataVo.defaultFields.userid = USERDATA.userId
        formDataVo.defaultFields.delFlag = 1
        formDataVo.defaultFields.status = 3
        val submitStatus = formDataVo.defaultFields.submitStatus
        val formModuleOPenTypeEnumFinal = FormModuleFieldDo.getCheckStatusCodeFinal(formDataVo, formModuleDetailVoById.formModuleFieldList)
        // Any other result shows the field text from getCheckStatusCodeFinalField and stops before
        // anything is uploaded.
        if (formModuleOPenTypeEnumFinal != 2) {
            ToastUtils.showLong(FormModuleFieldDo.getCheckStatusCodeFinalField(formDataVo, formModuleDetailVoById.formModuleFieldList) + " 未调查完成不可上传，请点击保存暂存到本地")
            return false
        }

        // The status is set to SUBMITED up front; each rejection below restores the previous
        // value.
        formDataVo.defaultFields.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)


        // Empty and UNFINISH go straight on as SUBMITED; every other status passes the web checks
        // and, if accepted, also ends as SUBMITED.
        if (StringUtils.isEmpty(submitStatus) || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH) ) {
        } else {
            if (submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
                && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
                && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)
            ) {
                if (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)) {
                    ToastUtils.showLong("当前状态(web已完成)不可提交!")
                    formDataVo.defaultFields.submitStatus = submitStatus
                    return false
                }
                if ((submitStatus.startsWith(SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITED))
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBSUBMITEDALL))
                    && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
                    && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
                    && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
                    && submitStatus != SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)
                ) {
                    ToastUtils.showLong("当前状态(web已提交)不可提交!")
                    formDataVo.defaultFields.submitStatus = submitStatus
                    return false
                }
            }
            if ((submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB)
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS)
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX)
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS))
                || (submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.ADDSUBMIT)
                        || submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
                        )
            ) formDataVo.defaultFields.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
        }
        // create_time is stamped only when StringUtils.isEmpty holds for it, while submit_time below is stamped
        // on every submit.
        if (StringUtils.isEmpty(formDataVo.defaultFields.create_time)) {
            formDataVo.defaultFields.create_time = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        }
        formDataVo.defaultFields.submitUserid = USERDATA.userId
        formDataVo.defaultFields.submitUserName = USERDATA.rname
        formDataVo.defaultFields.submit_time = DateUtils.getDateStr("yyyy-MM-dd HH:mm:ss")
        formDataVo.mediasList?.forEach {
            it.id = formDataVo.primaryKey.id
        }
        // Media ids were set to the record id just above, so the local save after upload keys them
        // correctly.
        val success = submit2Net(formDataVo, formModuleDetailVoById)
        if (success) {
            return submit2LocalAfterSubmit2Net(formDataVo, formModuleDetailVoById)
        } else {
            // Upload failed: clear the submit info set above
            formDataVo.defaultFields.submitUserid = null
            formDataVo.defaultFields.submit_time = null
            formDataVo.defaultFields.submitUserName = null
            // Only the submit user, time and status are restored; picurl keys from uploads that
            // did succeed stay on the record.
            formDataVo.defaultFields.submitStatus = submitStatus
            return false
        }
    }

    suspend fun submitList2Net(list: List<FormDataVo>): Boolean {
        // Loads each record's local fields, then submits in order; the first failure stops the
        // loop, and earlier records stay submitted.
        list.forEach {
            getFormDataDetail(it)
            if (!submit(it))
                return false
        }
        return true
    }

    suspend fun syncData2LocalById(
        formDataVo: FormDataVo,
        checkedNy: Boolean,
        checkedWy: Boolean,
        checkedImg: Boolean
    ): FormDataVo {
        // Pulls one record from the server by its id and copies the chosen field groups into the
        // local record, then optionally stores its images. The record must already have
        // detailFields and a stored module.
        if (formDataVo.detailFields == null) {
            return formDataVo
        }
        val build = getFormModuleDetailVoById(formDataVo.formModuleId)
        if (build == null) {
            LogUtils.e("缺少模板信息，无法保存")
            return formDataVo
        }
        // The query filters on the field mapped to the ID column; without it the sync stops.
        val field = build.formModuleFieldList.filter {
            it.fieldName == ConstantsField.ID
        }
        if (field.isEmpty()) {
            ToastUtils.showShort("同步失败，缺少行政区代码字段")
            return formDataVo
        }
        val formModuleId = build.formModule.id
        val formModuleType = build.taskChildData.id
        val modelId = field[0].modelId
        val fieldName = ConstantsField.ID
        val value = formDataVo.primaryKey.id
        val list = listOf(Field(modelId, fieldName, value))
        // Requests the record through the same paged API as a bulk sync, filtered on the id value.
        val formDataVoRequest =
            FormDataVoRequest(formModuleId, "C100001", 1, 1, 1, formModuleType, list)
        val token = SPUtils.getInstance().getString("token")
        val collcetApi = getDefaultNetWorkStructure().getApi(CollcetApi::class.java)
        val formData = collcetApi.pageDataForApp(token!!, formDataVoRequest)
        if (!formData.isSucces()) {
            return formDataVo
        }
        val records = (formData.data as FormDataVoResponse).records
        val collectDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        // When the server returns no record, nothing changes locally.
        if (records.isEmpty()) {
            return formDataVo
        }
        val formdata = records[0]
        // checkedNy copies fields whose tagEdit contains "C100000", and checkedWy those containing
        // "C100001"; the two can be combined.
        if (checkedNy) {
            build.formModuleFieldList.filter {
                it.tagEdit?.contains("C100000") ?: false
            }.forEach {
                formDataVo.detailFields!![it.modelId] = formdata.main.tableData[it.fieldName]
            }
        }
        if (checkedWy) {
            build.formModuleFieldList.filter {
                it.tagEdit?.contains("C100001") ?: false
            }.forEach {
                formDataVo.detailFields!![it.modelId] = formdata.main.tableData[it.fieldName]
            }
        }
        // Saved with toasts off; its result is ignored, so a refused status still goes on to the
        // image step.
        save2Local(formDataVo, false)
        if (!checkedImg) {
            return formDataVo
        }
        val list3 = formdata.annex
        if (list3 == null) {
            return formDataVo
        }
        // Attachments without picurl or type are skipped; the rest replace rows with the same key.
        list3.forEach {
            if (StringUtils.isEmpty(it.picurl) || StringUtils.isEmpty(it.type)) {
                return@forEach
            }
            collectDao.delete(it)
            collectDao.insert(it)
        }
        // The media list is reloaded from the table, so it reflects both earlier and newly stored
        // media.
        formDataVo.mediasList = collectDao.queryListByTbId(formDataVo.primaryKey.id)
        return formDataVo
    }

    /**
     * 同步行政区下面的所有任务数据
     */
    @Transaction
    suspend fun syncRwzxGdzl2Local(
        xzqdm: String,
        formModuleDetailVoList: Set<FormModuleDetailVo>,
        _progress: MutableLiveData<Int>,
        currentList: List<FormDataVo>?,
        onlyRefreshStatus: Boolean = false//默认全部刷新
    ): Boolean {
        // Syncs every module's server records for one region code, page by page, then removes
        // server-deleted rows and reports progress. A module without a QREA config stops the whole
        // sync with false, after earlier modules have already synced.
        val formModuleIds = ArrayList<String>()
        val formModuleDetailVoList2 = ArrayList<FormModuleDetailVo>()
        formModuleDetailVoList.forEachIndexed { index, it ->
            val formModuleFieldList = it.formModuleAppConfigList
            val field = formModuleFieldList.filter {
                it.type == FormPageConfigTypeEnum.QREA.code
            }
            // Returning here skips the deletion pass and the final progress value for all modules.
            if (field.isEmpty()) {
                ToastUtils.showShort("同步失败，缺少行政区代码字段")
                return false
            }
            val formModuleId = it.taskChildData.id
            formModuleIds.add(formModuleId)
            formModuleDetailVoList2.add(it)
            val formModuleId1 = it.formModule.id
            val formModuleType = it.taskChildData.id
            val modelId = field[0].modelId
            val fieldName = field[0].fieldName
            val value = xzqdm
            val list = listOf(Field(modelId, fieldName, value))
            // Filters on the module's first QREA field with the given region code.
            val formDataVoRequest =
                FormDataVoRequest(formModuleId1, "C100001", 1, 1, 100, formModuleType, list)
            // getData walks all pages of this module before the next module starts.
            getData(it, formDataVoRequest, onlyRefreshStatus, currentList)
            // Progress is an integer percentage: with 3 modules it posts 33, 66 and 100.
            _progress.postValue((index + 1) * 100 / formModuleDetailVoList.size)
        }
        // Deleted records for all synced subtasks are handled in one call after every module has
        // been fetched.
        if (formModuleIds.isNotEmpty()) {
            delWebDelData(formModuleIds, formModuleDetailVoList2)
        }
        _progress.postValue(100)
        return true
    }

    // Uploads a local image or video file to OSS through a signed temporary URL
    // and returns the key when the upload succeeds, otherwise null.
    suspend fun uploadFileToOss(key: String,zdxlh: String,filePath: String): String? {
        // The file is read fully into memory and sent as the body of an HTTP PUT to a signed URL
        // that the API issues for this key, device id and content type.
        var file = File(filePath)
        // Only a .mp4 suffix selects video/mp4; every other file is sent as image/jpeg.
        var fileType = if (filePath.endsWith(".mp4")) {
            "video/mp4" // 视频类型
        } else {
            "image/jpeg" // 默认是图片类型
        }
        var repo: String? = null
        if (file.exists()){
            var client = getDefaultNetWorkStructure().getApi(UploadApi::class.java)
            // When the signed URL cannot be obtained, a toast is shown and null returned; a
            // missing file returns null with no message.
            var prepare = client.getSignedUrl(key,zdxlh,fileType)
            if (prepare.isSucces()){
                var temporaryUrl = prepare.data
                var builder = Request.Builder()
                val mediaType = fileType.toMediaTypeOrNull()
                val fileBytes = file.readBytes()
                val requestBody = fileBytes.toRequestBody(mediaType)
                // The upload itself runs on the IO dispatcher and yields the HTTP status code
                var response = withContext(Dispatchers.IO){
                    val request = builder.url(temporaryUrl).put(requestBody).build()
                    // A fresh client with default timeouts is used for the PUT, and the response
                    // is closed once its code is read.
                    OkHttpClient().newCall(request).execute().use { it.code }
                }
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // returns null.
                if (response == 200) {
                    repo = key
                    LogUtils.iTag("上传", key)
                }
            }
            else{
                ToastUtils.showShort("获取临时路径失败")
            }
        }
        return repo
    }
}
