/*
 * Shows a task's base message and its attachment list. The message is stored through
 * setTaskBaseMsg, passed to the view model in initView, and the observer in createObserver binds
 * the view model and fills the adapter whenever the value is non-null. The back button posts a
 * route string on the default EventBus.
 */
package com.lorriren.staging.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.lorrara.ktmvvm.base.fragment.BaseVmDbFragment
import com.lorriren.datalibrary.bean.task.Attachment
import com.lorriren.datalibrary.bean.task.TaskBaseMsg
import com.lorriren.staging.adapter.AttachmentListItemAdapter
import com.lorriren.staging.databinding.FragmentFromTaskBaseMessageBinding
import com.lorriren.staging.vm.BaseMessageViewModel
import org.greenrobot.eventbus.EventBus

@Route(path = "/STAGING/BaseMessageFragment")
class BaseMessageFragment : BaseVmDbFragment<BaseMessageViewModel, FragmentFromTaskBaseMessageBinding>(),
    AttachmentListItemAdapter.OnItemClickListener {

    var _value: TaskBaseMsg? = null

    fun setTaskBaseMsg(value: TaskBaseMsg?) {
        _value = value

    }

    override fun createObserver() {
        viewModel.taskBaseMsg.observe(viewLifecycleOwner) {
            if (it != null) {
                // The adapter cast depends on initView having installed an
                // AttachmentListItemAdapter on rvPdf.
                binding.tmvm = viewModel
                (binding.rvPdf.adapter as AttachmentListItemAdapter).items = it.attchmentListFrom
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.tvBack.setOnClickListener {
            EventBus.getDefault().post("/STAGING/TaskMainMessageFragment")
        }
        binding.rvPdf.layoutManager = LinearLayoutManager(context)
        val adapter = AttachmentListItemAdapter(this)
        binding.rvPdf.adapter = adapter

        // _value is read only here, so setTaskBaseMsg must run before initView; later calls never
        // reach the view model.
        viewModel.setTaskBaseMsg(_value)

    }

    override fun itemOnClick(v: View, postion: Int, item: Attachment) {
        // A tap only logs the attachment's file name.
        LogUtils.d("aaaa", item.filename)
    }
}
