/*
 * Shows a task's summary screen. It takes the task info from the hosting TaskMessageActivity, asks
 * the view model to load the base message, notices, progress and members, and fills three
 * RecyclerViews as each LiveData value arrives. Taps on the two header texts and on notice items
 * are posted to the default EventBus for other subscribers to handle.
 */
package com.lorriren.staging.fragment

import com.lorrara.ktmvvm.base.fragment.BaseVmDbFragment
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorriren.datalibrary.bean.MemberBean
import com.lorriren.datalibrary.bean.ProgressBean
import com.lorriren.datalibrary.bean.task.NoticeRecord
import com.lorriren.staging.activity.TaskMessageActivity
import com.lorriren.staging.adapter.MemberItemAdapter
import com.lorriren.staging.adapter.NoticeListItemAdapter
import com.lorriren.staging.adapter.ProgressListItemAdapter
import com.lorriren.staging.databinding.FragmentTaskMainMessageBinding
import com.lorriren.staging.vm.TaskMessageViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus

@AndroidEntryPoint
@Route(path = "/STAGING/TaskMainMessageFragment")
class TaskMainMessageFragment : Hilt_TaskMainMessageFragment<TaskMessageViewModel, FragmentTaskMainMessageBinding>(),
    NoticeListItemAdapter.OnItemClickListener,ProgressListItemAdapter.OnItemClickListener,MemberItemAdapter.OnItemClickListener{

    /**
     * The adapters are attached here with empty contents, and the observers later cast them back
     * to fill them, so the adapters must stay in place for those casts to work.
     */
    override fun initView(savedInstanceState: Bundle?) {
        binding.tvTaskBaseMessage.setOnClickListener {
            // Posts the route path as a plain String event, so subscribers must listen for String.
            EventBus.getDefault().post("/STAGING/BaseMessageFragment")
        }
        binding.tvTaskHistoryMessage.setOnClickListener {
            EventBus.getDefault().post("/STAGING/NoticeHistoryFragment")
        }
        // The fragment must be hosted by TaskMessageActivity, otherwise this cast throws
        // ClassCastException.
        viewModel.mTaskInfo = (mActivity as TaskMessageActivity).mTaskInfo
        viewModel.getTaskBaseMsg(viewModel.mTaskInfo)
        //公告栏
        binding.rvNotice.layoutManager = LinearLayoutManager(context)
        // The fragment itself is the click listener, since it implements all three adapter
        // listener interfaces.
        val noticeAdapter = NoticeListItemAdapter(this)
        binding.rvNotice.adapter = noticeAdapter
        if (viewModel.mTaskInfo != null) {
            viewModel.getNoticeList(viewModel.mTaskInfo!!)
        }

        //进度安排
        binding.rvProgress.layoutManager = LinearLayoutManager(context)
        val adapterProgress = ProgressListItemAdapter(this)
        binding.rvProgress.adapter = adapterProgress
        viewModel.getProgress(viewModel.mTaskInfo!!)

        //成员
        binding.rvMember.layoutManager = LinearLayoutManager(context)
        var memberItemAdapter = MemberItemAdapter(this)
        binding.rvMember.adapter = memberItemAdapter
        viewModel.getMembers(viewModel.mTaskInfo!!)
    }

    override fun createObserver() {
        // The observers follow the fragment's view, so a destroyed view gets no updates. Reassigning
        // tmvm makes the binding re-read the view model.
        viewModel.taskBaseMsg.observe(viewLifecycleOwner) {
            // The base message only triggers a rebind, and the binding reads its fields from the
            // view model.
            binding.tmvm = viewModel
        }
        viewModel.noticeRecords.observe(viewLifecycleOwner) {
            // A null value is skipped, so the adapter keeps the items it already had.
            it?.let {
                binding.tmvm = viewModel
                val noticeAdapter = binding.rvNotice.adapter as NoticeListItemAdapter
                noticeAdapter.items = it
            }
        }
        viewModel.progress.observe(viewLifecycleOwner) {
            it?.let {
                binding.tmvm = viewModel
                val progressAdapter = binding.rvProgress.adapter as ProgressListItemAdapter
                progressAdapter.items = it
            }
        }
        viewModel.members.observe(viewLifecycleOwner) {
            it?.let {
                binding.tmvm = viewModel
                val memberItemAdapter = binding.rvMember.adapter as MemberItemAdapter
                memberItemAdapter.items = it
            }
        }
    }


    /**
     * Forwards the whole clicked NoticeRecord as the event, and the view and position are not
     * used.
     */
    override fun itemOnClick(v: View, postion: Int, item: NoticeRecord) {
        EventBus.getDefault().post(item)
    }

    /**
     * Clicks on progress items do nothing.
     */
    override fun itemOnClick(v: View, postion: Int, item: ProgressBean) {}

    /**
     * Clicks on member items do nothing.
     */
    override fun itemOnClick(v: View, postion: Int, item: MemberBean) {

    }
}
