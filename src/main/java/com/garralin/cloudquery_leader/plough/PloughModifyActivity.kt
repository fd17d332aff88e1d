package com.garralin.cloudquery_leader.plough

import com.garralin.cloudquery_leader.configtask.db.bean.Media
import org.json.JSONException
import org.json.JSONObject

/**
 * Every key is required, and getString throws if one is missing. Numeric fields throw
 * NumberFormatException on non-numeric text. Fields are set in order, so a failure leaves the
 * earlier ones already overwritten.
 */
@Throws(JSONException::class)
fun Media.parseJsonStr(jsonStr: String) {
    val json = JSONObject(jsonStr)
    id = json.getString("id")
    lat = (json.getString("lat")).toDouble()
    lon = (json.getString("lon")).toDouble()
    jdgd = (json.getString("jdgd")).toDouble()
    am = (json.getString("am")).toDouble()
    an = (json.getString("an")).toDouble()
    pitch = (json.getString("pitch"))
    azimuth = json.getString("azimuth")
    roll = json.getString("roll")
    focusLength = (json.getString("focusLength")).toDouble()
    focusLength_35mm = (json.getString("focusLength_35mm")).toInt()
    dimWidth = (json.getString("dimWidth")).toInt()
    dimHeight = (json.getString("dimHeight")).toInt()
    zsdm = (json.getString("zsdm"))
    hash = json.getString("hash")
    psfyj = json.getString("psfyj")
    hash_sm3 = json.getString("hash_sm3")
    localPath = json.getString("localPath")
    checkCode = json.getString("checkCode")
    time = json.getString("time")
}
