/*
 * Keeps app-wide state in SharedPreferences through SPUtils. The token and user JSON live in the
 * "system" store, while the task id, per-tag country choices and the two id maps live in the
 * default store. USERDATA mirrors the saved user in memory, but SELECTFORMMODULEDETAILLIST exists
 * only in memory and is lost when the process ends. The id maps are stored as JSON objects, and
 * every update reads, changes and rewrites the whole map.
 */
package com.lorriren.datalibrary.model

import android.Manifest
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.reflect.TypeToken
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.user.UserData
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo

/**
 * Read once, when this file's class loads. Gson gives null for an empty string, so this is an
 * empty user (id 0) until a user is saved. Only updateUserData keeps it in step with storage.
 */
@JvmField
var USERDATA: UserData = GsonUtils.fromJson(SPUtils.getInstance("system").getString("user"), UserData::class.java) ?: UserData()

/**
 * Returns an empty string, not null, when no token was saved, since SPUtils defaults to an empty
 * string.
 */
fun getToken(): String? = SPUtils.getInstance("system").getString("token")

/**
 * Reads the default store, not "system", so it must pair with updateTaskId, which writes there.
 */
fun getTaskID(): String {
    return SPUtils.getInstance().getString("taskid")
}

/** The current task (its bizid), as getTaskID reads it. */
@get:JvmName("taskID")
val taskID: String
    get() = getTaskID()

fun updateToken(token: String) {
    SPUtils.getInstance("system").put("token", token)
}

fun updateTaskId(taskid: String) {

    SPUtils.getInstance().put("taskid", taskid)
}

/**
 * Writes storage first and then swaps the in-memory copy, so readers of USERDATA see the new user
 * as soon as this returns.
 */
fun updateUserData(userData: UserData) {
    SPUtils.getInstance("system").put("user", GsonUtils.toJson(userData))
    USERDATA = userData
}

// 需要一个模型内权限
@JvmField
var LOCATION_PERMISSION =
    arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN,
        Manifest.permission.BLUETOOTH_SCAN
    )

@JvmField
var MANIFEST_PERMISSION =
    arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.VIBRATE,
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE,
    )

/**
 * Each tag gets its own key, so tag "home" is stored under countrySelecthome and never overwrites
 * another tag's choice.
 */
fun updateUserSelectCoutry(country: CountryBean, tag: String) {
    SPUtils.getInstance().put("countrySelect" + tag, GsonUtils.toJson(country))
}

/**
 * Gives null when nothing is stored for the tag, because the empty default string parses to null.
 */
fun getCuntryBean(tag: String): CountryBean? {
    return GsonUtils.fromJson(
        SPUtils.getInstance().getString("countrySelect" + tag),
        CountryBean::class.java
    )
}

fun getCountryString(tag: String): String {
    return SPUtils.getInstance().getString("countrySelect" + tag)
}

fun clearUserSelectCountry(tag: String) {
    SPUtils.getInstance().remove("countrySelect" + tag)
}


/**
 * 选中的业务，发起任务时所需维护的数据储存
 *
 */
@JvmField
var SELECTFORMMODULEDETAILLIST = mutableSetOf<FormModuleDetailVo>()

/**
 * Collects every entry with a matching formModule.id but returns only the first in the set's
 * iteration order, or null when none match.
 */
fun getFormModuleDetailVoById(formModuleId: String): FormModuleDetailVo? {
    val formModuleDetailVoList = mutableListOf<FormModuleDetailVo>()
    for (form in SELECTFORMMODULEDETAILLIST) {
        if (form.formModule.id == formModuleId) {

            formModuleDetailVoList.add(form)
        }
    }
    if (formModuleDetailVoList.size > 0) {
        return formModuleDetailVoList[0]
    }
    return null

}

fun updateSelectFormModuleDetailVo(formModuleDetailVo: FormModuleDetailVo) {
    for (f in SELECTFORMMODULEDETAILLIST) {
        if (f.formModule.id == formModuleDetailVo.formModule.id) {
            // Breaking right after the removal is required, because continuing the for-loop over a
            // set that was just modified would throw ConcurrentModificationException.
            SELECTFORMMODULEDETAILLIST.remove(f)
            break
        }
    }
    // Added after any same-id entry is dropped, so at most one entry per formModule.id results,
    // provided there was at most one before.
    SELECTFORMMODULEDETAILLIST.add(formModuleDetailVo)
}

