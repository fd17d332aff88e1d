/*
 * Fetches work-order records for the current task and user, wraps them for display, and submits a
 * chosen set of records. queryRwzxGdzlDatalist builds a query from taskID, the region codes in
 * mTaskInfo and USERDATA.userId, then posts a single RwzxDataVo to rwzxDataVo. submitList reads
 * the submitList field, which callers must fill before calling it, and posts true to sumbite when
 * the server accepts the batch.
 */
package com.lorriren.staging.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.dto.Page
import com.lorriren.datalibrary.dto.RwzxGdzlDataQueryParam
import com.lorriren.datalibrary.dto.RwzxGdzlSubmitDo
import com.lorriren.datalibrary.model.RwzxGdzlRepo
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.taskID
import com.lorriren.datalibrary.vo.RwzxDataVo
import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import com.lorriren.datalibrary.vo.RwzxGdzlDataVoList

import com.google.gson.reflect.TypeToken

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class SubmitViewModel @Inject constructor(private val rwzxGdzlRepo: RwzxGdzlRepo):BaseViewModel() {
    var mTaskInfo: TaskInfoData? = null
    var submitList: MutableList<RwzxGdzlDataVo>? = null

    private val _rwzxDataVo = MutableLiveData<MutableList<RwzxDataVo>>()
    val rwzxDataVo: LiveData<MutableList<RwzxDataVo>> = _rwzxDataVo

    val sumbite = MutableLiveData<Boolean>()

    //获取工单数据列表
    fun queryRwzxGdzlDatalist(isUnSubmit:Boolean = true) {
        // The two branches differ only in the status code sent: "5" when isUnSubmit is true and
        // "6" otherwise. The page size of 100000 asks for every match in one page.
        val param: RwzxGdzlDataQueryParam = if (isUnSubmit){
                 RwzxGdzlDataQueryParam(
                    taskID,
                    mTaskInfo?.regioncodes,
                    null,
                    USERDATA.userId,
                    null,
                    false,
                    mutableListOf("5"),//待提交
                    ArrayList<String>(),
                    Page(1, 100000)
                )
            }else {
                RwzxGdzlDataQueryParam(
                    taskID,
                    mTaskInfo?.regioncodes,
                    null,
                    USERDATA.userId,
                    null,
                    false,
                    mutableListOf("6"),
                    ArrayList<String>(),
                    Page(1, 100000)
                )
            }
        // On failure the error is only printed, so rwzxDataVo keeps its last value and observers
        // get no update.
        requestNoCheck(
            block = { rwzxGdzlRepo.getRwzxGdzlDataPageList(param) },
            onSuccess = {
                LogUtils.d(GsonUtils.toJson(it))
                val vo=RwzxDataVo()
                it.list?.let { list->
                    if (list.size > 0){
                        // Records are stored only when the list is non-empty. A null or empty list
                        // sets hasData to false and leaves rwzxGdzlDataVos unassigned.
                        vo.rwzxGdzlDataVos=it.list
                        vo.hasData=true
                    } else vo.hasData=false

                }?:vo.apply { hasData=false }
                vo.isExpend=true
                vo.isSubmit=!isUnSubmit
                vo.name=mTaskInfo?.taskname
                val voList = mutableListOf(vo)
                _rwzxDataVo.postValue(voList)
            },
            onError = {
                it.printStackTrace()

            }
        )
    }
    fun submitList(deviceId: String){
        val list = mutableListOf<RwzxGdzlSubmitDo>()
        submitList?.forEach {
            // The JSON round trip copies each record into a new RwzxGdzlSubmitDo. The device id
            // and media list are then set on each copy by hand.
            val rgsd=GsonUtils.fromJson(GsonUtils.toJson(it),object :TypeToken<RwzxGdzlSubmitDo>(){}.type) as  RwzxGdzlSubmitDo
            rgsd.deviceId=deviceId
            rgsd.mediasGdzlList=it.mediasGdzlDataList
            list.add(rgsd)
        }
        // A null submitList and an empty one both end here with a toast and no request.
        if (list.size==0) ToastUtils.showShort("请选择要提交的数据")
        else requestNoCheck(
            block = { rwzxGdzlRepo.submitList2Net(list) },
            onSuccess = {
                if (it){
                    ToastUtils.showShort("提交成功")
                // sumbite is posted only when the server returns true. A false result or an error
                // posts nothing.
                sumbite.postValue(true)
                }
            },
            onError = {it.printStackTrace()},
                showLoading = true,
                loadingMessage = "提交中..."
        )
    }

}
