/*
 * Loads a task's details, notices, progress and members from TaskRepo and exposes each through a
 * read-only LiveData backed by a private MutableLiveData. Each getter passes a repository call to
 * requestNoCheck, posts a non-null result to its LiveData and prints the stack trace of any
 * failure. getTaskBaseMsg stores the passed task in mTaskInfo, and getNoticeList writes the task's
 * bizid into the shared notifyListQueryDto before it queries. Every getter takes its task as an
 * argument, so the getters can be called in any order.
 */
package com.lorriren.staging.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorriren.datalibrary.bean.MemberBean
import com.lorriren.datalibrary.bean.ProgressBean
import com.lorriren.datalibrary.bean.task.NoticeRecord
import com.lorriren.datalibrary.bean.task.TaskBaseMsg
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.dto.NotifyListQueryDto
import com.lorriren.datalibrary.model.TaskRepo
import com.lorriren.datalibrary.model.USERDATA
import com.lorrara.ktmvvm.ext.requestNoCheck
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TaskMessageViewModel @Inject constructor(private val taskRepo: TaskRepo) : BaseViewModel() {

    /**
     * Set only by getTaskBaseMsg; the other getters take their task directly and never read it.
     */
    var mTaskInfo: TaskInfoData? = null

    private val _taskBaseMsg = MutableLiveData<TaskBaseMsg>()
    val taskBaseMsg: LiveData<TaskBaseMsg> = _taskBaseMsg

    private val _noticeRecords = MutableLiveData<List<NoticeRecord>>()
    val noticeRecords: LiveData<List<NoticeRecord>> = _noticeRecords

    private val _progress = MutableLiveData<List<ProgressBean>>()
    val progress: LiveData<List<ProgressBean>> = _progress

    private val _members = MutableLiveData<List<MemberBean>>()
    val members: LiveData<List<MemberBean>> = _members
    /**
     * One query object is reused across calls: getNoticeList overwrites bizId each time, while the
     * user id is read once when this view model is created and the other constructor values stay
     * as built here.
     */
    var notifyListQueryDto =
        NotifyListQueryDto(
            USERDATA.userId,
            "", 1, 2
        )

    fun getMembers(taskInfo: TaskInfoData) {
        requestNoCheck({
            taskRepo.getMembers(taskInfo.bizid, USERDATA.userId)

        }, {
            // A null result posts nothing, so observers keep the last member list they received.
            it?.let {
                _members.postValue(it)
            }
        }, {

            it.printStackTrace()
        }, false)
    }


    fun getNoticeList(taskInfo: TaskInfoData) {
        notifyListQueryDto.bizId = taskInfo.bizid
        requestNoCheck({
            taskRepo.appNotifyList(notifyListQueryDto)
        }, {
            it?.let {
                // Null records leave the previous list in place; otherwise a copied list is
                // posted.
                it.records?.let { records ->
                    _noticeRecords.postValue(records.toMutableList())
                }
            }
        }, { it.printStackTrace() }, false)
    }

    fun getProgress(taskInfo: TaskInfoData) {
        requestNoCheck({
            taskRepo.getProgress(
                taskInfo.regionnames,
                taskInfo.regioncodes,
                taskInfo.bizroles, USERDATA.userId.toString()
            )
        }, {
            it?.let {
                _progress.postValue(it)
            }
        }, { it.printStackTrace() }, false)
    }

    fun getTaskBaseMsg(taskInfo: TaskInfoData?) {
        this.mTaskInfo = taskInfo

        requestNoCheck({
            // A null taskInfo makes this !! throw inside the request block.
            taskRepo.getTaskBaseMsgbyId(mTaskInfo!!.bizid)
        }, { msg ->
            msg?.let {
                LogUtils.d("aaa", it.taskid)
                notifyListQueryDto.bizId
                _taskBaseMsg.postValue(it)
            }
        }, { it.printStackTrace() }, false)
    }
}
