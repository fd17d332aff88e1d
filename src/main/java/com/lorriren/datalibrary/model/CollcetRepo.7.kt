package com.lorriren.datalibrary.model

import androidx.room.Transaction
import androidx.sqlite.db.SimpleSQLiteQuery
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.lorriren.datalibrary.api.CollcetApi
import com.lorriren.datalibrary.base.ConstantsField
import com.lorriren.datalibrary.base.RDatabase
import com.lorriren.datalibrary.base.getDefaultNetWorkStructure
import com.lorriren.datalibrary.bean.MediasGdzlData
import com.lorriren.datalibrary.enump.SubmitStatusEnum
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.FormModuleDetailVo
import com.lorriren.datalibrary.vo.collcet.Record
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class CollcetRepo {



    val client: OkHttpClient


    @Transaction
    private suspend fun syncdataStatus(datas: List<Record>, taskFormModuleChildData: FormModuleDetailVo, defaultDiFormDataVos: MutableList<FormDataVo>?){
        val collcetDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        defaultDiFormDataVos?.let { vos ->

            for (defaultDiFormDataVo in vos){
                // Set true when this local record's id matches a server record's id; only local
                // records the server did not return are reset below.
                var deleted = false
                for (data in datas){
                        if(defaultDiFormDataVo.primaryKey.id == data.main.tableData[ConstantsField.ID].toString()){
                            deleted = true
                        }
                }
                if(!deleted){
                    //初始化状态
                    if(defaultDiFormDataVo.defaultFields.submitStatus == SubmitStatusEnum.getName(SubmitStatusEnum.WEBFINISHED)){
                        defaultDiFormDataVo.defaultFields.submitStatus = SubmitStatusEnum.getName(SubmitStatusEnum.UNSUBMIT)
                        val id = defaultDiFormDataVo.primaryKey.id
                        val dataTableName = taskFormModuleChildData.formModule.dataTableName
                        // The table name cannot be a bound parameter, so it is spliced into the
                        // SQL; the status and id are bound through the placeholders.
                        val sql = "update ${dataTableName} set ${ConstantsField.SUBMIT_STATUS} = ? WHERE ${ConstantsField.ID} = ?;"
                        val simpleSQLiteQuery = SimpleSQLiteQuery(sql, arrayOf<Any?>(defaultDiFormDataVo.defaultFields.submitStatus, id))
                        collcetDao.update(simpleSQLiteQuery)
                    }

                }
            }
        }


        // Each server record not flagged deleted rewrites only the submit status of the local row
        // with the same id; other columns are left as they are.
        for (data in datas){ //服务器返回的最新数据都是可修改状态

            val tableData = data.main.tableData
            if(tableData[ConstantsField.DEL_FLAG] == -1){
                //服务端已删除不需要本地更新
            }else{//本地更新数据
                //判断是否获取最新数据的时候补充submit_status

                val str = tableData[ConstantsField.SUBMIT_STATUS_HIS] as? String
                if(!StringUtils.isEmpty(str)){
                    tableData[ConstantsField.SUBMIT_STATUS] = str
                }

                // A missing status, or one SubmitStatusEnum does not list, is stored as UNFINISH.
                if(tableData[ConstantsField.SUBMIT_STATUS] != null){

                    if(SubmitStatusEnum.notin(tableData[ConstantsField.SUBMIT_STATUS] as? String)){
                        tableData[ConstantsField.SUBMIT_STATUS] = SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)
                    }
                }else{
                    tableData[ConstantsField.SUBMIT_STATUS] = SubmitStatusEnum.getName(SubmitStatusEnum.UNFINISH)
                }

                // The four BACKSUBMIT statuses are all written locally as SUBMITED.
                if(tableData[ConstantsField.SUBMIT_STATUS].toString() == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITB) ||
                    tableData[ConstantsField.SUBMIT_STATUS].toString() == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITS) ||
                    tableData[ConstantsField.SUBMIT_STATUS].toString() == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITX) ||
                    tableData[ConstantsField.SUBMIT_STATUS].toString() == SubmitStatusEnum.getName(SubmitStatusEnum.BACKSUBMITSS)){
                    tableData[ConstantsField.SUBMIT_STATUS] = SubmitStatusEnum.getName(SubmitStatusEnum.SUBMITED)
                }


                // The id is compared and bound as its string form.
                val recordId = tableData[ConstantsField.ID].toString()

                val sql = "update ${taskFormModuleChildData.formModule.dataTableName} set ${ConstantsField.SUBMIT_STATUS} = ? WHERE ${ConstantsField.ID} = ?;"
                LogUtils.d("更新状态sql",sql)
                val simpleSQLiteQuery = SimpleSQLiteQuery(sql, arrayOf<Any?>(tableData[ConstantsField.SUBMIT_STATUS].toString(), recordId))

                collcetDao.update(simpleSQLiteQuery)
            }
        }
    }


    @Transaction
    suspend fun deleteList(formDataVoList: List<FormDataVo>):Boolean{
        val formModuleDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).formModuleDao()
        val collcetDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).collcetDao()
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        // Each item looks up its own form module, because items may belong to different data
        // tables. The media rows under the same primary key id are removed along with the row.
        for (formDataVo in formDataVoList) {
            val formModule = formModuleDao.queryByFormModuleId(formDataVo.formModuleId)
            val dataTableName = formModule.dataTableName
            val id = formDataVo.primaryKey.id
            val sql = "delete from $dataTableName where ${ConstantsField.ID}= ?"
            collcetDao.delete(SimpleSQLiteQuery(sql, arrayOf<Any?>(id)))
            mediasGdzlDao.deleteById(formDataVo.primaryKey.id)
        }

        // Always true; a failing query throws instead of returning false.
        return true
    }

    suspend fun deletePic(mediasGdzlData: MediasGdzlData): Boolean{
        val mediasGdzlDao = RDatabase.getDatabase(ActivityUtils.getTopActivity()).mediasGdzlDao()
        mediasGdzlDao.delete(mediasGdzlData)
        return true
    }

    public suspend fun OkHttpClient.execute(request: Request): Int {
        return suspendCancellableCoroutine { cont ->
            newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    cont.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Resumes with the status code for any response, non-2xx included; only an
                    // IOException resumes with an exception.
                    cont.resume(response.code)
                }
            })
        }
    }

    suspend fun getCludPics(formDataVo: FormDataVo): List<MediasGdzlData>? {
        val taskFormModuleChildData = SELECTFORMMODULEDETAILLIST.filter {//查询动作数据
            it.formModule.id == formDataVo.formModuleId
        }
        // Null unless exactly one module detail matches, so the subtask id is never ambiguous.
        if(taskFormModuleChildData.size != 1){
            return null
        }


        val id1 = taskFormModuleChildData[0].taskChildData.id

        val map:MutableMap<String,String> = mutableMapOf("id" to formDataVo.primaryKey.id,
            "subtaskid" to id1,
            "formModuleId" to formDataVo.formModuleId)

        val token = SPUtils.getInstance().getString("token")


        // Throws a NullPointerException when no token is stored.
        val baseResponse = getDefaultNetWorkStructure().getApi(CollcetApi::class.java).getCloudPics(token!!,map.toMap())
        // An empty list is turned into null, the same result as a failed request.
        if(baseResponse.isSucces && baseResponse.data.size > 0){
            return baseResponse.data
        }else{
            return null
        }
    }
}
