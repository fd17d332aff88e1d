/*
 * Fetches dictionary entries from the server through DicApi: getDicList takes any dictionary
 * number, and the other two methods call the same endpoint with a fixed number. Each method
 * returns the response data on success. On failure it shows the server message as a short toast
 * and returns null, so callers can treat null as a failure the user has already been told about.
 */
package com.lorriren.datalibrary.model

import com.blankj.utilcode.util.ToastUtils
import com.lorriren.datalibrary.api.DicApi
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.DicData
import javax.inject.Inject

class DicRepo @Inject constructor() {

    suspend fun getDicList(dicno: String): List<DicData>? {
        val response = getDefaultNetWorkStructure().getApi(DicApi::class.java).getDicList(dicno)
        if (response.isSucces()) {
            return response.data
        } else {
            ToastUtils.showShort(response.msg)
            return null
        }
    }

    suspend fun getEjdlDicList(): List<DicData>? {
        val response = getDefaultNetWorkStructure().getApi(DicApi::class.java).getDicList("10002")
        if (response.isSucces()) {
            return response.data
        } else {
            ToastUtils.showShort(response.msg)
            return null
        }
    }

    suspend fun getYdlxDicList(): List<DicData>? {
        val response = getDefaultNetWorkStructure().getApi(DicApi::class.java).getDicList("10008")
        if (response.isSucces()) {
            return response.data
        } else {
            ToastUtils.showShort(response.msg)
            return null
        }
    }


}
