/*
 * Loads the form records for the current task and area as one expandable group, and submits a
 * chosen set of records. Callers set the area fields and mTaskInfo before calling
 * queryRwzxGdzlDatalist, and fill submitList before calling submitList(deviceId). Query results
 * reach observers through taskDataVo, and successful submissions through sumbite.
 */
package com.lorriren.collect.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.dto.DataQueryParam
import com.lorriren.datalibrary.dto.Page
import com.lorriren.datalibrary.model.CollcetRepo
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.vo.collcet.FormDataVo
import com.lorriren.datalibrary.vo.collcet.TaskDataVo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SubmitViewModel @Inject constructor(private val collectRepo: CollcetRepo) : BaseViewModel() {

    /**
     * Only supplies the group name; when it is null the group name is null.
     */
    var mTaskInfo: TaskInfoData? = null
    /**
     * These four values go into the query as its first four arguments, in the order xzqdm, xzqmc,
     * xzdm, xzmc, and each may be null.
     */
    var xzdm: String? = null
    var xzmc: String? = null
    var xzqdm: String? = null
    var xzqmc: String? = null

    private val _taskDataVo = MutableLiveData<List<TaskDataVo>>()
    val taskDataVo: LiveData<List<TaskDataVo>> = _taskDataVo

    /**
     * Posted true only after the repository reports a successful submit; this class never posts
     * false.
     */
    val sumbite = MutableLiveData<Boolean>()

    /**
     * Records to send; submitList(deviceId) writes the device id into each one before the request.
     */
    var submitList: List<FormDataVo> = listOf()

    /**
     * The two branches differ only in the status list: "5" when isUnSubmit is true, "6" when it is
     * false.
     */
    fun queryRwzxGdzlDatalist(isUnSubmit: Boolean = true) {
        val dataQueryParam = if (isUnSubmit) {
            DataQueryParam(
                xzqdm, xzqmc, xzdm, xzmc, USERDATA.userId, null, false,
                mutableListOf("5"), arrayListOf(), SELECTFORMMODULEDETAILLIST, Page(1, 100000)
            )
        } else {
            DataQueryParam(
                xzqdm, xzqmc, xzdm, xzmc, USERDATA.userId, null, false,
                mutableListOf("6"), arrayListOf(), SELECTFORMMODULEDETAILLIST, Page(1, 100000)
            )
        }
        requestNoCheck(
            { collectRepo.getFormDataPageList(dataQueryParam) },
            {
                LogUtils.d(GsonUtils.toJson(it))
                val vo = TaskDataVo()
                // A null or empty list sets hasData to false and leaves formDataVoList at the
                // TaskDataVo default.
                if (it.list != null && it.list!!.size > 0) {
                    vo.formDataVoList = it.list!!
                    vo.hasData = true
                } else {
                    vo.hasData = false
                }
                vo.isExpend = true
                // For example, isUnSubmit = false gives isSubmit = true.
                vo.isSubmit = !isUnSubmit
                vo.name = mTaskInfo?.taskname
                // Observers get a one-element list that replaces the previous value rather than
                // adding to it.
                val list = ArrayList<TaskDataVo>()
                list.add(vo)
                _taskDataVo.postValue(list)

            },
            { it.printStackTrace() })
    }

    fun submitList(deviceId :String) {
        // With nothing selected, a toast is shown and no request is made.
        if (submitList.size == 0) {
            ToastUtils.showShort("请选择要提交的数据")
            return
        }
        // This changes the shared FormDataVo objects, so the device id stays on them after the
        // call.
        submitList.forEach {
            it.deviceId = deviceId
        }
        requestNoCheck(
            { collectRepo.submitList2Net(submitList) },
            {
                // A false result shows no toast and posts nothing; errors are only printed.
                if (it) {
                    ToastUtils.showShort("提交成功")
                    sumbite.postValue(true)
                }
            },
            { it.printStackTrace() }, true, loadingMessage = "提交中..."
        )
    }
}
