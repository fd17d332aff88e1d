/*
 * Lists a task's notice history: initView installs the adapter, sets a page size of 100 and
 * requests notices for the host activity's task, and createObserver pushes each non-null result
 * into the adapter. Back and item taps are only posted on the default EventBus.
 */
package com.lorriren.staging.fragment

import com.lorrara.ktmvvm.base.fragment.BaseVmDbFragment
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorriren.datalibrary.bean.task.NoticeRecord
import com.lorriren.staging.activity.TaskMessageActivity
import com.lorriren.staging.adapter.NoticeListItemAdapter
import com.lorriren.staging.databinding.FragmentFromTaskNoticeListBinding
import com.lorriren.staging.vm.NoticeHistoryViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus

/**
 * 任务内 历史通知页面
 */
@AndroidEntryPoint
@Route(path = "/STAGING/NoticeHistoryFragment")
class NoticeHistoryFragment : Hilt_NoticeHistoryFragment<NoticeHistoryViewModel, FragmentFromTaskNoticeListBinding>(),
    NoticeListItemAdapter.OnItemClickListener {

    override fun createObserver() {
        viewModel.noticeRecords.observe(viewLifecycleOwner) {
            // Null emissions are ignored, and the adapter cast relies on initView having installed
            // a NoticeListItemAdapter.
            it?.let { it1 ->
                binding.tmvm = viewModel
                (binding.rvNotice.adapter as NoticeListItemAdapter).items = it1
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.tvBack.setOnClickListener {
            EventBus.getDefault().post("/STAGING/TaskMainMessageFragment")
        }
        binding.rvNotice.layoutManager = LinearLayoutManager(context)
        var adapter = NoticeListItemAdapter(this)
        binding.rvNotice.adapter = adapter
        // This is set before getNoticeList so that the request uses a page size of 100.
        viewModel.notifyListQueryDto.pageSize = 100
        // The cast throws if any activity other than TaskMessageActivity hosts this fragment.
        viewModel.getNoticeList((mActivity as TaskMessageActivity).mTaskInfo)
    }

    override fun itemOnClick(v: View, postion: Int, item: NoticeRecord) {
        EventBus.getDefault().post(item)
    }
}
