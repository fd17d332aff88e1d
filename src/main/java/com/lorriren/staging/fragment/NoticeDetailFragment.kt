/*
 * Shows one NoticeRecord through data binding on the view model and offers a back action. The
 * record can be supplied before the view exists, in which case initView copies it over, or
 * afterwards, when it is pushed into the view model and rebound directly.
 */
package com.lorriren.staging.fragment

import com.lorrara.ktmvvm.base.fragment.BaseVmDbFragment
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorriren.datalibrary.bean.task.NoticeRecord
import com.lorriren.staging.databinding.GykjItemFromNoticeDetailBinding
import com.lorriren.staging.vm.NoticeDetailViewModel
import dagger.hilt.android.AndroidEntryPoint
import org.greenrobot.eventbus.EventBus

@AndroidEntryPoint
@Route(path = "/STAGING/NoticeDetailFragment")
class NoticeDetailFragment :
    Hilt_NoticeDetailFragment<NoticeDetailViewModel, GykjItemFromNoticeDetailBinding>() {
    /**
     * Holds a record given before initView so that initView can pass it to the view model.
     */
    private var noticeRecord: NoticeRecord? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Back posts a route string on EventBus for a subscriber elsewhere to handle.
        binding.tvBack.setOnClickListener { EventBus.getDefault().post("/STAGING/TaskMainMessageFragment") }
        viewModel.noticeRecord = noticeRecord
        binding.tmvm = viewModel
    }

    override fun createObserver() {

    }

    fun setNoticeRecord(item: NoticeRecord) {
        this.noticeRecord = item
        // When the view model is available, the record is applied and tmvm is rebound at once, so
        // the view refreshes without waiting for initView.
        if (viewModel != null) {
            viewModel.noticeRecord = this.noticeRecord
            binding.tmvm = viewModel
        }
    }
}
