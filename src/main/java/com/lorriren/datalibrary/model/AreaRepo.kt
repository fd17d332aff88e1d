/*
 * Fetches area data from the DicApi and TaskApi services through the shared network structure,
 * with each method making one suspend call. A successful response is turned into JSON text,
 * unwrapped through getResponseData, or returned directly. A failed response yields null. The
 * township, county and street lookups first show the server message as a short toast, while the
 * shape lookup fails silently. No state is kept between calls, so they can run in any order.
 */
package com.lorriren.datalibrary.model

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorriren.datalibrary.api.DicApi
import com.lorriren.datalibrary.api.TaskApi
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.TownsBean

import javax.inject.Inject

class AreaRepo @Inject constructor(){
    //获取乡级联动
    suspend fun getAreaDataList(taskid:String, xzqdm:String):String?{
        getDefaultNetWorkStructure().getApi(DicApi::class.java).getAreaDataList(taskid,xzqdm).run {
            if (isSucces()){
                // Callers receive JSON text and must parse it themselves.
                return  GsonUtils.toJson(data)
            }
            // Reached only on failure; the toast reports the error before null is returned.
            ToastUtils.showShort(msg)
            return  null
        }
    }
    //获取区县
    suspend fun getAreaList(taskid:String, xzqdm:String):String?{
        getDefaultNetWorkStructure().getApi(DicApi::class.java).getAreaList(taskid,xzqdm).run {
            if (isSucces()){
                return  GsonUtils.toJson(data)
            }
            ToastUtils.showShort(msg)
            return  null
        }
    }

    //获取区县图斑
    suspend fun getCountryShape(taskid:String, xzqdm:String): CountryBean?{
        // The task id is passed as both of the first two arguments.
        getDefaultNetWorkStructure().getApi(TaskApi::class.java).getCountryFromWorkSpace(taskid,taskid,xzqdm).run {
            if (isSucces()){
                return  getResponseData()
            }
            // Unlike the other lookups, failure here shows no toast.
            return  null
        }
    }



    //获取街道级联动
    suspend fun getTownList(taskid:String, xzqdm: String, qhlevel:Int): List<TownsBean>?{
        // Unlike the two string lookups, the list is returned as-is, not passed through GsonUtils.toJson.
        getDefaultNetWorkStructure().getApi(DicApi::class.java).getTownList(taskid,xzqdm,qhlevel).run {
            if (isSucces()){
                return  data
            }
            ToastUtils.showShort(msg)
            return  null
        }
    }

}
