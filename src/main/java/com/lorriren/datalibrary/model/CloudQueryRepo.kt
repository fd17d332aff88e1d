/*
 * Wraps CloudQueryApi calls as suspend functions that return null on failure. A CloudQueryTask is
 * posted to request an update, and the returned string is passed back as-is. Result details and
 * request ids are read from loosely typed response data. Only the update call shows the server
 * message as a toast; the other calls fail silently.
 */
package com.lorriren.datalibrary.model

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorriren.common.util.DateUtils
import com.lorriren.datalibrary.api.CloudQueryApi
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.dto.cloudquery.CloudQueryTask
import com.lorriren.datalibrary.vo.cloudquery.ImageDetail

import javax.inject.Inject

/**
 * Date pattern passed to DateUtils.getDateStr while reading a result.
 */
const val dateFomat = "yyyyMMdd";

class CloudQueryRepo @Inject constructor() {

    /*更新*/
    suspend fun getCloudNewImage(task: CloudQueryTask): String? = getDefaultNetWorkStructure().getApi(CloudQueryApi::class.java)
        .addCloudNewImage(task)
        .run {
            if (isSucces()) {
                return data;
            }
            ToastUtils.showShort(msg)
            return null
        }

    suspend fun getCloudResultById(id: String): ImageDetail? = getDefaultNetWorkStructure().getApi(CloudQueryApi::class.java)
        .getCloudResultById(id)
        .run {
            if (isSucces()) {
                LogUtils.d("adsadsad", GsonUtils.toJson(data))
                if (data == null) return null
                DateUtils.getDateStr(dateFomat)
                // Only the first element of data is kept and converted to ImageDetail through a
                // JSON round trip; an empty list returns null through the elvis return.
                return GsonUtils.fromJson(GsonUtils.toJson(data.firstOrNull() ?: return null), ImageDetail::class.java)
            }
            null
        }

    suspend fun getOneRequestId(param: Map<String, Any?>): String? = getDefaultNetWorkStructure().getApi(CloudQueryApi::class.java)
        .getOneRequestId(param).run {
            if (isSucces()) {
                // Data is cast to a map, and only a non-empty map yields its id entry as text.
                if ((data as Map<*, *>).size > 0) {
                    return (data as Map<*, *>)["id"].toString()
                }
            }
            null
        }


    suspend fun getQuaryMessageId(param: Map<String, Any?>): String? = getDefaultNetWorkStructure().getApi(CloudQueryApi::class.java)
        .getQuaryId(param).run {
            if (isSucces()) {
                // Reads responseData rather than data and casts it to a nullable String.
                return responseData as String?
            }
            null
        }


}
