/*
 * Loads task data from the server and from the local database and keeps the two in step. The
 * network methods fetch notices, members, progress and task details through TaskApi and turn any
 * unsuccessful response into null; the paged fetch also refreshes each task's child form list in
 * taskChildDao. The userId overload reads only local data: it attaches the stored children to each
 * task and fills submitCount, checkCount and allCount with SQL count queries, narrowed to the
 * task's region codes when it has any. syncTask2Local writes server tasks into taskInfoDao after
 * fetching their region codes and a country selection, and those stored region codes are what the
 * local counts later filter on.
 */
package com.lorriren.datalibrary.model

import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorriren.datalibrary.api.CollcetApi
import com.lorriren.datalibrary.api.TaskApi
import com.lorriren.datalibrary.base.ConstantsField
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.MemberBean
import com.lorriren.datalibrary.bean.ProgressBean
import com.lorriren.datalibrary.bean.task.NoticeResponse
import com.lorriren.datalibrary.bean.task.TaskBaseMsg
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.dto.NotifyListQueryDto
import com.lorriren.datalibrary.enump.FormPageConfigTypeEnum
import com.lorriren.datalibrary.enump.SubmitStatusEnum
import javax.inject.Inject

/**
 * Holds no fields, so each call gets its API instance and DAOs afresh, and it is created through
 * its empty injectable constructor.
 */
class TaskRepo @Inject constructor() {



 /**
  * Fetches the notice page described by the query DTO; returns the payload only when isSucces is
  * true, otherwise null.
  */
 suspend fun appNotifyList(notifyListQueryDto: NotifyListQueryDto):NoticeResponse? {
     val instance=getDefaultNetWorkStructure().getApi(TaskApi::class.java)

     val response=instance.appNotifyList(notifyListQueryDto)

     if (response.isSucces){
         return response.responseData

     }
     return null
 }



    /**
     * Success here is judged by a status code of 200 rather than by isSucces as in most other
     * methods; any other code yields null.
     */
    suspend fun getMembers(taskid:String,userid:Long): List<MemberBean>? {
        val instance=getDefaultNetWorkStructure().getApi(TaskApi::class.java)

        val response=instance.getMember(taskid,userid)

        if (response.code==200){
            return response.data

        }
        return null
    }



    suspend fun getProgress(name:String,code:String,role:String,userid:String): List<ProgressBean>? {
        val instance=getDefaultNetWorkStructure().getApi(TaskApi::class.java)

        // The API receives its arguments in the order code, name, role, userid, which differs from
        // this method's parameter order.
        val response=instance.getTaskPorgress(code,name,role,userid)

        if (response.code==200){
            return response.data
        }
        return null
    }
    /**
     * Fetches one task's base details by id; null when the response is not marked successful.
     */
    suspend fun getTaskBaseMsgbyId(taskid: String): TaskBaseMsg? {
        val instance=getDefaultNetWorkStructure().getApi(TaskApi::class.java)

        val response=instance.getTaskinfobyId(taskid)

        if (response.isSucces){
            return response.responseData
        }
        return null

    }


    /**
     * Fetches one page of the user's tasks and, as a side effect, mirrors each task's child form
     * modules into the local child table before returning the page. On failure the server message
     * is shown as a short toast and null is returned, so nothing local is touched.
     */
    suspend fun getTaskPageListByUser(page: Int,pageSize: Int): List<TaskInfoData>?
     {
        val instance=getDefaultNetWorkStructure().getApi(TaskApi::class.java)

        val response=instance.getTaskPageListByUser(page,pageSize)

         if (!response.isSucces){
             ToastUtils.showShort(response.responseMsg)
            return null
         }
         val list = response.responseData
         // One extra request per task: a page of ten tasks makes ten child lookups, each keyed by
         // the task's bizid.
         for (childurl in list){
             val taskChildDao=RDatabase.getDatabase(ActivityUtils.getTopActivity()).taskChildDao()
             // replace the locally stored child items of this task with the server's list
             var  collcetApi = getDefaultNetWorkStructure().getApi(CollcetApi::class.java)
             var responseChild=collcetApi.formmoduleids(childurl.bizid)
             var dataList=responseChild.data
             // Local children are replaced only when the request succeeds and returns at least one
             // item; an empty or failed child response keeps whatever was stored before.
             if (responseChild.isSucces&&dataList.size>0){
                 taskChildDao.deleteAllByTaskID(childurl.bizid)
                 for (child in dataList)
                     taskChildDao.insert(child)

             }
         }
         // Returns the same list that was iterated; the tasks themselves are not saved here.
         return response.responseData
    }

