/*
 * Loads, deletes and syncs a task's records through RwzxGdzlRepo, and saves task info through
 * TaskRepo. A query posts its list and counts into LiveData, and a successful delete starts a new
 * query. Both sync methods pick a region code from a stored country bean, chosen by taskID, and
 * report progress through _progress. Every repository call goes through requestNoCheck with a
 * success lambda and an error lambda that only prints the stack trace.
 */
package com.lorriren.staging.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import com.lorrara.ktmvvm.base.viewmodel.BaseViewModel
import com.lorrara.ktmvvm.ext.requestNoCheck
import com.lorrara.ktmvvm.livedata.IntLiveData
import com.lorriren.datalibrary.bean.CountryBean
import com.lorriren.datalibrary.bean.RwzxGdzlData
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.dto.Page
import com.lorriren.datalibrary.dto.RwzxGdzlDataQueryParam
import com.lorriren.datalibrary.model.RwzxGdzlRepo
import com.lorriren.datalibrary.model.TaskRepo
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.getCuntryBean
import com.lorriren.datalibrary.model.taskID
import com.lorriren.datalibrary.vo.RwzxGdzlDataVo
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

    @HiltViewModel
    class ShapeListMessageViewModel @Inject constructor(
        private val rwzxGdzlRepo: RwzxGdzlRepo,
        private val taskRepo: TaskRepo,
    ) : BaseViewModel() {


        var mTaskInfo: TaskInfoData? = null

        /**
         * Built once when the view model is created, so it keeps that moment's taskID and
         * USERDATA.userId unless the whole object is replaced.
         */
        var rwzxGdzlDataQueryParam = RwzxGdzlDataQueryParam(
            taskID,
            "1",
            "全国",
            USERDATA.userId,
            null,
            false,
            arrayListOf(),
            arrayListOf(),
            //单页取足够多的条数，相当于一次取全部
            Page(1, 100000)
        )
        var country: CountryBean? = null
        private val _rwzxGdzlDataList = MutableLiveData<List<RwzxGdzlDataVo>>()
        /**
         * Passed into both repository sync calls so the repository can post progress values here.
         */
        val _progress= MutableLiveData<Int>()
        val rwzxGdzlDataList : LiveData<List<RwzxGdzlDataVo>> = _rwzxGdzlDataList

        val str1 = "全部("
        val str2 = "我的("
        /**
         * Filled from the query result's allCount and myCount; selectCount is reset to 0 on every
         * successful reload.
         */
        val allCount = IntLiveData()
        val myCount = IntLiveData()
        val selectCount = IntLiveData()
        /**
         * A null list shows a toast and stops here, but an empty list still goes to the
         * repository.
         */
        fun deleteRwzxGdzlData(rwzxGdzlDataVoList: List<RwzxGdzlDataVo>?){

            if(rwzxGdzlDataVoList == null){
                ToastUtils.showShort("没有发现要删除的样点")
                return
            }
            val list = arrayListOf<RwzxGdzlData>()
            // Each RwzxGdzlDataVo is added to a list typed RwzxGdzlData, so the Vo must be a
            // subtype of RwzxGdzlData.
            rwzxGdzlDataVoList.forEach {
                list.add(it)
            }
            requestNoCheck({
               rwzxGdzlRepo.delete(list)
            }, {
                // Only a true result shows the toast and reloads the list; false is ignored.
                if(it){
                    ToastUtils.showLong("删除成功")
                    queryRwzxGdzlDatalistPage()
                }
            }, {
                it.printStackTrace()
            })
        }

        fun queryRwzxGdzlDatalistPage(showLoading:Boolean=true) {


            requestNoCheck(
                { rwzxGdzlRepo.getRwzxGdzlDataPageList(rwzxGdzlDataQueryParam) },
                {
                   LogUtils.d(GsonUtils.toJson(it))
                    // If the result's list is null, neither the list nor the counts are posted, so
                    // observers keep their old values.
                    it.list?.apply {
                        _rwzxGdzlDataList.postValue(this)
                        allCount.postValue(it.allCount)
                        myCount.postValue(it.myCount)
                        selectCount.postValue(0)

                    }
                },
                {
                    it.printStackTrace()


                },showLoading
            )
        }

        //按所选国家保存mTaskInfo
        fun saveTaskInfo(){
            // Without mTaskInfo nothing is saved; the success callback does nothing either way.
            if(mTaskInfo==null){
                return
            }
            requestNoCheck(
                { taskRepo.saveTaskInfoBySelectCountry(mTaskInfo!!) },
                {

                },
                {
                    it.printStackTrace()


                }
            )
        }

        fun sync2Locl() {
            // Starts as the "stag" bean's xzqdm, or "" when that bean is missing.
            var qhdm: String? = if (getCuntryBean("stag") == null) "" else getCuntryBean("stag")!!.xzqdm

            // For these two task IDs the code comes from "stag" or "stag2" as is, so a missing
            // bean leaves qhdm null, and then the sync is not started.
            if(taskID== "2d11cef9-06e3-40bb-9539-a440522ac35c"){
                qhdm =  getCuntryBean("stag")?.xzqdm
            }else if(taskID== "2025cef9-06e3-40bb-9539-a440522ac35c"){
                qhdm =  getCuntryBean("stag2")?.xzqdm
            }
            // For other task IDs, a missing "stag" bean leaves "", which passes this check, so the
            // sync still starts with an empty code.
            if (qhdm == null) {
                ToastUtils.showShort("无任务区，请联系管理员")
                return
            }
            // Passes false as the last argument, where the list query passes showLoading, and
            // reports progress only through _progress.
            requestNoCheck(
                { rwzxGdzlRepo.syncRwzxGdzl2Local(qhdm!!,_progress) },
                {

                },
                {
                    it.printStackTrace()


                },false
            )
        }

        /**
         * Resolves qhdm the same way as sync2Locl, then syncs only the submit status into local
         * storage.
         */
        fun syncRwzxGdzlSubmitStatus2Local() {

            var qhdm: String? = if (getCuntryBean("stag") == null) "" else getCuntryBean("stag")!!.xzqdm

            if(taskID== "2d11cef9-06e3-40bb-9539-a440522ac35c"){
                qhdm =  getCuntryBean("stag")?.xzqdm
            }else if(taskID== "2025cef9-06e3-40bb-9539-a440522ac35c"){
                qhdm =  getCuntryBean("stag2")?.xzqdm
            }
            if (qhdm == null) {
                ToastUtils.showShort("无任务区，请联系管理员")
                return
            }
            requestNoCheck(
                { rwzxGdzlRepo.syncRwzxGdzlSubmitStatus2Local(qhdm!!,_progress) },
                {

                },
                {
                    it.printStackTrace()


                },false
            )
        }
    }
