package com.garralin.cloudquery_leader.gallery.camerax

import com.garralin.cloudquery_leader.configtask.db.bean.Media

import org.json.JSONObject

/**
 * Fields passed through toString become the text "null" when null. Fields put directly, like xdgd
 * or deviceId, are left out when null, because JSONObject.put with null removes the key.
 */
fun Media.toJson(): String {
    val json = JSONObject()
    json.put("id", id.toString())
    json.put("lat", lat.toString())
    json.put("lon", lon.toString())
    json.put("jdgd", jdgd.toString())
    json.put("am", am.toString())
    json.put("an", an.toString())
    json.put("pitch", psfyj.toString())
    json.put("azimuth", azimuth.toString())
    json.put("time", time)
    json.put("roll", roll.toString())
    json.put("psfyj", psfyj.toString())
    json.put("focusLength", focusLength.toString())
    json.put("focusLength_35mm", focusLength_35mm.toString())
    json.put("dimWidth", dimWidth.toString())
    json.put("dimHeight", dimHeight.toString())
    json.put("jdgd", jdgd)
    json.put("zsdm", zsdm.toString())
    json.put("hash", hash.toString())
    json.put("hash_sm3", hash_sm3.toString())
    json.put("localPath", localPath.toString())
    json.put("checkCode", checkCode.toString())
    json.put("xdgd", xdgd)
    json.put("mediaSize", mediaSize)
    json.put("accuracy", accuracy)
    json.put("extrainfo", extraInfo)
    json.put("lon2", lon2)
    json.put("lat2", lat2)
    json.put("concatA", concatA)
    json.put("jym2", jym2)
    json.put("deviceId", deviceId)
    return json.toString()
}