    /**
     * Builds the user's task list from local data only and annotates each task with progress
     * counts. Returns null only when the DAO yields null for the user; otherwise every stored task
     * is returned, and tasks whose taskid matches none of the branches below keep the counts they
     * already carried.
     */
    suspend fun getTaskPageListByUser(userId:Long): List<TaskInfoData>? {
        //1、查询该用户有哪些任务

        val taskInfoDao=RDatabase.getDatabase(ActivityUtils.getTopActivity()).taskInfoDao()
        val taskChildDao=RDatabase.getDatabase(ActivityUtils.getTopActivity()).taskChildDao()
        val taskinfolist=taskInfoDao.getTaskInfoDataByUserId(userId) ?: return null
        val rwzxDao=RDatabase.getDatabase(ActivityUtils.getTopActivity()).rwzxGdzlDao()
        //1.2、查询该类型任务有哪些子项
        for (taskinfodata in taskinfolist){

            // Children are loaded first because the two form-based branches below iterate
            // fromModuleIdList to find which data tables to count.
            taskinfodata.fromModuleIdList=taskChildDao.getTaskChildDataItem(taskinfodata.bizid)
            // The first two branches count rows of RwzxGdzlData; the last two sum counts over each
            // child form's own data table.
            when(taskinfodata.taskid){

                "2d11cef9-06e3-40bb-9539-a440522ac35c"->{
                    // checkCount comes from the DAO count queried with the UNFINISH name and
                    // submitCount from the one given both the UNFINISH and UNSUBMIT names; both
                    // are keyed by bizid, and only the total below uses the region filter built
                    // here.
                    var  unfinish=rwzxDao.getRwzxGdzlCountByUserIdAndCheckStatus(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH),taskinfodata.bizid)
                    var  unsubmit=rwzxDao.getRwzxGdzlCountByUserIdAndSubmitStatus(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH),SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT),taskinfodata.bizid)
                    var con = ""
                    val args = ArrayList<Any?>()
                    // bizid is added first because the final WHERE clause begins with bizid = ?,
                    // and bound arguments must follow placeholder order.
                    args.add(taskinfodata.bizid)

                    // restrict to the task's region codes
                    if (!StringUtils.isEmpty(taskinfodata.regioncodes)){
                        // Example: regioncodes 320500,320600 gives arguments bizid, 3205%, 3206%
                        // and the clause bizid = ? and (1<>1 or xzqdm like ? or xzqdm like ?);
                        // 1<>1 is false, so it only anchors the chain of or terms.
                        var  elementCodes=taskinfodata.regioncodes.split(",");
                        con = " (1<>1 con )"
                        var  js =""
                        for (code in elementCodes){
                            js+=" or xzqdm like ? "
                            args.add("${code.replace(Regex("(00)+$"),"")}%")

                        }
                        // The placeholder word con is swapped for the accumulated or terms once
                        // all codes are read.
                        con= con.replace("con", js)
                    }
                    //总数
                    con = " bizid = ? "+if (con.length == 0) "" else " and $con"
                    // Without region codes the query reduces to counting every row with this
                    // bizid.
                    val sql = "select count(*) from RwzxGdzlData where $con"
                    var  total=rwzxDao.getAllCount(SimpleSQLiteQuery(sql, args.toTypedArray()))
                    taskinfodata.submitCount = unsubmit
                    taskinfodata.checkCount = unfinish
                    taskinfodata.allCount = total

                }

