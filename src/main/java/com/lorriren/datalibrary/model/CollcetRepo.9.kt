package com.lorriren.datalibrary.model

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.lorriren.datalibrary.api.CollcetApi
import com.lorriren.datalibrary.api.UploadApi
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.bean.task.TaskChildData
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo
import java.io.File

//数据集合仓库(联网请求集合)
class CollcetRepo {

    /**
     * Any local refresh happens first, then the result is always built from local data, so local
     * entries still come back offline or when the request fails.
     */
    suspend fun getFormModuleDetail(taskChildDataList: MutableList<TaskChildData>):MutableList<FormModuleDetailVo> {
        if (NetworkUtils.isConnected()) {
            var id = ""
            // Joins the ids with commas, and the next line trims the last comma; "a" and "b" give
            // "a,b," and then "a,b".
            taskChildDataList.forEach { id += it.formmoduleid + "," }
            id = id.substring(0, id.length - 1)
            LogUtils.iTag("hah", id)
            val token = SPUtils.getInstance().getString("token")
            val result = getDefaultNetWorkStructure().getApi(CollcetApi::class.java)
                .formModuleDetail(token!!, id, "C100001")
            if (result.isSucces()) {
                result.data.forEach {
                    // Each returned module is stored locally before the local reads below.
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
                formModuleDetailVoList.add(getFormModuleDetailForLocal(it))
                totalFormModuleDetailList.add(getFormModuleDetailForLocal(it))
                // Collects the child's own id, not its formmoduleid.
                formModuleIdList.add(it.id)
            }
        }

        if (formModuleIdList.isNotEmpty()) {
            delWebDelData(formModuleIdList, formModuleDetailVoList)
        }
        return formModuleDetailVoList
    }

    suspend fun getPicsAddress(pisc: MutableList<Map<String,String>>): MutableList<Map<String, String>> {
        val result = getDefaultNetWorkStructure().getApi(UploadApi::class.java).getPicRelUrl(pisc)
        if (result.isSucces()){
            return result.responseData
        }
        return mutableListOf()
    }

    /**
     * Fills previewUrl in place on every pic whose bsm matches a returned entry; unmatched pics,
     * or all pics on failure, keep their previous value.
     */
    suspend fun loadPic(bsmList: MutableList<Map<String, String>>, pics: MutableList<MediasGdzlData>): MutableList<MediasGdzlData> {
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
        val map = mutableMapOf<String, String>().apply {
            // Throws NullPointerException when fjhxz or checkcode is null, before any request is
            // made.
            put("hash", fjhxz!!)
            put("certcode", certcode)
            put("checkcode", checkcode!!)
        }

        val headerParams = mutableMapOf("User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.6261.95 Safari/537.36",
            "Sec-Fetch-Site" to "same-origin",
            "Sec_ch_wjw" to "YOUR_SEC_CH_WJW_VALUE",
            "Referer" to "https://landcloud.org.cn/",
            "Sec-Ch-Ua-Platform" to "\"Windows\"")

        val result = getDefaultNetWorkStructure().getApi(UploadApi::class.java).uploadCode(map.toMap())
        if (result.isSucces()) {
            return result.responseData
        }
        return ""
    }

    suspend fun preview(path:String): String {
        // A path that exists as a local file is returned unchanged, with no request.
        if (File(path).exists()) {
            return path
        }
        val result = getDefaultNetWorkStructure().getApi(UploadApi::class.java).preview("landcloud3", path)
        if (result.isSucces()) {
            return result.data
        }
        return ""
    }
}
