/*
 * Confirms and runs a full sync, with a centered dialog whose progress follows the view model's
 * _progress. initView bolds or colours fixed character ranges in three text views. The confirm
 * button opens the dialog, passes the intent's "key" extra to sync2Locl, and registers a callback
 * that returns result code 100 and closes the screen.
 */
package com.lorriren.collect.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorriren.collect.databinding.ActivitySyncMessageV2Binding
import com.lorriren.collect.vm.ShapeListMessageViewModel
import com.lorriren.collect.weight.CenteredDialogFragment
import com.lorriren.common.ThemeManager
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
@Route(path = "/collect/SyncMessageActivity")
class SyncMessageActivity :
    Hilt_SyncMessageActivity<ShapeListMessageViewModel, ActivitySyncMessageV2Binding>() {

    /**
     * Null until confirm is pressed, so progress updates emitted before that are dropped.
     */
    var dialogFragment: CenteredDialogFragment? = null

    override fun createObserver() {
        viewModel._progress.observe(this) {
            if (dialogFragment != null) {
                // Reads the LiveData's current value rather than the observed argument; a null
                // value would throw here.
                dialogFragment!!.setProgress(viewModel._progress.value!!.toInt())
            }
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        ThemeManager.transportStatus(this, false)
        window.decorView.systemUiVisibility =  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setTitle("全量同步", "", com.lorriren.common.R.color.themeTextColor)
        findViewById<View>(com.lorrara.ktmvvm.R.id.bt_right).visibility = View.GONE // the page has no right-hand action
        // Span indices must lie within the existing text: 13 to 21 covers eight characters with an
        // exclusive end, and a shorter string makes setSpan throw IndexOutOfBoundsException.
        val span1 = SpannableString(binding.textView2.text)
        val span21 = ForegroundColorSpan(Color.BLACK)
        val span22 = StyleSpan(Typeface.BOLD) //粗体

        span1.setSpan(span21, 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span1.setSpan(span22, 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.textView2.text = span1


        val span3 = SpannableString(binding.textView3.text)
        span3.setSpan(span21, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span3.setSpan(span22, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.textView3.text = span3


        val span4 = SpannableString(binding.textView4.text)
        val span23 = ForegroundColorSpan(Color.RED)

        span4.setSpan(span23, 13, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span4.setSpan(span22, 13, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.textView4.text = span4

        binding.btnCancel.setOnClickListener {
            finish()
        }

        // Each press creates and shows a new dialog and replaces the reference the progress
        // observer uses.
        binding.btnConfirm.setOnClickListener {
            dialogFragment = CenteredDialogFragment()
            dialogFragment!!.show(supportFragmentManager, "centered_dialog")

           // Requires both the extras bundle and a "key" string; either missing throws a
           // NullPointerException before the sync starts.
           var extras=intent.extras!!
            var pwd = extras.getString("key")

            viewModel.sync2Locl(pwd!!)

            // The callback is registered after the sync has started and sets result code 100
            // before finishing.
            dialogFragment!!.setOnConfirmClickCallBack {
                setResult(100)
                finish()
            }
        }

    }
}