                "2025cef9-06e3-40bb-9539-a440522ac35c"->{
                    // Counts exactly as the branch above does, with the same DAO queries and the
                    // same region filter.
                    var  unfinish=rwzxDao.getRwzxGdzlCountByUserIdAndCheckStatus(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH),taskinfodata.bizid)
                    var  unsubmit=rwzxDao.getRwzxGdzlCountByUserIdAndSubmitStatus(SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH),SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT),taskinfodata.bizid)
                    var con = ""
                    val args = ArrayList<Any?>()
                    args.add(taskinfodata.bizid)

                    // restrict to the task's region codes
                    if (!StringUtils.isEmpty(taskinfodata.regioncodes)){
                        var  elementCodes=taskinfodata.regioncodes.split(",");
                        con = " (1<>1 con )"
                        var  js =""
                        for (code in elementCodes){
                            js+=" or xzqdm like ? "
                            args.add("${code.replace(Regex("(00)+$"),"")}%")

                        }
                        con= con.replace("con", js)
                    }
                    //总数
                    con = " bizid = ? "+if (con.length == 0) "" else " and $con"
                    val sql = "select count(*) from RwzxGdzlData where $con"
                    var  total=rwzxDao.getAllCount(SimpleSQLiteQuery(sql, args.toTypedArray()))
                    taskinfodata.submitCount = unsubmit
                    taskinfodata.checkCount = unfinish
                    taskinfodata.allCount = total

                }
                "6999b6cf-3006-45a8-9666-610dcfdc3781"->{
                    // Totals are summed across the task's child forms, so a task with two counted
                    // forms reports the sum of both tables.
                    var submitCount = 0
                    var checkCount = 0
                    var allCount = 0

                    for (f in taskinfodata.fromModuleIdList){
                        var formModuleDao=RDatabase.getDatabase(ActivityUtils.getTopActivity()).formModuleDao()
                        var collcetDao =  RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
                        var formPageConfigDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).formModuleAppConfigDao()
                        val form=formModuleDao.queryByFormModuleId(f.formmoduleid)
                        // A form is counted only if it exists locally and its create statement
                        // mentions the submit status column; other forms add nothing to any of the
                        // three totals.
                        if (null!=form&&null!=form.createSql&&form.createSql.contains(ConstantsField.SUBMIT_STATUS)){
                            val dataTable=form.dataTableName
                            var unFinish=SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)
                            var con = ""
                            val regionArgs = ArrayList<Any?>()
                            // restrict to the task's region codes via the form's area fields
                            if (!StringUtils.isEmpty(taskinfodata.regioncodes)){
                                // Only page configs of the QREA type serve as region fields, and
                                // only those whose field name appears in the form's create
                                // statement.
                                var configs=formPageConfigDao.queryByFormModuleId(f.formmoduleid)
                                configs = configs.filter { it.type ==FormPageConfigTypeEnum.QREA.code }
                                for (config in configs){
                                    if (form.createSql.contains(config.fieldName)){
                                        var  elementCodes=taskinfodata.regioncodes.split(",");
                                         // Each matching area field appends its own and-group, so
                                         // fields A and B give and (1<>1 or A like ?) and (1<>1 or
                                         // B like ?), with regionArgs holding A's patterns and
                                         // then B's, matching placeholder order.
                                         con += " and (1<>1 con )"
                                        var  js =""
                                        for (code in elementCodes){
                                            // A code of 1 clears the condition and arguments
                                            // collected so far for this form and stops reading
                                            // further codes for the current field, so the queries
                                            // run without the restriction built up to that point.
                                            if ("1"==code){
                                                con=""
                                                regionArgs.clear()
                                                break
                                            }
                                            // Trailing "00" pairs are removed before the prefix match,
                                            // e.g. "320500" becomes the pattern "3205%".
                                            val c = code.replace(Regex("(00)+$"),"")
                                            js+=" or ${config.fieldName} like ? "
                                            regionArgs.add("$c%")
                                        }
                                        con= con.replace("con", js)
                                    }
                                }

                            }

                            // checkCount counts rows whose submit status differs from the UNFINISH
                            // name; status names are inlined as quoted literals while only region
                            // patterns are bound.
                            var checkSql  = "select count(*) from $dataTable where "+ConstantsField.SUBMIT_STATUS+" <> '$unFinish"+"'"+if (con.length == 0) "" else con
                            checkCount+=collcetDao.getAllCount(SimpleSQLiteQuery(checkSql, regionArgs.toTypedArray()))

                            var unsubmit=SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
                            // submitCount also excludes UNSUBMIT rows under the same filter, so
                            // for any form it cannot exceed that form's check count.
                            var submitSql  = "select count(*) from $dataTable where "+ConstantsField.SUBMIT_STATUS+" <> '$unFinish"+"' AND  "+ConstantsField.SUBMIT_STATUS+" <> '$unsubmit"+"'"+if (con.length == 0) "" else con
                            submitCount+=collcetDao.getAllCount(SimpleSQLiteQuery(submitSql, regionArgs.toTypedArray()))

                            // where 1=1 lets the region condition, which starts with and, be
                            // appended unchanged.
                            var allSql = "select count(*) from $dataTable where 1=1"+if (con.length == 0) "" else con
                            allCount+=collcetDao.getAllCount(SimpleSQLiteQuery(allSql, regionArgs.toTypedArray()))


                        }

                    }
                    // Assigned even when no form qualified, in which case all three counts become
                    // 0.
                    taskinfodata.submitCount = submitCount
                    taskinfodata.checkCount = checkCount
                    taskinfodata.allCount = allCount


                }
                "600d9d80-71e8-4473-88e3-576dd9d43b1f"->{

                    // Same per-form summation as the previous branch; here the check query text is
                    // built before the region filter and the filter appended afterwards, giving
                    // the same SQL.
                    var  submitCount = 0
                    var  checkCount = 0
                    var allCount = 0

                    for (f in taskinfodata.fromModuleIdList){
                        var formModuleDao=RDatabase.getDatabase(ActivityUtils.getTopActivity()).formModuleDao()
                        var collcetDao =  RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
                        var formPageConfigDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).formModuleAppConfigDao()
                        val form=formModuleDao.queryByFormModuleId(f.formmoduleid)

                        if (null!=form&&null!=form.createSql&&form.createSql.contains(ConstantsField.SUBMIT_STATUS)) {
                            val dataTable = form.dataTableName
                            var unFinish = SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)
                            var checkSql = "select count(*) from $dataTable where " + ConstantsField.SUBMIT_STATUS + " <> '$unFinish" + "'"
                            var con = ""
                            val regionArgs = ArrayList<Any?>()
                            // restrict to the task's region codes via the form's area fields
                            if (!StringUtils.isEmpty(taskinfodata.regioncodes)) {
                                var configs = formPageConfigDao.queryByFormModuleId(f.formmoduleid)
                                configs = configs.filter { it.type == FormPageConfigTypeEnum.QREA.code }
                                for (config in configs) {
                                    if (form.createSql.contains(config.fieldName)) {
                                        var elementCodes = taskinfodata.regioncodes.split(",");
                                         con += " and (1<>1 con )"
                                        var js = ""
                                        for (code in elementCodes) {
                                            if ("1" == code) {
                                                con = ""
                                                regionArgs.clear()
                                                break
                                            }
                                            val c = code.replace(Regex("(00)+$"), "")
                                            js += " or ${config.fieldName} like ? "
                                            regionArgs.add("$c%")
                                        }
                                        con = con.replace("con", js)
                                    }
                                }

                            }

                            // con is empty when there are no region codes, no matching area field,
                            // or a code of 1 cleared it, leaving the check query unfiltered.
                            checkSql += if (con.length == 0) "" else con
                            checkCount += collcetDao.getAllCount(SimpleSQLiteQuery(checkSql, regionArgs.toTypedArray()))

                            var unsubmit = SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
                            var submitSql =
                                "select count(*) from $dataTable where " + ConstantsField.SUBMIT_STATUS + " <> '$unFinish" + "' AND  " + ConstantsField.SUBMIT_STATUS + " <> '$unsubmit" + "'" + if (con.length == 0) "" else con
                            submitCount += collcetDao.getAllCount(SimpleSQLiteQuery(submitSql, regionArgs.toTypedArray()))

                            var allSql = "select count(*) from $dataTable where 1=1" + if (con.length == 0) "" else con
                            allCount += collcetDao.getAllCount(SimpleSQLiteQuery(allSql, regionArgs.toTypedArray()))

                        }

                    }
                    taskinfodata.submitCount = submitCount
                    taskinfodata.checkCount = checkCount
                    taskinfodata.allCount = allCount




                }

            }



        }
        // Count fields are set on the objects loaded from the DAO; nothing is written back to the
        // database here.
        return taskinfolist
    }
    /**
     * Deletes whatever the DAO's delete matches for this task and then inserts the given object,
     * so the stored copy carries the object's current fields, including its selected-country
     * string.
     */
    suspend fun saveTaskInfoBySelectCountry(taskInfoData: TaskInfoData){
        val taskInfoDao=RDatabase.getDatabase(ActivityUtils.getTopActivity()).taskInfoDao()
        taskInfoDao.delete(taskInfoData)
        taskInfoDao.insert(taskInfoData)
    }
    /**
     * Stores each server task locally after adding its region codes and a country selection.
     * Returns true whenever it finishes without throwing; failed lookups do not change the result.
     */
    suspend fun syncTask2Local(taskInfoList: List<TaskInfoData>): Boolean {

        val taskInfoDao=RDatabase.getDatabase(ActivityUtils.getTopActivity()).taskInfoDao()

        for (taskinfodata in taskInfoList){
            val instance=getDefaultNetWorkStructure().getApi(TaskApi::class.java)
            // bizid is passed for both of the first two arguments, followed by the task's user id.
            var responseinfo = instance.getBizRegion(taskinfodata.bizid,taskinfodata.bizid,taskinfodata.userid )
            // When the region request fails, the task is still saved below with the fields it
            // arrived with.
            if (responseinfo.isSucces) {
                var info=responseinfo.responseData
                // A successful response without data skips the rest of the loop body, so that task
                // is neither enriched nor deleted and re-inserted.
                if (info==null) continue
                // Spaces are removed so later split(",") calls yield bare codes: "320500, 320600"
                // becomes "320500,320600"; a null field stays null.
                taskinfodata.regioncodes=info.regioncodes?.replace(" ","")
                taskinfodata.regionnames =info.regionnames?.replace(" ","")
                // Each known taskid uses its own key for getCountryString and
                // updateUserSelectCoutry: stag, stag2, collect and collect2 in the order below;
                // other taskids get no country selection.
                when (taskinfodata.taskid){
                    "2d11cef9-06e3-40bb-9539-a440522ac35c" -> {
                        // An empty string from getCountryString triggers a server request scoped
                        // by the task's region codes; otherwise the stored string is reused as is.
                        val countryCache  = getCountryString("stag")
                        if (countryCache.length==0){
                            val selectCountry = getDefaultNetWorkStructure().getApi(TaskApi::class.java).getCountryFromWorkSpace(taskinfodata.bizid,taskinfodata.bizid,taskinfodata.regioncodes);
                            // Only a successful response is passed to updateUserSelectCoutry and
                            // serialized with Gson into selectCountryString; on failure the field
                            // keeps its previous value.
                            if (selectCountry.isSucces) {
                                val countries = selectCountry.responseData
                                updateUserSelectCoutry(countries,"stag")
                                taskinfodata.selectCountryString = GsonUtils.toJson(countries)
                            }
                        }else{
                            taskinfodata.selectCountryString = getCountryString("stag")
                        }
                    }
                    "2025cef9-06e3-40bb-9539-a440522ac35c" -> {
                        // Same flow as the branch above, under the key stag2.
                        val countryCache  = getCountryString("stag2")
                        if (countryCache.length==0){
                            val selectCountry = getDefaultNetWorkStructure().getApi(TaskApi::class.java).getCountryFromWorkSpace(taskinfodata.bizid,taskinfodata.bizid,taskinfodata.regioncodes);
                            if (selectCountry.isSucces) {
                                val countries = selectCountry.responseData
                                updateUserSelectCoutry(countries,"stag2")
                                taskinfodata.selectCountryString = GsonUtils.toJson(countries)
                            }
                        }else{
                            taskinfodata.selectCountryString = getCountryString("stag2")
                        }
                    }
                    "6999b6cf-3006-45a8-9666-610dcfdc3781" -> {
                        // Same flow, under the key collect.
                        val countryCache  = getCountryString("collect")
                        if (countryCache.length==0){
                            val selectCountry = getDefaultNetWorkStructure().getApi(TaskApi::class.java).getCountryFromWorkSpace(taskinfodata.bizid,taskinfodata.bizid,taskinfodata.regioncodes);
                            if (selectCountry.isSucces) {
                                val countries = selectCountry.responseData
                                updateUserSelectCoutry(countries,"collect")
                                taskinfodata.selectCountryString = GsonUtils.toJson(countries)
                            }
                        }else{
                            taskinfodata.selectCountryString = getCountryString("collect")
                        }
                    }
                    "600d9d80-71e8-4473-88e3-576dd9d43b1f" -> {
                        // Same flow, under the key collect2.
                        val countryCache  = getCountryString("collect2")
                        if (countryCache.length==0){
                            val selectCountry = getDefaultNetWorkStructure().getApi(TaskApi::class.java).getCountryFromWorkSpace(taskinfodata.bizid,taskinfodata.bizid,taskinfodata.regioncodes);
                            if (selectCountry.isSucces) {
                                val countries = selectCountry.responseData
                                updateUserSelectCoutry(countries,"collect2")
                                taskinfodata.selectCountryString = GsonUtils.toJson(countries)
                            }
                        }else{
                            taskinfodata.selectCountryString = getCountryString("collect2")
                        }
                    }
                }
            }
            // Runs for every task except those skipped by the continue above, replacing the stored
            // row with the object as updated in this loop.
            taskInfoDao.delete(taskinfodata)
            taskInfoDao.insert(taskinfodata)
        }
        // Always true once the loop ends.
        return true

    }
}
