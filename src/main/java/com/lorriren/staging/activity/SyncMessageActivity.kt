/*
 * Shows the full-sync confirmation page, highlights fixed character ranges of three explanatory
 * texts, and runs a sync behind a progress dialog. Confirm creates and shows a
 * CenteredDialogFragment, starts viewModel.sync2Locl(), and registers a confirm callback that
 * finishes with result code 100; cancel just finishes. Progress values from the view model reach
 * the dialog only once it exists.
 */
package com.lorriren.staging.activity

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.GsonUtils
import com.lorrara.ktmvvm.base.activity.BaseVmDbActivity
import com.lorriren.common.ThemeManager
import com.lorriren.datalibrary.bean.task.TaskInfoData
import com.lorriren.staging.databinding.ActivitySyncMessageBinding
import com.lorriren.staging.dialog.CenteredDialogFragment
import com.lorriren.staging.vm.ShapeListMessageViewModel
import dagger.hilt.android.AndroidEntryPoint

/**
 *全量同步页面
 *
 */
@AndroidEntryPoint
@Route(path = "/STAGING/SyncMessageActivity")
class SyncMessageActivity :
    Hilt_SyncMessageActivity<ShapeListMessageViewModel, ActivitySyncMessageBinding>() {

    /**
     * Null until confirm is first pressed; each press replaces it with a new dialog.
     */
    var dialogFragment: CenteredDialogFragment? = null

    override fun createObserver() {
        viewModel._progress.observe(this) {
            if (dialogFragment != null) {
                // Reads the LiveData's current value rather than the emitted one and truncates it
                // with toInt.
                dialogFragment?.setProgress(viewModel._progress.value!!.toInt())
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        ThemeManager.transportStatus(this, false)
        // 设置系统界面为亮色模式
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setTitle("全量同步", "", com.lorriren.common.R.color.themeTextColor)
        findViewById<View>(com.lorrara.ktmvvm.R.id.bt_right).visibility = View.GONE // the page has no right-hand action
        var textView2 = binding.textView2.text
        var spans2 = SpannableString(textView2)
        var colorSpan2 = ForegroundColorSpan(Color.BLACK)
        var styleSpan = StyleSpan(Typeface.BOLD)
        // Offsets are character indices into the layout text with an exclusive end, so 13 to 21
        // styles eight characters; text shorter than the end index makes setSpan throw.
        spans2.setSpan(colorSpan2, 13, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spans2.setSpan(styleSpan, 13, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.textView2.text = spans2

        var textView3 = binding.textView3.text
        var spans3 = SpannableString(textView3)
        // The same color and bold span objects are reused here, turning characters 12 to 17 black
        // and bold.
        spans3.setSpan(colorSpan2, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spans3.setSpan(styleSpan, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.textView3.text = spans3

        var textView4 = binding.textView4.text
        var spans4 = SpannableString(textView4)
        // This range gets a new red span, marking characters 13 to 17.
        spans4.setSpan(ForegroundColorSpan(Color.RED), 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spans4.setSpan(styleSpan, 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.textView4.text = spans4
        binding.btnCancel.setOnClickListener { finish() }
        binding.btnConfirm.setOnClickListener {
            dialogFragment = CenteredDialogFragment()

            dialogFragment!!.show(supportFragmentManager, "centered_dialog")
            // The launching Intent must carry extras with a JSON string under key, otherwise the
            // !! throws.
            var bundle = intent.extras
            var taskInfoData: TaskInfoData =
                GsonUtils.fromJson(bundle!!.getString("key"), TaskInfoData::class.java)
            viewModel.sync2Locl()
            // The callback is set after the sync starts; tapping confirm in the dialog returns
            // result code 100 to the caller.
            dialogFragment!!.setOnConfirmClickCallBack {
                setResult(100)
                finish()
            }

        }
    }
}
