/*
 * Loads the current user's task list into observable state, preferring the network and falling
 * back to local storage. When the network is available, a remote page of tasks is fetched, written
 * locally through syncTask2Local, and then the list is reread from local storage. If the network
 * is unavailable or the remote request fails, the local rows are read directly. Observers of
 * taskInfoList only ever receive rows read back from local storage. syncFormModule2Local
 * separately replaces the shared selected-form-module list and reports the outcome through a flag
 * the caller supplies.
 */
package com.lorriren.cloudcheck

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorrara.ktmvvm.livedata.BooleanLiveData
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.model.CollcetRepo
import com.lorriren.datalibrary.model.SELECTFORMMODULEDETAILLIST
import com.lorriren.datalibrary.model.TaskRepo
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.updateSelectFormModuleDetailVo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class SettingViewModel @Inject constructor(
    private val taskRepo: TaskRepo,
    private val collcetRepo: CollcetRepo
) :BaseViewModel(){

    /**
     * Written only with postValue, so it can be updated off the main thread; a null local result
     * leaves the previous value in place.
     */
    private val _taskInfoList = MutableLiveData<List<TaskInfoData>>()
    val taskInfoList: LiveData<List<TaskInfoData>> = _taskInfoList

    /*
    *   获取项目并同步到本地
    * */
    fun getTaskPageListByUserAndSyncTask2LocalOrOnlyQueryLocal(page: Int, pageSize: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // An offline device skips the remote call and goes straight to local data.
            if (NetworkUtils.isAvailable()) {
                requestNoCheck(
                    { taskRepo.getTaskPageListByUser(page, pageSize) }, {
                        LogUtils.d(GsonUtils.toJson(it))
                        // A null remote result triggers neither a sync nor a local reload, so the
                        // displayed list stays unchanged.
                        if (it != null) {
                            syncTask2Local(it)
                        }
                    },
                    {

                        // On remote failure the local copy is shown instead, keyed by the globally
                        // stored user id.
                        getTaskPageListByUserLocal(USERDATA.userId)
                        it.printStackTrace()
                    },
                    false
                )
            } else {
                getTaskPageListByUserLocal(USERDATA.userId)
            }
        }
    }

    /*
    *   返回任务
    * */
    fun getTaskPageListByUserLocal(userId: Long) {
        requestNoCheck({
            taskRepo.getTaskPageListByUser(userId)
        }, {
            if (it != null) {
                _taskInfoList.postValue(it)
            }
        }, {

            it.printStackTrace()
        },false)
    }

    /**
     * 将任务中的表单对象同步进本地
     */
    fun syncFormModule2Local(taskInfo: TaskInfoData, requestStatus: BooleanLiveData) {
        requestNoCheck({
            collcetRepo.getFormModuleDetail(taskInfo.fromModuleIdList)
        }, { it ->
            SELECTFORMMODULEDETAILLIST.clear()
            it.forEach {
                updateSelectFormModuleDetailVo(it)
            }
            // Posts true on success and false on a failure.
            requestStatus.postValue(true)
        }, {
            requestStatus.postValue(false)
            it.printStackTrace()
        }, true)
    }

    fun syncTask2Local(taskInfoList: List<TaskInfoData>) { // 同步任务到本地
        requestNoCheck({
            taskRepo.syncTask2Local(taskInfoList)
        }, {
            // Reload from local storage when the sync reports success or throws, so the list reflects
            // the stored rows.
            if (it) {
                getTaskPageListByUserLocal(USERDATA.userId)
            }
        }, {
            getTaskPageListByUserLocal(USERDATA.userId)
            it.printStackTrace()
        })
    }


}
