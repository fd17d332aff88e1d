/*
 * Loads notice records for a task and exposes them as LiveData. getNoticeList writes the task's
 * bizid into a shared query object, calls the repository's appNotifyList through requestNoCheck
 * with no loading indicator, and posts a copy of the returned records to noticeRecords.
 */
package com.lorriren.staging.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorriren.datalibrary.bean.task.NoticeRecord
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.dto.NotifyListQueryDto
import com.lorriren.datalibrary.model.TaskRepo
import com.lorriren.datalibrary.model.USERDATA
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NoticeHistoryViewModel @Inject constructor(private val taskRepo: TaskRepo) :
    BaseViewModel() {

    /**
     * Set before each request; cleared by the error callback or by a non-null success response.
     */
    var isLoading: Boolean = false

    private val _noticeRecords = MutableLiveData<MutableList<NoticeRecord>>()
    val noticeRecords: LiveData<MutableList<NoticeRecord>> = _noticeRecords

    /**
     * Kept across calls and only bizId is changed here, so any other field a caller edits carries
     * into later requests.
     */
    var notifyListQueryDto: NotifyListQueryDto =
        NotifyListQueryDto(USERDATA.userId, "", 1, 10)

    fun getNoticeList(taskInfo: TaskInfoData?) {
        isLoading = true
        if (taskInfo != null) {
            notifyListQueryDto.bizId = taskInfo.bizid
            requestNoCheck(
                {
                    taskRepo.appNotifyList(notifyListQueryDto)
                },
                onSuccess = {
                    it?.let {
                        // If records is null, nothing is posted and observers keep the previous
                        // list.
                        it.records?.let {
                            // Post a copy so observers never share the response's list
                            _noticeRecords.postValue(it.toMutableList())
                        }
                        isLoading = false
                    }
                },
                onError = {
                    it.printStackTrace()
                    isLoading = false
                },
                showLoading = false
            )
        }
    }
}