/**
 * Read-modify-write on the map under "queryMapData" plus type. With {"a":"x"} stored, a call with
 * ydid "b" and quaryId "y" saves {"a":"x","b":"y"}, and a repeated ydid overwrites its value.
 */
fun updateQuaryDataId(ydid: String, quaryId: String, type: String) {


    val queryMapJson = SPUtils.getInstance().getString("queryMapData" + type)
    if (queryMapJson.isNotEmpty()) {

        val queryMap = GsonUtils.fromJson<Map<String, String>>(
            queryMapJson,
            object : TypeToken<Map<String, String>>() {}.type
        ).toMutableMap()

        queryMap[ydid] = quaryId
        SPUtils.getInstance().put("queryMapData" + type, GsonUtils.toJson(queryMap.toMap()))

    } else {
        val queryMap = mutableMapOf<String, String>()
        queryMap[ydid] = quaryId
        SPUtils.getInstance().put("queryMapData" + type, GsonUtils.toJson(queryMap.toMap()))
    }
}

/**
 * Null when no map was ever stored for this type or the map lacks the ydid.
 */
fun getQuaryDataIdByYdid(ydid: String, type: String): String? {

    val queryMapJson = SPUtils.getInstance().getString("queryMapData" + type)
    if (queryMapJson.isNotEmpty()) {
        val queryMap =
            GsonUtils.fromJson<Map<String, String>>(
                queryMapJson,
                object : TypeToken<Map<String, String>>() {}.type
            )
        return queryMap[ydid]
    }
    return null

}


/**
 * Same scheme as updateQuaryDataId but under "queryMap" plus type, a separate map that
 * getQuaryIdByYdid, getQuaryIdSize and removeQuaryIdByYdid read.
 */
fun updateQuaryId(ydid: String, quaryId: String, type: String) {
    val queryMapJson = SPUtils.getInstance().getString("queryMap" + type)
    if (queryMapJson.isNotEmpty()) {

        val queryMap = GsonUtils.fromJson<Map<String, String>>(
            queryMapJson,
            object : TypeToken<Map<String, String>>() {}.type
        ).toMutableMap()

        queryMap[ydid] = quaryId
        SPUtils.getInstance().put("queryMap" + type, GsonUtils.toJson(queryMap.toMap()))

    } else {
        val queryMap = mutableMapOf<String, String>()
        queryMap[ydid] = quaryId
        SPUtils.getInstance().put("queryMap" + type, GsonUtils.toJson(queryMap.toMap()))
    }
}

fun getQuaryIdByYdid(ydid:String,type:String):String?{
    val queryMapJson = SPUtils.getInstance().getString("queryMap" + type)
    if(queryMapJson.isNotEmpty()){
        val queryMap =
            GsonUtils.fromJson<Map<String, String>>(
                queryMapJson,
                object : TypeToken<Map<String, String>>() {}.type
            )
        return queryMap[ydid]
    }
    return null
}


/**
 * Counts the ydid entries for the type, giving 0 when nothing was ever stored.
 */
fun getQuaryIdSize(type: String): Int {
    val queryMapJson = SPUtils.getInstance().getString("queryMap" + type)


    if (queryMapJson.isNotEmpty()) {
        return GsonUtils.fromJson<Map<String, String>>(
            queryMapJson,
            object : TypeToken<Map<String, String>>() {}.type
        ).size
    } else {
        return 0
    }
}

fun removeQuaryIdByYdid(ydid: String?, type: String) {
    if(ydid==null){
        return
    }
    val queryMapJson = SPUtils.getInstance().getString("queryMap" + type)
    if (queryMapJson.isNotEmpty()) {

        val queryMap = GsonUtils.fromJson<Map<String, String>>(
            queryMapJson,
            object : TypeToken<Map<String, String>>() {}.type
        ).toMutableMap()
        // Removing the last entry stores "{}", which is non-empty, so later reads parse it to an
        // empty map and getQuaryIdSize gives 0.
        queryMap.remove(ydid)

        SPUtils.getInstance().put("queryMap" + type, GsonUtils.toJson(queryMap.toMap()))
    }
}
