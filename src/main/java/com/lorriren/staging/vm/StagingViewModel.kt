/*
 * Loads a user's task list: when the network is available it fetches one remote page, saves it to
 * the local database and then reads the local tasks back; when offline, or when the remote call
 * fails, it reads the local tasks directly. Each new list reaches observers through taskInfoList,
 * filled only from the local query. Form module details for a task can also be synced, with
 * success or failure reported through a flag the caller passes in.
 */
package com.lorriren.staging.vm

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
import com.lorriren.datalibrary.model.TaskRepo
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.updateSelectFormModuleDetailVo

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class StagingViewModel @Inject constructor(
    internal val taskRepo: TaskRepo,
    private val collcetRepo: CollcetRepo
    ) : BaseViewModel() {


    var isLoaded=false;
    /**
     * Written with postValue so it can be updated from background work, such as the IO coroutine
     * below.
     */
    private val _taskInfoList = MutableLiveData<List<TaskInfoData>>()
    val taskInfoList: LiveData<List<TaskInfoData>> = _taskInfoList
    var nowCheck = BooleanLiveData()
    var historyCheck = BooleanLiveData()
    /**
     * 逻辑处理
     * 1分页查询远程
     * 2转本地保存
     * 3查询本地数据
     **/
    fun getTaskPageListByUserAndSyncTask2LocalOrOnlyQueryLocal(page:Int,pageSize:Int
    ){
        viewModelScope.launch(Dispatchers.IO) {
            // The network check picks the path: remote fetch, then save, then local read; or local
            // read alone.
            if(NetworkUtils.isAvailable())
            {
                requestNoCheck(
                    block = {
                        taskRepo.getTaskPageListByUser(
                            page,
                            pageSize
                        )
                        },
                    onSuccess = {
                        LogUtils.d(GsonUtils.toJson(it))
                        if (it != null) {
                            // A null response skips the save, so the list that was last posted
                            // stays as it was.
                            syncTask2Local(it)
                        }
                              },
                    onError = {
                        getTaskPageListByUserLocal(USERDATA.userId)
                        it.printStackTrace()
                            },
                )
            }else{
                // When offline, page and pageSize play no part, and all local tasks for the
                // current user are read.
                getTaskPageListByUserLocal(USERDATA.userId)
            }
        }
    }

    /**
     * 查询本地数据
     */
    fun getTaskPageListByUserLocal(userId: Long){
        requestNoCheck(
            block = { taskRepo.getTaskPageListByUser(userId) },
            onSuccess = {
                if (it != null) {
                    // A null local result posts nothing, keeping the previous list.
                    _taskInfoList.postValue(it)
                }
    },
            onError = {
                it.printStackTrace()
            },
            false
        )
    }

    fun refrash(positon:Int) {
        // Re-posts the current list so that observers redraw it.
        _taskInfoList.postValue(_taskInfoList.value)
    }

     fun syncFormModule2Local(taskInfo: TaskInfoData,requestStatus:BooleanLiveData) {
        requestNoCheck(
            block = { collcetRepo.getFormModuleDetail(taskInfo.fromModuleIdList) },
            onSuccess = {
                it.forEach {
                    updateSelectFormModuleDetailVo(it)
                    // This posts true once for each returned module, so an empty result posts
                    // nothing and the flag keeps its old value.
                    requestStatus.postValue(true)
                }
            },
            onError = {
                requestStatus.postValue(false)
                it.printStackTrace()
            },
            true
        )
    }

    /**
     * 保存到数据库
     */
    fun  syncTask2Local(taskInfoList: List<TaskInfoData>)
    {
        requestNoCheck(
            block = { taskRepo.syncTask2Local(taskInfoList) },
            onSuccess = {
                if (it)
                {
                    // The list is reloaded only when the save returns true; a false result leaves
                    // it unchanged.
                    getTaskPageListByUserLocal(USERDATA.userId)
                }
            },
            onError = {
                getTaskPageListByUserLocal(USERDATA.userId)
                it.printStackTrace()
            },
        )
    }
}
