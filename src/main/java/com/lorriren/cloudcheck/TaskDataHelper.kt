/*
 * Builds the user's task list as a JSON string. Offline, it reads the stored tasks from the local
 * database. Online, it parses the server's list and, for each task, refreshes its stored child
 * forms and region info and, for four task ids, a country choice. It then rewrites the task row
 * and reads the stored tasks back, filtered to the server's ids. The conversion shared by both
 * paths copies each stored task into a JwTaskInfo and tags it with the TaskModelEnum its taskid
 * maps to.
 */
package com.lorriren.cloudcheck

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.lorriren.datalibrary.api.CollcetApi
import com.lorriren.datalibrary.api.TaskApi
import com.lorriren.datalibrary.base.CommonDataResponse
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.task.TaskChildData
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.bean.task.UserTaskRoleRegionInfo
import com.lorriren.datalibrary.model.getCountryString
import com.lorriren.datalibrary.model.updateUserSelectCoutry
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The user's tasks as the task list hands them on.
 */
class TaskDataHelper {
    /**
     * getOtherTaskList serves both paths: the offline path passes null for server, and the online
     * path passes the parsed server list.
     */
    companion object {
        /**
         * The stored tasks, each with the screen set its taskid opens. With the server's list
         * (online), only the stored tasks that the server still lists are kept.
         */
        fun getOtherTaskList(stored: List<TaskInfoData>?, server: List<TaskInfoData>?): List<JwTaskInfo> {
            // A null server list leaves listed null, so every stored task is kept. An empty server
            // list gives an empty set, so none are kept. For example, stored ids a, b, c and
            // server ids b, c, d return b and c; d is not returned because it was never stored.
            val listed = server?.map { it.taskid }?.toSet()
            return stored.orEmpty().filter { listed == null || it.taskid in listed }.map {
                // The Gson round trip copies fields by their JSON names into a new JwTaskInfo, and
                // Gson skips names JwTaskInfo does not declare.
                val task = GsonUtils.fromJson(GsonUtils.toJson(it), JwTaskInfo::class.java)
                // taskModelEnum is set after the copy, so the value that comes out depends only on
                // taskid.
                task.taskModelEnum = TaskModelEnum.getModle(it.taskid)
                task
            }
        }
    }
}

/**
 * The result is either success with a JSON array of JwTaskInfo or failure. execute blocks the
 * calling thread, and the suspend modifier does not move the work to another thread. Only
 * IOException is caught here, so anything else thrown by parsing or the API calls reaches the
 * caller.
 */
