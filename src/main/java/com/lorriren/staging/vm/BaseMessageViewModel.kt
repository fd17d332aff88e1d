/*
 * Exposes one TaskBaseMsg as read-only LiveData while keeping the mutable source private.
 */
package com.lorriren.staging.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorriren.datalibrary.bean.task.TaskBaseMsg

/**
 * 用于监听显示详细的任务下发信息
 */
class BaseMessageViewModel : BaseViewModel() {

    private val _taskBaseMsg = MutableLiveData<TaskBaseMsg>()
    val taskBaseMsg: LiveData<TaskBaseMsg>
        get() = _taskBaseMsg

    /**
     * postValue allows calls from a background thread; a null argument is posted to observers as
     * it is.
     */
    fun setTaskBaseMsg(taskBaseMsg: TaskBaseMsg?) {
        _taskBaseMsg.postValue(taskBaseMsg)
    }
}
