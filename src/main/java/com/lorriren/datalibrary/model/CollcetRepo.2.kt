package com.lorriren.datalibrary.model

import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.lorriren.datalibrary.api.CollcetApi
import com.lorriren.datalibrary.api.TaskApi
import com.lorriren.datalibrary.base.ConstantsField
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormDataVoRequest
import com.lorriren.datalibrary.vo.collcet.FormDataVoResponse
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class CollcetRepo {

    /**
     * @param moduleIdList 根据业务数据表id获取需要删除的数据
     * @param foList 由于删除涉及到多张表的信息，所以需要提供自己查询到的信息
     * @param formDataVo 在删除时，可能正在删除的数据是这一条
     * @return 被删除的数据中是否包含 formDataVo
     */
    private suspend fun delWebDelData(moduleIdList: List<String>,
                             foList:MutableList<FormModuleDetailVo>,
                             formDataVo: FormDataVo?=null):Boolean{
        var isDeleteSelf = false
        val map = mutableMapOf<String, Any>()
        val starttime = SPUtils.getInstance().getString("del_time")
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        // With no stored time, only endtime is sent.
        if (!starttime.isEmpty()) {
           map["starttime"] = starttime
        }
        map["endtime"] = time
        map["subtaskids"] = moduleIdList
        val token = SPUtils.getInstance().getString("token")
        val data =getDefaultNetWorkStructure().getApi(TaskApi::class.java).getDelDataids(token,map)
       if(data.isSucces()){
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
                   // Records whose module is not in foList are skipped. A matched module must have
                   // a non-null formmoduleid.
                   if(formModule.isEmpty()){
                       return@forEach
                   }
                   val formModuleId = formModule[0].taskChildData.formmoduleid
                   val formModuleVo = formModuleDao.queryByFormModuleId(formModuleId!!)
                   // The table name comes from the local form module, and the id is bound as a
                   // query argument.
                   collcetDao.delete(SimpleSQLiteQuery("delete from ${formModuleVo.dataTableName} where ${ConstantsField.ID}= ?", arrayOf<Any>(dataid)))
                   //处理媒体文件
                   mediasGdzlDao.deleteById(dataid)
                   // This compares the raw mainid value, not the string dataid.
                   if(formDataVo!=null&&imId == formDataVo.primaryKey.id){
                       isDeleteSelf = true
                   }
                   // The time is stored after each deleted record, so the next call's starttime
                   // begins at the latest deletion. If nothing is deleted, the stored time stays
                   // as it was.
                   SPUtils.getInstance().put("del_time", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()));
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
                              currentList:MutableList<FormDataVo>):Boolean {

       val token = SPUtils.getInstance().getString("token")
        val formDataVo = getDefaultNetWorkStructure().getApi(CollcetApi::class.java).pageDataForApp(token,formData)

        if(!formDataVo.isSucces()){
            return true
        }
        val formDataVoResponse = formDataVo.data as FormDataVoResponse
        val records = formDataVoResponse.records
        if(onlyRefresh){
            syncdataStatus(records,formModuleDetailVo,currentList)
        }else{
            syncdata(records,formModuleDetailVo,currentList)
        }


        val total = formDataVoResponse.count
        val pag = formData.page
        val size = formData.size
        // Fetches the next page while the server count exceeds the rows covered so far. For
        // example, with count 45 and size 20, it fetches page 2 (45 > 20) and page 3 (45 > 40),
        // then stops (45 ≤ 60).
        if (total > (pag * size)) {
            // This changes the caller's request object, so after the call its page holds the last
            // page fetched.
            formData.page = formData.page +1
            getData(formModuleDetailVo,formData,false,currentList)
        }
        return true
    }

}