suspend fun TaskDataHelper.Companion.fetchTaskResult(
        client: OkHttpClient,
    request: Request,
    userId: Long
): Result<String> {
    val taskInfoDao2 = RDatabase.getDatabase(ActivityUtils.getTopActivity()).taskInfoDao()
    // With no connection, every task stored for userId is returned, unfiltered.
    if (!NetworkUtils.isConnected()) {
        val list = taskInfoDao2.getTaskInfoDataByUserId(userId)
        val otherTaskList = getOtherTaskList(list, null)
        return Result.Companion.success(GsonUtils.toJson(otherTaskList));
    }
    return try {
        val response = client.newCall(request).execute()
        // string() consumes the body, so it is read once here and reused below.
        val responseString = response.body?.string()

        if (response.isSuccessful && responseString != null) {
            // TaskInfoPageType supplies the generic type that Gson needs to build the nested
            // CommonDataResponse of a list.
            val result2: CommonDataResponse<List<TaskInfoData>> = GsonUtils.fromJson(responseString, TaskInfoPageType().type)
            val list = result2.data as List<TaskInfoData>

            // Each task triggers at least two sequential requests, formmoduleids and getBizRegion,
            // before its row is rewritten.
            list.forEach { taskInfoData2 ->
                val taskChildDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).taskChildDao()
                val collectApi = getDefaultNetWorkStructure().getApi(
                    CollcetApi::class.java
                )
                val formmoduleids = collectApi.formmoduleids(taskInfoData2.bizid)

                if (formmoduleids.isSucces) {
                    val taskChildData = formmoduleids.data as List<TaskChildData>
                    // Stored children for this bizid are replaced only by a non-empty successful
                    // result. A failed or empty result keeps the old rows.
                    if (taskChildData.size > 0) {
                        taskChildDao.deleteAllByTaskID(taskInfoData2.bizid)
                        taskChildData.forEach {
                            taskChildDao.insert(it)
                        }
                    }
                }


                val r =
                    getDefaultNetWorkStructure().getApi(
                        TaskApi::class.java
                    )
                val informationInfo = r.getBizRegion(taskInfoData2.bizid,taskInfoData2.bizid,taskInfoData2.userid)
                if (informationInfo.isSucces) {
                    val data1 = informationInfo.responseData as UserTaskRoleRegionInfo?
                    if (data1 != null) {
                        // Spaces are removed, so "110000, 120000" is stored as "110000,120000".
                        // The stripped codes are also what getCountryFromWorkSpace receives below.
                        taskInfoData2.regioncodes = data1.regioncodes?.replace(" ", "")
                        taskInfoData2.regionnames = data1.regionnames?.replace(" ", "")
                        // Each of these four blocks uses its own stored country key. A non-empty
                        // stored value is reused as is. Otherwise the country is fetched, saved
                        // under the key and copied into the task. If that fetch fails,
                        // selectCountryString keeps whatever the task already held.
                        if (taskInfoData2.taskid.equals("2d11cef9-06e3-40bb-9539-a440522ac35c")) {
                            if (getCountryString("stag").isEmpty()) {
                                val workSpaceCountyCode = r.getCountryFromWorkSpace(
                                    taskInfoData2.bizid, taskInfoData2.bizid, taskInfoData2.regioncodes
                                )
                                if (workSpaceCountyCode.isSucces) {
                                    val data = workSpaceCountyCode.responseData as CountryBean
                                    updateUserSelectCoutry(data, "stag")
                                    taskInfoData2.selectCountryString = GsonUtils.toJson(data);
                                }
                            } else {
                                taskInfoData2.selectCountryString = getCountryString("stag")
                            }
                        }
                        if (taskInfoData2.taskid.equals("2025cef9-06e3-40bb-9539-a440522ac35c")) {
                            if (getCountryString("stag2").isEmpty()) {
                                       val workSpaceCountyCode = r.getCountryFromWorkSpace(
                                    taskInfoData2.bizid, taskInfoData2.bizid, taskInfoData2.regioncodes
                                )
                                if (workSpaceCountyCode.isSucces) {
                                    val data = workSpaceCountyCode.responseData as CountryBean
                                    updateUserSelectCoutry(data, "stag2")
                                    taskInfoData2.selectCountryString = GsonUtils.toJson(data);
                                }
                            } else {
                                taskInfoData2.selectCountryString = getCountryString("stag2")
                            }
                        }
                        if (taskInfoData2.taskid.equals("6999b6cf-3006-45a8-9666-610dcfdc3781")) {
                            if (getCountryString("collect").isEmpty()) {
                                val workSpaceCountyCode = r.getCountryFromWorkSpace(
                                    taskInfoData2.bizid, taskInfoData2.bizid, taskInfoData2.regioncodes
                                )
                                if (workSpaceCountyCode.isSucces) {
                                    val data = workSpaceCountyCode.responseData as CountryBean
                                    updateUserSelectCoutry(data, "collect")
                                    taskInfoData2.selectCountryString = GsonUtils.toJson(data);
                                }
                            } else {
                                taskInfoData2.selectCountryString = getCountryString("collect")
                            }
                        }
                        if (taskInfoData2.taskid.equals("600d9d80-71e8-4473-88e3-576dd9d43b1f")) {
                            if (getCountryString("collect2").isEmpty()) {
                                val workSpaceCountyCode = r.getCountryFromWorkSpace(
                                    taskInfoData2.bizid, taskInfoData2.bizid, taskInfoData2.regioncodes
                                )
                                if (workSpaceCountyCode.isSucces) {
                                    val data = workSpaceCountyCode.responseData as CountryBean
                                    updateUserSelectCoutry(data, "collect2")
                                    taskInfoData2.selectCountryString = GsonUtils.toJson(data);
                                }
                            } else {
                                taskInfoData2.selectCountryString = getCountryString("collect2")
                            }
                        }
                    } else {
                        // without region info the task is left as it is in the database
                        return@forEach
                    }
                }


                // Delete then insert replaces the row with the updated task. This also runs when
                // getBizRegion itself failed, which stores the task without new region data.
                taskInfoDao2.delete(taskInfoData2)
                taskInfoDao2.insert(taskInfoData2)
            }



            // Reading back from the database returns the updated rows. Stored tasks missing from
            // the server list are dropped from the result but stay in the database.
            val s = getOtherTaskList(taskInfoDao2.getTaskInfoDataByUserId(userId), list)
            Result.Companion.success(GsonUtils.toJson(s))

        } else {
            // A non-success status or a null body gives a failure whose message carries the HTTP
            // status code.
            Result.Companion.failure(Exception("请求失败: ${response.code}"))
        }
    } catch (e: IOException) {
        // IOException from execute or from reading the body becomes a failure carrying its
        // message.
        Result.Companion.failure(Exception("网络请求失败: ${e.message}"))
    }
}
