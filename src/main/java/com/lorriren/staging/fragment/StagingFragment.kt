/*
 * Shows the task centre list. Tasks from the view model are split by end time into current or
 * ended ones, depending on which radio button is checked. Tapping a task sets the task id and the
 * request header, then opens a page chosen by the task name. The list loads the first time the
 * fragment becomes visible, and it reloads on pull-to-refresh and when a launched activity
 * returns.
 */
package com.lorriren.staging.fragment

import com.lorrara.ktmvvm.base.fragment.BaseVmDbFragment
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import com.lorrara.ktmvvm.livedata.BooleanLiveData
import com.lorriren.common.arouter.router.RouterCenter
import com.lorriren.common.util.DateUtils
import com.lorriren.datalibrary.base.defaultNetWorkStructure
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.datalibrary.model.USERDATA
import com.lorriren.datalibrary.model.updateTaskId
import com.lorriren.staging.adapter.TaskListItemAdapter
import com.lorriren.staging.databinding.FragmentStagingBinding
import com.lorriren.staging.vm.StagingViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 * 任务中心
 */
@AndroidEntryPoint
@Route(path = "/STAGING/StagingFragment")
class StagingFragment : Hilt_StagingFragment<StagingViewModel, FragmentStagingBinding>(), TaskListItemAdapter.OnItemClickListener {

    override fun createObserver() {
        // A null list throws at the it!! below.
        viewModel.taskInfoList.observe(viewLifecycleOwner) {
            (binding.rvTaskList.adapter as TaskListItemAdapter)
                .items = it!!.filter{
                    // The endTime becomes a millisecond timestamp, and tasks without one are
                    // dropped. If rbT1 is checked, a task ending an hour from now is kept and one
                    // that ended an hour ago is dropped, and rbT2 does the reverse. The radio
                    // state is read only when a list arrives.
                    var endTimeStamp = it.endTime?.let{ it2 ->
                        DateUtils.toTimeStamp(it2).toLong()
                    }
                    // 没有结束时间的任务不显示
                    endTimeStamp != null && if (binding.rbT1.isChecked) endTimeStamp >= System.currentTimeMillis() else endTimeStamp < System.currentTimeMillis()
                }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.rvTaskList.layoutManager = LinearLayoutManager(context)
        var adapter = TaskListItemAdapter(this)
        binding.rvTaskList.adapter = adapter

        binding.tvFilter.setOnClickListener {
            binding.drawerLayout.openDrawer(Gravity.RIGHT)
        }
        binding.swiperelayout.setOnRefreshListener {
            // The spinner is cleared at once, before the reload, so it does not wait for the data.
            binding.swiperelayout.isRefreshing = false
            viewModel.getTaskPageListByUserLocal(USERDATA.userId)
        }
        binding.rbT1.setOnClickListener {
            viewModel.refrash(1)
        }
        binding.rbT2.setOnClickListener {
            viewModel.refrash(2)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun slideFromLeft() {
    }

    override fun itemOnClick(v: View, postion: Int, item: TaskInfoData) {
        // The task id and header are set before the branches below, so they stay set even when a
        // branch stops with a toast.
        updateTaskId(item.bizid) //更新taskId
        //为通用的请求头添加Taskid请求头
        defaultNetWorkStructure.addHeader("Taskid", item.bizid)
        val bundles = GsonUtils.toJson(item)
        //根据不同的任务名称跳转不同的页面
        if (item.taskname.contains("耕地资源质量分类更新与监测")) {
            if (TextUtils.isEmpty(item.selectCountryString)) {
                ToastUtils.showShort("无任务区，请联系管理员")
                return
            }
            RouterCenter.gotoActivityForResult("/STAGING/ShapeListMessageActivity", bundles, mActivity, 111)
        } else if (item.taskname.contains("耕地保护现场抽查")) {
            if (TextUtils.isEmpty(item.selectCountryString)) {
                ToastUtils.showShort("无任务区，请联系管理员")
                return
            }
            //在这里进行表格数据的缓存，记载表格模板
            val mutableLiveData = BooleanLiveData()
            SPUtils.getInstance().put("task", bundles)
            // The lambda ignores the emitted value, so any value opens the page. The observer is
            // attached before the sync starts.
            mutableLiveData.observeForever {
                RouterCenter.gotoActivityForResult("/collect/ShapeListMessageActivity", "",
                    mActivity, 111)
            }
            viewModel.syncFormModule2Local(item, mutableLiveData)
        } else {
            ToastUtils.showShort("该任务暂未开放!")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the local list for every request code and result, including 111 from the task
        // pages.
        if (viewModel != null) {
            viewModel.getTaskPageListByUserLocal(USERDATA.userId)
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isLoaded makes this load run once per view model, the first time the fragment is shown.
        if (isVisibleToUser && !viewModel.isLoaded) {
            viewModel.getTaskPageListByUserAndSyncTask2LocalOrOnlyQueryLocal(1, 10)
            viewModel.isLoaded = true
        }
    }
}
